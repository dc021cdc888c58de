/*
 * Runs a plain-text editor window with File, Edit, View and About menus and a right-click popup
 * around one JTextArea. A document listener clears isSaved on every text change. Any programmatic
 * setText, as in New and load, therefore has to set the flag back to true afterwards. New, Open
 * and Exit first go through newFileOperationAccepted, which may call save. save prompts for a
 * location only when saveLocation is null, and only a successful write sets isSaved back to true.
 * Files are written with CRLF line ends and read back with "\n" only.
 */
package org.melrobex.mydesktop.notepad;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.melrobex.mydesktop.explorer.Application;
import org.melrobex.mydesktop.notepad.actions.AddDateTime;
import org.melrobex.mydesktop.notepad.actions.DeleteSelected;
import org.melrobex.mydesktop.notepad.actions.SelectAll;
import org.melrobex.mydesktop.notepad.actions.SwitchLineWrap;
import org.melrobex.utils.CustomFileFilter;

/**
 * Plain-text editor window. isSaved tracks unsaved edits. saveLocation is the file used by Save,
 * set by the constructor, Open or Save As, and cleared by New.
 */
public class Notepad extends Application {
	
	private static final String APPLICATION_NAME = "Notepad";
	
	private JFrame frmNotepad;
	private JTextArea textArea;
	
	private File saveLocation = null;
	private boolean isSaved = true;
	
	private CustomFileFilter textFilter = new CustomFileFilter("ANSI Text Document",
			new String[] {"txt"});


	/**
	 * Create the application.
	 */
	public Notepad() {
		initialize();
	}

	public Notepad(File file) {
		this();
		saveLocation = file;
		// Loads the given file without a dialog; load also sets the title and resets isSaved.
		load(false);
	}
	
