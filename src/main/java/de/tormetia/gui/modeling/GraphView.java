package de.tormetia.gui.modeling;

import de.tormetia.config.Constants;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.gui.Overview;
import de.tormetia.gui.data.GuiFactory;
import de.tormetia.gui.data.IAbstractFactory;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.ItemAction;
import de.tormetia.gui.prefuse.action.assignment.TextColorAction;
import de.tormetia.gui.prefuse.action.layout.LabelerItemLayout;
import de.tormetia.gui.prefuse.controls.CommentControl;
import de.tormetia.gui.prefuse.controls.CutCopyPasteControl;
import de.tormetia.gui.prefuse.controls.EdgeDragControl;
import de.tormetia.gui.prefuse.controls.FocusControl;
import de.tormetia.gui.prefuse.controls.GraphControl;
import de.tormetia.gui.prefuse.controls.HighlightingControl;
import de.tormetia.gui.prefuse.controls.LabelEditingControl;
import de.tormetia.gui.prefuse.controls.MultipleNodesDragControl;
import de.tormetia.gui.prefuse.controls.NodeResizingControl;
import prefuse.controls.PanControl;
import de.tormetia.gui.prefuse.controls.PopupInfoControl;
import de.tormetia.gui.prefuse.controls.PopupMenuControl;
import de.tormetia.gui.prefuse.controls.ProjectTreeSelectionControl;
import de.tormetia.gui.prefuse.controls.RubberBandControl;
import prefuse.controls.ToolTipControl;
import de.tormetia.gui.prefuse.controls.WheelZoomControl;
import de.tormetia.gui.prefuse.controls.ZoomToFitControl;
import de.tormetia.gui.prefuse.controls.analysis.PathFinderControl;
import de.tormetia.gui.prefuse.data.Edge;
import de.tormetia.gui.prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.Schema;
import prefuse.data.Table;
import prefuse.data.Tuple;
import prefuse.data.event.TupleSetListener;
import prefuse.data.tuple.DefaultTupleSet;
import prefuse.data.tuple.TupleSet;
import de.tormetia.gui.prefuse.render.DecoratorRenderer;
import prefuse.render.DefaultRendererFactory;
import de.tormetia.gui.prefuse.render.EdgeRenderer;
import de.tormetia.gui.prefuse.render.LabelerRenderer;
import de.tormetia.gui.prefuse.render.NodeRenderer;
import prefuse.render.PolygonRenderer;
import prefuse.render.Renderer;
import de.tormetia.gui.prefuse.render.ShapeFactory;
import prefuse.util.ColorLib;
import de.tormetia.gui.prefuse.util.PrefuseLib;
import prefuse.visual.VisualGraph;
import prefuse.visual.VisualItem;
import prefuse.visual.expression.InGroupPredicate;
import de.tormetia.main.Globals;
import de.tormetia.main.Main;

import java.awt.Color;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

/**
 * This class visualizes a graph and contains the display, the overview, the
 * renderers and the controls needed for it. Changes of the graph and of the
 * selection are passed on as events.
 */
