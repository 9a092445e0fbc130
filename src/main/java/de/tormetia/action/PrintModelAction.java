/*
 * Prints or previews the active model's display, which is read from the globals on each call.
 * Printing the whole model and printing the selected sub model use the same print action class and
 * differ only in the command string passed to it, while the preview command opens a preview of the
 * display.
 */
package de.tormetia.action;

import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.gui.prefuse.util.display.PrintActiveModelAction;
import de.tormetia.gui.util.PrintPreviewDisplay;
import de.tormetia.main.Globals;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class PrintModelAction extends AbstractGenericAction {
	private static final long serialVersionUID = -6941766162638868393L;
	
	/** The command to print the current active model */
	public static final String PRINT_MODEL_CMD = "printModel";
	
	/** The command to print-preview the current active model */
	public static final String PRINT_PREVIEW_CUR_MODEL_CMD = "printPreviewActiveModel";
	
	/** The command to print the selected sub model */
	public static final String PRINT_SELECTED_SUB_MODEL_CMD = "printSelectedSubModel";
	
	public PrintModelAction(String text, ImageIcon icon, String desc, String cmd, Integer mnemonic, KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Globals globals = Globals.getInstance();
		Visualization vis = globals.getVisualization();
		Display display = globals.getDisplay();
		
		if (getCommand().equals(PRINT_MODEL_CMD)) {
			// The print action is run directly with a null event, so its actionPerformed gets no
			// event source.
			PrintActiveModelAction action = new PrintActiveModelAction(display, "printDisplayModel"); 
			action.actionPerformed(null);
		} else if (getCommand().equals(PRINT_PREVIEW_CUR_MODEL_CMD)) {
			// The focus group is cleared and the view repainted before the preview is built, so no
			// item is left in the focus group when the preview takes the display.
			vis.clearFocusGroup();
			vis.repaint();
			new PrintPreviewDisplay(display);
		} else if (getCommand().equals(PRINT_SELECTED_SUB_MODEL_CMD)) {
			PrintActiveModelAction action = new PrintActiveModelAction(display, "printDisplaySubModel"); 
			action.actionPerformed(null);
		}
	}
}
