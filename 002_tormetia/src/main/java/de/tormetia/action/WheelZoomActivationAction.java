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
		// The event source must be a JCheckBox, or the cast throws ClassCastException; its state
		// after the click is the new setting.
		boolean newWheelZoomActivation = ((JCheckBox) event.getSource()).isSelected();
		// Stored as the string "true" or "false" in the configuration entry.
		KModelerConfig.WHEEL_ZOOM_ACTIVATED.setValue(Boolean.toString(newWheelZoomActivation));
		((JCheckBox) event.getSource()).setSelected(newWheelZoomActivation);
	}
}
