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
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Dialog for editing a web link in a one-line field. Button presses go to the listener passed in,
 * not to this class; the listener reads the link with getLink() and closes the dialog. Closing the
 * window counts as Cancel, Enter in the field as OK.
 */
public class HyperLinkEditorDialog extends JDialog {

    private static final long serialVersionUID = 4566010467829937375L;

    private JTextField linkField;
    private JButton okButton;
    private JButton cancelButton;
    // ActionEvents coming from the submit buttons are redirected to this listener
    private ActionListener pComponentActionListener;
    private String okActionCmd;
    private String cancelActionCmd;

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
        this.pComponentActionListener = aListener;
        this.okActionCmd = okActionCmd;
        this.cancelActionCmd = cancelActionCmd;
        initComponents();
    }

    /**
     * Initializes all components and places them in the dialog.
     */
    private void initComponents() {
        JPanel dialogPane = new JPanel(new BorderLayout());
        dialogPane.setBorder(new EmptyBorder(12, 12, 12, 12));

        linkField = new JTextField(40);
        dialogPane.add(linkField, BorderLayout.CENTER);

        okButton = new JButton(Messages.get("submit.ok"));
        okButton.setActionCommand(okActionCmd);
        okButton.addActionListener(pComponentActionListener);
        cancelButton = new JButton(Messages.get("submit.cancel"));
        cancelButton.setActionCommand(cancelActionCmd);
        cancelButton.addActionListener(pComponentActionListener);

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
                pComponentActionListener.actionPerformed(new ActionEvent(cancelButton,
                        ActionEvent.ACTION_PERFORMED, cancelActionCmd));
            }
        });

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(dialogPane, BorderLayout.CENTER);
        getRootPane().setDefaultButton(okButton);

        pack();
        setResizable(false);
        setLocationRelativeTo(getOwner());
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
