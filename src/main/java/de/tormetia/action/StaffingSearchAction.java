package de.tormetia.action;

import de.tormetia.gui.staffing.CompetenceAnalysisDialog;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * The Class StaffingSearchAction.
 * 
 * Handles the open staffing search action. Manages the competence search dialog.
 */
public class StaffingSearchAction extends AbstractGenericAction {

	private static final long serialVersionUID = 2146557438416756159L;

	/** The competence analysis dialog. */
	private final CompetenceAnalysisDialog competenceAnalysisDialog = CompetenceAnalysisDialog.getInstance();

	/** The Constant OPEN_STAFFING_SEARCH_DIALOG_CMD. */
	public static final String OPEN_STAFFING_SEARCH_DIALOG_CMD = "openStaffingSearchDialog";

	/**
	 * Instantiates a new action with given label, icon, tool-tip and command.
	 * 
	 * @param text  label of the action
	 * @param icon  icon of the action
	 * @param cmd  string anotating the action as command
	 */
	public StaffingSearchAction(String text, ImageIcon icon, String desc, String cmd, Integer mnemonic, KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		if(getCommand().equals(OPEN_STAFFING_SEARCH_DIALOG_CMD)){
			// Opens on the search tab; StaffingRequirementAction opens the same dialog class on
			// the requirements template tab.
			competenceAnalysisDialog.setVisible(true, CompetenceAnalysisDialog.Tab.TAB_SEARCH);
		}
	}
}
