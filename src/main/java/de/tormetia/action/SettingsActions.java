package de.tormetia.action;

import de.tormetia.gui.settings.SettingsDialog;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * The Class SettingsActions.
 * 
 * Handles the open settings action.
 */
public class SettingsActions extends AbstractGenericAction {

	private static final long serialVersionUID = 4102211670905827059L;

	/** The Constant OPEN_SETTINGS_CMD. */
	public static final String OPEN_SETTINGS_CMD = "openSettings";
	
	/** The settings dialog. */
	private final SettingsDialog settingsDialog = new SettingsDialog();
	
	/**
	 * Instantiates a new action with given label, icon, tool-tip and command.
	 * 
	 * @param text  label of the action
	 * @param icon  icon of the action
	 * @param desc the desc
	 * @param cmd  string anotating the action as command
	 */
	public SettingsActions(String text, ImageIcon icon, String desc, String cmd, Integer mnemonic, KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);
	}

	@Override
	public void actionPerformed(ActionEvent e){
		// Any command other than OPEN_SETTINGS_CMD does nothing.
		if(getCommand().equals(OPEN_SETTINGS_CMD)){
			settingsDialog.setVisible(true);
		}
	}
}
