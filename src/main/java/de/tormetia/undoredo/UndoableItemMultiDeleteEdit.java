/*
 * Undo/redo record for deleting the current selection of nodes and edges at once. The constructor
 * snapshots, under the visualization lock, each selected node with its descendant nodes and
 * comment nodes. It also snapshots each selected edge plus, recursively, every edge attached to a
 * snapshotted item. Undo rebuilds them in the model and database: nodes first, then parent links,
 * then edges in as many passes as their dependencies need. It records the recreated ids, and redo
 * deletes exactly those ids, edges before nodes.
 */
package de.tormetia.undoredo;

import de.tormetia.core.Attribute;
import de.tormetia.dao.AttributeDAO;
import de.tormetia.dao.AttributeVisibilityDAO;
import de.tormetia.dao.EdgeItemDAO;
import de.tormetia.dao.MutantConnectionDAO;
import de.tormetia.dao.MutantObjectDAO;
import de.tormetia.dao.NodeItemDAO;
import de.tormetia.dto.AbstractEdgeDTO;
import de.tormetia.dto.AbstractNodeDTO;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.model.MAttribute;
import de.tormetia.model.MAttributeVisibility;
import de.tormetia.model.MMutantConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Class which stores all data for redo/undo actions
 */
public class UndoableItemMultiDeleteEdit extends AbstractUndoableEdit {
	/**
	 * Auto-generated serial version
	 */
	private static final long serialVersionUID = -31559135160585014L;

	private static final Globals GLOBALS = Globals.getInstance();

	// model
	private ModelView model;

	// globals
	private Object vis;

	// arrays of saved items
	private List<AbstractNodeDTO> nodes = new ArrayList<AbstractNodeDTO>();
	/**
	 * Keyed by edge db id so an edge reached from several items is stored once; the LinkedHashMap
	 * keeps the order in which edges were found, which is the order undo tries them in.
	 */
	private Map<Integer, AbstractEdgeDTO> edges = new LinkedHashMap<Integer, AbstractEdgeDTO>();

	// save arrays of node/edge ids of all objects recreated to be used for
	// redo()
	private List<Integer> savedNodes = new ArrayList<Integer>();
	/**
	 * Filled by undo and consumed by redo; cleared at the start of each undo.
	 */
	private List<Integer> savedEdges = new ArrayList<Integer>();

	public UndoableItemMultiDeleteEdit(ModelView model) {

		this.model = model;
		vis = model.getGraphView().getVisualization();

		synchronized (vis) {

			// Get selected nodes (groups)
			List<Integer> selectedNodes = model.getSelectedNodes();

			/*
			 * get all nodes incl. all group members using the selected nodes'
			 * hierarchical structure
			 */
			List<Integer> extSelNodes = new ArrayList<Integer>(selectedNodes);
			// Extends the selection with all descendant nodes from getChildren(true); non-node
			// children are skipped and ids already present are not added twice.
			for (int dbId : selectedNodes) {

				AbstractNode absNode = model.getNode(dbId);
				List<IAbstractVisualItem> children = absNode.getChildren(true);
				for (IAbstractVisualItem child : children) {
					if (child instanceof AbstractNode
							&& !extSelNodes.contains(child.getDbId())) {
						extSelNodes.add(child.getDbId());
					}
				}
			}
			// Save all selected edges in edge array
			List<Integer> selectedEdges = model.getSelectedEdges();
			for (int dbId : selectedEdges) {
				AbstractEdge absEdge = model.getEdge(dbId);
				AbstractEdgeDTO item = new AbstractEdgeDTO(absEdge);
				edges.put(item.getDbId(), item);
				addIncidentEdges(absEdge);
			}
			// Get an array with all selected nodes and comment nodes
			for (int dbId : extSelNodes) {
				AbstractNode absNode = model.getNode(dbId);
				AbstractNodeDTO item = new AbstractNodeDTO(absNode);
				nodes.add(item);
				// Snapshots every edge attached to the node, and the edges attached to those.
				addIncidentEdges(absNode);
				for (AbstractNode comment : absNode.getComments()) {
					// Comments already in the extended selection get their own iteration of this
					// loop, so only the others are added here.
					if (!extSelNodes.contains(comment.getDbId())) {
						nodes.add(new AbstractNodeDTO(comment));
					}
				}
			}
		}
	}

