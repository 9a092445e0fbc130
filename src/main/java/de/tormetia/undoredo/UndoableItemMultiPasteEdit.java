/*
 * Records the database ids of the selected edges and nodes when a paste is registered, so the
 * paste can be undone by deleting those items and redone by rebuilding them. Undo snapshots every
 * edge, then every node, into DTO backups before deleting them. Redo relies on those backups: it
 * recreates the nodes, then applies their parent links, then recreates the edges, and refills the
 * id lists with what it rebuilt. Both methods switch off the undo manager's undoing while they run
 * and hold the visualization's monitor while they change the graph.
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
import de.tormetia.gui.modeling.GraphView;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Visualization;
import prefuse.data.Node;
import prefuse.data.tuple.TupleSet;
import prefuse.visual.VisualItem;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.model.MAttribute;
import de.tormetia.model.MAttributeVisibility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Undo/redo object for pasting multiple graphic items. Undoing removes the pasted items; redoing re-inserts their
 * data in the database and adds them to the view again.
 */
public class UndoableItemMultiPasteEdit extends AbstractUndoableEdit {

  private static final long serialVersionUID = -31559135160585014L;

  /** Reference to the {@link ModelView} object. */
  private ModelView model;

  /** List containing the selected edges. */
  private List<Integer> edges = new ArrayList<Integer>();

  /** List containing the selected nodes. */
  private List<Integer> nodes = new ArrayList<Integer>();

  /** Backup list containing the edges. */
  private List<de.tormetia.dto.AbstractEdgeDTO> savedEdges =
      new ArrayList<de.tormetia.dto.AbstractEdgeDTO>();

  /** Backup list containing the nodes. */
  private List<de.tormetia.dto.AbstractNodeDTO> savedNodes =
      new ArrayList<de.tormetia.dto.AbstractNodeDTO>();

  /** Reference to the Visualization object. */
  private Object vis;

  /**
   * The constructor. Iterates over all currently selected edge and nodes and remembers their db
   * ids.
   */
  public UndoableItemMultiPasteEdit() {
    // The visualization is kept as a plain Object and serves as the lock for every graph change in
    // this class.
    model = Globals.getInstance().getModel();
    GraphView gv = model.getGraphView();
    vis = gv.getVisualization();

    // The selection is read while holding the same monitor that undo and redo take.
    synchronized (vis) {
      List<Integer> list = gv.getSelectedEdges();
      for (int dbId : list) {
        AbstractEdge absEdge = model.getEdge(dbId);
        // Each selected id is resolved to its item and wrapped in a DTO. Only the DTO's db id is
        // kept, not the item or the DTO.
        AbstractEdgeDTO item = new AbstractEdgeDTO(absEdge);
        edges.add(item.getDbId());
      }
      // Edges are sorted in ascending db id order, which fixes the order in which undo snapshots
      // and deletes them. Nodes stay in selection order.
      Collections.sort(edges); /* sort edges by db id */
      list = gv.getSelectedNodes();
      for (int dbId : list) {
        AbstractNode absNode = model.getNode(dbId);
        AbstractNodeDTO item = new AbstractNodeDTO(absNode);
        nodes.add(item.getDbId());
      }
    }
  }

  /**
   * Gets the presentation name of this object.
   * 
   * @return a name describing the undone/redone action
   */
  @Override
  public String getPresentationName() {
    // The singular key is used only when there is exactly one item in total, e.g. 1 node and 0
    // edges. A total of 0, or of 2 or more, gives the plural key.
    return Messages.get((nodes.size() + edges.size()) == 1 ? "undo.pasteObject" : "undo.pasteObjects");
  }

