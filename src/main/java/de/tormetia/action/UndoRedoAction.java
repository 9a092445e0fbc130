/*
 * Forwards undo or redo to the undo manager held by Globals, choosing by the command the action
 * was built with; any other command does nothing.
 */
package de.tormetia.action;

import de.tormetia.main.Globals;
import de.tormetia.undoredo.KMUndoManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class UndoRedoAction extends AbstractGenericAction {

	private static final long serialVersionUID = 6559971475860562164L;

	public static final String UNDO_CMD			= "undoCtl";
	public static final String REDO_CMD			= "redoCtl";
	

	public UndoRedoAction(String text, ImageIcon icon, String desc, String cmd, Integer mnemonic, KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		Globals globals = Globals.getInstance();
		// The manager is looked up on each event, so the action uses whichever manager Globals
		// holds at that moment.
		KMUndoManager manager = globals.getUndoManager();
		
		if(getCommand().equals(UNDO_CMD)){
			manager.undo();
		}else if(getCommand().equals(REDO_CMD)){
			manager.redo();
		}
	}

}
