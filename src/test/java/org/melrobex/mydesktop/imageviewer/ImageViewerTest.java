/*
 * Opens ImageViewer on temporary files and checks the result through the windows that appear. A
 * readable PNG is expected in a frame at its pixel size; an unreadable file is expected to give an
 * error dialog titled after the file.
 */
package org.melrobex.mydesktop.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.melrobex.SwingFinder.awaitWindow;
import static org.melrobex.SwingFinder.find;
import static org.melrobex.SwingFinder.findAll;
import static org.melrobex.SwingFinder.inBackground;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageViewerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void openFileShowsThePictureAtItsSize() throws Exception {
		File file = tmp.newFile("picture.png");
		// A blank 120 × 80 image is written as PNG so that ImageIO can read it back.
		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", file);

		new ImageViewer().openFile(file);

		JFrame frame = awaitWindow(JFrame.class, "picture.png - Image Viewer");
		// The picture is the first label inside the frame's scroll pane.
		JLabel picture = findAll(findAll(frame, JScrollPane.class).get(0), JLabel.class).get(0);
		assertEquals(120, picture.getIcon().getIconWidth());
		assertEquals(80, picture.getIcon().getIconHeight());
		frame.dispose();
	}

	@Test
	public void unreadableFileShowsAnError() throws Exception {
		final File file = tmp.newFile("text.png");
		Files.write(file.toPath(), "not a picture".getBytes());

		// The error is shown by a modal call that blocks its thread until the dialog closes, so
		// the opening runs on a thread of its own.
		Thread opening = inBackground(new Runnable() {
			public void run() {
				new ImageViewer().openFile(file);
			}
		});

		// The frame's title is set from the file name before loading, and the dialog reuses that
		// title.
		JDialog error = awaitWindow(JDialog.class, "text.png - Image Viewer");
		find(error, JLabel.class, "Impossibile aprire l'immagine!");
		error.dispose();
		// The join proves that the modal call returned once the dialog was disposed.
		opening.join(5000);
		assertFalse(opening.isAlive());
	}
}
