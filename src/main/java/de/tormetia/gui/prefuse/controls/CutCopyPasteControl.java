/*
 * Copies the selected nodes and edges of the current model to the system clipboard as text, and
 * pastes such text back as new nodes and edges in the current model. copy() widens the selection
 * with each selected node's children, serializes every item as a DTO, and writes one string with
 * node rows, a nodes separator and then edge rows. paste() splits that string, re-creates nodes at
 * the mouse position while keeping their relative layout, and re-links parents. It then re-creates
 * the edges whose two ends were pasted and copies attributes into the database unless a mutant
 * copy is asked for. The static performedAction is shared by all instances and lets paste() clear
 * the clipboard after a cut.
 */
package de.tormetia.gui.prefuse.controls;

import de.tormetia.action.AbstractGenericAction;
import de.tormetia.core.Attribute;
import de.tormetia.dao.AttributeDAO;
import de.tormetia.dao.AttributeVisibilityDAO;
import de.tormetia.dao.GraphicDAO;
import de.tormetia.dao.GraphicsToViewDAO;
import de.tormetia.dao.MetaAttributeDAO;
import de.tormetia.dao.MetaAttributesToGraphicDAO;
import de.tormetia.dao.ViewDAO;
import de.tormetia.dto.AbstractEdgeDTO;
import de.tormetia.dto.AbstractNodeDTO;
import de.tormetia.gui.GUI;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.GuiFactory;
import de.tormetia.gui.data.IAbstractFactory;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.Visualization;
import prefuse.controls.ControlAdapter;
import prefuse.data.tuple.TupleSet;
import de.tormetia.gui.prefuse.util.display.DisplayLib;
import prefuse.visual.VisualItem;
import de.tormetia.gui.util.ProjectLib;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.main.Main;
import de.tormetia.model.MAttribute;
import de.tormetia.model.MAttributeVisibility;
import de.tormetia.model.MGraphic;
import de.tormetia.model.MGraphicsToView;
import de.tormetia.model.MMetaAttribute;
import de.tormetia.model.MMetaAttributesToGraphic;
import de.tormetia.model.MView;
import de.tormetia.undoredo.KMUndoManager;
import de.tormetia.undoredo.UndoableItemMultiPasteEdit;
import de.tormetia.util.Serializer;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * This class allows to copy and paste elements within a model and between two
 * models
 * 
 */
@SuppressWarnings("serial")
public class CutCopyPasteControl extends ControlAdapter {

    /**
     * Shared application state, the source of the current model, SQL session factory and undo
     * manager.
     */
    private static final Globals GLOBALS = Globals.getInstance();

    /**
     * Ends every serialized row; paste() splits each section on it.
     */
    private static final String rowDelim = "</row>";

    /**
     * Appears once, between the last node row and the first edge row; paste() finds its first
     * occurrence with indexOf.
     */
    private static final String nodesDelim = "</nodes>";

    /**
     * Written in place of a rowDelim found inside a serialized item, so that split() does not cut
     * the item in two; paste() puts the original back before deserializing.
     */
    private static final String rowDelimRplcmnt = "</r/o/w/>";

    /**
     * Same idea for nodesDelim inside node rows. Only node rows need it, because paste() takes the
     * first nodesDelim as the section boundary and edge rows come after it.
     */
    private static final String nodesDelimRplcmnt = "</n/o/d/e/s/>";

    /**
     * Last clipboard action, kept so that paste() can tell a cut (paste once) from a copy (paste
     * again and again).
     */
    private static enum EActions {
        NONE, CUT, COPY, PASTE
    }
    /**
     * Static, so every instance of the control sees the same state.
     */
    private static EActions performedAction = EActions.NONE;

