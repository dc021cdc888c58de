package org.melrobex.mydesktop.imageviewer;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.melrobex.mydesktop.explorer.Application;

/**
 * Shows a picture at its own size, scrolling when it is larger than the window.
 */
public class ImageViewer extends Application {

	private static final String APPLICATION_NAME = "Image Viewer";

	private JFrame frame;
	private JLabel lblImage;

	/**
	 * Create the application.
	 */
	public ImageViewer() {
		initialize();
	}

	/**
	 * Loads the file; one that ImageIO cannot read shows an error instead of an empty picture.
	 */
	public ImageViewer(File file) {
		// The frame and the label come from this() and must exist before the title and icon are
		// set.
		this();
		frame.setTitle(file.getName()+" - "+APPLICATION_NAME);
		BufferedImage image = null;
		// A read failure is only printed. The image stays null and falls through to the error
		// dialog.
		try {
			image = ImageIO.read(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// ImageIO.read returns null, not an exception, when no reader takes the file, so null
		// covers both kinds of failure.
		if(image != null)
			lblImage.setIcon(new ImageIcon(image));
		else
			JOptionPane.showMessageDialog(frame, "Impossibile aprire l'immagine!", frame.getTitle(), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frame = new JFrame();
		frame.setTitle(APPLICATION_NAME);
		frame.setBounds(100, 100, 450, 300);
		// Closing a viewer leaves the explorer and the other windows open.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		lblImage = new JLabel("");
		lblImage.setHorizontalAlignment(SwingConstants.CENTER);
		JScrollPane scrollPane = new JScrollPane(lblImage);
		frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
	}

	@Override
	public ImageViewer openFile(File file) {
		// The error dialog is modal, so for an unreadable file this returns only after the dialog
		// is closed.
		ImageViewer app = new ImageViewer(file);
		// An unreadable file has shown its error and gets no window.
		app.frame.setVisible(app.lblImage.getIcon() != null);
		return app;
	}
}
