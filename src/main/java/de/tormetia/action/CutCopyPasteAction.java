/*
 * Handles cut, copy and the two paste variants on the current model's graph view through its
 * copy-paste control. A paste command returns right after pasting, either with new IDs or with the
 * same IDs, and an unknown command does nothing. Cut and copy both store the selection, then
 * enable the paste menu items and both paste actions. Cut also clears hover, resize and drag
 * state, removes the selected items, repaints and fires a SELECT_ITEM event.
 */
package de.tormetia.action;

import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.gui.GUI;
import de.tormetia.gui.modeling.GraphView;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.controls.CutCopyPasteControl;
import de.tormetia.main.Globals;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class CutCopyPasteAction extends AbstractGenericAction {

	private static final long serialVersionUID = -4949470197154509749L;

	// Command
	public static final String CUT_CMD = "cutSelectedItem";
	public static final String COPY_CMD = "copySelectedItem";
	public static final String PASTE_CMD = "pasteSelectedItem";
	public static final String PASTE_MO_CMD = "pasteMOSelectedItem";

	public CutCopyPasteAction(String text, ImageIcon icon, String desc,
			String cmd, Integer mnemonic, KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		ModelView model = Globals.getInstance().getModel();
		GraphView gView = model.getGraphView();
		CutCopyPasteControl copyPasteCtl = gView.getCopyPasteControl();

		// Any command other than cut or copy ends inside this branch, so the code below runs only
		// for those two.
		if (!getCommand().equals(CUT_CMD) && !getCommand().equals(COPY_CMD))
			if (getCommand().equals(PASTE_CMD)) {
				// paste with new IDs
				copyPasteCtl.paste(false);
				return;
			}
			// paste with same IDs (mutant objects paste)
			else if (getCommand().equals(PASTE_MO_CMD)) {
				copyPasteCtl.paste(true);
				return;
			} else
				return;

		if (getCommand().equals(CUT_CMD))
			copyPasteCtl.copy(false);
		else if (getCommand().equals(COPY_CMD))
			copyPasteCtl.copy(true);

		// The paste actions are looked up in the action control map by their command keys, so they
		// must be constructed before a cut or copy runs.
		gView.getPopupMenuControl().setEnabledNodePasteMenuItem(true);
		gView.getPopupMenuControl().setEnalbedNodeMutantPasteMenuItem(true);
		((AbstractGenericAction) GUI.getActionControlMap().get(
				CutCopyPasteAction.PASTE_CMD)).setEnabled(true);
		((AbstractGenericAction) GUI.getActionControlMap().get(
				CutCopyPasteAction.PASTE_MO_CMD)).setEnabled(true);

		if (getCommand().equals(CUT_CMD)) {
			// disable hover highlighting
			gView.getHighlightingControl().setHoverHighlightItems(false);
			// disable node resizing control
			gView.getNodeResizingControl().disableDecoratorItem();
			// disable edge dragging control
			gView.getEdgeDragControl().disableDraggedItem();

			// only remove items from the graph
			gView.getGraphCtl().removeSelectedItems();
			model.repaint();

			// fire select event
			EventArgument arg = new EventArgument();
			// The selection lists are read after the removal, so listeners receive the selection
			// as it stands afterwards.
			arg.add("KMod_SELECT_ITEM_selectedNodesList",
					gView.getSelectedNodes());
			arg.add("KMod_SELECT_ITEM_selectedEdgesList",
					gView.getSelectedEdges());
			EventManager.getInstance().fireEvent(EEventType.SELECT_ITEM, arg);
		}
	}
}