	/**
	 * Recursively adds all incident edges.
	 * 
	 * @param item
	 *            the item
	 */
	private void addIncidentEdges(IAbstractVisualItem item) {

		// Recursion stops at edges already in the map, which also ends cycles. Example: for node N
		// with edge E1 and E2 attached to E1, E1 and then E2 are added, and E1 is skipped when
		// reached again.
		for (AbstractEdge absEdge : item.getEdges()) {
			AbstractEdgeDTO tEdge = new AbstractEdgeDTO(absEdge);
			if (!edges.containsKey(tEdge.getDbId())) {
				edges.put(tEdge.getDbId(), tEdge);
				addIncidentEdges(absEdge);
			}
		}
	}

	@Override
	public String getPresentationName() {
		return Messages.get(nodes.size() + edges.size() == 1 ? "undo.deleteObject"
				: "undo.deleteObjects");
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();

		SqlSessionFactory sqlFcty = GLOBALS.getSqlFactory();
		AttributeDAO attrDAO = new AttributeDAO(sqlFcty);
		AttributeVisibilityDAO attrVisDAO = new AttributeVisibilityDAO(sqlFcty);
		MutantConnectionDAO mcDAO = new MutantConnectionDAO(sqlFcty);
		NodeItemDAO nodeItemDAO = new NodeItemDAO(sqlFcty);
		MutantObjectDAO moDAO = new MutantObjectDAO(sqlFcty);

		KMUndoManager undoMgr = GLOBALS.getUndoManager();

		// don't mark every change
		undoMgr.setUndoingAllowed(false);

		// Reset so an undo after a redo records only the ids recreated this time.
		savedNodes.clear();
		savedEdges.clear();

		List<Integer> undoneEdges = new ArrayList<Integer>();

		// Parent ids are applied only after all nodes exist, since a parent may appear later in
		// the list than its child.
		Map<AbstractNode, Integer> parents = new HashMap<AbstractNode, Integer>();

		synchronized (vis) {

			for (AbstractNodeDTO item : nodes) {
				// Create node
				int moId = item.getMutantId();

				// we only save mutants if they do not yet exist
				boolean mutantExists = nodeItemDAO.selectByMutantObjectId(moId)
						.size() != 0;
				if (!mutantExists) {
					moDAO.insert(item.getDbMutant());
				}

				String shapeId = item.getShape();
				String label = item.getText();

				AbstractNode savedItem = model.addNode(shapeId, item.getDbId(),
						moId, label, item.getX(), item.getY());

				// copy property values
				savedItem.syncByItem(item, true);

				if (item.getParentId() != 0) {
					parents.put(savedItem, item.getParentId());
				}

				// save item in database
				if (savedItem.isInGui()) {
					savedItem.setX(item.getX());
					savedItem.setY(item.getY());

					savedItem.getLabel().setCenterX();
					savedItem.getLabel().setCenterY();

					for (int i = 0; i < item.getDbAttributes().size(); i++) {
						MAttribute dbAttr = (MAttribute) item.getDbAttributes().get(i);
						Attribute attr = (Attribute) item.getAttributes().get(i);

						if (!mutantExists) {
							attrDAO.insert(dbAttr);
						}
						if (attr.isVisible()) {
							MAttributeVisibility attrVis = new MAttributeVisibility(
									dbAttr.getId(), savedItem.getDbId(), 0);
							attrVisDAO.insert(attrVis);
						}
					}
				}
				savedNodes.add(savedItem.getDbId());
			}
			// restore parent-child-hierarchy
			for (AbstractNode node : parents.keySet()) {
				int parentId = parents.get(node);
				node.setParentId(parentId);
			}

			// Repeats whole passes over the saved edges until each has been recreated; an edge
			// attached to another edge is skipped while that edge or its connection rows are
			// missing. Example: if A hangs on B and comes first, pass one skips A and creates B,
			// pass two creates A.
			while (edges.size() > undoneEdges.size()) {
				// Create all edges
				for (AbstractEdgeDTO item : edges.values()) {

					if (undoneEdges.contains(item.getDbId())) {
						continue;
					}

					String shapeId = item.getShape();
					IAbstractVisualItem srcItem = null;
					IAbstractVisualItem dstItem = null;
					if (item.getSourceNodeId() > 0) {
						srcItem = model.getNode(item.getSourceNodeId());
					} else {
						srcItem = model.getEdge(item.getSourceEdgeId());
					}

					if (item.getTargetNodeId() > 0) {
						dstItem = model.getNode(item.getTargetNodeId());
					} else {
						dstItem = model.getEdge(item.getTargetEdgeId());
					}
					// An endpoint not found in the model yet makes the edge wait for a later pass.
					if (srcItem == null || dstItem == null) {
						continue;
					}

					// edges attached to other edges need those connections restored first
					boolean srcExists = true, destExists = true;
					MMutantConnection connection = item.getDbMutant();
					// A non-zero connection id means this end is attached to another connection
					// whose row must already be stored.
					if (connection.getSourceConnectionId() != 0) {
						srcExists &= (mcDAO.selectById(connection
								.getSourceConnectionId()) != null);
					}
					if (connection.getTargetConnectionId() != 0) {
						destExists &= mcDAO.selectById(connection
								.getTargetConnectionId()) != null;
					}

					if (!srcExists || !destExists) {
						continue;
					}

					undoneEdges.add(item.getDbId());

					// As with nodes, the connection row and its attributes are inserted only when
					// no edge item still references the connection.
					boolean connectionExists = new EdgeItemDAO(sqlFcty)
							.selectByMutantConnectionId(item.getMutantId()).size() != 0;
					if (!connectionExists) {
						mcDAO.insert(connection);
					}

					// create new edge
					AbstractEdge savedItem = model.addEdge(srcItem, dstItem,
							shapeId, item.getType(), item.getDbId(), item
									.getMutantId());
					savedItem.syncByItem(item, 0, 0);

					// save item in database
					if (savedItem.isInGui()) {
						for (int i = 0; i < item.getDbAttributes().size(); i++) {

							MAttribute dbAttr = (MAttribute) item.getDbAttributes().get(i);
							Attribute attr = (Attribute) item.getAttributes().get(i);

							if (!connectionExists) {
								attrDAO.insert(dbAttr);
							}
							if (attr.isVisible()) {
								MAttributeVisibility attrVis = new MAttributeVisibility(
										dbAttr.getId(), 0, savedItem.getDbId());

								attrVisDAO.insert(attrVis);

							}
						}
						// Only edges in the GUI are recorded, so redo deletes only those.
						savedEdges.add(savedItem.getDbId());
					}
				}
			}
			if (savedNodes.size() > 0 || savedEdges.size() > 0) {
				((Visualization) vis).repaint();
			}
		}
		undoMgr.setUndoingAllowed(true);
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();

		KMUndoManager undoMgr = GLOBALS.getUndoManager();
		undoMgr.setUndoingAllowed(false);

		synchronized (vis) {
			// delete the saved edges and nodes
			for (int dbId : savedEdges) {
				AbstractEdge savedItem = model.getEdge(dbId);
				savedItem.delete();
			}
			for (int dbId : savedNodes) {
				AbstractNode savedItem = model.getNode(dbId);
				savedItem.delete();
			}
			((Visualization) vis).repaint();
		}

		undoMgr.setUndoingAllowed(true);
	}
}
