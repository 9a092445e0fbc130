package de.tormetia.undoredo;

import de.tormetia.cache.PropertyTable;
import de.tormetia.dto.AbstractEdgeDTO;
import de.tormetia.dto.AbstractNodeDTO;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.util.ProjectLib;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;

import java.awt.BasicStroke;
import java.awt.Shape;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undo/redo object for modifications on item properties. It remembers the old value of the
 * modified property. Undoing re-applies the old value and saves the replaced one; redoing
 * re-applies the saved value to the corresponding object.
 */
public class UndoableItemPropertyModifyEdit extends AbstractUndoableEdit {

  private static final long serialVersionUID = 8471441233590537030L;

  /** Reference to the ModelView object. */
  private ModelView model = Globals.getInstance().getModel();

  /** Reference to the visualization object. */
  private Object vis = Globals.getInstance().getVisualization();

  /** ID of modified visual item. */
  private int id;

  /** Type of modified visual item. */
  private String itemType;

  /** Name of modified property. */
  private String name;

  /** Old value used for storing the value to replace by undo/redo. */
  private Object value;

  /** Back-up variable for storing the value replaced by undo. Needed for redo actions. */
  private Object savedValue;

  /**
   * The node or edge snapshot is filled only for ITEM_PROP_GRAPHIC. Undo uses it to resync the
   * item after its shape changes.
   */
  private AbstractNodeDTO node;

  private AbstractEdgeDTO edge;

  /**
   * This is set only for ITEM_PROP_EDGE_LINE_TYPE. Undo restores it after setType, while redo sets
   * only the type.
   */
  private Shape shape;

  /**
   * The constructor, which remembers the current value of the property to be changed.
   * 
   * @param id id of the item
   * @param itemType Edge or Node
   * @param name of the manually changed property
   */
  public UndoableItemPropertyModifyEdit(int id, String itemType, String name) {
    this.itemType = itemType;
    this.id = id;

    IAbstractVisualItem item = null;
    // "n" selects a node and "e" an edge. Any other type leaves item null.
    if (itemType.equals("n")) {
      item = model.getNode(id);
    } else if (itemType.equals("e")) {
      item = model.getEdge(id);
    }

    this.name = name;

    // go on and remember the old value of the modified property
    if (name.equals(PropertyTable.ITEM_PROP_LABEL)) {
      value = item.getText();
    } else if (name.equals(PropertyTable.ITEM_PROP_STROKE_WIDTH)) {
      // The width is boxed as Float. Undo casts value back with (Float), so the stored type must
      // stay Float.
      value = item.getStroke().getLineWidth();
    } else if (name.equals(PropertyTable.ITEM_PROP_STROKE_COLOR)) {
      value = item.getStrokeColor();
    } else if (name.equals(PropertyTable.ITEM_PROP_FILL_COLOR)) {
      value = item.getFillColor();
    } else if (name.equals(PropertyTable.ITEM_PROP_FONT_COLOR)) {
      value = item.getLabel().getTextColor();
    } else if (name.equals(PropertyTable.ITEM_PROP_FONT_SIZE)) {
      value = item.getLabel().getFont().getSize();
    } else if (name.equals(PropertyTable.ITEM_PROP_HORIZONTAL_TEXT_ALIGN)) {
      value = item.getLabel().getHorizontalTextAlignment();
    } else if (name.equals(PropertyTable.ITEM_PROP_VERTICAL_TEXT_ALIGN)) {
      value = item.getLabel().getVerticalTextAlignment();
    } else if (name.equals(PropertyTable.ITEM_PROP_EDGE_LINE_TYPE)) {
      value = ((AbstractEdge) item).getType();
      shape = ((AbstractEdge) item).getShapeData();
    } else if (name.equals(PropertyTable.ITEM_PROP_GRAPHIC)) {
      value = item.getShape();
      if (item instanceof AbstractNode) {
        node = new AbstractNodeDTO((AbstractNode) item);
      } else if (item instanceof AbstractEdge) {
        edge = new AbstractEdgeDTO((AbstractEdge) item);
      }
    }
  }

  /**
   * Gets the presentation name of this action.
   * 
   * @return a name describing the action
   */
  @Override
  public String getPresentationName() {
    // The raw property name is appended to the localized text.
    return Messages.get("undo.editProperty") + ": " + name;
  }

