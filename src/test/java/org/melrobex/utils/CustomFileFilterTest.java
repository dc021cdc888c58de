/*
 * Checks the description format and acceptance rules of a filter built with one extension, in the
 * way Notepad's chooser uses it.
 */
package org.melrobex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CustomFileFilterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void notepadsFilterTakesTextFilesAndFolders() throws Exception {
		CustomFileFilter filter = new CustomFileFilter("ANSI Text Document", new String[] { "txt" });
		assertEquals("ANSI Text Document (*.txt)", filter.getDescription());
		// The extension match ignores case.
		assertTrue(filter.accept(new File("notes.TXT")));
		assertFalse(filter.accept(new File("notes.log")));
		// A name equal to the bare extension, with no dot, is rejected.
		assertFalse(filter.accept(new File("txt")));
		// A folder is accepted whatever its name ends with.
		assertTrue(filter.accept(tmp.newFolder("folder.log")));
	}
}
