/*
 * Drives the explorer window through its path field, its Go button, its Parent menu item and
 * clicks on tile icons, then reads back the path text and the tiles in the files panel. Before
 * each test the explorer is shown and a temporary folder is built with a subfolder, a text file
 * and a file with an unknown extension. After each test the frame is disposed.
 */
package org.melrobex.mydesktop.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.melrobex.SwingFinder.awaitWindow;
import static org.melrobex.SwingFinder.click;
import static org.melrobex.SwingFinder.find;
import static org.melrobex.SwingFinder.findAll;
import static org.melrobex.SwingFinder.inBackground;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JViewport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExplorerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Explorer explorer;
	private File folder;

	@Before
	public void setUp() throws IOException {
		explorer = new Explorer();
		explorer.frmCurrentpathExplorer.setVisible(true);
		folder = tmp.newFolder("folder");
		new File(folder, "sub").mkdir();
		// 2000 bytes is 2000 / 1024 = 1.953 KB, which the tile is expected to show as "1.95 KB".
		Files.write(new File(folder, "a.txt").toPath(), new byte[2000]);
		// The extension xyz is expected to get "Unknown File Type", and its 3 bytes are expected
		// to show as "3.0 Bytes".
		Files.write(new File(folder, "b.xyz").toPath(), new byte[3]);
	}

	@After
	public void tearDown() {
		explorer.frmCurrentpathExplorer.dispose();
	}

	private JTextField pathField() {
		// The first text field found in the frame is taken to be the path field, so this depends
		// on the order of the components.
		return findAll(explorer.frmCurrentpathExplorer, JTextField.class).get(0);
	}

	private void visit(File path) {
		pathField().setText(path.getPath());
		// find throws an AssertionError if the frame has no button labelled "Go".
		find(explorer.frmCurrentpathExplorer, JButton.class, "Go").doClick();
	}

	private List<FileTitleRepresentator> tiles() {
		return findAll(explorer.filesPanel, FileTitleRepresentator.class);
	}

	/**
	 * Labels with empty text are skipped, so the list starts at the first label that shows text;
	 * tile() treats that entry as the file name.
	 */
	private List<String> labels(FileTitleRepresentator tile) {
		List<String> texts = new ArrayList<String>();
		for (JLabel label : findAll(tile, JLabel.class))
			if (!label.getText().isEmpty())
				texts.add(label.getText());
		return texts;
	}

	private FileTitleRepresentator tile(String name) {
		for (FileTitleRepresentator tile : tiles())
			if (labels(tile).get(0).equals(name))
				return tile;
		throw new AssertionError("no tile " + name);
	}

	private JLabel icon(String name) {
		// The first label of a tile is taken to be its icon, the one that the clicks below go to.
		return findAll(tile(name), JLabel.class).get(0);
	}

	@Test
	public void startShowsTheRoots() {
		assertEquals("Risorse del computer", pathField().getText());
		assertEquals(File.listRoots().length, tiles().size());
		assertNotNull(icon("/").getIcon());
		// The roots view is expected to have a tile named "/" whose second label ends in "
		// disponibili", so this test assumes a Unix-like file system.
		assertTrue(labels(tile("/")).get(1).endsWith(" disponibili"));
	}

	@Test
	public void visitListsEachFileAsATile() {
		visit(folder);
		// The three tiles are sub, a.txt and b.xyz.
		assertEquals(3, tiles().size());
		assertEquals(Arrays.asList("a.txt", "text-x-generic", "1.95 KB"), labels(tile("a.txt")));
		assertEquals(Arrays.asList("b.xyz", "Unknown File Type", "3.0 Bytes"), labels(tile("b.xyz")));
		// A folder tile shows only its name, with no type or size labels.
		assertEquals(Arrays.asList("sub"), labels(tile("sub")));
		assertNotNull(icon("sub").getIcon());
	}

	@Test
	public void folderIconEntersAndParentGoesBackUpToTheRoots() {
		visit(folder);
		click(icon("sub"));
		assertEquals(new File(folder, "sub").getPath(), pathField().getText());
		find(explorer.frmCurrentpathExplorer, JMenuItem.class, "Parent").doClick();
		assertEquals(folder.getPath(), pathField().getText());
		assertEquals(3, tiles().size());

		// Parent from a root leaves the folders and goes back to the roots view that the explorer
		// starts with.
		visit(File.listRoots()[0]);
		find(explorer.frmCurrentpathExplorer, JMenuItem.class, "Parent").doClick();
		assertEquals("Risorse del computer", pathField().getText());
		assertEquals(File.listRoots().length, tiles().size());
	}

	@Test
	public void fileIconOpensItsHandlerOrWarns() throws Exception {
		visit(folder);
		click(icon("a.txt"));
		awaitWindow(JFrame.class, "a.txt - Notepad").dispose();

		// A click on b.xyz opens a modal warning, so it runs on a thread of its own; the warning
		// is then found by the explorer frame's title.
		inBackground(new Runnable() {
			public void run() {
				click(icon("b.xyz"));
			}
		});
		JDialog warning = awaitWindow(JDialog.class, explorer.frmCurrentpathExplorer.getTitle());
		find(warning, JLabel.class, "Tipo di file non supportato!");
		warning.dispose();
	}

	@Test
	public void tilesWrapIntoRowsWithinTheViewport() throws Exception {
		// Fifty more empty files give enough tiles to need more rows than the viewport shows.
		for (int i = 0; i < 50; i++)
			new File(folder, "file" + i).createNewFile();
		visit(folder);
		// narrower, then wider: the frame is resized as a user resizes it, and laid out again
		for (int width : new int[] { 450, 950 }) {
			explorer.frmCurrentpathExplorer.setSize(width, 512);
			// Layout after a resize is not immediate, so this polls for up to 50 × 100 ms = 5
			// seconds.
			for (int wait = 0; wait < 50 && !tilesFitTheViewport(); wait++)
				Thread.sleep(100);
			assertTrue(tilesFitTheViewport());
		}
	}

	/**
	 * Every tile lies within the viewport's width, on more rows than the viewport shows, and the
	 * panel is tall enough for all of them.
	 */
	private boolean tilesFitTheViewport() {
		// The cast assumes that the files panel sits directly in a scroll pane's viewport.
		JViewport viewport = (JViewport) explorer.filesPanel.getParent();
		int bottom = 0;
		for (Component tile : tiles()) {
			if (tile.getX() + tile.getWidth() > viewport.getWidth())
				return false;
			bottom = Math.max(bottom, tile.getY() + tile.getHeight());
		}
		// A bottom lower than the viewport proves that the tiles wrapped onto more rows than fit.
		// A preferred height of at least that bottom proves that the scroll pane is given room to
		// reach the last row.
		return bottom > viewport.getHeight() && explorer.filesPanel.getHeight() >= bottom
				&& explorer.filesPanel.getPreferredSize().height >= bottom;
	}

	@Test
	public void roundSizeNamesTheUnit() {
		// The first root tile serves only as the object that roundSize is called on.
		FileTitleRepresentator tile = tiles().get(0);
		// Zero prints without a decimal, while 1023 prints as "1023.0 Bytes".
		assertEquals("0 Bytes", tile.roundSize(0));
		assertEquals("1023.0 Bytes", tile.roundSize(1023));
		assertEquals("1.5 KB", tile.roundSize(1536));
		assertEquals("1.0 MB", tile.roundSize(1024 * 1024));
		// 5 × 512 MB = 2560 MB, and 2560 / 1024 = 2.5 GB.
		assertEquals("2.5 GB", tile.roundSize(5L * 512 * 1024 * 1024));
		// 2^41 bytes stays in GB, as "2048.0 GB", so no unit above GB is expected.
		assertEquals("2048.0 GB", tile.roundSize(2048L * 1024 * 1024 * 1024));
	}
}