    /**
     * Builds the clipboard text "node rows + </nodes> + edge rows" from the current selection.
     * isCopy changes only the status message and the recorded action; this method writes the
     * clipboard and does not remove the selected items. Afterwards both paste actions are enabled.
     */
    public void copy(boolean isCopy) {
        ModelView model = GLOBALS.getModel();
        if (model == null) {
            System.out.println("ERROR: CopyPasteControl.setModelView");
            return;
        }
        StringBuffer buff = new StringBuffer();
        StringBuffer nodesBuff = new StringBuffer();
        StringBuffer edgesBuff = new StringBuffer();
        // create factory
        IAbstractFactory fact = GuiFactory.createFactory();
        // Holds the visualization lock while the selection and items are read, so the graph cannot
        // change between reading and serializing.
        synchronized (model.getGraphView().getVisualization()) {
            List<Integer> selectedNodes = model.getSelectedNodes();
            List<Integer> selectedEdges = model.getSelectedEdges();
            // copy
            List<Integer> extSelNodes = new ArrayList<Integer>(selectedNodes);
            // Copies of the selection lists, so that adding children does not change the lists
            // returned by the model.
            List<Integer> extSelEdges = new ArrayList<Integer>(selectedEdges);
            // add the child nodes and edges of the selected nodes to the lists too
            Iterator<Integer> nodeIds = selectedNodes.iterator();
            // Walks only the originally selected nodes. Children are added to the extended lists
            // when they are not there yet, so a child that is also selected is written only once.
            while (nodeIds.hasNext()) {
                int dbId = nodeIds.next();
                AbstractNode absNode = fact.createNode();
                absNode.loadGuiItemById(model, dbId);
                List<IAbstractVisualItem> children = absNode.getChildren(true);
                for (IAbstractVisualItem child : children) {
                    if (child instanceof AbstractNode
                            && !extSelNodes.contains(child.getDbId())) {
                        extSelNodes.add(child.getDbId());
                    } else if (child instanceof AbstractEdge
                            && !extSelEdges.contains(child.getDbId())) {
                        extSelEdges.add(child.getDbId());
                    }
                }
            }
            // copy nodes
            nodeIds = extSelNodes.iterator();
            // Nodes are written before edges because paste() must create nodes first to map old
            // ids to new ones.
            while (nodeIds.hasNext()) {
                int dbId = nodeIds.next();

                AbstractNode srcNode = fact.createNode();
                srcNode.loadGuiItemById(model, dbId);
                String srlzdItem = Serializer
                        .toString(new AbstractNodeDTO(srcNode));
                // Escapes any delimiter text inside the serialized DTO. For example, "a</row>b"
                // becomes "a</r/o/w/>b", so it stays one row.
                srlzdItem = srlzdItem.replace(rowDelim, rowDelimRplcmnt);
                // Node rows also escape nodesDelim, so that the indexOf in paste() finds the real
                // section boundary and not text inside an item.
                srlzdItem = srlzdItem.replace(nodesDelim, nodesDelimRplcmnt);
                nodesBuff.append(srlzdItem + rowDelim);
            }
            // copy edges
            nodeIds = extSelEdges.iterator();
            while (nodeIds.hasNext()) {
                int dbId = nodeIds.next();

                AbstractEdge srcEdge = fact.createEdge();
                srcEdge.loadGuiItemById(model, dbId);
                String srlzdItem = Serializer
                        .toString(new AbstractEdgeDTO(srcEdge));
                // Edge rows escape only rowDelim, since nothing after the section boundary is
                // searched for nodesDelim.
                srlzdItem = srlzdItem.replace(rowDelim, rowDelimRplcmnt);
                edgesBuff.append(srlzdItem + rowDelim);
            }
            // The separator is appended even when there are no nodes, so the text always has the
            // shape that paste() splits. With one node and no edges the result is
            // "N</row></nodes>".
            buff.append(nodesBuff).append(nodesDelim).append(edgesBuff);
        }

        // copy store buff into clipboard
        StringSelection cbContent = new StringSelection(buff.toString());
        // No ClipboardOwner is passed, so this control gets no notice when other content replaces
        // this text.
        GUI.getClipboard().setContents(cbContent, null);
        // For both copy and cut the data is the same; only the message and performedAction differ.
        if (isCopy) {
            GUI.setStatusMessage(Messages.get("copyPaste.itemsCopied"));
            performedAction = EActions.COPY;
        } else {
            GUI.setStatusMessage(Messages.get("copyPaste.itemsCut"));
            performedAction = EActions.CUT;
        }
        ((AbstractGenericAction) GUI.getActionControlMap().get(
                "pasteSelectedItem")).setEnabled(true);
        ((AbstractGenericAction) GUI.getActionControlMap().get(
                "pasteMOSelectedItem")).setEnabled(true);
    }