	public JFrame getFrame() {
		return frmNotepad;
	}
	
	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frmNotepad = new JFrame();
		frmNotepad.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				exitAction();
			}
			public void windowActivated(WindowEvent e) {
				frmNotepad.validate();
			}
		});
		frmNotepad.setIconImage(Toolkit.getDefaultToolkit().getImage(Notepad.class.getResource("/org/melrobex/mydesktop/notepad/icon16.png")));
		frmNotepad.setResizable(true);
		frmNotepad.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		textArea = new JTextArea();
		
		// "Senza Nome" is the title used while no file is chosen; newFileOperationAccepted sets it
		// again.
		frmNotepad.setTitle("Senza Nome - "+APPLICATION_NAME);
		frmNotepad.setBounds(100, 100, 450, 300);
		
		JMenuBar menuBar = new JMenuBar();
		frmNotepad.setJMenuBar(menuBar);
		
		JMenu mnFile = new JMenu("File");
		menuBar.add(mnFile);
		
		JMenuItem mntmNew = new JMenuItem("Nuovo");
		mntmNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if(newFileOperationAccepted()) {
					// setText("") fires removeUpdate, which clears isSaved, so the flag must be
					// reset after it.
					textArea.setText("");
					isSaved = true;
					saveLocation = null;
				}
			}
		});
		mntmNew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		mnFile.add(mntmNew);
		
		JMenuItem mntmOpen = new JMenuItem("Apri...");
		mntmOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Unsaved edits are offered for saving before the chooser opens; Cancel leaves the
				// current text untouched.
				if(newFileOperationAccepted()) {
					load(true);
				}
			}
		});
		mntmOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, InputEvent.CTRL_MASK));
		mnFile.add(mntmOpen);
		
		JMenuItem mntmSave = new JMenuItem("Salva");
		mntmSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				save();
			}
		});
		mntmSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, InputEvent.SHIFT_MASK));
		mnFile.add(mntmSave);
		
		JMenuItem mntmSaveAs = new JMenuItem("Salva come...");
		mntmSaveAs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser starts at the current file; on Cancel it returns null and
				// saveLocation keeps its old value.
				File newSaveLocation = saveSelector(saveLocation, true);
				if(newSaveLocation != null) {
					saveLocation = newSaveLocation;
					save();
				}
			}
		});
		mnFile.add(mntmSaveAs);
		mnFile.addSeparator();
		
		JMenuItem mntmExit = new JMenuItem("Esci");
		mntmExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exitAction();
			}
		});
		mnFile.add(mntmExit);
		
		JMenu mnEdit = new JMenu("Modifica");
		menuBar.add(mnEdit);
		
		JMenuItem mntmDateAndTime = new JMenuItem("Ora e Data");
		mntmDateAndTime.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		mntmDateAndTime.addActionListener(new AddDateTime(textArea));
		
		JMenuItem mntmSelectAll = new JMenuItem("Selezione tutto");
		mntmSelectAll.addActionListener(new SelectAll(textArea));
		
		JMenuItem mntmDelete = new JMenuItem("Cancella");
		mntmDelete.addActionListener(new DeleteSelected(textArea));
		mntmDelete.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		mnEdit.add(mntmDelete);
		
		mnEdit.addSeparator();
		
		mntmSelectAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
		mnEdit.add(mntmSelectAll);
		mnEdit.add(mntmDateAndTime);
		
		JMenu mnView = new JMenu("Visualizza");
		menuBar.add(mnView);
		
		JCheckBoxMenuItem mntmWordWrapping = new JCheckBoxMenuItem("A capo automatico");
		mntmWordWrapping.addActionListener(new SwitchLineWrap(textArea, mntmWordWrapping));
		// Starts checked to match setLineWrap(true) on the text area.
		mntmWordWrapping.setSelected(true);
		mnView.add(mntmWordWrapping);
		
		JMenu mnAbout = new JMenu("About");
		menuBar.add(mnAbout);
		
		JMenuItem mntmAboutThisApplication = new JMenuItem("Informazioni su "+APPLICATION_NAME);
		mntmAboutThisApplication.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				JOptionPane.showMessageDialog(frmNotepad, APPLICATION_NAME, mntmAboutThisApplication.getText(), JOptionPane.INFORMATION_MESSAGE);
			}
		});
		mnAbout.add(mntmAboutThisApplication);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		frmNotepad.getContentPane().add(scrollPane, BorderLayout.CENTER);
		
		textArea.setFont(new Font("Monospaced", Font.PLAIN, 16));
		textArea.setMargin(new Insets(2, 5, 2, 5));
		textArea.setLineWrap(true);
		// Every insert, removal or attribute change marks the text unsaved, including changes made
		// by setText in code.
		textArea.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent event) {
				isSaved = false;
			}
			public void insertUpdate(DocumentEvent e) {
				isSaved = false;
			}
			public void removeUpdate(DocumentEvent e) {
				isSaved = false;
			}
		});
		scrollPane.setViewportView(textArea);
		
		JPopupMenu popupMenu = new JPopupMenu();
		addPopup(textArea, popupMenu);
		
		JMenuItem mntmDeleteRight = new JMenuItem(mntmDelete.getText());
		mntmDeleteRight.addActionListener(new DeleteSelected(textArea));
		popupMenu.add(mntmDeleteRight);
		
		popupMenu.addSeparator();
		
		JMenuItem mntmSelectAllRight = new JMenuItem(mntmSelectAll.getText());
		mntmSelectAllRight.addActionListener(new SelectAll(textArea));
		popupMenu.add(mntmSelectAllRight);
	}
	
	
	/*
	 * METHODS
	 */
	
	/**
	 * Salva il progetto o apre la dialog in caso non avesse saputo dove andare a salvare.
	 */
	private void save() {
		// Asks for a location only on the first save; later saves reuse saveLocation silently.
		if(saveLocation == null) {
			File newSaveLocation = saveSelector(saveLocation, true);
			if(newSaveLocation == null)
				return;
			saveLocation = newSaveLocation;
		}
		
		// The title is updated before writing, so it shows the new name even if the write fails.
		frmNotepad.setTitle(saveLocation.getName()+" - "+APPLICATION_NAME);
		DataOutputStream bw;
		try {
			bw = new DataOutputStream(new FileOutputStream(saveLocation));
			// getBytes uses the platform default charset, and each '\n' byte gets a '\r' written
			// before it; "a\nb" becomes the bytes a, CR, LF, b.
			for(byte character: textArea.getText().getBytes()) {
				if(character == '\n') {
					bw.writeByte('\r');
				}
				bw.writeByte(character);
            }
			bw.flush();
	        bw.close();
			// Reached only after a complete write; newFileOperationAccepted relies on this flag to
			// know that saving succeeded.
			isSaved = true;
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(frmNotepad, "Errore durante il salvataggio su file!", frmNotepad.getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Loads the file, first opening the window to select it if requested
	 */
	private void load(boolean showDialog) {
		if(showDialog) {
			// The dialog starts at the current file, and Cancel returns before the title or text
			// change.
			File loadLocation = saveSelector(saveLocation, false);
			if(loadLocation == null)
				return;
			saveLocation = loadLocation;
		}
		
		frmNotepad.setTitle(saveLocation.getName()+" - "+APPLICATION_NAME);
		BufferedReader br;
		try {
			br = new BufferedReader(new FileReader(saveLocation));
			String text = "", line;
			try {
				// readLine drops CR and LF, and a "\n" is appended after every line, so "a\r\nb"
				// on disk becomes "a\nb\n" in the editor.
				while ((line = br.readLine()) != null){
					text+=line+"\n";
				}
				textArea.setText(text);
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(frmNotepad, "Errore durante il salvataggio su file!",
						frmNotepad.getTitle(), JOptionPane.ERROR_MESSAGE);
			}
		} catch (FileNotFoundException e) {
			JOptionPane.showMessageDialog(frmNotepad, "File non trovato!", frmNotepad.getTitle(),
					JOptionPane.WARNING_MESSAGE);
		}
		// Resets the flag that the document listener cleared during setText.
		isSaved = true;
	}
	
	/**
	 * Apre la finestra di salvataggio/apertura per selezionare il file
	 * @return File
	 */
	private File saveSelector(File startLocation, boolean isSave) {
		// A null startLocation opens the chooser in the default directory; setSelectedFile
		// pre-fills the current name.
		JFileChooser chooser = new JFileChooser(startLocation);
		if(isSave) {
			chooser.setDialogTitle("Salva con nome");
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		} else {
			chooser.setDialogTitle("Apri");
			chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		}
		chooser.setSelectedFile(startLocation);
		chooser.setFileFilter(textFilter);
		int selectedOption = 0;
		// Both dialogs use a null parent rather than the editor frame.
		if(isSave)
			selectedOption = chooser.showSaveDialog(null);
		else
			selectedOption = chooser.showOpenDialog(null);
		// Cancel and dialog errors both return null, which every caller treats as "do nothing".
		if (selectedOption == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile();
		}
		return null;
	}
	
	/**
	 * Verifica se ha salvato oppure no, decidendo di sostituire il file attuale per creare
	 * un nuovo file passando alla prossima fase.
	 */
	private boolean newFileOperationAccepted() {
		if(!isSaved) {
			// Maps YES to 0, NO to 1 and CANCEL to 2; closing the dialog returns -1, which matches
			// no case and falls through to return true.
			switch(JOptionPane.showConfirmDialog(frmNotepad, "Desideri salvare?", frmNotepad.getTitle(), JOptionPane.YES_NO_CANCEL_OPTION)) {
				case 0:
					// A cancelled or failed save() leaves isSaved false and the text kept. save()
					// shows its own error dialog on failure.
					save();
					if(!isSaved)
						return false;
					frmNotepad.setTitle("Senza Nome"+" - "+APPLICATION_NAME);
					return true;
				case 1:
					// No discards the edits and lets the caller go on.
					frmNotepad.setTitle("Senza Nome"+" - "+APPLICATION_NAME);
					return true;
				case 2: return false;
			}
		}
		return true;		
	}
	
	private void exitAction() {
		// Hides the window only when there are no unsaved edits or the user has saved or discarded
		// them.
		if(newFileOperationAccepted())
			frmNotepad.setVisible(false);
	}
	
	private static void addPopup(Component component, final JPopupMenu popup) {
		component.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// The popup trigger is checked on both press and release, because platforms differ
				// on which of the two events reports it.
				if (e.isPopupTrigger()) {
					showMenu(e);
				}
			}
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showMenu(e);
				}
			}
			private void showMenu(MouseEvent e) {
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		});
	}


	@Override
	public Notepad openFile(File file) {
		// Each file opens in its own new window, which is returned to the caller.
		Notepad app = new Notepad(file);
		app.frmNotepad.setVisible(true);
		return app;
	}
}