public class GraphView {
    /**
     * An instance of Globals, handling the global settings.
     */
    private static final Globals GLOBALS = Globals.getInstance();
    /**
     * Representation of the visualization of the graph.
     */
    private Visualization visual = new Visualization();
    /**
     * Representation of the visualization items of the graph.
     */
    private VisualGraph visualGraph;
    /**
     * This panel represents the main canvas of the graph visualization on the
     * GUI.
     */
    private Display display;
    /**
     * A display, which is used as a overview of the main display.
     */
    private Overview overview;
    /**
     * The graph displayed and managed by this GraphView.
     */
    private Graph graph;
    /**
     * Saves the shape factory to generate the nodes shape.
     */
    private ShapeFactory shapeFactory;
    /**
     * Control to enable "in place" label editing.
     */
    private LabelEditingControl editingCtl;
    /**
     * This Control is responsible the newly added and removed objects in the
     * graph. And is responsible for all basic actions in the graph.
     */
    private GraphControl graphCtl;
    /**
     * Controls the popup menu.
     */
    private PopupMenuControl popupMenuCtl;
    /**
     * Controls the node resizing.
     */
    private NodeResizingControl nodeResizingCtl;
    /**
     * Allows drawing edges, that is, starting or ending edge drag gestures over
     * a node.
     */
    private EdgeDragControl edgeDragCtl;
    /**
     * Performs automatic zooming and panning of a Display.
     */
    private ZoomToFitControl zoomToFitCtl;
    /**
     * Zooms in or out by using the scroll wheel.
     */
    private WheelZoomControl wheelZoomCtl;
    /**
     * Allows to drag multiple selected nodes at the same time.
     */
    private MultipleNodesDragControl multiNodeDragCtl;
    /**
     * This class enables the popup functionality when the mouse cursor hovers
     * above any item in the visualized graph.
     */
    private ToolTipControl toolTipCtl;
    /**
     * Allows dragging the background to allows to go around.
     */
    private PanControl panCtl;
    /**
     * Allows the attaching of comments.
     */
    private CommentControl commentCtl;
    /**
     * This Control is responsible for selecting the items of the project
     * explorer tree that belong to the focus items of the GraphView.
     */
    private ProjectTreeSelectionControl prjTreeSelectionCtl;
    /**
     * This class controls the here used tuple set for focus elements.
     */
    private FocusControl focusCtrl;
    /**
     * Handles cut, copy and paste functionality in the graph view.
     */
    private CutCopyPasteControl copyPasteCtl;
    /**
     * This control highlights elements of the graph.
     */
    private HighlightingControl highlightingCtl;
    /**
     * Allows to use a selecting rectangle by the mouse to select a bunch of
     * items.
     */
    private RubberBandControl selectBandCtl;
    /**
     * This class enables the popup functionality when the mouse cursor remains
     * a little longer over any item in the visualized graph.
     */
    private PopupInfoControl popupInfoCtl;
    /**
     * This Control is responsible for creating paths through the graphs and
     * marking specific paths as highlight during the graph analysis.
     */
    private PathFinderControl pthFCtl;
    /**
     * This renderer is used for visualizing the edges in the visual graph.
     */
    private EdgeRenderer edgeRenderer;
    /**
     * This renderer is used for visualizing the nodes in the visual graph.
     */
    private NodeRenderer nodeRenderer;
    /**
     * Collection of renderers used to render the graph.
     */
    private DefaultRendererFactory defaultRendererFactory;
    /**
     * Renderer for the decorators of the nodes.
     */
    private DecoratorRenderer decoratorNodeRenderer;
    /**
     * Renderer for the decorators of the edges.
     */
    private DecoratorRenderer decoratorEdgeRenderer;
    /**
     * The labeler class is used to automate the visual rendering of item labels
     * in data visualizations.
     */
    private LabelerRenderer labelerNodeRenderer;
    /**
     * The labeler class is used to automate the visual rendering of item labels
     * in data visualizations.
     */
    private LabelerRenderer labelerEdgeRenderer;
    /**
     * The endless action list registered as "drawAction", which places the edge labels and colors
     * the node and edge text.
     */
    private ActionList drawActionList;
    /**
     * The database ids of the currently selected (focused) nodes.
     */
    private List<Integer> selectedNodes;
    /**
     * The database ids of the currently selected (focused) edges.
     */
    private List<Integer> selectedEdges;
    /**
     * The schema for a Labeler Renderer that contains the defaults declared for
     * all necessary items. A labeler renderer displays a label to given
     * position on the display.
     */
    private static final Schema labelerSchema = PrefuseLib.getVisualItemSchema();
    static {
        // This static block runs once, when the class is loaded, and the schema is shared by every
        // GraphView. The font is therefore read only once at that moment.
        labelerSchema.setDefault(VisualItem.TEXTCOLOR, ColorLib.rgb(0, 0, 0));
        labelerSchema.setDefault(VisualItem.FILLCOLOR, ColorLib.rgba(255, 255, 180, 255));
        labelerSchema.setDefault(VisualItem.FONT, Main.getVisualItemFont());
    }
    /**
     * The schema for a Decorator Renderer that contains the defaults declared
     * for all necessary items.
     */
    private static final Schema decoratorSchema;
    static {
        // Shared by every GraphView, like the labeler schema, and filled once at class load.
        decoratorSchema = PrefuseLib.getVisualItemSchema();
        decoratorSchema.setDefault(VisualItem.STROKECOLOR, ColorLib.rgb(0, 0, 0));
        decoratorSchema.setDefault(VisualItem.FILLCOLOR, ColorLib.rgb(0, 170, 0));
    }

