/*
 * Undo/redo record for moving one node or a whole selection. A constructor snapshots the pre-move
 * state into DTOs: the single-item form takes one node. The no-argument form takes every focused
 * item, the descendants of focused nodes and the comments of each node, each node or edge at most
 * once. Undo first snapshots the current, moved state into the changed lists and then writes the
 * pre-move snapshots back; redo writes the changed snapshots back by the same index.
 */
package de.tormetia.undoredo;

import de.tormetia.dto.AbstractEdgeDTO;
import de.tormetia.dto.AbstractNodeDTO;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Visualization;
import prefuse.data.tuple.TupleSet;
import prefuse.visual.VisualItem;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Class which stores all data for redo/undo actions
 */
public class UndoableItemMultiMoveEdit extends AbstractUndoableEdit {

	/**
	 * Auto-generated serial version
	 */
	private static final long serialVersionUID = 8471441233590537030L;

	// Model
	private ModelView model;
	// globals
	private Object vis;
	// data storage
	private List<AbstractNodeDTO> nodes = new ArrayList<AbstractNodeDTO>();
	private List<AbstractEdgeDTO> edges = new ArrayList<AbstractEdgeDTO>();

	// data storage after move
	private List<AbstractNodeDTO> changedNodes = new ArrayList<AbstractNodeDTO>();
	/**
	 * Filled by undo with one entry per entry of nodes and edges, in the same order; redo relies
	 * on this to index the lists in parallel.
	 */
	private List<AbstractEdgeDTO> changedEdges = new ArrayList<AbstractEdgeDTO>();

	/**
	 * Constructor for the editing class if there are more than one item
	 * selected
	 */
	public UndoableItemMultiMoveEdit() {

		model = Globals.getInstance().getModel();
		vis = Globals.getInstance().getVisualization();

		synchronized (vis) {
			// The focus group holds the tuples currently selected in the view.
			TupleSet focusSet = ((Visualization) vis)
					.getGroup(Visualization.FOCUS_ITEMS);

			Set<IAbstractVisualItem> extFocusSet = new HashSet<IAbstractVisualItem>();

			List<Integer> selectedNodes = new ArrayList<Integer>();
			List<Integer> selectedEdges = new ArrayList<Integer>();

			Iterator<?> iter = focusSet.tuples();
			while (iter.hasNext()) {
				VisualItem vi = (VisualItem) iter.next();
				IAbstractVisualItem absItem = model.getItem(vi);

				// Children are added whatever their type; the loop below handles nodes and edges
				// alike.
				if (absItem instanceof AbstractNode) {
					// get all group members using the selected nodes'
					// hierarchical structure
					for (IAbstractVisualItem avi : ((AbstractNode) absItem)
							.getChildren(true)) {
						extFocusSet.add(avi);
					}
				}
				extFocusSet.add(absItem);
			}
			// The HashSet removes repeated items but gives no order, so snapshot order is
			// arbitrary; undo and redo depend only on nodes and changedNodes sharing it.
			iter = extFocusSet.iterator();

			while (iter.hasNext()) {
				IAbstractVisualItem avi = (IAbstractVisualItem) iter.next();
				// create the data storage element
				if (avi instanceof AbstractNode) {
					AbstractNode absItem = (AbstractNode) avi;

					// The id lists dedupe by db id, since a comment node may already have been
					// added through another node.
					if (selectedNodes.contains(absItem.getDbId())) {
						continue;
					}
					selectedNodes.add(absItem.getDbId());

					nodes.add(new AbstractNodeDTO(absItem));

					// add comments to selected node
					for (AbstractNode absCmtItem : absItem.getComments()) {
						if (!selectedNodes.contains(absCmtItem.getDbId())) {
							selectedNodes.add(absCmtItem.getDbId());
							nodes.add(new AbstractNodeDTO(absCmtItem));
						}
					}

				} else if (avi instanceof AbstractEdge) {
					if (selectedEdges.contains(avi.getDbId())) {
						continue;
					}
					selectedEdges.add(avi.getDbId());
					edges.add(new AbstractEdgeDTO((AbstractEdge) avi));
				}
			}
		}
	}

	/**
	 * Constructor for the editing class if there is only one item selected
	 * 
	 * @param model
	 *            Reference to the displayed model
	 * @param vi
	 *            Tuple of the item
	 */
	public UndoableItemMultiMoveEdit(ModelView model, VisualItem vi) {

		// Here vis comes from the item's own visualization rather than from Globals.
		this.model = model;
		vis = vi.getVisualization();

		// Save the node
		AbstractNode absItem = model.getNodeByTuple(vi);
		// Only this one node is captured; no comments, children or edges.
		nodes.add(new AbstractNodeDTO(absItem));
	}

	@Override
	public String getPresentationName() {

		return Messages
				.get(nodes.size() + edges.size() == 1 ? "undo.moveObject"
						: "undo.moveObjects");
	}

	@Override
	public void undo() throws CannotUndoException {

		super.undo();
		synchronized (vis) {

			changedNodes.clear();
			changedEdges.clear();

			// The current state is captured for every node, but only nodes in the GUI are changed.
			for (int i = 0; i < nodes.size(); i++) {
				AbstractNodeDTO trsItem = nodes.get(i);
				AbstractNode changedItem = model.getNode(trsItem.getDbId());
				changedNodes.add(new AbstractNodeDTO(changedItem));

				if (changedItem.isInGui()) {
					changedItem.syncByItem(trsItem, true);
					// Parent id and coordinates are set after syncByItem, then the label is
					// re-centred.
					changedItem.setParentId(trsItem.getParentId());
					changedItem.setX(trsItem.getX());
					changedItem.setY(trsItem.getY());
					changedItem.getLabel().setCenterX();
					changedItem.getLabel().setCenterY();
				}
			}
			for (int i = 0; i < edges.size(); i++) {
				AbstractEdgeDTO trsItem = edges.get(i);
				AbstractEdge changedItem = model.getEdge(trsItem.getDbId());
				changedEdges.add(new AbstractEdgeDTO(changedItem));

				if (changedItem.isInGui())
					changedItem.syncByItem(trsItem, 0, 0);
			}
			((Visualization) vis).repaint();
		}
	}

	@Override
	public void redo() throws CannotRedoException {

		super.redo();
		synchronized (vis) {
			// reset to "after move" state
			for (int i = 0; i < nodes.size(); i++) {
				// Indexes changedNodes by position in nodes; the two have the same length only
				// after an undo has filled them, which super.redo() requires.
				AbstractNodeDTO trsItem = changedNodes.get(i);
				AbstractNode item = model.getNode(trsItem.getDbId());
				item.syncByItem(trsItem, true);
				item.setParentId(trsItem.getParentId());
				item.setX(trsItem.getX());
				item.setY(trsItem.getY());
				item.getLabel().setCenterX();
				item.getLabel().setCenterY();
			}
			for (int i = 0; i < edges.size(); i++) {
				// Edges take their after-move snapshot the same way, by index.
				AbstractEdgeDTO trsItem = changedEdges.get(i);
				AbstractEdge item = model.getEdge(trsItem.getDbId());
				item.syncByItem(trsItem, 0, 0);
			}
			((Visualization) vis).repaint();
		}
	}
}
