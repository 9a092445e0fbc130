package de.tormetia.action;

import de.tormetia.gui.GUI;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.controls.ZoomOutControl;
import de.tormetia.main.Globals;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * The Class ZoomOutAction.
 * Handles zoom out of the graph view
 */
public class ZoomOutAction extends AbstractGenericAction {

	private static final long serialVersionUID = 8420733953969100058L;

	/** The Constant ZOOM_OUT_CMD. */
	public static final String ZOOM_OUT_CMD	= "zoomOut";
	
	/** The zoom out control. */
	private final ZoomOutControl zoomOutControl = new ZoomOutControl();

	/**
	 * Instantiates a new action with given label, icon, tool-tip and command.
	 * 
	 * @param text  label of the action
	 * @param icon  icon of the action
	 * @param desc the desc
	 * @param cmd  string anotating the action as command
	 */
	public ZoomOutAction(String text, ImageIcon icon, String desc, String cmd, Integer mnemonic, KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		Globals globals = Globals.getInstance();
		Display display = globals.getDisplay();		
		
		if(getCommand().equals(ZOOM_OUT_CMD)){		
			// The status message is cleared before zooming so that no stale text is left after the
			// view changes.
			GUI.getStatusBar().clearMessage();
			zoomOutControl.zoomOut(display, 0.1f);	
			// Runs after the zoom so that the label shows the new scale.
			GUI.getFileMenuPanel().updateZoomLabel();
		}
	}
}
