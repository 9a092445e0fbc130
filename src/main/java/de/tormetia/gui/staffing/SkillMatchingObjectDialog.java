package de.tormetia.gui.staffing;

import de.tormetia.i18n.Messages;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows type, name, id and file of a matched object. Opened by a click on a column header of
 * the search table.
 */
public class SkillMatchingObjectDialog extends JDialog {
	private static final long serialVersionUID = -4384695117396183291L;

	private final JTextField textfieldType = new JTextField(30);
	private final JTextField textfieldName = new JTextField(30);
	private final JTextField textfieldId = new JTextField(30);
	private final JTextField textfieldFile = new JTextField(30);

	public SkillMatchingObjectDialog() {
		// Modal like the competence analysis dialog, which would otherwise block this one.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setTitle(Messages.get("staffing.object.title"));

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(4, 0, 0, 10);

		addRow(panel, c, 0, Messages.get("gui.propAttr.attr.table.type"), textfieldType);
		addRow(panel, c, 1, Messages.get("gui.propAttr.attr.table.name"), textfieldName);
		addRow(panel, c, 2, Messages.get("staffing.object.id"), textfieldId);
		addRow(panel, c, 3, Messages.get("staffing.object.file"), textfieldFile);

		JButton buttonOk = new JButton(Messages.get("submit.ok"));
		buttonOk.addActionListener(al -> setVisible(false));
		c.gridx = 1;
		c.gridy = 4;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(10, 0, 0, 0);
		panel.add(buttonOk, c);

		getContentPane().add(panel);
		getRootPane().setDefaultButton(buttonOk);
	}

	/**
	 * Adds a label and a read-only text field as one row.
	 */
	private void addRow(JPanel panel, GridBagConstraints c, int row, String label, JTextField textfield) {
		c.gridx = 0;
		c.gridy = row;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(label), c);

		textfield.setEditable(false);
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(textfield, c);
	}

	/**
	 * Shows the given object. null, as for the skill column, is ignored.
	 */
	public void show(SkillMatchingObject skillMatchingObject) {
		if (skillMatchingObject == null) {
			return;
		}
		textfieldType.setText(skillMatchingObject.type.toString());
		textfieldName.setText(skillMatchingObject.name);
		textfieldId.setText(String.valueOf(skillMatchingObject.id));
		textfieldFile.setText(skillMatchingObject.filePath);
		textfieldFile.setCaretPosition(0);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
