package de.tormetia.gui.prefuse.controls;

import de.tormetia.cache.ButtonStatus;
import de.tormetia.cache.EButtonGroup;
import de.tormetia.config.Constants;
import de.tormetia.constraints.Constraints;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.dao.GraphicDAO;
import de.tormetia.dao.GraphicsToViewDAO;
import de.tormetia.dao.ViewDAO;
import de.tormetia.gui.ESeverity;
import de.tormetia.gui.GUI;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.GuiFactory;
import de.tormetia.gui.data.IAbstractFactory;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.modeling.GraphView;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.gui.prefuse.data.Edge;
import de.tormetia.gui.prefuse.data.Graph;
import prefuse.controls.ControlAdapter;
import prefuse.data.Node;
import prefuse.data.Tuple;
import prefuse.data.tuple.TupleSet;
import de.tormetia.gui.prefuse.util.PrefuseLib;
import de.tormetia.gui.prefuse.util.display.DisplayLib;
import prefuse.visual.DecoratorItem;
import de.tormetia.gui.prefuse.visual.EdgeItem;
import de.tormetia.gui.prefuse.visual.LabelerItem;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;
import de.tormetia.gui.util.ProjectLib;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.model.MGraphic;
import de.tormetia.model.MGraphicsToView;
import de.tormetia.model.MView;
import de.tormetia.undoredo.UndoableEdgeAddEdit;
import de.tormetia.undoredo.UndoableItemMultiDeleteEdit;
import de.tormetia.undoredo.UndoableNodeAddEdit;

import java.awt.BasicStroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 *
 * GraphControl. This is a control for handling the mouse actions for the prefuse-graph.
 *
 */
public class GraphControl extends ControlAdapter {

    /** Logger for this class */
    private static final Logger s_logger = Logger.getLogger(ControlAdapter.class.getName());

    /** Call the singleton to access the global variables */
    private static final Globals GLOBALS = Globals.getInstance();

    /**
     * Static, so every GraphControl shares it. It holds the last absolute, grid-snapped cursor
     * position, and the dummy node is moved to it. Each handler overwrites it before use.
     */
    private static Point2D curCoord = new Point2D.Double();

    /** Initializing the visualization */
    private Visualization vis;

    /** Initializing the graph */
    private Graph graph;

    /** Initializing the graphview */
    private GraphView graphView;

    /** Initializing clickeditem */
    private VisualItem clickedItem;

    /** Initializing itemClicked */
    private Boolean itemClicked = false;

    /** Initializing itemDragged */
    private Boolean itemDragged = false;

    /** Initializing dummyNodeItem */
    private VisualItem dummyNodeItem;

    /** Initializing dummyEdge */
    private Edge dummyEdge;

    /** Activate repainting the display. */
    private boolean repaint = true;

    /**
     * The item most recently entered. A hover worker compares it with its own item after its
     * delay, and itemExited sets it to null.
     */
    private volatile VisualItem showItem = null;

    /**
     * Creates a new GraphControl.
     *
     * @param vis
     *            the Visualization associated with this control
     * @param g
     *            the Graph associated with this control
     * @param gv
     *            the GraphView associated with this control
     */
    public GraphControl(Visualization vis, Graph g, GraphView gv) {
        // graphView must be set before any handler runs, because they all use it.
        this.vis = vis;
        this.graph = g;
        setGraphView(gv);
    }

    /**
     * this method removes the dummy edge
     *
     * @param g
     *            the graph containing the dummy
     */
    private void removeDummyEdge(Graph g) {
        // Both fields are nulled after removal, so a second call removes nothing. The rubber band
        // is re-enabled even when no dummy existed.
        synchronized (vis) {
            if (dummyEdge != null) {
                g.removeEdge(dummyEdge);
                dummyEdge = null;
            }
            if (dummyNodeItem != null) {
                g.removeNode((Node) dummyNodeItem.getSourceTuple());
                dummyNodeItem = null;
            }
            // This undoes the rubber-band lock set when edge drawing starts.
            graphView.getRubberBandControl().setCanWorkWithRubberBand(true);
        }
    }

