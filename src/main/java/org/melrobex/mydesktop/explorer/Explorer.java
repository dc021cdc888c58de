/*
 * Shows a window that browses one directory at a time as a grid of tiles, or the filesystem roots
 * while `path` is null. The path field with Go or Visit sets the directory, and Parent moves up
 * one level. Each change calls drawFolders, which builds one FileTitleRepresentator per entry
 * (each tile adds itself to `filesPanel`), then updateTitle. Clicking a tile calls back into
 * setPath for directories or openFile for files. openFile looks up a static map from extension to
 * Application and runs that application on a new thread.
 */
package org.melrobex.mydesktop.explorer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

import org.melrobex.mydesktop.imageviewer.ImageViewer;
import org.melrobex.mydesktop.mediaplayer.MediaPlayer;
import org.melrobex.mydesktop.notepad.Notepad;
import org.melrobex.utils.WrappingFlowLayout;

public class Explorer {

	/**
	 * Built once by the first window's initialize and then shared by all windows. Keys are
	 * lower-case extensions without the dot, and several keys map to one instance: txt, log and
	 * ini all share a single Notepad.
	 */
	private static HashMap<String, Application> supportedExtensions = null;
	JFrame frmCurrentpathExplorer = null;
	/**
	 * Package-private because each FileTitleRepresentator adds itself here through its Explorer
	 * reference.
	 */
	JPanel filesPanel;

	/**
	 * The current directory, where null stands for the view listing the filesystem roots.
	 */
	private File path;
	private JMenuBar menuBar;
	private JMenu mnFile;
	private JMenuItem mntmParent;
	private JPanel panelPath;
	private JTextField txtPath;
	private JButton btnGo;
	private JMenuItem mntmVisit;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds and shows the window on the Swing event thread; if construction throws, the stack
		// trace is printed and no window appears.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Explorer window = new Explorer();
					window.frmCurrentpathExplorer.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public Explorer() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {

		// the extension table is shared by all explorer windows
		if (supportedExtensions == null) {
			supportedExtensions = new HashMap<String, Application>();
			Notepad notepad = new Notepad();
			MediaPlayer mediaPlayer = new MediaPlayer();
			ImageViewer imageViewer = new ImageViewer();

			// Keys must be lower case, because openFile lower-cases the extension before looking
			// it up.
			supportedExtensions.put("txt", notepad);
			supportedExtensions.put("log", notepad);
			supportedExtensions.put("ini", notepad);
			supportedExtensions.put("wav", mediaPlayer);
			supportedExtensions.put("png", imageViewer);
			supportedExtensions.put("gif", imageViewer);
			supportedExtensions.put("jpg", imageViewer);
			supportedExtensions.put("jpeg", imageViewer);
		}

		frmCurrentpathExplorer = new JFrame();
		frmCurrentpathExplorer.setTitle("Quick Explorer - Luca Bianchi");
		frmCurrentpathExplorer.setBounds(100, 100, 733, 512);
		frmCurrentpathExplorer.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frmCurrentpathExplorer.getContentPane().setLayout(new BorderLayout(0, 0));

		filesPanel = new JPanel();
		JScrollPane scroller = new JScrollPane(filesPanel);

		WrappingFlowLayout wfl_filesPanel = new WrappingFlowLayout();
		wfl_filesPanel.setAlignment(FlowLayout.LEFT);
		filesPanel.setLayout(wfl_filesPanel);

		scroller.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		scroller.setBorder(null);
		// With horizontal scrolling off, tiles have to fit the viewport width, and only vertical
		// scrolling remains.
		scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		frmCurrentpathExplorer.getContentPane().add(scroller);

		panelPath = new JPanel();
		frmCurrentpathExplorer.getContentPane().add(panelPath, BorderLayout.NORTH);
		panelPath.setLayout(new BorderLayout(0, 0));

		txtPath = new JTextField();
		panelPath.add(txtPath, BorderLayout.CENTER);
		txtPath.setColumns(10);

		btnGo = new JButton("Go");
		btnGo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setPath(new File(txtPath.getText()));
			}
		});
		panelPath.add(btnGo, BorderLayout.EAST);

		menuBar = new JMenuBar();
		frmCurrentpathExplorer.setJMenuBar(menuBar);

		mnFile = new JMenu("File");
		menuBar.add(mnFile);

		mntmParent = new JMenuItem("Parent");
		mntmParent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setParent();
			}
		});
		// Backspace with no modifier goes up a level. Enter, set on Visit below, reads the text
		// field the same way Go does.
		mntmParent.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE,
				0));
		mnFile.add(mntmParent);

		mntmVisit = new JMenuItem("Visit");
		mntmVisit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setPath(new File(txtPath.getText()));
			}
		});
		mntmVisit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		mnFile.add(mntmVisit);
		// Starting from null makes the first draw list the roots.
		path = null;
		drawFolders();
		updateTitle();
	}

	private void drawFolders() {
		// Removes only file tiles and hides each one first; other components in the panel stay.
		for (Component c : filesPanel.getComponents()) {
			if (c instanceof FileTitleRepresentator) {
				c.setVisible(false);
				filesPanel.remove(c);
			}
		}

		// An empty path string is treated like null. The result of each `new` is discarded because
		// the constructor attaches the tile to filesPanel. Any exception while listing stops the
		// loop, keeping the tiles added so far.
		if (path == null || path.toString().equals(""))
			try {
				for (File file : File.listRoots())
					new FileTitleRepresentator(this, file);
			} catch (Exception e) {
			}
		else
			try {
				for (File file : path.listFiles())
					new FileTitleRepresentator(this, file);
			} catch (Exception e) {
			}
		// Lays out the tiles added above so they appear.
		filesPanel.validate();

	}

	public void updateTitle() {
		if (path != null)
			txtPath.setText(path.getPath());
		else
			txtPath.setText("Risorse del computer");
	}

	/**
	 * At a root getParentFile returns null, so path becomes null and the roots view is shown. In
	 * the roots view path stays null, but the panel is still redrawn.
	 */
	public void setParent() {
		if (path != null) {
			File parent = path.getParentFile();
			if (parent != null)
				path = parent;
			else
				path = null;
		}
		drawFolders();
		updateTitle();
	}

	/**
	 * For a directory, makes it current, redraws the tiles, refreshes the path field and moves
	 * focus to Go.
	 */
	public void setPath(File path) {
		if (path.isFile())
			this.path = null;
		else {
			this.path = path;
			drawFolders();
			updateTitle();
			btnGo.requestFocus();
		}
	}

	protected void openFile(File file) {
		// Takes the text after the last dot and lower-cases it: "Photo.JPG" gives "jpg", which
		// maps to the image viewer. With no dot, lastIndexOf returns -1, so the whole name is used
		// ("README" gives "readme", which is not a key).
		String extension = file.getName()
				.substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
		Application application = supportedExtensions.get(extension);
		if (application != null)
			new Thread(){
				private File file;
				private Application application;

				@Override
				public void run() {
					application.openFile(file);
				}

				public void setAndRun(Application application, File file)
				{
					this.file = file;
					this.application = application;
					start();
				}
			}.setAndRun(application, file);
		else
			JOptionPane.showMessageDialog(frmCurrentpathExplorer,
					"Tipo di file non supportato!",
					frmCurrentpathExplorer.getTitle(), JOptionPane.WARNING_MESSAGE);
	}

}
