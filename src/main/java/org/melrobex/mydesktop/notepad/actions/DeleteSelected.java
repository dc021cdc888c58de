/*
 * Menu action that removes the selected text by rebuilding the text area's whole contents without
 * it.
 */
package org.melrobex.mydesktop.notepad.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

public class DeleteSelected implements ActionListener {

	private JTextArea textArea;
	
	public DeleteSelected(JTextArea textArea) {
		this.textArea = textArea;
	}
	
	public void actionPerformed(ActionEvent arg0) {
		String text = textArea.getText();
		int start = textArea.getSelectionStart();
		int end = textArea.getSelectionEnd();
		
		// With an empty selection start equals end, so the text comes back unchanged.
		text = text.substring(0, start) + text.substring(end);
		textArea.setText(text);
		textArea.setCaretPosition(start);
	}

}
