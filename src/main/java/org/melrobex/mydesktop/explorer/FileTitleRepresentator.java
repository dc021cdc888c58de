/*
 * Draws one tile in the Explorer grid for a single File: a 48x48 icon beside a column of text
 * labels. The constructor first adds the tile to the explorer's filesPanel, then chooses the icon
 * and the labels by kind of file. A root (empty name) shows its path, its free space and a
 * mount-point icon. A regular file shows its name, MIME type and size, and a directory shows its
 * name only. Clicking the icon calls Explorer.setPath for a directory and Explorer.openFile
 * otherwise.
 */
package org.melrobex.mydesktop.explorer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.melrobex.mydesktop.themes.FileIconLoader;

class FileTitleRepresentator extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Create the panel.
	 */
	public FileTitleRepresentator(Explorer e, File file) {

		// The tile joins the panel before its content is built; drawFolders validates the panel
		// once all tiles exist.
		e.filesPanel.add(this);
		GridBagLayout gbl_panel = new GridBagLayout();
		// Column 0 is 48 px wide for the icon and column 1 is 131 px for the text.
		gbl_panel.columnWidths = new int[] { 48, 131, 0 };
		gbl_panel.rowHeights = new int[] { 48, 0 };
		gbl_panel.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		setLayout(gbl_panel);

		JLabel lblIcon = new JLabel("");
		lblIcon.setHorizontalTextPosition(SwingConstants.CENTER);
		lblIcon.setHorizontalAlignment(SwingConstants.CENTER);
		// A file that does not exist gets no icon here. A root's icon is replaced below.
		if (file.exists()) {
			if (file.isFile()) {
				String extension = file.getName()
						.substring(file.getName().lastIndexOf('.') + 1)
						.toLowerCase();
				lblIcon.setIcon(FileIconLoader.getIconByExtension(extension));
			} else {
				lblIcon.setIcon(FileIconLoader.getIconByMIME("inode-directory"));
			}
		}

		// setVars stores the explorer and file in the listener and returns it. isDirectory is
		// checked at click time, not when the tile is built.
		lblIcon.addMouseListener(new MouseAdapter(){
			
			private Explorer explorer;
			private File file;

			public MouseAdapter setVars(Explorer explorer, File file)
			{
				this.explorer = explorer;
				this.file = file;
				return this;
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (file.isDirectory())
					explorer.setPath(file);
				else
					explorer.openFile(file);
			}
		}.setVars(e, file));

		lblIcon.setAlignmentX(Component.CENTER_ALIGNMENT);
		lblIcon.setPreferredSize(new Dimension(48, 48));
		lblIcon.setMinimumSize(new Dimension(48, 48));
		lblIcon.setMaximumSize(new Dimension(48, 48));
		GridBagConstraints gbc_lblIcon = new GridBagConstraints();
		gbc_lblIcon.fill = GridBagConstraints.BOTH;
		gbc_lblIcon.insets = new Insets(0, 0, 0, 5);
		gbc_lblIcon.gridx = 0;
		gbc_lblIcon.gridy = 0;
		add(lblIcon, gbc_lblIcon);

		JPanel panelFileProps = new JPanel();
		panelFileProps.setPreferredSize(new Dimension(100, 10));
		GridBagConstraints gbc_panelFileProps = new GridBagConstraints();
		gbc_panelFileProps.fill = GridBagConstraints.BOTH;
		gbc_panelFileProps.gridx = 1;
		gbc_panelFileProps.gridy = 0;
		add(panelFileProps, gbc_panelFileProps);
		panelFileProps.setLayout(new GridLayout(0, 1, 0, 0));

		// Roots such as "/" have an empty getName, so the full path and the free space are shown
		// instead.
		if (file.getName().equals("")) {
			JLabel lblName = new JLabel(file.getPath());
			panelFileProps.add(lblName);
			JLabel lblSize = new JLabel(roundSize(file.getFreeSpace())
					+ " disponibili");
			panelFileProps.add(lblSize);
			lblIcon.setIcon(FileIconLoader.getIconByMIME("inode-mount-point"));
		} else if (!file.isDirectory()) {
			JLabel lblName = new JLabel(file.getName());
			panelFileProps.add(lblName);
			JLabel lblType = null;
			try {
				// Unlike the icon lookup, the extension passed here keeps its case. A null MIME
				// falls back to "Unknown File Type".
				String mime = FileIconLoader.getMIMEFromExtension(file.getName()
						.substring(file.getName().lastIndexOf('.') + 1));
				if (mime != null)
					lblType = new JLabel(mime);
			} catch (StringIndexOutOfBoundsException exception) {
			}
			if (lblType == null)
				lblType = new JLabel("Unknown File Type");
			panelFileProps.add(lblType);
			JLabel lblSize = new JLabel(roundSize(file.length()));
			panelFileProps.add(lblSize);
		} else {
			JLabel lblName = new JLabel(file.getName());
			panelFileProps.add(lblName);
		}

	}

	/**
	 * Formats a byte count with two decimals in the unit chosen by natural1024Log. For example,
	 * 1536 gives a log of about 1.05, so case 1 applies: 1536/1024 = 1.5, rounded ×100 is 150, and
	 * /100 gives "1.5 KB". Sizes of 1024 GB or more are still shown in GB. Zero is handled first,
	 * because log(0) is negative infinity.
	 */
	public String roundSize(long sizeinBytes) {
		if (sizeinBytes == 0)
			return "0 Bytes";
		switch (natural1024Log(sizeinBytes)) {
		case 0:
			return Math.round(sizeinBytes / 1.0 * 100) / 100.0f + " Bytes";
		case 1:
			return Math.round(sizeinBytes / 1024.0 * 100) / 100.0f
					+ " KB";
		case 2:
			return Math.round(sizeinBytes / (1024.0 * 1024.0) * 100) / 100.0f
					+ " MB";
		default:
			return Math.round(sizeinBytes
					/ (1024.0 * 1024.0 * 1024.0) * 100) / 100.0f
					+ " GB";
		}

	}

	public int natural1024Log(long number) {
		// Returns the integer part of the base-1024 logarithm: 1023 gives 0 and 1048576 gives 2.
		return (int) (Math.log(number) / Math.log(1024));
	}
}
