/*
 * Menu action that selects the whole contents of the text area it was constructed with, each time
 * it fires.
 */
package org.melrobex.mydesktop.notepad.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

public class SelectAll implements ActionListener {

	private JTextArea textArea;
	
	public SelectAll(JTextArea textArea) {
		this.textArea = textArea;
	}
	
	public void actionPerformed(ActionEvent arg0) {
		textArea.selectAll();
	}

}