    /**
     * this method fixes where the source node has been clicked on
     *
     * @param item
     *            the item which has been clicked on
     */
    private void sourceItemClicked(VisualItem item) {
        synchronized (vis) {
            // A label stands for the item it labels, so edges attach to the node or edge, never to
            // the label.
            if (item instanceof LabelerItem) {
                this.clickedItem = ((LabelerItem) item).getLabeledItem();
            } else {
                this.clickedItem = item;
            }

            // fix whether user clicked a node or an edge
            final boolean isSrcNode;
            if (clickedItem instanceof NodeItem) {
                isSrcNode = true;
            } else {
                isSrcNode = false;
            }
            // the shape of the source node
            final String srcShape = clickedItem.getString("shapePath");
            // get shape to add
            final String edgeShape = ButtonStatus.getActiveButton().getActionCommand();
            // Check for "NonConnectible"
            final Constraints c = GLOBALS.getProject().getConstraints();
            if (c != null) {
                // If the constraints reject this source, all clicked state and the active tool are
                // dropped and no dummy is built.
                if (!c.checkEdgeSource(GLOBALS.getModel(), edgeShape, srcShape, isSrcNode)) {
                    String msg = Messages.get("popup.error.constraint.connection") + " [" + srcShape + "] --" + edgeShape
                            + "-> [*] !";
                    graphView.getPopupInfoCtl().showPopupInfo(msg, ESeverity.ERROR, true);
                    clickedItem = null;
                    itemClicked = false;
                    ButtonStatus.clearActiveButton();
                    return;
                }
            }
            // The dummy node is the temporary far end of the preview edge. It stays hidden and
            // follows the cursor through moveDummyNode until a second press or release replaces
            // it.
            Node dstNode = graph.addNode();
            this.dummyNodeItem = vis.getVisualItem("graph", dstNode);
            dummyNodeItem.setVisible(false);
            // Set Shape
            PrefuseLib.getDecoratorItem(this.dummyNodeItem).setVisible(true);
            PrefuseLib.moveItem(dummyNodeItem, curCoord.getX(), curCoord.getY());
            // hide dummy
            DecoratorItem dummyDecoNodeItem = PrefuseLib.getDecoratorItem(this.dummyNodeItem);
            if (dummyDecoNodeItem != null) {
                dummyDecoNodeItem.setVisible(false);
            }
            // workaround to show it later
            final Tuple srcItem = clickedItem.getSourceTuple();
            // The preview edge has the same label, size, line type, shape and 2-pixel round-capped
            // stroke as the final edge from addShapedEdge, so it looks like the result.
            this.dummyEdge = graph.addEdge(srcItem, dstNode);
            VisualItem dummyEdgeItem = vis.getVisualItem("graph", dummyEdge);
            dummyEdgeItem.set(Constants.ITEM_LABEL_FIRST, "");
            int edgeType = GUI.getFileMenuPanel().getClickedEdgeType();
            dummyEdgeItem.set("edgeLineType", edgeType);
            dummyEdgeItem.setSize(2);
            dummyEdgeItem.setString("shapePath", edgeShape);
            dummyEdgeItem.setStroke(new BasicStroke(2.f, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_MITER));
            // only needed if src is an edge
            if (!isSrcNode) {
                dummyEdgeItem.setBoolean("srcEdge", srcItem instanceof Node);
            }
            // hide dummy
            DecoratorItem dummyDecoEdgeItem = PrefuseLib.getDecoratorItem(dummyEdgeItem);
            if (dummyDecoEdgeItem != null) {
                dummyDecoEdgeItem.setVisible(false);
            }
            // Marks an edge as in progress. From now on, mouse moves drag the dummy node and the
            // rubber band stays off.
            this.itemClicked = true;
            graphView.getRubberBandControl().setCanWorkWithRubberBand(false);
            return;
        }
    }

