package de.tormetia.action;

import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.gui.modeling.GraphView;
import de.tormetia.main.Globals;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * This class provides the delete action within the GUI.
 * 
 */
public class DeleteSelectedItemsAction extends AbstractGenericAction {

	private static final long serialVersionUID = -894351685213331735L;

	// Command
	public static final String DELETE_ITEMS_CMD = "deleteSelectedItems";

	/**
	 * Constructor of the <code>DeleteSelectedItemsAction</code>.
	 */
	public DeleteSelectedItemsAction(String text, ImageIcon icon, String desc,
			String cmd, Integer mnemonic, KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// The graph view is fetched before the command is checked, so it is fetched for any
		// command.
		GraphView graphView = Globals.getInstance().getGraphView();

		// Commands other than DELETE_ITEMS_CMD do nothing.
		if (getCommand().equals(DeleteSelectedItemsAction.DELETE_ITEMS_CMD)) {
			// disable hover highlighting
			graphView.getHighlightingControl().setHoverHighlightItems(false);
			// disable node resizing control
			graphView.getNodeResizingControl().disableDecoratorItem();
			// disable edge dragging control
			graphView.getEdgeDragControl().disableDraggedItem();

			// only remove items from the graph
			graphView.getGraphCtl().removeSelectedItems();
			graphView.getVisualization().repaint();

			// fire select event
			EventArgument arg = new EventArgument();
			// These keys are the same as the ones CutCopyPasteAction uses for SELECT_ITEM, and
			// listeners read the lists by them.
			arg.add("KMod_SELECT_ITEM_selectedNodesList",
					graphView.getSelectedNodes());
			arg.add("KMod_SELECT_ITEM_selectedEdgesList",
					graphView.getSelectedEdges());
			EventManager.getInstance().fireEvent(EEventType.SELECT_ITEM, arg);
		}
	}

}
