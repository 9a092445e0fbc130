package de.tormetia.action;

import de.tormetia.gui.GUI;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * The Class WindowDeActivateMAttributeFrame.
 */
public class WindowDeActivateMAttributeFrame extends AbstractGenericAction {

	private static final long serialVersionUID = 7337494644955438213L;

	public static final String ACTIVATE_META_ATTRIBUTE_FRAME			= "activateMetaAttributeFrame";

	/**
	 * Instantiates a new action with given label, icon, tool-tip and command.
	 *
	 * @param text  label of the action
	 * @param icon  icon of the action
	 * @param cmd  string anotating the action as command
	 */
	public WindowDeActivateMAttributeFrame(String text, ImageIcon icon, String desc, String cmd, Integer mnemonic, KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {

		// This action only shows the meta attribute frame; it never hides it. Other commands do
		// nothing.
		if(getCommand().equals(ACTIVATE_META_ATTRIBUTE_FRAME)){
			GUI.showMetaAttributeFrame();
		}	
	}
}
