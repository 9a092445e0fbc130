/*
 * Toggles the active project's constraints, toggles the highlighting of invalid items in the
 * active model, or deletes those invalid items. The project and the model are read from the shared
 * globals instance on each call, so the commands act on whatever is active at that moment.
 */
package de.tormetia.action;

import de.tormetia.constraints.Constraints;
import de.tormetia.gui.GUI;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.main.Globals;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class ProjectConstraintsActions extends AbstractGenericAction {
	private static final long serialVersionUID = -2712212578081890243L;
	/**
	 * The globals instance is fetched once, when the class loads, and every instance of this
	 * action reuses it.
	 */
	private static final Globals GLOBALS = Globals.getInstance();
	
	/** Command name for menu item to toggle project constraints */
    public static final String TOGGLE_CONSTRAINTS_CMD = "toggleConstraints";
    
    /** Command name for menu item to toggle the highlight of invalid items */
    public static final String TOGGLE_INVALIDS_HIGHLIGHT_CMD = "toggleInvalidsHighlight";
    
    /** Command name for menu item to delete all invalid items */
    public static final String DELETE_INVALIDS_CMD = "deleteInvalids";

    public ProjectConstraintsActions(String text, ImageIcon icon, String desc, String cmd, Integer mnemonic, KeyStroke accel) {
    	super(text, icon, desc, cmd, mnemonic, accel);
    }

	@Override
	public void actionPerformed(ActionEvent e) {
		Constraints c = GLOBALS.getProject().getConstraints();
    	ModelView model = GLOBALS.getModel();
    	
    	if (getCommand().equals(TOGGLE_CONSTRAINTS_CMD)) {
    		if (c != null && c.hasConstraints()) {
    			c.setEnabled(model, !c.isEnabled());
    		}
    		
    		// This runs whether or not anything was toggled, so the toggle action matches the
    		// current constraint state.
    		GUI.updateToggleConstraintsAction();
    	} else if (getCommand().equals(TOGGLE_INVALIDS_HIGHLIGHT_CMD)) {
    		if (c != null && c.hasConstraints()) {
    			model.setInvalidHighlighted(!model.isInvalidHighlighted());
    		}
    		
    		GUI.updateToggleConstraintsAction();
    	} else if (getCommand().equals(DELETE_INVALIDS_CMD)) {
    		// Deleting needs only a constraints object; unlike the two toggles it doesn't check
    		// hasConstraints.
    		if (c != null) {
    			c.deleteInvalids(model);
    		}
    	}
	}
}