    /**
     * this method fixes where the destination node has been clicked on
     *
     * @param item
     *            the item which has been clicked on
     */
    private void destinationItemClicked(VisualItem item) {
        synchronized (vis) {
            final VisualItem src = clickedItem instanceof LabelerItem ? ((LabelerItem) clickedItem)
                    .getLabeledItem() : clickedItem;
            final VisualItem dst = item instanceof LabelerItem ? ((LabelerItem) item).getLabeledItem() : item;
            // Catch EdgeSource Edge Creation also if temp Edge has been created
            if ((dst instanceof Edge) && (dst.getRow() == -1)) {
                String msg = Messages.get("popup.error.edgeCreation.tempEdgeIsNoValidTarget");
                graphView.getPopupInfoCtl().showPopupInfo(msg, ESeverity.ERROR);
                return;
            }
            // the shape of the edge source element
            final String srcShape = src.getString("shapePath");
            // the shape of the destination element
            final String dstShape = dst.getString("shapePath");
            // get shape to add
            final String edgeShape = ButtonStatus.getActiveButton().getActionCommand();
            // Check for "NonConnectible"
            final Constraints c = GLOBALS.getProject().getConstraints();
            if (c != null) {
                if (!c.checkEdge(GLOBALS.getModel(), edgeShape, srcShape, dstShape, (src instanceof Node),
                        (dst instanceof Node))) {
                    String msg = Messages.get("popup.error.constraint.connection") + " [" + srcShape + "] --" + edgeShape
                            + "-> [" + dstShape + "]!";
                    graphView.getPopupInfoCtl().showPopupInfo(msg, ESeverity.ERROR, true);
                    return;
                }
            }
            final int lineType = GUI.getFileMenuPanel().getClickedEdgeType();
            // The edge shape is read again from the active button. New edges get dbId 0 and
            // mutantId 0.
            addShapedEdge(src, dst, graph, vis, ButtonStatus.getActiveButton().getActionCommand(), lineType, 0, 0);
            vis.repaint();
        }
    }

    /**
     * this method removes a visual item
     *
     * @param item
     *            the visual item to delete
     * @param graph
     *            the selected graph
     */
    public void removeVisItem(final VisualItem item, final Graph graph) {
        // invalidate the visual item
        item.setValidated(false);
        // clear the selected nodes groups
        graphView.getSelectedNodes().clear();
        // Both selection lists are emptied before the tuple is removed.
        graphView.getSelectedEdges().clear();
        // remove node from graph
        if (item instanceof NodeItem) {
            graph.removeNode((Node) item.getSourceTuple());
        }
        // remove edge from graph
        if (item instanceof EdgeItem) {
            graph.removeEdge((Edge) item.getSourceTuple());
        }
        ButtonStatus.clearActiveButton();
    }