  /**
   * Undoes the action, i.e. saves and deletes all remembered edges and nodes.
   */
  @Override
  public void undo() throws CannotRedoException {
    // If the edit cannot be undone, the inherited check throws before anything is deleted.
    super.undo();

    KMUndoManager undoMgr = Globals.getInstance().getUndoManager();
    // Undoing stays off until the deletions finish and is turned back on at the end.
    undoMgr.setUndoingAllowed(false);

    // Clearing the backups makes each undo take fresh snapshots, so redo restores the state as it
    // stood at the latest undo.
    savedNodes.clear();
    savedEdges.clear();

    synchronized (vis) {

      // Every edge is snapshotted before any is deleted, and the same holds for nodes. Edges go
      // first, so each edge DTO is captured while its endpoints are still in the model.
      for (int dbId : edges) {
        AbstractEdge item = model.getEdge(dbId);
        AbstractEdgeDTO savedItem = new AbstractEdgeDTO(item);
        savedEdges.add(savedItem);
      }

      for (int dbId : edges) {
        AbstractEdge item = model.getEdge(dbId);
        item.delete();
      }

      for (int dbId : nodes) {
        AbstractNode item = model.getNode(dbId);
        AbstractNodeDTO savedItem = new AbstractNodeDTO(item);
        savedNodes.add(savedItem);
      }

      for (int dbId : nodes) {
        AbstractNode item = model.getNode(dbId);
        item.delete();
      }

      ((Visualization) vis).repaint();
    }

    undoMgr.setUndoingAllowed(true);
  }

  /**
   * Redoes the action, i.e. re-adds all previously removed items.
   */
  @Override
  public void redo() throws CannotUndoException {
    // If the edit cannot be redone, the inherited check throws before anything is inserted.
    super.redo();

    SqlSessionFactory sqlFcty = Globals.getInstance().getSqlFactory();
    AttributeDAO attrDAO = new AttributeDAO(sqlFcty);
    AttributeVisibilityDAO attrVisDAO = new AttributeVisibilityDAO(sqlFcty);
    NodeItemDAO nodeItemDAO = new NodeItemDAO(sqlFcty);
    MutantObjectDAO moDAO = new MutantObjectDAO(sqlFcty);

    KMUndoManager undoMgr = Globals.getInstance().getUndoManager();
    undoMgr.setUndoingAllowed(false);

    // The id lists are rebuilt from the recreated items, so a later undo deletes exactly what this
    // redo added.
    nodes.clear();
    edges.clear();

    // Maps each recreated node to its saved parent id. The map is applied only after all nodes
    // exist.
    Map<AbstractNode, Integer> parents = new HashMap<AbstractNode, Integer>();
    List<Integer> redoneEdges = new ArrayList<Integer>();

    synchronized (vis) {
      // Clearing the focus group leaves only the restored items focused.
      TupleSet focusSet = ((Visualization) vis).getGroup(Visualization.FOCUS_ITEMS);
      focusSet.clear();

      for (AbstractNodeDTO item : savedNodes) {
        int moId = item.getMutantId();
        // The mutant object row, and later its attribute rows, are inserted only if no node item
        // still references that mutant. Otherwise the existing rows are reused and only visibility
        // rows are written.
        final boolean mutantExists = (nodeItemDAO.selectByMutantObjectId(moId).size() != 0);
        if (!mutantExists) moDAO.insert(item.getDbMutant());
        String shapeId = item.getShape();
        String label = item.getText();

        final AbstractNode savedItem = model.addNode(shapeId, item.getDbId(), moId, label,
            item.getX(), item.getY());
        savedItem.syncByItem(item, true);

        // A parent id of 0 means the node has no parent and is not recorded.
        if (item.getParentId() != 0) {
          parents.put(savedItem, item.getParentId());
        }

        // Position, label centring and attribute rows are applied only to nodes shown in the GUI.
        if (savedItem.isInGui()) {
          savedItem.setX(item.getX());
          savedItem.setY(item.getY());
          savedItem.getLabel().setCenterX();
          savedItem.getLabel().setCenterY();

          for (int i = 0; i < item.getDbAttributes().size(); i++) {
            MAttribute dbAttr = (MAttribute) item.getDbAttributes().get(i);
            Attribute attr = (Attribute) item.getAttributes().get(i);

            if (!mutantExists) attrDAO.insert(dbAttr);
            if (attr.isVisible()) {
              // The visibility row links the attribute to this node id, with 0 in the edge slot.
              // The edge branch below uses the reverse.
              MAttributeVisibility attrVis = new MAttributeVisibility(dbAttr.getId(), savedItem.getDbId(), 0);
              attrVisDAO.insert(attrVis);
            }
          }
        }

        // The node is added to the focus group later, on the event dispatch thread and outside
        // this lock. The anonymous Runnable captures this final copy of the focus set.
        final TupleSet finalFocusSet = focusSet;
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            finalFocusSet.addTuple((Node) savedItem.getVisItem());
          }
        });

