/*
 * Opens Notepad on a temporary a.txt holding "a\r\nb", chooses its menu items by their text and
 * checks the text area, the title and the bytes on disk. Items that open a modal dialog or a file
 * chooser are chosen on a thread of their own. The test finds that window by its title and closes
 * it, and the frame is disposed after each test.
 */
package org.melrobex.mydesktop.notepad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.melrobex.SwingFinder.awaitWindow;
import static org.melrobex.SwingFinder.find;
import static org.melrobex.SwingFinder.findAll;
import static org.melrobex.SwingFinder.inBackground;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NotepadTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File file;
	private JFrame frame;
	private JTextArea textArea;

	@Before
	public void setUp() throws Exception {
		file = tmp.newFile("a.txt");
		Files.write(file.toPath(), "a\r\nb".getBytes());
		frame = new Notepad().openFile(file).getFrame();
		textArea = findAll(frame, JTextArea.class).get(0);
	}

	@After
	public void tearDown() {
		frame.dispose();
	}

	private void menu(String item) {
		find(frame, JMenuItem.class, item).doClick();
	}

	/** Chooses the menu item on a thread of its own, so that a modal dialog blocks only it. */
	private Thread menuInBackground(final String item) {
		return inBackground(new Runnable() {
			public void run() {
				menu(item);
			}
		});
	}

	/** Chooses the menu item on a thread of its own and returns the dialog that it opens. */
	private JDialog dialogOf(String item, String title) throws InterruptedException {
		menuInBackground(item);
		return awaitWindow(JDialog.class, title);
	}

	@Test
	public void openingAFileLoadsEachLine() {
		// On loading, every line ends in "\n", the last one included, so "a\r\nb" becomes
		// "a\nb\n".
		assertEquals("a\nb\n", textArea.getText());
		assertEquals("a.txt - Notepad", frame.getTitle());
	}

	@Test
	public void salvaWritesCrLfIntoTheSameFile() throws Exception {
		textArea.setText("x\ny");
		menu("Salva");
		// Salva writes back to the opened file with CRLF between lines and none after the last:
		// "x\ny" becomes "x\r\ny".
		assertArrayEquals("x\r\ny".getBytes(), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void editAndViewItemsActOnTheText() {
		// In "a\nb\n", positions 1 to 3 cover "\nb"; Cancella removes them and leaves "a\n".
		textArea.select(1, 3);
		menu("Cancella");
		assertEquals("a\n", textArea.getText());

		textArea.setCaretPosition(1);
		// With the caret at 1, the date and time go between "a" and the newline; only the current
		// year is checked.
		menu("Ora e Data");
		String text = textArea.getText();
		assertTrue(text.startsWith("a") && text.endsWith("\n"));
		assertTrue(text.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

		menu("Selezione tutto");
		assertEquals(0, textArea.getSelectionStart());
		assertEquals(text.length(), textArea.getSelectionEnd());

		// Line wrap starts on, so the first toggle turns it off.
		menu("A capo automatico");
		assertFalse(textArea.getLineWrap());
		menu("A capo automatico");
		assertTrue(textArea.getLineWrap());
	}

	@Test
	public void nuovoOnUnsavedTextAsksToSaveThenEmpties() throws Exception {
		textArea.setText("changed");
		// The question dialog takes the frame's title.
		JDialog question = dialogOf("Nuovo", "a.txt - Notepad");
		find(question, JLabel.class, "Desideri salvare?");
		find(question, JButton.class, "No").doClick();
		// The No click lets the item's thread go on to empty the text, so this waits for up to 5
		// seconds.
		for (int i = 0; i < 50 && !textArea.getText().isEmpty(); i++)
			Thread.sleep(100);
		assertEquals("", textArea.getText());
		assertEquals("Senza Nome - Notepad", frame.getTitle());
		// Declining the save leaves the old file's bytes unchanged.
		assertArrayEquals("a\r\nb".getBytes(), Files.readAllBytes(file.toPath()));
	}

	/** Closes the save chooser, as Cancel would, and waits for the item that opened it to end. */
	private void cancelSaveChooserOf(Thread item) throws InterruptedException {
		JDialog chooser = awaitWindow(JDialog.class, "Salva con nome");
		// A closing event on the chooser acts as Cancel. The join waits for up to 5 seconds for
		// the item's thread to end before anything is checked.
		chooser.dispatchEvent(new WindowEvent(chooser, WindowEvent.WINDOW_CLOSING));
		item.join(5000);
	}

	@Test
	public void afterNuovoSalvaAsksForANameAndACancelledSaveKeepsTheText() throws Exception {
		// Chosen on this thread because the loaded text is unchanged; a modal question here would
		// block the test.
		menu("Nuovo");
		textArea.setText("new");
		cancelSaveChooserOf(menuInBackground("Salva"));
		// With no file name chosen, the cancelled Salva writes nothing, not even to the old a.txt.
		assertArrayEquals("a\r\nb".getBytes(), Files.readAllBytes(file.toPath()));

		Thread nuovo = menuInBackground("Nuovo");
		JDialog question = awaitWindow(JDialog.class, "a.txt - Notepad");
		// The first button of the question is Yes, which leads to the save chooser; cancelling it
		// is expected to keep the text as it was.
		findAll(question, JButton.class).get(0).doClick(); // Yes
		cancelSaveChooserOf(nuovo);
		assertEquals("new", textArea.getText());
	}

	@Test
	public void aboutShowsADialogNamingTheApplication() throws Exception {
		JDialog about = dialogOf("Informazioni su Notepad", "Informazioni su Notepad");
		find(about, JLabel.class, "Notepad");
		about.dispose();
	}
}