    /**
     * Constructor accepts a graph to visualize.
     *
     * @param g a graph to visualize
     * @param ifact a factory to use to generate node shape.
     */
    public GraphView(Graph g, ShapeFactory ifact) {
        graph = g;
        shapeFactory = ifact;

        // The order is fixed: the "graph" groups must exist before labelers and decorators are
        // attached to them, the renderers and selection lists must exist before the display and
        // its controls use them, and "drawAction" must be registered before it is run.
        initDataGroups();
        setRenderer();
        setColorActions();

        // Starts the endless draw loop; this must follow setColorActions, which registers
        // "drawAction".
        visual.run("drawAction");

        initDisplayViews();
    }

    /**
     * Returns a reference to the current display object.
     *
     * @return the current display object.
     */
    public Display getDisplay() {
        return display;
    }

    /**
     * Returns a reference to the current overview object.
     *
     * @return the current overview object.
     */
    public Overview getOverview() {
        return overview;
    }

    /**
     * Returns a reference to the current graph object.
     *
     * @return the current graph object.
     */
    public Graph getGraph() {
        return graph;
    }

    /**
     * Returns the visual representation of the given node in the current visual
     * graph.
     *
     * @param node the logical node item.
     * @return the relevant visual item.
     */
    public VisualItem getVisualItem(Node node) {
        // "graph.nodes" exists because initDataGroups registered the graph as "graph".
        return visual.getVisualItem("graph.nodes", node);
    }

    /**
     * Returns the visual representation of the given edge in the current visual
     * graph.
     *
     * @param edge the logical edge item.
     * @return the relevant visualization item.
     */
    public VisualItem getVisualItem(Edge edge) {
        // "graph.edges" exists because initDataGroups registered the graph as "graph".
        return visual.getVisualItem("graph.edges", edge);
    }

    /**
     * Initializes all concerning parts of graph view tab pane.
     */
    private void initDisplayViews() {
        createDisplay();
        createDisplayOverview();
    }