  /**
   * Called when the action is undone. Applies the value of the modified property before modification on
   * the visual item and stores the old value used for redo.
   */
  @Override
  public void undo() throws CannotUndoException {
    super.undo();

    // The item is looked up by id on each call. Other edits may delete it and re-add a new object
    // under the same db id.
    synchronized (vis) {
      IAbstractVisualItem item = null;
      if (itemType.equals("n")) {
        item = model.getNode(id);
      } else if (itemType.equals("e")) {
        item = model.getEdge(id);
      }

      if (name.equals(PropertyTable.ITEM_PROP_LABEL)) {
        // Each branch stores the current value before overwriting it, so redo re-applies exactly
        // what undo replaced.
        savedValue = item.getText();
        item.setText((String) value);
      } else if (name.equals(PropertyTable.ITEM_PROP_STROKE_WIDTH)) {
        // BasicStroke is immutable, so a new stroke is built. It copies cap, join, miter limit and
        // dash from the current one and changes only the width.
        BasicStroke oldStroke = item.getStroke();
        savedValue = oldStroke.getLineWidth();
        BasicStroke stroke =
            new BasicStroke(((Float) value).floatValue(), oldStroke.getEndCap(), oldStroke.getLineJoin(), oldStroke
                .getMiterLimit(), oldStroke.getDashArray(), oldStroke.getDashPhase());
        item.setStroke(stroke);
      } else if (name.equals(PropertyTable.ITEM_PROP_STROKE_COLOR)) {
        savedValue = item.getStrokeColor();
        item.setStrokeColor((Integer) value);
      } else if (name.equals(PropertyTable.ITEM_PROP_FILL_COLOR)) {
        savedValue = item.getFillColor();
        item.setFillColor((Integer) value);
      } else if (name.equals(PropertyTable.ITEM_PROP_FONT_COLOR)) {
        savedValue = item.getLabel().getTextColor();
        item.getLabel().setTextColor((Integer) value);
      } else if (name.equals(PropertyTable.ITEM_PROP_FONT_SIZE)) {
        savedValue = item.getLabel().getFontSize();
        item.getLabel().setFontSize((Integer) value);
      } else if (name.equals(PropertyTable.ITEM_PROP_HORIZONTAL_TEXT_ALIGN)) {
        savedValue = item.getLabel().getHorizontalTextAlignment();
        item.getLabel().setHorizontalTextAlignment((Integer) value);
      } else if (name.equals(PropertyTable.ITEM_PROP_VERTICAL_TEXT_ALIGN)) {
        savedValue = item.getLabel().getVerticalTextAlignment();
        item.getLabel().setVerticalTextAlignment((Integer) value);
      } else if (name.equals(PropertyTable.ITEM_PROP_EDGE_LINE_TYPE)) {
        // The type is set before the shape data. This lets the shape saved at construction
        // override whatever setType produces.
        savedValue = ((AbstractEdge) item).getType();
        ((AbstractEdge) item).setType(((Integer) value).intValue());
        ((AbstractEdge) item).setShapeData(shape);
      } else if (name.equals(PropertyTable.ITEM_PROP_GRAPHIC)) {
        savedValue = item.getShape();
        // The shape is changed first, then the item is resynced from the snapshot taken at
        // construction. For nodes, sibling nodes are resynced too.
        ProjectLib.setItemShape(item, (String) value);
        if (item instanceof AbstractNode) {
          ((AbstractNode) item).syncByItem(node, true);
          ((AbstractNode) item).syncSiblingNodes(true);
        } else if (item instanceof AbstractEdge) {
          ((AbstractEdge) item).syncByItem(edge, 0, 0);
        }
      }

      item.repaint();
    }
  }

  /**
   * Called when the action is redone. Applies the saved property value on
   * the visual item, on which the modification was made originally.
   */
  @Override
  public void redo() throws CannotRedoException {
    super.redo();

    synchronized (vis) {
      IAbstractVisualItem item = null;
      if (itemType.equals("n")) {
        item = model.getNode(id);
      } else if (itemType.equals("e")) {
        item = model.getEdge(id);
      }

      if (name.equals(PropertyTable.ITEM_PROP_LABEL)) {
        item.setText((String) savedValue);
      } else if (name.equals(PropertyTable.ITEM_PROP_STROKE_WIDTH)) {
        BasicStroke oldStroke = item.getStroke();
        BasicStroke stroke =
            new BasicStroke(((Float) savedValue).floatValue(), oldStroke.getEndCap(), oldStroke.getLineJoin(),
                oldStroke.getMiterLimit(), oldStroke.getDashArray(), oldStroke.getDashPhase());
        item.setStroke(stroke);
      } else if (name.equals(PropertyTable.ITEM_PROP_STROKE_COLOR)) {
        item.setStrokeColor((Integer) savedValue);
      } else if (name.equals(PropertyTable.ITEM_PROP_FILL_COLOR)) {
        item.setFillColor((Integer) savedValue);
      } else if (name.equals(PropertyTable.ITEM_PROP_FONT_COLOR)) {
        item.getLabel().setTextColor((Integer) savedValue);
      } else if (name.equals(PropertyTable.ITEM_PROP_FONT_SIZE)) {
        item.getLabel().setFontSize((Integer) savedValue);
      } else if (name.equals(PropertyTable.ITEM_PROP_HORIZONTAL_TEXT_ALIGN)) {
        item.getLabel().setHorizontalTextAlignment((Integer) savedValue);
      } else if (name.equals(PropertyTable.ITEM_PROP_VERTICAL_TEXT_ALIGN)) {
        item.getLabel().setVerticalTextAlignment((Integer) savedValue);
      } else if (name.equals(PropertyTable.ITEM_PROP_EDGE_LINE_TYPE)) {
        ((AbstractEdge) item).setType(((Integer) savedValue).intValue());
      } else if (name.equals(PropertyTable.ITEM_PROP_GRAPHIC)) {
        // For the graphic, redo only sets the shape and does no resync.
        ProjectLib.setItemShape(item, (String) savedValue);
      }
      item.repaint();
    }
  }
}
