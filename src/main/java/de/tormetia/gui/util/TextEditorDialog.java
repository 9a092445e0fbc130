package de.tormetia.gui.util;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Dialog for editing a multi-line text. Button presses go to the listener passed in, not to this
 * class; the listener reads the text with getText() and closes the dialog. Closing the window
 * counts as Cancel.
 */
public class TextEditorDialog extends SubmitDialog {

	private static final long serialVersionUID = -6013546585185787366L;

	private JTextArea textArea;

	/**
	 * @param owner   owner of the dialog
	 * @param title   title of the dialog
	 * @param modal   visualize modal dialog?
	 * @param aListener an actionlistener that gets button press events
	 * @param okActionCmd String command for OK button
	 * @param cancelActionCmd String command for Cancel button
	 */
	public TextEditorDialog(Frame owner, String title, boolean modal,
			ActionListener aListener, String okActionCmd, String cancelActionCmd) {
		super(owner, title, modal);
		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		JScrollPane textScrollPane = new JScrollPane(textArea);
		textScrollPane.setPreferredSize(new Dimension(400, 250));
		initComponents(textScrollPane, true, aListener, okActionCmd, cancelActionCmd);
	}

	/**
	 * @return the edited text
	 */
	public String getText() {
		return textArea.getText();
	}

	/**
	 * @param text the text to edit; null gives an empty text
	 */
	public void setText(String text) {
		textArea.setText(text);
		textArea.setCaretPosition(0);
	}
}