    /**
     * this method moves the dummy node
     *
     * @param e
     *            the event which occurs calling this method
     */
    public void moveDummyNode(MouseEvent e) {
        // Does nothing unless an edge is being drawn.
        if (itemClicked) {
            Display d = (Display) e.getComponent();
            d.getAbsoluteCoordinate(e.getPoint(), curCoord);
            // Snaps the cursor position to the 10-unit display grid.
            DisplayLib.getDisplayGridCoord(10.0, curCoord);
            PrefuseLib.moveItem(this.dummyNodeItem, curCoord.getX(), curCoord.getY());
            // With repaint off, callers can batch several changes into one repaint.
            if (repaint) {
                vis.repaint();
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see de.tormetia.gui.prefuse.controls.ControlAdapter#itemEntered(de.tormetia.gui.prefuse.visual.VisualItem,
     * java.awt.event.MouseEvent)
     */
    @Override
    public void itemEntered(VisualItem item, final MouseEvent e) {
        final VisualItem hoveredItem = item;
        final MouseEvent hoverEvent = e;
        // noted here, in the order of the mouse events: the workers' threads may start in any order
        showItem = hoveredItem;

        final SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {
            @Override
            protected Object doInBackground() throws Exception {
                Thread.sleep(1000);
                return null;
            }

            @Override
            protected void done() {
                // Goes on only if this item is still the last one entered after the one-second
                // delay, so a quick pass across several items opens the attribute window for none
                // of them. Nor does it open once the model is closed or its display is hidden.
                if (!hoveredItem.equals(showItem) || GLOBALS.getModel() == null
                        || !hoverEvent.getComponent().isShowing()) {
                    return;
                }
                // handle AttributeWindow
                IAbstractVisualItem aItem = GuiFactory.createFactory().createItem(hoveredItem);
                aItem.loadGuiItemByTuple(GLOBALS.getModel(), hoveredItem);

                // handle location
                Display d = (Display) hoverEvent.getComponent();
                d.getAbsoluteCoordinate(hoverEvent.getPoint(), curCoord);
                // Screen position for the attribute window, 5 pixels right of and below the
                // cursor where it rests now (a window placed at the entry point would come to lie
                // under the pointer and close at once). Example: point (100, 40) on a display whose
                // screen origin is (200, 300) gives (305, 345).
                Point2D at = d.getMousePosition() != null ? d.getMousePosition() : hoverEvent.getPoint();
                final double x = at.getX() + d.getLocationOnScreen().getX() + 5;
                final double y = at.getY() + d.getLocationOnScreen().getY() + 5;

                GUI.getAttributeWindow().loadAttributes(GLOBALS.getProject(), aItem, (int) x, (int) y);
            }

        };

        worker.execute();
    }

    @Override
    public void itemExited(VisualItem item, final MouseEvent e) {
        showItem = null;
        final SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {
            @Override
            protected Object doInBackground() throws Exception {
                // The attribute window stays open for 250 ms after the pointer leaves an item.
                Thread.sleep(250);
                return null;
            }

            @Override
            protected void done() {
                GUI.getAttributeWindow().setVisible(false);
            }
        };

        worker.execute();
    }

    /*
     * (non-Javadoc)
     *
     * @see de.tormetia.gui.prefuse.controls.ControlAdapter#itemDragged(de.tormetia.gui.prefuse.visual.VisualItem,
     * java.awt.event.MouseEvent)
     */
    @Override
    public void itemDragged(VisualItem item, MouseEvent e) {
        itemDragged = true;
        moveDummyNode(e);
    }

    /*
     * (non-Javadoc)
     *
     * @see de.tormetia.gui.prefuse.controls.ControlAdapter#itemPressed(de.tormetia.gui.prefuse.visual.VisualItem,
     * java.awt.event.MouseEvent)
     */
    @Override
    public void itemPressed(VisualItem item, MouseEvent e) {
        // Only left presses with an active tool are handled here. A repaint still follows for
        // every press when repaint is on.
        if (SwingUtilities.isLeftMouseButton(e) && ButtonStatus.isSetActiveCommand()) {
            if (ButtonStatus.getActiveButton().getGroup() == EButtonGroup.WORKBAR_EDGES) {
                // Find Comments group and if the target node group ist part of comments group deactivate addition of
                // edges
                TupleSet commentTSet = item.getVisualization().getGroup("Comments");
                if (!itemClicked) {
                    // Deactivates Edge creation when clicking on empty area and hold shiftKey and not holding Shift-
                    // or Ctrl-key on mouse button down
                    // it is not possible to check for shiftKey when empty area is clicked because there is no item
                    // event fired
                    if ((ButtonStatus.isShiftKeyDown()) && (!e.isShiftDown()) && (!e.isControlDown())) {
                        ButtonStatus.clearActiveButton();
                        ButtonStatus.setShiftKeyDown(false);
                        return;
                    }

                    // Comment items cannot be edge sources. Pressing one drops the edge tool.
                    if (!commentTSet.containsTuple(item.getSourceTuple())) {
                        // The cursor is snapped first so the dummy node starts at the grid
                        // position of the press.
                        Display d = (Display) e.getComponent();
                        d.getAbsoluteCoordinate(e.getPoint(), curCoord);
                        DisplayLib.getDisplayGridCoord(10.0, curCoord);
                        sourceItemClicked(item);
                    } else {
                        ButtonStatus.clearActiveButton();
                    }

                } else {
                    // Second press: the preview is removed before the real edge is created.
                    this.itemClicked = false;
                    removeDummyEdge(graph);
                    // if not a edge-/Comment-item was clicked, then paint edge.
                    if (((item instanceof Node) && !commentTSet.containsTuple(item.getSourceTuple()))
                            || (item instanceof Edge)) {
                        this.destinationItemClicked(item);
                    }
                    // clear active button if shift or ctrl are not pressed
                    if (e.isShiftDown() || e.isControlDown()) {
                        ButtonStatus.setShiftKeyDown(true);
                    } else {
                        ButtonStatus.clearActiveButton();
                        ButtonStatus.setShiftKeyDown(false);
                    }
                }
            } else {
                // clear active button if shift or ctrl are not pressed
                if (e.isShiftDown() || e.isControlDown()) {
                    ButtonStatus.setShiftKeyDown(true);
                } else {
                    ButtonStatus.clearActiveButton();
                    ButtonStatus.setShiftKeyDown(false);
                }
            }
        }
        if (repaint) {
            vis.repaint();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see de.tormetia.gui.prefuse.controls.ControlAdapter#itemClicked(de.tormetia.gui.prefuse.visual.VisualItem,
     * java.awt.event.MouseEvent)
     */
    @Override
    public void itemClicked(VisualItem item, MouseEvent e) {
        // Hint: itemReleased is used for checking if the mouse button was clicked instead of using itemClicked.
    }

    /*
     * (non-Javadoc)
     *
     * @see de.tormetia.gui.prefuse.controls.ControlAdapter#itemReleased(de.tormetia.gui.prefuse.visual.VisualItem,
     * java.awt.event.MouseEvent)
     */
    @Override
    public void itemReleased(VisualItem item, MouseEvent e) {
        // On release of mouse button, it is checked whether the item has been dragged over an item
        if (ButtonStatus.isSetActiveCommand()) {
            if (ButtonStatus.getActiveButton().getGroup() == EButtonGroup.WORKBAR_EDGES) {
                // Find Comments group and if the target node group ist part of comments group stop if
                TupleSet commentTSet = item.getVisualization().getGroup("Comments");
                // dragging start ele and finished on end element
                if (itemClicked && itemDragged) {
                    itemClicked = false;
                    // remove dummy edge reactivates rubberband as well
                    removeDummyEdge(graph);
                    // Check if item is not an edgeitem and not itemparts of comment group elements then draw edge
                    if (!((item instanceof EdgeItem) || (commentTSet.containsTuple(item.getSourceTuple())))) {
                        // Get the item that is under the cursor and use it as destination of the edge
                        final VisualItem destItem = graphView.getDisplay().findItem(e.getPoint());
                        // Only draw edge if an item is found and it is not part of the comments group
                        if (destItem != null && !commentTSet.containsTuple(destItem.getSourceTuple())) {
                            destinationItemClicked(destItem);
                        }
                    }
                    // clear active button if shift or ctrl are not pressed
                    if (!(e.isShiftDown() || e.isControlDown())) {
                        ButtonStatus.clearActiveButton();
                        ButtonStatus.setShiftKeyDown(false);
                    } else {
                        ButtonStatus.setShiftKeyDown(true);
                    }
                }
            } else {
                // clear active button if shift or ctrl are not pressed
                if (e.isShiftDown() || e.isControlDown()) {
                    ButtonStatus.setShiftKeyDown(true);
                } else {
                    ButtonStatus.clearActiveButton();
                    ButtonStatus.setShiftKeyDown(false);
                }
            }
        }
        // The drag flag is reset on every release, whatever tool is active.
        this.itemDragged = false;
    }

    /*
     * (non-Javadoc)
     *
     * @see de.tormetia.gui.prefuse.controls.ControlAdapter#mouseMoved(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        moveDummyNode(e);
    }

    /*
     * (non-Javadoc)
     *
     * @see de.tormetia.gui.prefuse.controls.ControlAdapter#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        // This must be checked firstly, to prevent the deselecting of the selected nodes on a closing click .
        if ((ButtonStatus.isShiftKeyDown()) && (!e.isShiftDown()) && (!e.isControlDown())) {
            ButtonStatus.clearActiveButton();
            ButtonStatus.setShiftKeyDown(false);
            return;
        }
        // Catch if in process of drawing an edge is clicked on empty area (not over LabelerItem)
        if (itemClicked) {
            itemClicked = false;
            removeDummyEdge(graph);
        }
        // clear active button if shift or ctrl are not pressed
        // If shift or ctrl are still pressed in this moment store shift- or ctrl state for next node item
        if (e.isShiftDown() || e.isControlDown()) {
            ButtonStatus.setShiftKeyDown(true);
        } else {
            ButtonStatus.clearActiveButton();
            ButtonStatus.setShiftKeyDown(false);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see de.tormetia.gui.prefuse.controls.ControlAdapter#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // left button pressed and node shape active -> add node
        if ((e.getButton() == 1) // left mouse button
                && ButtonStatus.isSetActiveCommand() && (ButtonStatus.getActiveButton() // a button is pressed and
                        .getGroup() == EButtonGroup.WORKBAR_NODES) && (e.getClickCount() == 1)) {

            // A remembered shift state without shift or ctrl held now ends node creation
            if ((ButtonStatus.isShiftKeyDown()) && (!e.isShiftDown()) && (!e.isControlDown())) {
                // A remembered shift state while neither shift nor ctrl is held ends node creation
                // without adding a node.
                ButtonStatus.clearActiveButton();
                ButtonStatus.setShiftKeyDown(false);
                return;
            }

            Display d = (Display) e.getComponent();
            d.getAbsoluteCoordinate(e.getPoint(), curCoord);
            DisplayLib.getDisplayGridCoord(10.0, curCoord);

            final String shapeId = ButtonStatus.getActiveButton().getActionCommand();
            final String label = ButtonStatus.getActiveButton().getToolTipText();
            // New nodes start with dbId 0 and mutantId 0 at the snapped cursor position.
            GLOBALS.getModel().addNode(shapeId, 0 /* dbId */, 0 /* mutantId */, label, curCoord.getX(), curCoord.getY());
            if (repaint) {
                vis.repaint();
            }
            // Check Shift Key
            if (e.isShiftDown() || e.isControlDown()) {
                ButtonStatus.setShiftKeyDown(true);
            } else {
                ButtonStatus.clearActiveButton();
                ButtonStatus.setShiftKeyDown(false);
            }
        }
    }

