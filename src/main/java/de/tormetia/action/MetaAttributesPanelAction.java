package de.tormetia.action;

import de.tormetia.core.Attribute.EScope;
import de.tormetia.gui.pane.MetaAttributesPanel;
import de.tormetia.main.Globals;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * This class provides the actions for the meta attributes panel within the GUI.
 * 
 */
public class MetaAttributesPanelAction extends AbstractGenericAction {

	private static final long serialVersionUID = 7705897968876070050L;

	private MetaAttributesPanel view;

	// Command
	public static final String ADD_ROW = "addRow";
	public static final String ADD_FILLED_ROW = "addFilledRow";
	public static final String REMOVE_ROWS = "removeRows";

	/**
	 * Constructor of the <code>MetaAttributesPanelAction</code>.
	 */
	public MetaAttributesPanelAction(MetaAttributesPanel view, String text,
			ImageIcon icon, String desc, String cmd, Integer mnemonic,
			KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);

		// The panel whose table every command edits.
		this.view = view;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final String cmd = getCommand();

		// The command is ADD_ROW followed by a scope name. A suffix matching neither scope adds no
		// row, but the project is still marked as changed.
		if (cmd.startsWith(ADD_ROW)) {
			// add empty row with the given scope to the meta attributes
			// table
			if (cmd.endsWith(EScope.GENERAL.toString()))
				view.getAttributesTable().addRow(EScope.GENERAL);
			else if (cmd.endsWith(EScope.SPECIAL.toString()))
				view.getAttributesTable().addRow(EScope.SPECIAL);

			// set the global change status to be changed
			Globals.getInstance().getProject().setChanged(true);
		} else if (cmd.startsWith(ADD_FILLED_ROW)) {
			// add filled row with the given meta attribute id to the
			// meta attributes table

			// determine the scope and meta attribute id from the command
			final String scope = cmd
					.substring(ADD_FILLED_ROW.length());
			int metaAttrId = 0;

			if (scope.startsWith(EScope.GENERAL.toString())) {
				// A non-numeric id throws NumberFormatException before anything changes.
				metaAttrId = Integer.parseInt(scope.substring(EScope.GENERAL
						.toString().length()));
				// add the filled row to the meta attributes table
				view.getAttributesTable().addFilledRow(metaAttrId,
						EScope.GENERAL);
			} else if (scope.startsWith(EScope.SPECIAL.toString())) {
				metaAttrId = Integer.parseInt(scope.substring(EScope.SPECIAL
						.toString().length()));
				// add the filled row to the meta attributes table
				view.getAttributesTable().addFilledRow(metaAttrId,
						EScope.SPECIAL);
			}

			// reload the attributes
			view.loadAttributes(view.getId(), view.getType());

			// set the global change status to be changed
			Globals.getInstance().getProject().setChanged(true);
		} else if (getCommand().equals(REMOVE_ROWS)) {
			// remove selected meta attribute
			view.getAttributesTable().removeSelectedRows();

			// set the global change status to be changed
			Globals.getInstance().getProject().setChanged(true);
		}

	}
}
