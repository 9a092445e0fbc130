/*
 * Extends Swing's UndoManager so that two lists of presentation names follow its undo and redo
 * steps, and each change to the stack refreshes the undo and redo actions and fires an
 * UNDO_REDO_TEXTS event with their labels. addEdit appends a name and clears the redo names.
 * undoTo and redoTo, reached through the inherited undo and redo, move the newest name between the
 * lists, mark the project changed and set a flag while the edit runs. The undoingAllowed flag lets
 * edits stop further edits from being recorded while they replay database changes.
 */
package de.tormetia.undoredo;

import de.tormetia.action.UndoRedoAction;
import de.tormetia.config.Constants;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.gui.GUI;
import de.tormetia.main.Globals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * KMUndoManager represents an undo manager. 
 *
 */
public class KMUndoManager extends UndoManager {

	private static final long serialVersionUID = 2124586377485267732L;

	/** Variable indicating if an undo or redo is currently in progress. */
	private boolean undoingOrRedoing;

	/** Variable indicating if undoing is allowed. */
	private boolean undoingAllowed = true;

	/** Names of available undo steps. */
	private List<String> undoNames = new ArrayList<String>();

	/** Names of available redo steps. */
	private List<String> redoNames = new ArrayList<String>();

	
	@Override
	public synchronized boolean addEdit(UndoableEdit anEdit) {
		// When recording is switched off, the edit is rejected before it reaches the Swing edit
		// list, so changes made while an edit replays its database work do not become new steps.
		if (!undoingAllowed) return false;
		boolean success = super.addEdit(anEdit);
		if (success) {
			undoNames.add(anEdit.getPresentationName());
			// The inherited addEdit drops edits that could still be redone, so the redo names are
			// cleared to keep the name lists in step with the edit list.
			if (redoNames.size() > 0) redoNames.clear();
			adjustMenuState();
		}
		return success;
	}

	
	@Override
	public synchronized void undo() {
		super.undo();
	}

	
	@Override
	protected void undoTo(UndoableEdit edit) {
		try {
			// The flag is set before the inherited undo runs so callers of isUndoingOrRedoing can
			// tell that changes come from a replay; the finally block resets it even if the edit
			// throws.
			undoingOrRedoing = true;
			super.undoTo(edit);
		} finally {
			undoingOrRedoing = false;
			// The newest undo name goes to the end of the redo list, so that list's last entry
			// always names the next step to redo.
			String editName = undoNames.remove(undoNames.size() - 1);
			redoNames.add(editName);
			adjustMenuState();
			// Both undo and redo mark the project as changed.
			Globals.getInstance().getProject().setChanged(true);
		}
	}

	
	@Override
	protected void redoTo(UndoableEdit edit) {
		try {
			undoingOrRedoing = true;
			super.redoTo(edit);
		} finally {
			// Unlike undoTo, the flag stays set while adjustMenuState fires its event and is
			// cleared only afterwards.
			String editName = redoNames.remove(redoNames.size() - 1);
			undoNames.add(editName);
			adjustMenuState();
			undoingOrRedoing = false;
			Globals.getInstance().getProject().setChanged(true);
		}
	}

	
	/**
	 * Returns the list itself, not a copy, so changes made by callers alter what undoTo and redoTo
	 * move.
	 */
	public List<String> getUndoNames() {
		return undoNames;
	}

	
	public void setUndoNames(List<String> undoNames) {
		this.undoNames = undoNames;
	}

	
	public List<String> getRedoNames() {
		return redoNames;
	}

	
	public void setRedoNames(List<String> redoNames) {
		this.redoNames = redoNames;
	}

	
	@Override
	public void discardAllEdits() {
		super.discardAllEdits();
		undoNames.clear();
		redoNames.clear();
		adjustMenuState();
	}

	/**
	 * Each label starts from Constants.UNDO or Constants.REDO and gets ": " plus the next edit's
	 * presentation name when one exists, taken from the Swing edit list rather than the name
	 * lists; the actions registered as "undoCtl" and "redoCtl" are updated only if present, but
	 * the event is fired either way.
	 */
	public void adjustMenuState() {
		String undoDescription = Constants.UNDO;
		String redoDescription = Constants.REDO;
		UndoRedoAction undoAction = (UndoRedoAction) GUI.getActionControlMap().get("undoCtl");
		if (undoAction != null) {
			undoAction.setEnabled(canUndo());
			if (canUndo()) {
				undoDescription += ": " + editToBeUndone().getPresentationName();
			}
			undoAction.setDescription(undoDescription);
		}
		UndoRedoAction redoAction = (UndoRedoAction) GUI.getActionControlMap().get("redoCtl");
		if (redoAction != null) {
			redoAction.setEnabled(canRedo());
			if (canRedo()) {
				redoDescription+= ": " + editToBeRedone().getPresentationName();
			}
			redoAction.setDescription(redoDescription);
		}
		EventArgument arg = new EventArgument();
		arg.add("undoName", undoDescription);
		arg.add("redoName", redoDescription);
		EventManager.getInstance().fireEvent(EEventType.UNDO_REDO_TEXTS, arg);
	}

	
	public boolean isUndoingOrRedoing() {
		return undoingOrRedoing;
	}

	
	public boolean isUndoingAllowed() {
		return undoingAllowed;
	}

	
	public void setUndoingAllowed(boolean undoingAllowed) {
		this.undoingAllowed = undoingAllowed;
	}

}