    /**
     * Rebuilds the clipboard items in the current model. With isMutantCopy the new items reuse the
     * copied mutant ids and no attributes are copied; without it the new items get a mutant id of
     * 0 passed in and the attributes are written to the database. The whole paste runs with undo
     * recording off and is then added as one multi-paste edit.
     */
    public void paste(boolean isMutantCopy) {
        ModelView pasteModel = GLOBALS.getModel();
        Visualization vis = pasteModel.getGraphView().getVisualization();
        // get paste sheet data
        Transferable clipData = GUI.getClipboard().getContents(null);
        // An empty clipboard ends the paste without any change or status message.
        if (clipData == null) {
            return;
        }
        // Only text content is accepted; anything else is reported on the console and ignored.
        if (!GUI.getClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor)) {
            System.out
                    .println("This panel does not accept a paste of this type.");
            return;
        }
        // If reading the transfer data fails, the stack trace is printed and data keeps its
        // initial empty value.
        String data = "";
        try {
            data = (String) clipData.getTransferData(DataFlavor.stringFlavor);
        } catch (UnsupportedFlavorException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        String nodeData = data;
        String edgeData = "";

        // split nodes from edges
        nodeData = data.substring(0, data.indexOf(nodesDelim));
        // The edge section is everything after the first nodesDelim. For
        // "N1</row>N2</row></nodes>E1</row>" nodeData is "N1</row>N2</row>" and edgeData is
        // "E1</row>".
        edgeData = data.substring(nodeData.length() + nodesDelim.length());

        // Offset from copied to pasted coordinates. It is set once from the first pasted node and
        // applied to every node and every edge, so the layout keeps its shape.
        Point2D dCoord = new Point2D.Double(0, 0);
        boolean firstItem = true;
        // Map from copied database id to new database id. Edges look up their ends here, and a
        // second row with the same edge id is skipped.
        Map<Integer, Integer> pastedNodes = new HashMap<Integer, Integer>();
        Map<Integer, Integer> pastedEdges = new HashMap<Integer, Integer>();
        // paste nodes
        IAbstractFactory fact = GuiFactory.createFactory();
        SqlSessionFactory sqlFcty = GLOBALS.getSqlFactory();
        MetaAttributeDAO metaAttributeDAO = new MetaAttributeDAO(sqlFcty);
        AttributeDAO attributeDAO = new AttributeDAO(sqlFcty);
        AttributeVisibilityDAO attrVisDao = new AttributeVisibilityDAO(sqlFcty);
        MetaAttributesToGraphicDAO ma2gDAO = new MetaAttributesToGraphicDAO(
                sqlFcty);
        GraphicsToViewDAO g2vDAO = new GraphicsToViewDAO(sqlFcty);
        GraphicDAO graphicDao = new GraphicDAO(sqlFcty);
        ViewDAO viewDAO = new ViewDAO(sqlFcty);
        // Records each new node with the parent id it had when copied. Parents are re-linked only
        // after all nodes exist, since a parent row may come after its child.
        Map<AbstractNode, Integer> parentMap = new HashMap<AbstractNode, Integer>();
        KMUndoManager undoMgr = GLOBALS.getUndoManager();
        // Each add below would otherwise go on the undo stack one by one. The finally block turns
        // recording back on even if the paste throws.
        undoMgr.setUndoingAllowed(false);
        try {
        // All graph changes happen under the visualization lock, the same lock that copy() takes.
        synchronized (vis) {
            // update selected visualItems
            TupleSet focusSet = vis.getGroup(Visualization.FOCUS_ITEMS);
            // The focus group is emptied and every pasted item is added to it, so after the paste
            // exactly the new items are selected.
            focusSet.clear();
            // find all edges with the same source and target node
            List<AbstractEdge> edgesAroundOneNode = new ArrayList<AbstractEdge>();
            // Collects the edges of the active project whose source and target are the same node
            // (self-loops). Below, they are added to the edge data of any pasted node they belong
            // to.
            for (AbstractEdge edge : ProjectLib.getEdges(Main
                    .getActiveProject())) {
                if (edge.getSourceNodeId() == edge.getTargetNodeId()) {
                    edgesAroundOneNode.add(edge);
                }
            }
            // get all nodes
            String[] rows = nodeData.split(rowDelim);
            // split() drops trailing empty strings, so an empty row only occurs when nodeData is
            // empty. Then split gives [""] and the loop ends at once.
            for (String row : rows) {
                if (row.isEmpty()) {
                    break;
                }
                // Undoes the escaping from copy() before the row is deserialized.
                row = row.replace(rowDelimRplcmnt, rowDelim);
                row = row.replace(nodesDelimRplcmnt, nodesDelim);
                // Deserialize the String to an AbstractNodeDTO
                AbstractNodeDTO trsItem = (AbstractNodeDTO) Serializer
                        .fromString(row);
                int id = trsItem.getDbId();
                // check if there is an edge around this node
                for (AbstractEdge edge : edgesAroundOneNode) {
                    // A self-loop whose source is the copied node is appended to edgeData, but
                    // only when it comes from the same project. If it was also copied explicitly,
                    // the pastedEdges check skips the second copy.
                    if (edge.getSourceNodeId() == trsItem.getDbId()) {
                        AbstractEdgeDTO loopDto = new AbstractEdgeDTO(edge);
                        if (Objects.equals(loopDto.getProjectUID(), trsItem.getProjectUID())) {
                            edgeData += Serializer.toString(loopDto);
                            edgeData += rowDelim;
                        }
                    }
                }

                ModelView copyModel = Main.getModel(
                        trsItem.getProjectUID(),
                        trsItem.getModelUID());
                boolean isSameModel = pasteModel.equals(copyModel);
                // The node is pasted when the target is the same model, or when both use the same
                // meta model and ProjectLib.isNodeInView accepts the shape for the target. &&
                // binds tighter than ||, so the shape check applies only to the cross-model case.
                boolean isSameMetaModel =
                        trsItem.getMetaModelName().equals(
                                pasteModel.getProject().getMetaModelName());
                // check if the node is in an other model or if the model
                // from copy and paste are the same
                // and check is there is the same node too
                if (isSameModel
                        || isSameMetaModel
                        && (ProjectLib.isNodeInView(pasteModel,
                                trsItem.getShape(), true))) {
                    // 0 is passed as the mutant id unless this is a mutant copy, which reuses the
                    // copied one.
                    int moId = 0;
                    if (isMutantCopy) {
                        // mutant copy paste
                        moId = trsItem.getMutantId();
                    }
                    // copy a node
                    String shapeId = trsItem.getShape();
                    String label = trsItem.getText();
                    // get coordinates of absolute mouse position
                    Point curCoord = getCoord(vis);
                    // Mouse position in absolute display coordinates, or the centre of the visible
                    // area when the pointer is outside it (see getCoord).
                    double x = curCoord.getX();
                    double y = curCoord.getY();
                    DisplayLib.getDisplayGridCoord(10.0, curCoord);
                    // The node is first added at the mouse position; its final position is set
                    // further down, once the offset is known.
                    AbstractNode newAbsNode = pasteModel.addNode(shapeId, 0,
                            moId, label, x, y);
                    newAbsNode.syncByItem(trsItem, true);
                    // Stores the old parent id for the re-link pass after the loop.
                    parentMap.put(newAbsNode, trsItem.getParentId());
                    // Reads back the mutant id the model actually assigned; the attribute rows
                    // below are tied to it.
                    moId = newAbsNode.getMutantId();
                    pastedNodes.put(id, newAbsNode.getDbId());

                    // Offset = mouse minus copied position minus half the new node's size, which
                    // centres the first node under the pointer. For example, mouse (200,150),
                    // copied (50,40) and a 40x20 node give (130,100), passed through the grid
                    // helper.
                    if (firstItem) {
                        // set cooridnates at the first element, to get the
                        // offset because the mouse position is at the top left
                        // corner.
                        // The difference between the clicked element first and
                        // the other elements should be maintained
                        double initX =
                                (x - trsItem.getX() - newAbsNode.getBounds()
                                        .getWidth() / 2);
                        double initY =
                                (y - trsItem.getY() - newAbsNode.getBounds()
                                        .getHeight() / 2);
                        dCoord.setLocation(initX, initY);
                        DisplayLib.getDisplayGridCoord(10.0, dCoord);
                        firstItem = false;
                    }
                    // Every node, the first one too, is placed at its copied position plus the
                    // shared offset. With the offset (130,100) a node copied at (90,60) lands at
                    // (220,160), again passed through the grid helper.
                    Point2D newPoint =
                            new Point2D.Double(trsItem.getX() + dCoord.getX(),
                                    trsItem.getY() + dCoord.getY());
                    DisplayLib.getDisplayGridCoord(10.0, newPoint);
                    newAbsNode.setX(newPoint.getX());
                    newAbsNode.setY(newPoint.getY());
                    newAbsNode.setZ(trsItem.getZ());
                    newAbsNode.getLabel().setCenterX();
                    newAbsNode.getLabel().setCenterY();

                    // Attributes are copied only for a normal paste. A mutant copy shares the
                    // mutant id of the source and so keeps its attributes.
                    if (!isMutantCopy) {
                        // copy only the attributes of this node if it was not a
                        // Mutant copy
                        for (int i = 0; i < trsItem.getAttributes().size(); ++i) {
                            // Each attribute is matched to a meta attribute by name only. A
                            // missing meta attribute is inserted first, so metaAttrId is set
                            // whichever way it goes.
                            Attribute oldAttr =
                                    (Attribute) trsItem.getAttributes().get(i);
                            // check if the attribute is already in the database
                            MMetaAttribute checkMetaAttr = metaAttributeDAO
                                    .selectByName(oldAttr.getName());
                            int metaAttrId = 0;
                            if (checkMetaAttr == null) {
                                // attribute does not exit, so create the
                                // attribute in the database
                                MMetaAttribute newMetaAttr =
                                        new MMetaAttribute(moId, oldAttr
                                                .getMetaAttributeId(), oldAttr
                                                .getName(), oldAttr.getType());
                                metaAttributeDAO.insert(newMetaAttr);
                                metaAttrId = newMetaAttr.getId();
                            } else {
                                metaAttrId = checkMetaAttr.getId();
                            }

                            int ma2gId = 0;
                            // Looks up the graphic-to-view link for the new node's shape in the
                            // view named in the copied item; the meta-attribute-to-graphic row is
                            // searched under that link.
                            MGraphic mGraphic = graphicDao
                                    .selectByPath(newAbsNode.getShape());
                            MView mView = viewDAO.selectByName(trsItem
                                    .getViewName());
                            MGraphicsToView mg2v = g2vDAO
                                    .selectByViewAndGraphicId(mView.getId(),
                                            mGraphic.getId());
                            MMetaAttributesToGraphic mma2g = ma2gDAO
                                    .select(new MMetaAttributesToGraphic(0,
                                            metaAttrId, mg2v.getId()));

                            // A null result leaves ma2gId at 0, which picks the insert branch
                            // below.
                            if (mma2g != null) {
                                ma2gId = mma2g.getId();
                            }

                            // With no meta-attribute-to-graphic row, a new attribute value is
                            // inserted for the new mutant object. Otherwise the existing value for
                            // this meta attribute and mutant id is found and overwritten.
                            int attrId = 0;
                            // meta attribute was not able for this shape so
                            // create a new one
                            // but how to know that it is real the same shape? :
                            // on the attribute name
                            if (ma2gId == 0) {

                                MAttribute newAttr =
                                        new MAttribute(0, metaAttrId, moId, 0,
                                                0, oldAttr.getValue());
                                attributeDAO.insert(newAttr);
                                attrId = newAttr.getId();
                            } else {
                                // because it is already in the database it
                                // needs to be updated
                                MAttribute genAttr = attributeDAO
                                        .selectByMetaAttributeAndMutantObjectId(
                                                metaAttrId, moId);
                                genAttr.setValue(oldAttr.getValue());
                                attributeDAO.update(genAttr);
                                attrId = genAttr.getId();
                            }
                            // The visibility row links the attribute to the new node; the edge
                            // column is 0 for a node.
                            MAttributeVisibility mAttrVis =
                                    new MAttributeVisibility(attrId, newAbsNode
                                            .getDbId(), 0);
                            // to be shure that nothing wrong with the database
                            // the old
                            // entry will be deleted before inserting a new one
                            attrVisDao.delete(mAttrVis);
                            // Any older row is deleted first, then one is inserted only for a
                            // visible attribute. So the row exists exactly when the copied
                            // attribute was visible.
                            if (oldAttr.isVisible()) {
                                // attribute is visible -> add it to the
                                // database, if it is not visible do not save it
                                attrVisDao.insert(mAttrVis);

                            }
                        }
                    }

                    // add copied items to the selection group
                    focusSet.addTuple((VisualItem) newAbsNode.getVisItem());
                }
            }
            // Re-links each pasted node whose old parent was pasted too. A parent id of 0, or a
            // parent that was not pasted, leaves the node's parent as it is.
            for (Map.Entry<AbstractNode, Integer> entry : parentMap.entrySet()) {
                AbstractNode node = entry.getKey();
                int parentId = entry.getValue();
                if (parentId != 0 && pastedNodes.containsKey(parentId)) {
                    node.setParentId(pastedNodes.get(parentId));
                }
            }
            // paste edges
            rows = edgeData.split(rowDelim);
            for (String row : rows) {
                // As with nodes, an empty row only occurs when the edge section is empty.
                if (row.isEmpty()) {
                    break;
                }

                // Edge rows only escaped rowDelim, so that is the only one restored.
                row = row.replace(rowDelimRplcmnt, rowDelim);
                // Deserialize the String to an AbstractEdgeDTO
                AbstractEdgeDTO trsItem = (AbstractEdgeDTO) Serializer
                        .fromString(row);
                int id = trsItem.getDbId();
                // Skips an edge id already pasted. This happens when a self-loop was both copied
                // and appended above.
                if (pastedEdges.containsKey(id)) {
                    continue;
                }
                String shapeId = trsItem.getShape();

                ModelView copyModel = Main.getModel(
                        trsItem.getProjectUID(),
                        trsItem.getModelUID());
                // Same paste rule as for nodes: same model, or same meta model with
                // ProjectLib.isEdgeInView accepting the shape.
                boolean isSameModel = pasteModel.equals(copyModel);
                boolean isSameMetaModel =
                        trsItem.getMetaModelName().equals(
                                pasteModel.getProject().getMetaModelName());
                // Check if the edge is in an other model or if the model from
                // copy and paste are the same
                // and check is there is the same edge too
                if (isSameModel
                        || isSameMetaModel
                        && (ProjectLib.isEdgeInView(pasteModel,
                                trsItem.getShape(), true))) {
                    // As with nodes, 0 is passed as the mutant id unless this is a mutant copy.
                    int mcId = 0;
                    if (isMutantCopy) {
                        // A mutant copy was performed so write the mutant
                        // mutantId into the database
                        mcId = trsItem.getMutantId();
                    }
                    // get left and right connection data
                    boolean srcNodeExists =
                            pastedNodes.containsKey(trsItem.getSourceNodeId());
                    boolean dstNodeExists =
                            pastedNodes.containsKey(trsItem.getTargetNodeId());
                    boolean srcEdgeExists =
                            pastedEdges.containsKey(trsItem.getSourceEdgeId());
                    boolean dstEdgeExists =
                            pastedEdges.containsKey(trsItem.getTargetEdgeId());
                    // Each end may be a node or another edge, and both ends must already be
                    // pasted. An edge that ends on another edge is therefore pasted only if that
                    // edge came earlier in the data; otherwise it is silently left out.
                    if ((srcNodeExists || srcEdgeExists)
                            && (dstNodeExists || dstEdgeExists)) {
                        IAbstractVisualItem newSrcAbsItem = null;
                        int newSrcId = 0;
                        // A positive source node id means the end is a node; otherwise the source
                        // edge id is used. The new id is looked up in the matching map and loaded
                        // as a GUI item of the paste model.
                        if (trsItem.getSourceNodeId() > 0) {
                            newSrcId =
                                    pastedNodes.get(trsItem.getSourceNodeId());
                            newSrcAbsItem = fact.createNode();
                        } else {
                            newSrcId =
                                    pastedEdges.get(trsItem.getSourceEdgeId());
                            newSrcAbsItem = fact.createEdge();
                        }
                        newSrcAbsItem.loadGuiItemById(pasteModel, newSrcId);
                        IAbstractVisualItem newDstAbsItem = null;
                        int newDstId = 0;
                        if (trsItem.getTargetNodeId() > 0) {
                            newDstId =
                                    pastedNodes.get(trsItem.getTargetNodeId());
                            newDstAbsItem = fact.createNode();
                        } else {
                            newDstId =
                                    pastedEdges.get(trsItem.getTargetEdgeId());
                            newDstAbsItem = fact.createEdge();
                        }
                        newDstAbsItem.loadGuiItemById(pasteModel, newDstId);

                        // 0 is passed as the edge's id argument and mcId as its mutant id; the
                        // real values are read back from the returned edge.
                        AbstractEdge newAbsEdge =
                                pasteModel.addEdge(newSrcAbsItem, newDstAbsItem,
                                        shapeId, trsItem.getType(), 0, mcId);
                        // The edge takes its data from the copied item, shifted by the same offset
                        // as the nodes, so its shape stays aligned with the moved ends.
                        newAbsEdge.syncByItem(trsItem, dCoord.getX(),
                                dCoord.getY());
                        mcId = newAbsEdge.getMutantId();
                        // Recorded so that later edges ending on this edge can connect to it and
                        // duplicate rows are skipped.
                        pastedEdges.put(id, newAbsEdge.getDbId());
                        // Same attribute copy as for nodes, but tied to the mutant connection id
                        // instead of the mutant object id.
                        if (!isMutantCopy) {
                            // copy only the attributes of this edge if it was
                            // not a Mutant copy
                            for (int i = 0; i < trsItem.getAttributes().size(); ++i) {
                                Attribute oldAttr =
                                        (Attribute) trsItem.getAttributes().get(i);
                                // check if the attribute is already in the
                                // database
                                MMetaAttribute checkMetaAttr = metaAttributeDAO
                                        .selectByName(oldAttr.getName());
                                int metaAttrId = 0;
                                if (checkMetaAttr == null) {
                                    // attribute does not exit, so create the
                                    // attribute in the database
                                    MMetaAttribute newMetaAttr =
                                            new MMetaAttribute(mcId, oldAttr
                                                    .getMetaAttributeId(),
                                                    oldAttr.getName(), oldAttr
                                                            .getType());
                                    metaAttributeDAO.insert(newMetaAttr);
                                    metaAttrId = newMetaAttr.getId();
                                } else {
                                    metaAttrId = checkMetaAttr.getId();
                                }

                                int ma2gId = 0;
                                MGraphic mGraphic = graphicDao
                                        .selectByPath(newAbsEdge.getShape());
                                MView mView = viewDAO.selectByName(trsItem
                                        .getViewName());
                                MGraphicsToView mg2v = g2vDAO
                                        .selectByViewAndGraphicId(
                                                mView.getId(), mGraphic.getId());
                                MMetaAttributesToGraphic mma2g = ma2gDAO
                                        .select(new MMetaAttributesToGraphic(0,
                                                metaAttrId, mg2v.getId()));

                                if (mma2g != null) {
                                    ma2gId = mma2g.getId();
                                }

                                int attrId = 0;
                                // meta attribute was not able for this shape so
                                // create a new one
                                // but how to know that it is really the same
                                // shape? : on the attribute name
                                if (ma2gId == 0) {
                                    // Note that the new row puts mcId in the connection position
                                    // and ma2gId, which is 0 in this branch, in the following
                                    // position, unlike the node case.
                                    MAttribute newAttr =
                                            new MAttribute(0, metaAttrId, 0,
                                                    mcId, ma2gId, oldAttr
                                                            .getValue());
                                    attributeDAO.insert(newAttr);
                                    attrId = newAttr.getId();
                                } else {
                                    // because it is already in the database it
                                    // needs to be updated
                                    MAttribute genAttr = attributeDAO
                                            .selectByMetaAttributeAndMutantConnectionId(
                                                    metaAttrId, mcId);
                                    genAttr.setValue(oldAttr.getValue());
                                    attributeDAO.update(genAttr);
                                    attrId = genAttr.getId();
                                }
                                // Visibility row for the edge: the node column is 0 and the edge
                                // column is the new edge's id. It is rewritten the same way as for
                                // nodes.
                                MAttributeVisibility mAttrVis =
                                        new MAttributeVisibility(attrId, 0,
                                                newAbsEdge.getDbId());
                                // to be shure that nothing wrong with the
                                // database the old
                                // entry will be deleted before inserting a new
                                // one
                                attrVisDao.delete(mAttrVis);
                                if (oldAttr.isVisible()) {
                                    // attribute is visible -> add it to the
                                    // database, if it is not visible do not
                                    // save it
                                    attrVisDao.insert(mAttrVis);

                                }
                            }
                        }

                        // add copied items to the selection group
                        focusSet.addTuple((VisualItem) newAbsEdge.getVisItem());
                    }
                }
            }
            // One repaint after all nodes and edges are added shows the new items and the new
            // selection.
            vis.repaint();
        }
        } finally {
        // Runs even when the paste throws, so undo recording is never left off.
        undoMgr.setUndoingAllowed(true);
        }
        // All the adds of this paste are undone together as one edit.
        GLOBALS.getUndoManager().addEdit(new UndoableItemMultiPasteEdit());
        GUI.setStatusMessage(Messages.get("copyPaste.itemsPasted"));

        // After a cut, the first paste clears the clipboard and disables both paste actions, so
        // cut items can be pasted only once. After a copy they stay available.
        if (performedAction.equals(EActions.CUT)) {
            GUI.getClipboard().setContents(null, null);
            ((AbstractGenericAction) GUI.getActionControlMap().get(
                    "pasteSelectedItem")).setEnabled(false);
            ((AbstractGenericAction) GUI.getActionControlMap().get(
                    "pasteMOSelectedItem")).setEnabled(false);
        }
        // Recording PASTE means a later paste of the same content does not clear the clipboard
        // again.
        performedAction = EActions.PASTE;
    }

    /**
     * Converts the mouse pointer's screen position into absolute coordinates of the first display.
     * The visible-area centre is used as a fallback, so a paste started from a menu or key while
     * the pointer is elsewhere still lands in view.
     */
    protected Point getCoord(Visualization vis) {

        Display d = vis.getDisplay(0);

        // position of the screen
        Point relCoord = MouseInfo.getPointerInfo().getLocation();
        // Makes the pointer position relative to the display's top-left corner: pointer (500,400)
        // with the display at (100,80) on screen gives (400,320).
        relCoord.setLocation(
                relCoord.getX() - d.getLocationOnScreen().getX(),
                relCoord.getY() - d.getLocationOnScreen().getY());
        Point absCoord = new Point();
        // Converts display-relative coordinates into the visualization's absolute space, taking
        // account of the display's current pan and zoom.
        d.getAbsoluteCoordinate(relCoord, absCoord);

        // When the result lies outside getAltVisibleRect, the centre of that rectangle is returned
        // instead.
        if (!d.getAltVisibleRect().contains(absCoord)) {
            absCoord.setLocation(d.getAltVisibleRect().getCenterX(), d
                    .getAltVisibleRect().getCenterY());
        }
        return absCoord;
    }
}
