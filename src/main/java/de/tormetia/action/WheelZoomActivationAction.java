package de.tormetia.action;

import de.tormetia.config.KModelerConfig;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.KeyStroke;

/**
 * The Class WheelZoomActivationAction makes the MouseWheelZoom available and not available. 
 */
public class WheelZoomActivationAction extends AbstractGenericAction {

	private static final long serialVersionUID = 8420733953969100058L;

	/** The Constant TOGGLE_WHEEL_ZOOM_CMD. */
	public static final String TOGGLE_WHEEL_ZOOM_CMD = "toggleWheelZoomActivation";

	/**
	 * Instantiates a new action with given label, icon, tool-tip and command.
	 * 
	 * @param text  label of the action
	 * @param icon  icon of the action
	 * @param desc the desc
	 * @param cmd  string anotating the action as command
	 */
	public WheelZoomActivationAction(String text, ImageIcon icon, String desc, String cmd, Integer mnemonic, KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// A click on the tool bar check box gives its new state; the Ctrl+W shortcut (source: the
		// GUI panel) toggles the stored setting.
		boolean newWheelZoomActivation = (event.getSource() instanceof JCheckBox)
				? ((JCheckBox) event.getSource()).isSelected()
				: !KModelerConfig.WHEEL_ZOOM_ACTIVATED.getBooleanValue();
		// Stored as the string "true" or "false" in the configuration entry.
		KModelerConfig.WHEEL_ZOOM_ACTIVATED.setValue(Boolean.toString(newWheelZoomActivation));
		// the tool bar check box, built on this action, follows the selected state
		putValue(SELECTED_KEY, newWheelZoomActivation);
	}
}