    /**
     * Initializes the visualization.
     */
    private void createDisplay() {
        // configure display
        display = new Display(visual);
        display.setForeground(Color.GRAY);
        display.setBackground(Color.WHITE);
        display.setHighQuality(true);
        // Damage tracking is off, so each repaint redraws the whole display.
        display.setDamageRedraw(false);
        display.setDoubleBuffered(true);

        // zoom-to-fit control
        zoomToFitCtl = new ZoomToFitControl(Visualization.ALL_ITEMS, 8);
        // This control is also passed to the editing, popup menu and project tree controls, so it
        // must be created before them.
        display.addControlListener(zoomToFitCtl);

        // basic graph actions control
        graphCtl = new GraphControl(visual, graph, this);
        // label in-place editing control
        editingCtl = new LabelEditingControl(zoomToFitCtl, display);
        // node resizing
        nodeResizingCtl = new NodeResizingControl(decoratorNodeRenderer);
        // node and edge hover dragging control
        edgeDragCtl = new EdgeDragControl(decoratorEdgeRenderer);

        // Rubber Band Selection
        Table rubberBandTable = new Table();
        // A one-row table holds the single rubber band item; its polygon column carries the
        // outline.
        rubberBandTable.addColumn(VisualItem.POLYGON, float[].class);
        rubberBandTable.addRow();
        visual.add("graphSelection", rubberBandTable);
        // The group has exactly one tuple, the row added above, so next() yields the rubber band.
        VisualItem rubberBand = (VisualItem) visual.getVisualGroup("graphSelection").tuples().next();
        // Eight floats are four x,y corner points, all zero until a selection drag sets them.
        rubberBand.set(VisualItem.POLYGON, new float[8]);
        rubberBand.setFillColor(ColorLib.hex("#22111170"));
        rubberBand.setStrokeColor(ColorLib.hex("#FF8888FF"));
        // Stays hidden until a selection drag shows it.
        rubberBand.setVisible(false);
        Renderer rubberBandRenderer = new PolygonRenderer(0);
        defaultRendererFactory.add(new InGroupPredicate("graphSelection"), rubberBandRenderer);

        selectBandCtl = new RubberBandControl(rubberBand);

        // basic graph actions
        display.addControlListener(graphCtl);
        // label in-place editing
        display.addControlListener(editingCtl);
        // Keys typed into the display's text editor also reach the editing control, so it sees
        // keystrokes during in-place editing.
        display.getTextEditor().addKeyListener(editingCtl);
        // drag to change the node geometries
        display.addControlListener(nodeResizingCtl);
        // drag to draw the edges
        display.addControlListener(edgeDragCtl);
        // select multiple nodes with a rubber band
        display.addControlListener(selectBandCtl);

        popupInfoCtl = new PopupInfoControl(display);

        // Comment Handling
        TupleSet commentItems = new DefaultTupleSet();
        visual.addFocusGroup("Comments", commentItems);
        // getGroup returns the set registered under "Comments" just above; that set is handed to
        // the comment control.
        TupleSet commentGroup = visual.getGroup("Comments");
        // comments listener
        commentGroup.addTupleSetListener(new TupleSetListener() {
            // This listener does nothing on any change of the comment group.
            @Override
            public void tupleSetChanged(TupleSet ts, Tuple[] add, Tuple[] rem) {
                // Currently the comment listener is not used.
            }
        });
        commentCtl = new CommentControl("general/nodes/comment", Constants.GMO_COMMENT_DEFAULT_LABEL, commentGroup,
                graphCtl, display);

        // Cut, Copy and Paste
        copyPasteCtl = new CutCopyPasteControl();
        display.addControlListener(copyPasteCtl);

        // show popup menu when right clicking
        popupMenuCtl = new PopupMenuControl(display, editingCtl, graphCtl, zoomToFitCtl, true, true, commentCtl,
                copyPasteCtl);
        display.addControlListener(popupMenuCtl);
        // zoom with the mouse wheel
        wheelZoomCtl = new WheelZoomControl();
        display.addControlListener(wheelZoomCtl);
        // dragging multiple nodes
        multiNodeDragCtl = new MultipleNodesDragControl();
        display.addControlListener(multiNodeDragCtl);

        // tool tips showing the item labels
        toolTipCtl = new ToolTipControl(Constants.ITEM_LABEL_FIRST);
        display.addControlListener(toolTipCtl);

        // pan by dragging the background
        panCtl = new PanControl(4);
        display.addControlListener(panCtl);

        // Works on the same FOCUS_ITEMS group as the focus control and the selection listener
        // below; it is stored but not added as a display listener here.
        setPrjTreeSelectionCtl(new ProjectTreeSelectionControl(display, zoomToFitCtl, Visualization.FOCUS_ITEMS));

        // FocusControl
        focusCtrl = new FocusControl(1, Visualization.FOCUS_ITEMS, visual);
        display.addControlListener(focusCtrl);

        // PathFinderControl
        pthFCtl = new PathFinderControl(visual);
        display.addControlListener(pthFCtl);
        // highlighting control
        highlightingCtl = new HighlightingControl(visual);
        display.addControlListener(highlightingCtl);

        // announce every change of the graph group
        visual.getGroup("graph").addTupleSetListener(new TupleSetListener() {
            @Override
            public void tupleSetChanged(TupleSet tset, Tuple[] added, Tuple[] removed) {
                // The "graph" group covers nodes and edges, so this fires for changes in either
                // table; the tuple set itself is the event argument.
                EventManager.getInstance().fireEvent(EEventType.CHANGE_GRAPH, tset);
            }
        });

        // announce every change of the nodes table
        visual.getGroup("graph.nodes").addTupleSetListener(new TupleSetListener() {
            @Override
            public void tupleSetChanged(TupleSet tset, Tuple[] added, Tuple[] removed) {
                // Only node changes reach this listener; edge changes are announced only through
                // CHANGE_GRAPH above.
                EventManager.getInstance().fireEvent(EEventType.CHANGE_NODES_TABLE, tset);
            }
        });

        // keep the selected nodes and edges in sync with the focus items
        visual.getGroup(Visualization.FOCUS_ITEMS).addTupleSetListener(new TupleSetListener() {
            @Override
            public void tupleSetChanged(TupleSet tset, Tuple[] added, Tuple[] removed) {
                // A new factory per change; the tuples are wrapped only to read their database id
                // and whether they are shown in the GUI.
                IAbstractFactory fact = GuiFactory.createFactory();
                IAbstractVisualItem absItem = null;
                for (int i = 0; i < added.length; i++) {
                    Tuple t = added[i];

                    // Tuples that are no longer valid are skipped, both when added and when
                    // removed.
                    if (t.isValid()) {
                        if (t instanceof Node) {
                            absItem = fact.createNode();
                            absItem.loadGuiItemByTuple(GLOBALS.getModel(), t);
                            // Only items present in the GUI are recorded in the selection.
                            if (absItem.isInGui()) {
                                selectedNodes.add(Integer.valueOf(absItem.getDbId()));
                            }
                        } else if (t instanceof Edge) {
                            absItem = fact.createEdge();
                            absItem.loadGuiItemByTuple(GLOBALS.getModel(), t);
                            if (absItem.isInGui()) {
                                selectedEdges.add(Integer.valueOf(absItem.getDbId()));
                            }
                        }
                    }
                }
                // Removal does not check isInGui, so an id may be removed that was never added;
                // List.remove then just returns false.
                for (int i = 0; i < removed.length; i++) {
                    Tuple t = removed[i];

                    if (t.isValid()) {
                        if (t instanceof Node) {
                            absItem = fact.createNode();
                            absItem.loadGuiItemByTuple(GLOBALS.getModel(), t);
                            // dbId is declared as Object so that List.remove(Object) is chosen and
                            // the id is removed by value; an int argument would pick remove(int)
                            // and delete by position instead. Only the first matching entry is
                            // removed.
                            Object dbId = absItem.getDbId();
                            selectedNodes.remove(dbId);
                        } else if (t instanceof Edge) {
                            absItem = fact.createEdge();
                            absItem.loadGuiItemByTuple(GLOBALS.getModel(), t);
                            // Declared as Object for the same reason as for nodes: remove by
                            // value, not by index.
                            Object dbId = absItem.getDbId();
                            selectedEdges.remove(dbId);
                        }
                    }
                }
                // The live lists are put into the event, not copies, so receivers see later
                // changes of the selection through the same objects.
                EventArgument arg = new EventArgument();
                arg.add("KMod_SELECT_ITEM_selectedNodesList", selectedNodes);
                arg.add("KMod_SELECT_ITEM_selectedEdgesList", selectedEdges);
                EventManager.getInstance().fireEvent(EEventType.SELECT_ITEM, arg);
                // Hide all decorator
                if (selectedEdges.size() >= 2 || selectedNodes.size() >= 2 || tset.getTupleCount() >= 2) {
                    PrefuseLib.setVisibleAllDecoratorItems(display, false);
                }
            }
        });
    }

