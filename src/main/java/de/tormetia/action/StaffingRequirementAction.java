package de.tormetia.action;

import de.tormetia.gui.staffing.CompetenceAnalysisDialog;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * The Class StaffingRequirementAction.
 * 
 * Handles the open staffing requirement action. Manages the requirement dialog.
 */
public class StaffingRequirementAction extends AbstractGenericAction {

	private static final long serialVersionUID = 3869689597489130101L;
	
	/** The competence analysis dialog. */
	private final CompetenceAnalysisDialog competenceAnalysisDialog = CompetenceAnalysisDialog.getInstance();

	/** The Constant OPEN_STAFFING_REQUIREMENTS_DIALOG_CMD. */
	public static final String OPEN_STAFFING_REQUIREMENTS_DIALOG_CMD = "openStaffingRequirementsDialog";

	/**
	 * Instantiates a new action with given label, icon, tool-tip and command.
	 * 
	 * @param text  label of the action
	 * @param icon  icon of the action
	 * @param cmd  string anotating the action as command
	 */
	public StaffingRequirementAction(String text, ImageIcon icon, String desc, String cmd, Integer mnemonic, KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		if(getCommand().equals(OPEN_STAFFING_REQUIREMENTS_DIALOG_CMD)){
			// Opens on the requirements template tab; StaffingSearchAction opens the same dialog
			// class on the search tab.
			competenceAnalysisDialog.setVisible(true, CompetenceAnalysisDialog.Tab.TAB_REQUIREMENTS_TEMPLATE);
		}
	}
}
