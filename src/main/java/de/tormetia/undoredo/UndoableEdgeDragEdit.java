/*
 * Undo/redo record for dragging an edge: the constructor captures the edge's shape data, undo
 * saves the current shape before putting the captured one back, and redo re-applies the saved one.
 */
package de.tormetia.undoredo;

import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.i18n.Messages;

import java.awt.Shape;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Class which stores all data for redo/undo actions
 */
public class UndoableEdgeDragEdit extends AbstractUndoableEdit {

	/**
	 * Auto-generated serial version
	 */
	private static final long serialVersionUID = 8471441233590537030L;

	private ModelView model;
	// globals
	private Object vis;
	// edge id
	private int id;
	// data storage
	private Shape shape;
	private Shape savedShape;

	/**
	 * Captures the shape as it is at construction time; undo restores this shape.
	 */
	public UndoableEdgeDragEdit(ModelView model, int id) {

		this.model = model;
		vis = model.getGraphView().getVisualization();

		this.id = id;
		AbstractEdge item = model.getEdge(id);
		shape = item.getShapeData();
	}

	@Override
	public String getPresentationName() {
		return Messages.get("undo.dragEdge");
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		synchronized (vis) {
			AbstractEdge item = model.getEdge(id);
			// The shape at undo time is kept so redo can return to it; redo depends on this having
			// run.
			savedShape = item.getShapeData();
			item.setShapeData(shape);
			item.repaint();
		}
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		synchronized (vis) {
			AbstractEdge item = model.getEdge(id);
			item.setShapeData(savedShape);
			item.repaint();
		}
	}
}
