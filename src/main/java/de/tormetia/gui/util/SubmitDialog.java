package de.tormetia.gui.util;

import de.tormetia.i18n.Messages;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Base of the small editor dialogs: one editing component above OK and Cancel. Button presses go
 * to the listener passed in, not to the dialog; closing the window counts as Cancel, Enter in a
 * one-line field as OK.
 */
abstract class SubmitDialog extends JDialog {

	private static final long serialVersionUID = 2690214730598147116L;

	protected SubmitDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	/**
	 * Places the editor and the buttons in the dialog.
	 *
	 * @param editor the editing component
	 * @param resizable may the user resize the dialog?
	 * @param aListener an actionlistener that gets button press events
	 * @param okActionCmd String command for OK button
	 * @param cancelActionCmd String command for Cancel button
	 */
	protected void initComponents(JComponent editor, boolean resizable, final ActionListener aListener,
			String okActionCmd, final String cancelActionCmd) {
		JPanel dialogPane = new JPanel(new BorderLayout());
		dialogPane.setBorder(new EmptyBorder(12, 12, 12, 12));
		dialogPane.add(editor, BorderLayout.CENTER);

		JButton okButton = new JButton(Messages.get("submit.ok"));
		okButton.setActionCommand(okActionCmd);
		okButton.addActionListener(aListener);
		final JButton cancelButton = new JButton(Messages.get("submit.cancel"));
		cancelButton.setActionCommand(cancelActionCmd);
		cancelButton.addActionListener(aListener);

		// OK and Cancel at the right edge
		JPanel buttonBar = new JPanel(new GridBagLayout());
		buttonBar.setBorder(new EmptyBorder(12, 0, 0, 0));
		((GridBagLayout) buttonBar.getLayout()).columnWidths = new int[] {0, 85, 80};
		((GridBagLayout) buttonBar.getLayout()).columnWeights = new double[] {1.0, 0.0, 0.0};
		buttonBar.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
		buttonBar.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		dialogPane.add(buttonBar, BorderLayout.SOUTH);

		// the window close button acts like Cancel
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				aListener.actionPerformed(new ActionEvent(cancelButton,
						ActionEvent.ACTION_PERFORMED, cancelActionCmd));
			}
		});

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(dialogPane, BorderLayout.CENTER);
		getRootPane().setDefaultButton(okButton);

		pack();
		setResizable(resizable);
		setLocationRelativeTo(getOwner());
	}
}
