package de.tormetia.undoredo;

import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undo/redo object for resizing a node. It remembers position, width, height and size of the
 * node, because a resize also moves the node to keep its centre. Undoing re-applies the old
 * values and saves the replaced ones; redoing re-applies the saved values.
 */
public class UndoableNodeResizeEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = -4305271937104469825L;

	/** Reference to the ModelView object. */
	private ModelView model = Globals.getInstance().getModel();

	/** Reference to the visualization object. */
	private Object vis = Globals.getInstance().getVisualization();

	/** ID of the resized node. */
	private int id;

	/** Values before the resize: x, y, width, height, size. */
	private double[] values;

	/** Values replaced by undo, captured by undo(). redo() can only run after undo(). */
	private double[] savedValues;

	/**
	 * Must be built before the node is resized, because the values read here are what undo()
	 * restores.
	 *
	 * @param id database id of the node
	 */
	public UndoableNodeResizeEdit(int id) {
		this.id = id;
		values = getValues(model.getNode(id));
	}

	@Override
	public String getPresentationName() {
		return Messages.get("undo.resizeNode");
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		synchronized (vis) {
			AbstractNode item = model.getNode(id);
			// Keep the current post-resize values before overwriting them, so redo() can reapply
			// them.
			savedValues = getValues(item);
			setValues(item, values);
		}
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		synchronized (vis) {
			setValues(model.getNode(id), savedValues);
		}
	}

	private static double[] getValues(AbstractNode item) {
		return new double[] {item.getX(), item.getY(), item.getWidth(), item.getHeight(), item.getSize()};
	}

	/**
	 * Size and dimensions go first, then the position, and the label is centred on the result.
	 */
	private static void setValues(AbstractNode item, double[] v) {
		item.setSize(v[4]);
		item.setWidth(v[2]);
		item.setHeight(v[3]);
		item.setX(v[0]);
		item.setY(v[1]);
		item.getLabel().setCenterX();
		item.getLabel().setCenterY();
		item.repaint();
	}
}
