/*
 * Undo/redo record for adding one edge. The constructor keeps only the edge's database id. Undo
 * snapshots the live edge into an AbstractEdgeDTO and deletes it. Redo rebuilds the edge from that
 * snapshot and writes its mutant connection and attributes back to the database. Redo reads the
 * snapshot that undo fills, so the two must alternate, which the AbstractUndoableEdit checks in
 * super.undo() and super.redo() enforce.
 */
package de.tormetia.undoredo;

import de.tormetia.core.Attribute;
import de.tormetia.dao.AttributeDAO;
import de.tormetia.dao.AttributeVisibilityDAO;
import de.tormetia.dao.EdgeItemDAO;
import de.tormetia.dao.MutantConnectionDAO;
import de.tormetia.dto.AbstractEdgeDTO;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.modeling.ModelView;
import prefuse.visual.VisualItem;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.model.MAttribute;
import de.tormetia.model.MAttributeVisibility;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Class which stores all data for redo/undo actions
 */
public class UndoableEdgeAddEdit extends AbstractUndoableEdit {

	/**
	 * Auto-generated serial version
	 */
	private static final long serialVersionUID = 843814807006772690L;

	// globals
	private ModelView model = Globals.getInstance().getModel();
	private Object vis;

	// input parameters
	private int id;
	/**
	 * Snapshot of the edge taken at undo time; null until the first undo.
	 */
	private AbstractEdgeDTO savedItem;

	/**
	 * Constructor of the class
	 * 
	 * @param vi
	 *            Tuple of the item
	 */
	public UndoableEdgeAddEdit(VisualItem vi) {

		AbstractEdge absItem = model.getEdgeByTuple(vi);
		// Only the id is kept; undo and redo look the edge up again by it in the model.
		id = absItem.getDbId();
		vis = Globals.getInstance().getVisualization();
	}

	@Override
	public String getPresentationName() {
		return Messages.get("undo.addEdge");
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();

		AbstractEdge item = model.getEdge(id);

		KMUndoManager undoMgr = Globals.getInstance().getUndoManager();

		// Recording stays suspended until the delete is done; the snapshot must be taken before
		// item.delete() removes the edge.
		undoMgr.setUndoingAllowed(false);
		savedItem = new AbstractEdgeDTO(item);

		synchronized (vis) {
			item.delete();
		}
		undoMgr.setUndoingAllowed(true);
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();

		KMUndoManager undoMgr = Globals.getInstance().getUndoManager();

		undoMgr.setUndoingAllowed(false);

		SqlSessionFactory sqlFct = model.getProject().getSqlFactory();

		MutantConnectionDAO mcDAO = new MutantConnectionDAO(sqlFct);
		// An edge item still referencing this mutant connection means its row is still stored, so
		// neither it nor the attributes below are inserted again.
		final boolean connectionExists = new EdgeItemDAO(sqlFct).selectByMutantConnectionId(savedItem.getMutantId()).size() != 0;
		if (!connectionExists)
			mcDAO.insert(savedItem.getDbMutant());

		synchronized (vis) {
			String shapeId = savedItem.getShape();

			IAbstractVisualItem src = null;
			// A positive node id marks a node endpoint; otherwise the edge is attached to another
			// edge, looked up by its edge id.
			if (savedItem.getSourceNodeId() > 0) {
				src = model.getNode(savedItem.getSourceNodeId());
			} else {
				src = model.getEdge(savedItem.getSourceEdgeId());
			}
			IAbstractVisualItem dst = null;
			if (savedItem.getTargetNodeId() > 0) {
				dst = model.getNode(savedItem.getTargetNodeId());
			} else {
				dst = model.getEdge(savedItem.getTargetEdgeId());
			}

			AbstractEdge item = model.addEdge(src, dst, shapeId,
					savedItem.getType(), savedItem.getDbId(),
					savedItem.getMutantId());

			item.syncByItem(savedItem, 0, 0);

			item.getLabel().setCenterX();
			item.getLabel().setCenterY();
			item.repaint();
		}

		// save item in database
		AttributeDAO attrDAO = new AttributeDAO(sqlFct);
		AttributeVisibilityDAO attrVisDAO = new AttributeVisibilityDAO(sqlFct);
		// Both attribute lists are read by the same index, so they must be parallel. Visibility
		// rows are inserted for every visible attribute even when the attribute row already
		// exists, with 0 in the node slot and the edge id in the edge slot.
		for (int i = 0; i < savedItem.getDbAttributes().size(); i++) {
			MAttribute dbAttr = (MAttribute) savedItem.getDbAttributes().get(i);
			Attribute attr = (Attribute) savedItem.getAttributes().get(i);
			if (!connectionExists)
				attrDAO.insert(dbAttr);

			if (attr.isVisible()) {
				MAttributeVisibility attrVis = new MAttributeVisibility(dbAttr
						.getId(), 0, savedItem.getDbId());
				attrVisDAO.insert(attrVis);
			}
		}

		undoMgr.setUndoingAllowed(true);
	}
}