        nodes.add(savedItem.getDbId());
      }

      // Parent ids are set once every saved node has been recreated, whatever their order in
      // savedNodes.
      for (AbstractNode node : parents.keySet()) {
        int parentId = parents.get(node);
        node.setParentId(parentId);
      }

      // An edge's source or target may itself be an edge. An edge whose endpoint is not in the
      // model yet is skipped and retried on a later pass. Example: if edge 7 targets edge 9 and 7
      // comes first in the list, the first pass creates only 9 and the second pass creates 7.
      while (savedEdges.size() > redoneEdges.size()) {
        for (AbstractEdgeDTO item : savedEdges) {
          // redoneEdges holds the ids already recreated, so repeated passes never add the same
          // edge twice.
          if (redoneEdges.contains(item.getDbId())) continue;
          String shapeId = item.getShape();
          IAbstractVisualItem src = null;
          IAbstractVisualItem dst = null;

          // A positive node id means the endpoint is a node. Otherwise the endpoint is looked up
          // as an edge by its edge id.
          if (item.getSourceNodeId() > 0) {
            src = model.getNode(item.getSourceNodeId());
          } else {
            src = model.getEdge(item.getSourceEdgeId());
          }
          if (item.getTargetNodeId() > 0) {
            dst = model.getNode(item.getTargetNodeId());
          } else {
            dst = model.getEdge(item.getTargetEdgeId());
          }

          if (src == null || dst == null) continue;

          redoneEdges.add(item.getDbId());

          MutantConnectionDAO mcDAO = new MutantConnectionDAO(sqlFcty);
          // The same existence check as for nodes, here by mutant connection id: the connection
          // and its attributes are inserted only when no edge item references it.
          final boolean connectionExists = (new EdgeItemDAO(sqlFcty).selectByMutantConnectionId(item.getMutantId()).size() != 0);
          if (!connectionExists) mcDAO.insert(item.getDbMutant());

          AbstractEdge savedItem = model.addEdge(src, dst, shapeId, item.getType(), item.getDbId(),
              item.getMutantId());
          savedItem.syncByItem(item, 0, 0);

          // Only edges shown in the GUI get attribute rows and focus and are added to edges, so
          // only those are deleted by a later undo.
          if (savedItem.isInGui()) {
            for (int i = 0; i < item.getDbAttributes().size(); i++) {
              MAttribute dbAttr = (MAttribute) item.getDbAttributes().get(i);
              Attribute attr = (Attribute) item.getAttributes().get(i);

              if (!connectionExists) attrDAO.insert(dbAttr);
              if (attr.isVisible()) {
                MAttributeVisibility attrVis = new MAttributeVisibility(dbAttr.getId(), 0, savedItem.getDbId());
                attrVisDAO.insert(attrVis);
              }
            }
            // Unlike nodes, edges are added to the focus group directly, while the lock is held.
            focusSet.addTuple((VisualItem) savedItem.getVisItem());
            edges.add(savedItem.getDbId());
          }
        }
      }
      // The view is repainted only if at least one item was restored and tracked.
      if (nodes.size() > 0 || edges.size() > 0) ((Visualization) vis).repaint();
    }

    undoMgr.setUndoingAllowed(true);
  }
}
