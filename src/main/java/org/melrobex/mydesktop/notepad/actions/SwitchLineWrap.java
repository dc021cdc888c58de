/*
 * Menu action that turns line wrapping of the text area on or off to follow the check box menu
 * item.
 */
package org.melrobex.mydesktop.notepad.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JTextArea;

public class SwitchLineWrap implements ActionListener {

	private JTextArea textArea;
	private JCheckBoxMenuItem checkBox;
	
	public SwitchLineWrap(JTextArea textArea, JCheckBoxMenuItem checkBox) {
		this.textArea = textArea;
		this.checkBox = checkBox;
	}
	
	public void actionPerformed(ActionEvent arg0) {
		// The state is read when the event fires, after the item has toggled itself, so wrapping
		// matches the tick shown.
		textArea.setLineWrap(checkBox.getState());
	}

}
