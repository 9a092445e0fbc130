package de.tormetia.action;

import de.tormetia.gui.PresentationFrame;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * The Class WindowDeActivatePresentationFrame.
 */
public class WindowDeActivatePresentationFrame extends AbstractGenericAction {

	private static final long serialVersionUID = 8378117148229917538L;
	/* Presentation frame is only available if user select it from the menu */
	private static PresentationFrame presFrame;

	public static final String ACTIVATE_PRESENTATION_FRAME 					= "activatePresentationFrame";

	/**
	 * Instantiates a new action with given label, icon, tool-tip and command.
	 * 
	 * @param text  label of the action
	 * @param icon  icon of the action
	 * @param cmd  string anotating the action as command
	 */
	public WindowDeActivatePresentationFrame(String text, ImageIcon icon, String desc, String cmd, Integer mnemonic, KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);
		// Any property change on this action, such as enabled or name, hides and disposes the
		// frame and clears the reference, so the next activation builds a new one.
		addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (presFrame != null) {
					presFrame.setVisible(false);
					presFrame.dispose();
					presFrame = null;
				}
				
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {

		if(getCommand().equals(ACTIVATE_PRESENTATION_FRAME)){
			// Created lazily, so no frame exists until the menu command is first used.
			if (presFrame == null) {
				presFrame = new PresentationFrame();
			}
			presFrame.setVisible(true);
		}	
	}
}
