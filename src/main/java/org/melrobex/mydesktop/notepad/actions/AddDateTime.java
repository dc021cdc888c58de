/*
 * Menu action that replaces the text area's selection with the current date and time, or inserts
 * it at the caret when nothing is selected.
 */
package org.melrobex.mydesktop.notepad.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JTextArea;

public class AddDateTime implements ActionListener {

	private JTextArea textArea;
	
	public AddDateTime(JTextArea textArea) {
		this.textArea = textArea;
	}
	
	public void actionPerformed(ActionEvent arg0) {
		String text = textArea.getText();
		int start = textArea.getSelectionStart();
		int end = textArea.getSelectionEnd();
		
		// The Date from the Calendar becomes text through its toString when concatenated.
		text = text.substring(0, start) + Calendar.getInstance().getTime() + text.substring(end);
		textArea.setText(text);
		// The caret goes to where the selection began, before the inserted date.
		textArea.setCaretPosition(start);
	}

}