    /**
     * Initializes the display overview.
     */
    private void createDisplayOverview() {
        overview = new Overview(display);
    }

    /**
     * Cleans resources.
     */
    private final void cleanup() {
        visualGraph.dispose();
    }

    /**
     * Prepares the renderers and collects them in a DefaultRendererFactory,
     * which maps the visual items to the renderers by group predicates.
     */
    private void setRenderer() {
        /*
         * NODE RENDERER
         */
        nodeRenderer = new NodeRenderer("shapePath", shapeFactory);

        Renderer nodeR = nodeRenderer;

        /*
         * EDGE RENDERER
         */
        if (graph.isDirected()) {
            // a directed graph gets an additional argument for the edge
            // direction
            edgeRenderer = new EdgeRenderer(0, 1, "shapePath", shapeFactory);
        } else {
            edgeRenderer = new EdgeRenderer(0, "shapePath", shapeFactory);
        }

        // The DefaultRendererFactory is a collection of renderers used to
        // render a graph.
        defaultRendererFactory = new DefaultRendererFactory();

        // install the node renderer into the factory for all of the nodes
        defaultRendererFactory.add(new InGroupPredicate("graph.nodes"), nodeR);
        // install the edge renderer into the factory for all of the edges
        defaultRendererFactory.add(new InGroupPredicate("graph.edges"), edgeRenderer);
        // default renderer is for edges
        defaultRendererFactory.setDefaultEdgeRenderer(edgeRenderer);

        /*
         * EDGE LABELER RENDERER
         */
        labelerEdgeRenderer = new LabelerRenderer(Constants.ITEM_LABEL_FIRST);
        defaultRendererFactory.add(new InGroupPredicate("edgeLabel"), labelerEdgeRenderer);

        /*
         * NODE LABELER RENDERER
         */
        labelerNodeRenderer = new LabelerRenderer(Constants.ITEM_LABEL_FIRST);
        defaultRendererFactory.add(new InGroupPredicate("nodeLabel"), labelerNodeRenderer);

        /*
         * NODE DECORATOR
         */
        // this renderer adds decorator behavior to the nodes
        decoratorNodeRenderer = new DecoratorRenderer();
        defaultRendererFactory.add(new InGroupPredicate("nodeDeco"), decoratorNodeRenderer);

        /*
         * EDGE DECORATOR
         */
        // this renderer adds decorator behavior to the edges
        decoratorEdgeRenderer = new DecoratorRenderer();
        defaultRendererFactory.add(new InGroupPredicate("edgeDeco"), decoratorEdgeRenderer);

        // The same factory object stays in defaultRendererFactory, so the rubber band renderer
        // added later in createDisplay also takes effect.
        visual.setRendererFactory(defaultRendererFactory);

        // initialize selected nodes and edges list
        selectedNodes = new ArrayList<Integer>();
        selectedEdges = new ArrayList<Integer>();
    }

