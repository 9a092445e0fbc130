package de.tormetia.action;

import de.tormetia.gui.GUI;
import de.tormetia.main.Main;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * This class contains the base structure for the action classes.
 * 
 */
public abstract class AbstractGenericAction extends AbstractAction {

	/**
	 * The command must be set before setValues runs, because setValues registers this action under
	 * getCommand(); set any later, the key would still be null.
	 */
	private static final long serialVersionUID = -3979780955709580097L;
	private String command;

	/**
	 * Constructor.
	 */
	public AbstractGenericAction() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param text
	 *            text of this AbstractGenericAction.
	 * @param icon
	 *            icon of this AbstractGenericAction.
	 * @param desc
	 *            description of this AbstractGenericAction.
	 * @param cmd
	 *            command of this AbstractGenericAction.
	 * @param mnemonic
	 *            integer representation of the mnemonic character.
	 * @param accel
	 *            shortcut for execution of this AbstractGenericAction.
	 */
	public AbstractGenericAction(String text, ImageIcon icon, String desc,
			String cmd, Integer mnemonic, KeyStroke accel) {
		super(text, icon);
		this.setCommand(cmd);
		setValues(text, desc, cmd, mnemonic, accel);
	}

	/**
	 * Sets the values and parameters of this AbstractGenericAction.
	 * 
	 * @param text
	 *            text of this AbstractGenericAction.
	 * @param desc
	 *            description of this AbstractGenericAction.
	 * @param cmd
	 *            command of this AbstractGenericAction.
	 * @param mnemonic
	 *            integer representation of the mnemonic character.
	 * @param accel
	 *            shortcut for execution of this AbstractGenericAction.
	 */
	public void setValues(String text, String desc, String cmd,
			Integer mnemonic, KeyStroke accel) {
		// Text and description must not be null. An empty text falls back to the description and
		// an empty description falls back to the text, so both are filled unless both are empty.
		if (text.isEmpty())
			text = desc;
		if (desc.isEmpty())
			desc = text;
		
		setDescription(desc, accel);
		putValue(Action.NAME, text);
		putValue(Action.MNEMONIC_KEY, mnemonic);
		putValue(Action.ACCELERATOR_KEY, accel);


		// register accelerator keys for the main gui
		if (accel != null && Main.getGui() != null) {
			Main.getGui().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
					.put(accel, cmd);
			Main.getGui().getActionMap().put(cmd, this);
		}

		// Registration is keyed by command, so when two actions share a command, the first one
		// registered stays in the map.
		putActionToMap(this.getCommand());
	}

	public void setCommand(String cmd) {
		this.command = cmd;
	}

	public String getCommand() {
		return this.command;
	}

	/**
	 * Put the action into the ActionControlMap if it not already exists
	 * 
	 * @param key
	 * @return -- true if the action was added -- false if key is already in
	 *         ActionControlMap
	 */
	public boolean putActionToMap(String key) {
		// A key that is already present is left untouched and false is returned, so the earlier
		// action wins.
		if (GUI.getActionControlMap() != null)
			if (GUI.getActionControlMap().containsKey(key))
				return false;

		GUI.getActionControlMap().put(key, this);
		return true;
	}

	/**
	 * Sets the descriptions for the action. One is diplayed as tool tip, and
	 * the other one in the status bar if the action is selected.
	 * 
	 * @param text
	 *            description of this AbstractGenericAction.
	 * @param accel
	 *            shortcut for execution of this AbstractGenericAction.
	 * */
	private void setDescription(String text, KeyStroke accel) {
		// set shortcuts in the tool or menu tip
		String longDscr = text;

		if (accel != null) {
			// Example: a Ctrl+C keystroke prints as "ctrl pressed C", which becomes "ctrl+C" and
			// then "Ctrl+C". A description "Copy" is therefore shown as "Copy (Ctrl+C)".
			String shortcut = accel.toString().replace("pressed ", "")
					.replace(" ", "+");
			shortcut = shortcut.substring(0, 1).toUpperCase()
					+ shortcut.substring(1);
			longDscr += " (" + shortcut + ")";
		}
		putValue(Action.SHORT_DESCRIPTION, longDscr);
		putValue(Action.LONG_DESCRIPTION, longDscr);
	}

	/**
	 * Sets the descriptions for the action. One is diplayed as tool tip, and
	 * the other one in the status bar if the action is selected.
	 * 
	 * @param text
	 *            description of this AbstractGenericAction.
	 * */
	public void setDescription(String text) {
		// Reuses the stored accelerator so that changing the text keeps the shortcut suffix.
		KeyStroke accel = (KeyStroke) getValue(Action.ACCELERATOR_KEY);
		setDescription(text, accel);
	}

	/**
	 * Sets the name for the action.
	 * 
	 * @param name
	 *            name of this AbstractGenericAction.
	 * */
	public void setName(String name) {
		putValue(Action.NAME, name);
	}
}
