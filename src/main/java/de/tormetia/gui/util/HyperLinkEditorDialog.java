package de.tormetia.gui.util;

import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Dialog for editing a web link in a one-line field. Button presses go to the listener passed in,
 * not to this class; the listener reads the link with getLink() and closes the dialog. Closing the
 * window counts as Cancel, Enter in the field as OK.
 */
public class HyperLinkEditorDialog extends SubmitDialog {

	private static final long serialVersionUID = 4566010467829937375L;

	private JTextField linkField;

	/**
	 * @param owner   owner of the dialog
	 * @param title   title of the dialog
	 * @param modal   visualize modal dialog?
	 * @param aListener an actionlistener that gets button press events
	 * @param okActionCmd String command for OK button
	 * @param cancelActionCmd String command for Cancel button
	 */
	public HyperLinkEditorDialog(Frame owner, String title, boolean modal,
			ActionListener aListener, String okActionCmd, String cancelActionCmd) {
		super(owner, title, modal);
		linkField = new JTextField(40);
		initComponents(linkField, false, aListener, okActionCmd, cancelActionCmd);
	}

	/**
	 * @return the edited link, without surrounding blanks
	 */
	public String getLink() {
		return linkField.getText().trim();
	}

	/**
	 * @param link the link to edit
	 */
	public void setLink(String link) {
		linkField.setText(link);
	}
}