    /**
     * Gets the node renderer, which is the current renderer of the
     * corresponding graph.
     *
     * @return the corresponding node renderer.
     */
    public NodeRenderer getNodeRenderer() {
        return nodeRenderer;
    }

    /**
     * Gets the edge renderer, which is the current renderer of the corresponding
     * graph.
     *
     * @return the edge renderer.
     */
    public EdgeRenderer getEdgeRenderer() {
        return edgeRenderer;
    }

    /**
     * @return a list of all selected nodes.
     */
    public List<Integer> getSelectedNodes() {
        // Returns the live list that the focus listener keeps updating, not a copy.
        return selectedNodes;
    }

    /**
     * @return a list of all selected edges.
     */
    public List<Integer> getSelectedEdges() {
        // Returns the live list that the focus listener keeps updating, not a copy.
        return selectedEdges;
    }

    /**
     * Prepares the labelers, the decorators and the draw action, which places
     * the edge labels and sets the text colors of nodes and edges.
     */
    private final void setColorActions() {
        // text color actions for the nodes and the edges
        ItemAction textColorNodes = new TextColorAction("graph.nodes");
        ItemAction textColorEdges = new TextColorAction("graph.edges");

        // Labelers and decorators are built for the items of "graph.nodes" and "graph.edges", so
        // initDataGroups must have created these groups first.
        visual.addLabelers("nodeLabel", "graph.nodes", labelerSchema);
        visual.addLabelers("edgeLabel", "graph.edges", labelerSchema);
        visual.addDecorators("nodeDeco", "graph.nodes", decoratorSchema);
        visual.addDecorators("edgeDeco", "graph.edges", decoratorSchema);

        // action list running without end, one step every 250 milliseconds
        drawActionList = new ActionList(-1L, 250);
        // place the labels of the edges
        drawActionList.add(new LabelerItemLayout("edgeLabel"));
        // color the text items
        drawActionList.add(textColorEdges);
        drawActionList.add(textColorNodes);

        // add everything in the draw action to be carried out
        visual.putAction("drawAction", drawActionList);
    }

    /**
     * Sets up the dataitems needed for this visualization.
     */
    private void initDataGroups() {
        // add the graph to the visualization as the data group "graph"
        visualGraph = visual.addGraph("graph", graph);

        // get the Table data structures for the nodes and edges so they can be
        // augmented with columns for drawing
        Table nodeItemTable = visualGraph.getNodeTable();
        Table edgeItemTable = visualGraph.getEdgeTable();

        // ----------------------------
        // Columns need for the visualization of graph elements
        // ----------------------------
        // first the columns for all graph elements. All these elements need
        // an identifier and the definition of their shape. Additionally they
        // get a label, the flag whether they can be labeled and the flag
        // itemLinkedToModel.

        // ...all elements need the database-id
        visual.getSourceData("graph").addColumn("dbId", int.class);
        // ...all elements needs this path to get their shape
        visual.getSourceData("graph").addColumn("shapePath", String.class, null);
        // ...each mutant should be unique in the GUI, but not in the database
        // so we need an ID per GUI-level
        visual.getSourceData("graph").addColumn("itemMutantID", int.class, Integer.valueOf(0));
        // ...according to their type
        visual.getSourceData("graph").addColumn(Constants.ITEM_LABEL_FIRST, String.class, "");
        visual.getSourceData("graph").addColumn("canLabeled", boolean.class, true);
        visual.getSourceData("graph").addColumn("itemLinkedToModel", boolean.class, false);

        // ...and now some columns only for the nodes
        // the id of the parent item
        nodeItemTable.addColumn("itemParentID", int.class, 0);
        // this column is not needed for all the nodes, but for some
        nodeItemTable.addColumn("nodeWidth", double.class, null);
        nodeItemTable.addColumn("nodeHeight", double.class, null);
        // with additional columns for the text alignment
        nodeItemTable.addColumn("hTextAlign", int.class, 2);
        nodeItemTable.addColumn("vTextAlign", int.class, 2);
        // ad a new column field containing a z-order value of the node
        nodeItemTable.addColumn("zOrder", int.class, 268435456);

        // ...and now some columns only for the edges
        // this column is not needed for all the edges, but for some
        edgeItemTable.addColumn("edgeShape", Shape.class, null);
        // the line type of an edge
        edgeItemTable.addColumn("edgeLineType", int.class, 0);
        // flag for the source side of the edge
        edgeItemTable.addColumn("srcEdge", boolean.class, true);
        // flag for the destination side of the edge
        edgeItemTable.addColumn("dstEdge", boolean.class, true);
        // ad a new column field containing a z-order value of the edge
        edgeItemTable.addColumn("zOrder", int.class, 134217728);

        // the database-id of the nodes and edges will be the prefuse index key
        nodeItemTable.index("dbId");
        edgeItemTable.index("dbId");
    }

