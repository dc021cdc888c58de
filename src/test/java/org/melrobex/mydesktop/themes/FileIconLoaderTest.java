/*
 * Checks that extension lookup ignores case, that an unknown extension maps to no MIME but still
 * gets the generic icon, and that a MIME with no icon gives null. Icons are matched by the end of
 * their description.
 */
package org.melrobex.mydesktop.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FileIconLoaderTest {

	@Test
	public void lookupIgnoresCaseAndUnknownExtensionsGetTheGenericIcon() {
		assertEquals("image-jpeg", FileIconLoader.getMIMEFromExtension("JPG"));
		assertNull(FileIconLoader.getMIMEFromExtension("xyz"));
		assertTrue(FileIconLoader.getIconByExtension("wav").getDescription().endsWith("/audio-x-wav.png"));
		assertTrue(FileIconLoader.getIconByExtension("xyz").getDescription().endsWith("/application-x-generic.png"));
		assertNull(FileIconLoader.getIconByMIME("no-such-icon"));
	}
}
