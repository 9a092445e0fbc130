package de.tormetia.undoredo;

import de.tormetia.config.Constants;
import de.tormetia.core.Attribute;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.dao.AttributeDAO;
import de.tormetia.dao.AttributeVisibilityDAO;
import de.tormetia.dao.MutantObjectDAO;
import de.tormetia.dao.NodeItemDAO;
import de.tormetia.dto.AbstractNodeDTO;
import de.tormetia.gui.data.AbstractNode;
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
 * Undo/redo object for adding a node. Undoing removes the added node; redoing re-inserts the node and its attributes
 * into the database and adds the node to the view again.
 */
public class UndoableNodeAddEdit extends AbstractUndoableEdit {

  private static final long serialVersionUID = 8471441233590537030L;

  /** Reference to the globals object. */
  private Globals globals = Globals.getInstance();

  /** Reference to the model object. */
  private ModelView model = globals.getModel();

  /** ID of the added node. */
  private int id;

  /** Reference to the visualization object. */
  private Object vis;

  /** Backup variable for storing the node's properties */
  private AbstractNodeDTO savedItem;


  /**
   * The constructor.
   * 
   * @param vi visual item of the added node
   */
  public UndoableNodeAddEdit(VisualItem vi) {
    AbstractNode absItem = model.getNodeByTuple(vi);
    // Only the db id is kept. The node object is fetched again on every undo.
    id = absItem.getDbId();
    vis = globals.getVisualization();
  }

  /**
   * Gets the presentation name for the action.
   * 
   * @return a name describing the undone/redone action
   */
  @Override
  public String getPresentationName() {
    return Messages.get("undo.addNode");
  }

  /**
   * Undoes the action. Saves the current node properties, fires a node deletion event and deletes the node.
   */
  @Override
  public void undo() throws CannotUndoException {
    super.undo();
    AbstractNode item = model.getNode(id);
    KMUndoManager undoMgr = globals.getUndoManager();
    undoMgr.setUndoingAllowed(false);

    // The snapshot is taken on every undo, so redo restores the state the node had just before
    // removal. Redo needs a prior undo, because savedItem is set only here.
    savedItem = new AbstractNodeDTO(item); // save the properties of the node

    synchronized (vis) {
      // A node not shown in the GUI is neither deleted nor reported, but its snapshot is still
      // taken.
      if (item.isInGui()) {
        EventArgument args = new EventArgument();
        args.add(Constants.ITEM_LABEL_FIRST, item.getText());
        args.add("graph.nodes", item);
        // The event fires before delete, so listeners still see the existing node.
        EventManager.getInstance().fireEvent(EEventType.DELETE_NODE, args);
        item.delete();
      }
    }
    undoMgr.setUndoingAllowed(true);
  }

  /**
   * Redoes the action, i.e. inserts the mutant entry, if necessary, and adds the node to the view again. Subsequently,
   * the attributes (if necessary) and their visibility are inserted.
   */
  @Override
  public void redo() throws CannotRedoException {
    super.redo();

    SqlSessionFactory sqlFct = model.getProject().getSqlFactory();
    MutantObjectDAO moDAO = new MutantObjectDAO(sqlFct);
    NodeItemDAO nodeItemDAO = new NodeItemDAO(sqlFct);
    // If another node item still uses this mutant object, neither the mutant nor the attributes
    // are inserted again. Visibility rows are always written.
    final boolean mutantExists = (nodeItemDAO.selectByMutantObjectId(savedItem.getMutantId()).size() != 0);
    KMUndoManager undoMgr = globals.getUndoManager();
    undoMgr.setUndoingAllowed(false);

    if (!mutantExists) moDAO.insert(savedItem.getDbMutant());

    synchronized (vis) {
      int moId = savedItem.getMutantId();
      String shapeId = savedItem.getShape();
      String label = savedItem.getText();

      // add the node again
      AbstractNode item =
          model.addNode(shapeId, savedItem.getDbId(), moId, label, savedItem.getX(),
              savedItem.getY());
      item.syncByItem(savedItem, true);
      // Position is applied again after syncByItem, then the label is recentred on it.
      item.setX(savedItem.getX());
      item.setY(savedItem.getY());
      item.getLabel().setCenterX();
      item.getLabel().setCenterY();

      item.repaint();
    }

    AttributeDAO attrDAO = new AttributeDAO(sqlFct);
    AttributeVisibilityDAO attrVisDAO = new AttributeVisibilityDAO(sqlFct);
    // This runs outside the lock, after the node exists. The i-th db attribute pairs with the i-th
    // attribute, so both lists must match in length and order.
    for (int i = 0; i < savedItem.getDbAttributes().size(); i++) {
      MAttribute dbAttr = (MAttribute) savedItem.getDbAttributes().get(i);
      Attribute attr = (Attribute) savedItem.getAttributes().get(i);

      if (!mutantExists) attrDAO.insert(dbAttr); // insert new attribute to the database
      if (attr.isVisible()) {
        MAttributeVisibility attrVis = new MAttributeVisibility(dbAttr.getId(), savedItem.getDbId(), 0);
        attrVisDAO.insert(attrVis);
      }
    }
    undoMgr.setUndoingAllowed(true);
  }
}