    /**
     * If the passed boolean is true, the drawActionList will be runned, and if
     * it is false, the "drawAction" is canceled.
     *
     * @param runDrawAction boolean value, that determines if the "drawAction"
     * should be runned or cancelled.
     */
    public void runDrawActionList(boolean runDrawAction) {
        if (runDrawAction) {
            // Starts only when idle, so repeated calls never schedule a second run; false cancels
            // it whether or not it is running.
            if (!visual.getAction("drawAction").isRunning()) {
                visual.runAt("drawAction", 800);
            }
        } else {
            visual.cancel("drawAction");
        }
    }

    /**
     * Gets the class-wide graph control object.
     *
     * @return the graph control object.
     */
    public GraphControl getGraphCtl() {
        return graphCtl;
    }

    /**
     * Sets the class-wide graph control object.
     *
     * @param graphCtl the graph control object.
     */
    public void setGraphCtl(GraphControl graphCtl) {
        // Only the stored reference changes; the control registered on the display in
        // createDisplay stays registered there.
        this.graphCtl = graphCtl;
    }

    /**
     * Sets the ctl, to get access to the control stored in this class.
     *
     * @param prjTreeSelectionCtl the ctl, to set.
     */
    public void setPrjTreeSelectionCtl(ProjectTreeSelectionControl prjTreeSelectionCtl) {
        this.prjTreeSelectionCtl = prjTreeSelectionCtl;
    }

    /**
     * Gets the project tree selection ctl.
     *
     * @return the project tree selection ctl.
     */
    public ProjectTreeSelectionControl getPrjTreeSelectionCtl() {
        return prjTreeSelectionCtl;
    }

    /**
     * Gets the path finder ctl used for paths analyzing techniques.
     *
     * @return the path finder control to store this graph views path finder
     * control.
     */
    public PathFinderControl getPthFCtl() {
        return pthFCtl;
    }

    /**
     * @return the visualization
     */
    public Visualization getVisualization() {
        return visual;
    }

    /**
     * @return the editingCtl
     */
    public LabelEditingControl getEditingCtl() {
        return editingCtl;
    }

    /**
     * @return the zoomToFitControl
     */
    public ZoomToFitControl getZoomToFitControl() {
        return zoomToFitCtl;
    }

    /**
     * @return the commentControl
     */
    public CommentControl getCommentControl() {
        return commentCtl;
    }

    /**
     * @return the nodeResizingControl
     */
    public NodeResizingControl getNodeResizingControl() {
        return nodeResizingCtl;
    }

    /**
     * @return the edgeDragControl
     */
    public EdgeDragControl getEdgeDragControl() {
        return edgeDragCtl;
    }

    /**
     * @return the copyPasteControl
     */
    public CutCopyPasteControl getCopyPasteControl() {
        return copyPasteCtl;
    }

    /**
     * @return the popupMenuControl
     */
    public PopupMenuControl getPopupMenuControl() {
        return popupMenuCtl;
    }

    /**
     * @return the highlightingControl
     */
    public HighlightingControl getHighlightingControl() {
        return highlightingCtl;
    }

    /**
     * @return the selectBandControl
     */
    public RubberBandControl getRubberBandControl() {
        return selectBandCtl;
    }

    /**
     * @return the popupInfoCtl
     */
    public PopupInfoControl getPopupInfoCtl() {
        return popupInfoCtl;
    }
}