    /**
     * This method adds the shaped edge to the graph (called from destinationItemClicked)
     *
     * @param srcItem
     *            source VisualItem
     * @param dstItem
     *            destination VisualItem
     * @param g
     *            the Graph on which the edge will be added
     * @param vis
     *            the Visualization on which the edge will be added
     * @param shapeId
     *            the edge shape string
     * @param lineType
     *            the edge line type, valid values are 0 to 2
     * @param dbId
     *            dbId of the new edge
     * @param mutantId
     *            mutantId of the new edge
     * @return the new item (as VisualItem), or null if the line type is not valid
     */
    public VisualItem addShapedEdge(VisualItem srcItem, VisualItem dstItem, Graph g, Visualization vis,
            String shapeId, int lineType, int dbId, int mutantId) {

        // Update visual edge plus source and edge tuple
        final Tuple src = srcItem.getSourceTuple();
        final Tuple dst = dstItem.getSourceTuple();

        // Only line types 0, 1 and 2 are accepted. Any other value returns null before anything is
        // added to the graph.
        if (lineType < 0 || lineType >= 3) {
            System.err.println("The given edge line type is not valid!");
            return null;
        }

        VisualItem edgeItem;
        synchronized (srcItem.getVisualization()) {
            // Create edge
            Edge edge = g.addEdge(src, dst);
            // Update visual edge plus source and edge tuple
            edgeItem = vis.getVisualItem("graph", edge);
            edgeItem.set(Constants.ITEM_LABEL_FIRST, "");
            edgeItem.setSize(2);
            // set the shape of the item
            edgeItem.setString("shapePath", shapeId);
            // needed for nodePainter
            edgeItem.setBoolean("srcEdge", (src instanceof Node));
            edgeItem.setBoolean("dstEdge", (dst instanceof Node));
            final ModelView curModel = GLOBALS.getModel();
            // Set lineType
            edgeItem.set("edgeLineType", lineType);

            edgeItem.setStroke(new BasicStroke(2.f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
            // show edge
            edgeItem.setVisible(true);

            // hide dummy which is used for shape
            DecoratorItem dItem = PrefuseLib.getDecoratorItem(edgeItem);
            if (dItem != null) {
                dItem.setVisible(false);
            }
            LabelerItem lEdgeItem = PrefuseLib.getLabelerItem(edgeItem);
            if (lEdgeItem != null) {
                lEdgeItem.setVisible(false);
            }
            // Both ends end up at the same z-value. Example: src 5 and dst 3 set dst to 5; src 2
            // and dst 4 set src to 4.
            int srcZ = PrefuseLib.getVisualItemZ(srcItem);
            int dstZ = PrefuseLib.getVisualItemZ(dstItem);
            // If a node is connected with an edge, the z-value of the edge and the node are increased/changed.
            if (srcZ > dstZ) {
                PrefuseLib.setVisualItemZ(dstItem, Math.max(srcZ, dstZ));
            } else {
                PrefuseLib.setVisualItemZ(srcItem, dstZ);
            }
            IAbstractFactory abstractFactory = GuiFactory.createFactory();
            AbstractEdge absEdge = abstractFactory.createEdge();
            absEdge.loadGuiItemByTuple(curModel, edge);
            // The edge is stored with the given dbId and mutantId. New edges drawn by the user
            // pass 0 for both.
            absEdge.save(dbId, mutantId);
            // change label properties to prevent that labels are places inside of nodes
            absEdge.getLabel().setCenterX();
            absEdge.getLabel().setCenterY();
        }

        // add Undo
        GLOBALS.getUndoManager().addEdit(new UndoableEdgeAddEdit(edgeItem));

        return edgeItem;
    }

    /**
     * This method adds the shaped node to the graph
     *
     * @param g
     *            the Graph on which the node will be added
     * @param vis
     *            the Visualization on which the node will be added
     * @param shapeId
     *            the node shape string
     * @param dbId
     *            the dbID of the new node
     * @param mutantId
     *            the mutantID of the new node
     * @param label
     *            the label of the new node
     * @param x
     *            the x-position of the new node
     * @param y
     *            the y-position of the new node
     * @return the new item (as VisualItem), or null if the view settings of the shape cannot be found
     */
    public VisualItem addShapedNode(Graph g, Visualization vis, String shapeId, int dbId, int mutantId,
            String label, final double x, final double y) {

        // The node is added to the graph before the lock is taken and before the view lookup.
        Node node = g.addNode();
        // add node to visual item
        VisualItem visItem = vis.getVisualItem("graph", node);
        final ModelView model = GLOBALS.getModel();
        synchronized (vis) {
            // hide item untile the suitable image is loaded
            visItem.setVisible(false);

            boolean isLabeled;
            int hAlign;
            int vAlign;

            SqlSessionFactory sqlFctr = model.getProject().getSqlFactory();
            GraphicDAO graphicDAO = new GraphicDAO(sqlFctr);
            ViewDAO viewDAO = new ViewDAO(sqlFctr);
            GraphicsToViewDAO graphicsToViewDAO = new GraphicsToViewDAO(sqlFctr);
            MGraphic mGraphic = graphicDAO.selectByPath(shapeId);

            String[] viewProp = ProjectLib.getShapeView(model.getProject(), shapeId);
            // Defaults: labeled, with alignment 2 on both axes. They apply when the model has no
            // named view or the view has no mapping for this graphic.
            isLabeled = true;
            hAlign = 2;
            vAlign = 2;

            if (model.getViewName() != null && !model.getViewName().isEmpty()) {
                try {
                    MView mView;
                    // viewProp supplies the metamodel name and the view name used to find the
                    // view.
                    mView = viewDAO.selectByMetaModelNameAndViewName(viewProp[0], viewProp[1]);
                    MGraphicsToView mGraphicsToView = graphicsToViewDAO
                            .selectByViewAndGraphicId(mView.getId(), mGraphic.getId());
                    if (mGraphicsToView != null) {
                        isLabeled = mGraphicsToView.isLabeled();
                        hAlign = mGraphicsToView.getHorizontalTextAlignment();
                        vAlign = mGraphicsToView.getVerticalTextAlignment();
                    }
                } catch (NullPointerException e) {
                    // view or graphic of the shape not found
                    g.removeNode(node);
                    return null;
                }
            }

            // only nodes can have labels
            final String newLabel = isLabeled ? label : "";
            visItem.set(Constants.ITEM_LABEL_FIRST, newLabel);
            // set the shape of the item
            visItem.setString("shapePath", shapeId);
            // the rectangle value is dummy
            visItem.setSize(1);

            // move item to correct position (important for nodes)
            Point2D coord = new Point2D.Double();
            // x and y are the wanted centre, so the item's bounds centre is subtracted before grid
            // snapping. Example: bounds centre (20, 15) at x=100, y=60 gives (80, 45) before
            // snapping.
            coord.setLocation(x - visItem.getBounds().getCenterX(), y - visItem.getBounds().getCenterY());
            DisplayLib.getDisplayGridCoord(10.0, coord);
            PrefuseLib.moveItem(visItem, coord.getX(), coord.getY());
            // update the Node width and height after labeling was added
            double width = visItem.getBounds().getWidth();
            double height = visItem.getBounds().getHeight();
            visItem.setDouble("nodeWidth", width);
            visItem.setDouble("nodeHeight", height);

            // show it as soon as it is ready
            visItem.setVisible(true);

            // center and show the label
            LabelerItem lItem = PrefuseLib.getLabelerItem(visItem);
            if (lItem != null) {
                // put label on center
                PrefuseLib.moveItem(lItem, visItem.getBounds().getCenterX(), visItem.getBounds().getCenterY());
                lItem.validateBounds();
                lItem.setVisible(true);
            }
            // hide decorator
            DecoratorItem dItem = PrefuseLib.getDecoratorItem(visItem);
            if (dItem != null) {
                dItem.setVisible(false);
            }

            AbstractNode absNode = GuiFactory.createFactory().createNode();
            absNode.loadGuiItemByTuple(model, node);

            absNode.setLabeled(isLabeled);
            absNode.getLabel().setHorizontalTextAlignment(hAlign);
            absNode.getLabel().setVerticalTextAlignment(vAlign);

            absNode.save(dbId, mutantId);

            EventArgument args = new EventArgument();
            args.add(Constants.ITEM_LABEL_FIRST, (String) visItem.get(Constants.ITEM_LABEL_FIRST));
            args.add("graph.nodes", absNode);
            // fire event
            if (!shapeId.equals("general/nodes/comment")) {
                EventManager.getInstance().fireEvent(EEventType.CREATE_NODE, args);
            }
            // always clear the attributeWindow
            EventArgument arg = new EventArgument();
            // SELECT_ITEM is fired for every new node, with the current selection lists, to clear
            // the attribute window.
            arg.add("KMod_SELECT_ITEM_selectedNodesList", this.graphView.getSelectedNodes());
            arg.add("KMod_SELECT_ITEM_selectedEdgesList", this.graphView.getSelectedEdges());
            // fire event
            EventManager.getInstance().fireEvent(EEventType.SELECT_ITEM, arg);

        }
        // add the undo
        model.getUndoManager().addEdit(new UndoableNodeAddEdit(visItem));
        // Runs the draw action list after the undo edit is recorded.
        this.graphView.runDrawActionList(true);

        return visItem;
    }

    /**
     * removes selected items on the graph
     */
    public void removeSelectedItems() {
        // Draw actions are paused for the bulk delete and run again at the end.
        graphView.runDrawActionList(false);

        // The multi-delete undo edit is recorded before anything is deleted.
        GLOBALS.getUndoManager().addEdit(new UndoableItemMultiDeleteEdit(GLOBALS.getModel()));

        // get the selected edges
        List<Integer> edgeList = new ArrayList<Integer>(this.graphView.getSelectedEdges());
        // get the selected nodes
        List<Integer> nodeList = new ArrayList<Integer>(this.graphView.getSelectedNodes());
        // remove edges
        for (int dbId : edgeList) {
            AbstractEdge absEdge = GuiFactory.createFactory().createEdge();
            absEdge.loadGuiItemById(GLOBALS.getModel(), dbId);
            // edge will be removed and is not in gui anymore
            absEdge.delete();
        }
        edgeList.clear();
        // remove nodes
        for (int dbId : nodeList) {
            AbstractNode absNode = GuiFactory.createFactory().createNode();
            absNode.loadGuiItemById(GLOBALS.getModel(), dbId);
            // only delete nodes that are still in the gui
            if (absNode.isInGui()) {
                absNode.delete();
            }
        }
        nodeList.clear();
        // The focus group is emptied so no deleted item stays focused.
        TupleSet focusSet = vis.getGroup(Visualization.FOCUS_ITEMS);
        focusSet.clear();

        graphView.runDrawActionList(true);
    }

    /**
     * Activate repainting the display.
     *
     * @return true repaint active
     */
    public boolean isRepaint() {
        return repaint;
    }

    /**
     * @param repaint
     *            true; activate repainting of the display
     */
    public void setRepaint(boolean repaint) {
        this.repaint = repaint;
    }

    /**
     * @param graphView
     *            the graphView to set
     */
    public void setGraphView(GraphView graphView) {
        this.graphView = graphView;
    }

    /**
     * @return the graphView
     */
    public GraphView getGraphView() {
        return graphView;
    }

    /**
     * Returns the class logger.
     *
     * @return the class logger.
     */
    public static Logger getsLogger() {
        return s_logger;
    }

}
