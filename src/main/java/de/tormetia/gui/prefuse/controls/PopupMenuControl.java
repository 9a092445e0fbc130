/*
 * Builds three right-click menus for a graph display: one for nodes, one for edges and one for the
 * empty background. It routes their commands to the editing, delete, zoom, comment and
 * cut/copy/paste controls given at construction. The mouse handlers store the clicked item, the
 * display and the background click position in fields that later menu commands read, so a right
 * click must come before any command that uses them. Most items are dispatched in actionPerformed
 * by matching the start and end of their action command, while shape items and model-link items
 * carry their own listeners. Model-selection, project-edit and view-filter events rebuild the node
 * and edge graphics submenus from the project's metamodels.
 */
package de.tormetia.gui.prefuse.controls;

import de.tormetia.action.AbstractGenericAction;
import de.tormetia.cache.Project;
import de.tormetia.cache.PropertyTable;
import de.tormetia.config.Constants;
import de.tormetia.config.KModelerConfig;
import de.tormetia.config.Resources;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.core.eventhandling.IListener;
import de.tormetia.dao.GraphicDAO;
import de.tormetia.gui.GUI;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.Visualization;
import prefuse.controls.ControlAdapter;
import prefuse.data.tuple.TupleSet;
import de.tormetia.gui.prefuse.util.PrefuseLib;
import de.tormetia.gui.prefuse.util.display.DisplayLib;
import de.tormetia.gui.prefuse.visual.EdgeItem;
import de.tormetia.gui.prefuse.visual.LabelerItem;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;
import de.tormetia.gui.util.ImageConverter;
import de.tormetia.gui.util.ProjectLib;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.main.Main;
import de.tormetia.model.MGraphic;
import de.tormetia.undoredo.KMUndoManager;
import de.tormetia.undoredo.UndoableItemPropertyModifyEdit;
import de.tormetia.undoredo.UndoableNodeResizeEdit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Implements the context menus (mouse right click) of the graph display for
 * nodes, edges and the graph background.
 *
 */

public class PopupMenuControl extends ControlAdapter implements ActionListener, IListener {
	/**
	 * Shared singleton that the menu commands use to reach the current project, the active model
	 * and the undo manager.
	 */
	private static final Globals GLOBALS = Globals.getInstance();

	/**
	 * Each optional control is paired with an IsValid flag that the constructor sets only when it
	 * receives a non-null control. initPopupMenu adds the matching items, and actionPerformed
	 * dispatches to the control, only when that flag is true.
	 */
	private LabelEditingControl     editingCtl;
    private boolean                 editingCtlIsValid           = false;
    private JMenuItem               editingNodeMenuItem;
    private JMenuItem               editingEdgeMenuItem;

    private GraphControl            graphCtl;
    private boolean                 graphCtlIsValid             = false;
    private JMenuItem               graphDeleteNodeMenuItem;
    private JMenuItem               graphDeleteEdgeMenuItem;

    private ZoomToFitControl        zoomToFitCtrl;
    private boolean                 zoomToFitCtrlIsValid        = false;
    private JMenuItem               zoomToNodeMenuItem;
    private JMenuItem               zoomToFitGraphMenuItem;

    private JMenu                   edgeTypeSubMenu;
    private JMenuItem               edgeLineMenuItem;
    private JMenuItem               edgeCurveMenuItem;
    private JMenuItem               edgeRectLineMenuItem;
    /**
     * Copied from the constructor's edgeTypeMenu argument. When false, the edge type submenu is
     * never added to the edge menu, although its three items are still built and wired to this
     * listener.
     */
    private boolean                 edgeTypeCanSet = false;

    private JMenuItem               nodeDefaultSizeMenuItem;
    /**
     * Copied from the constructor's resizeNodeMenu argument. It decides whether the default-size
     * item is placed in the node menu.
     */
    private boolean                 nodeDefaultSizeCanSet;

    private CommentControl          commentCtl;
    /**
     * Set together with graphCommentsCtlisValid from the single CommentControl argument, so node
     * and graph comment menus are either both present or both absent.
     */
    private boolean                 nodeCommentsCtlisValid;
    private JMenu                   nodeCommentsSubMenu;
    private JMenuItem               nodeCommentAddMenuItem;
    private JMenuItem               nodeCommentVisibleMenuItem;
    private JMenuItem               nodeCommentInvisibleMenuItem;

    private boolean					graphCommentsCtlisValid;
    private JMenu					graphCommentsSubMenu;
    private JMenuItem               graphCommentAddMenuItem;
    private JMenuItem               graphCommentVisibleMenuItem;
    private JMenuItem               graphCommentInvisibleMenuItem;
    /**
     * These two items act on every comment through setAllCommentsVisible, unlike the graph comment
     * items, which call setAllGraphCommentsVisible.
     */
    private JMenuItem               modelCommentInvisibleMenuItem;
    private JMenuItem               modelCommentVisibleMenuItem;

    private JMenu                   nodeGraphicsSubMenu;
    private JMenu                   edgeGraphicsSubMenu;

    /**
     * Refilled by setModelLinkMenuItems on each node right click and disabled when the clicked
     * node has no linked models.
     */
    private JMenu                   nodeModelLinkSebMenu;

    private JMenuItem               nodeCutMenuItem;
    private JMenuItem               nodeCopyMenuItem;
    private JMenuItem               nodePasteMenuItem;
    private JMenuItem               nodeMutantPasteMenuItem;
    
    /**
     * Stored without a null check; the copy and paste branches of actionPerformed call it
     * directly.
     */
    private CutCopyPasteControl 	copyPasteCtl;

    private JPopupMenu              graphPopupMenu;
    private JPopupMenu              nodePopupMenu;
    private JPopupMenu              edgePopupMenu;

    /**
     * Item under the last right click on a node or edge. The edit, zoom, resize, edge type, node
     * comment and shape commands all read it. A background click does not reset it, so it keeps
     * the previously clicked item.
     */
    private VisualItem              clickedItem;
    /**
     * Replaced by the event's component on every right click, so commands act on the display that
     * was clicked most recently.
     */
    private Display                 display;

    /**
     * Suffixes that actionPerformed matches with endsWith. Items built here prefix them with
     * graph.nodes, graph.edges or graph, while items wrapping shared GUI actions bring their own
     * command strings.
     */
    private String                  EDIT_TEXT = "editText";
    private String                  DELETE_ITEM = "deleteItem";
    private String                  ZOOM_TO_MODEL = "ZoomIn";
    private String                  ZOOM_TO_NODE = "ZoomNodeIn";
    private String					SET_DEFAULT_NODE_SIZE = "DefaultNodeSize";
    private String					COMMENT_NODE_ADD = "commentAdd2Node";
    private String					COMMENT_NODE_INVISIBLE = "commentNodesInvisible";
    private String					COMMENT_NODE_VISIBLE = "commentNodesVisible";
    private String					COMMENT_GRAPH_ADD = "commentAdd2Graph";
    private String					COMMENT_GRAPH_INVISIBLE = "commentGraphInvisible";
    private String					COMMENT_GRAPH_VISIBLE = "commentGraphVisible";
    private String					COMMENT_MODEL_VISIBLE = "commentModelVisible";
    private String					COMMENT_MODEL_INVISIBLE = "commentModelInvisible";

    private String					COPY_NODE 		 = "CopyNode";
    private String					PASTE_NODE 		 = "PasteNode";
    private String					PASTE_MUTANT_NODE 		 = "PasteMutantNode";

    /**
     * Background click position, converted by mouseClicked into absolute display coordinates and
     * then passed through DisplayLib.getDisplayGridCoord. createGraphComment receives it truncated
     * to int.
     */
    private Point2D	curCoord = new Point2D.Double();

    /**
     * Creates a new PopupMenuControl object
     *
     * @param display the display component of the actual graph
     */

    public PopupMenuControl(Display display,
                              LabelEditingControl eCtl,
                              GraphControl gCtl,
                              ZoomToFitControl zCtl,
                              boolean edgeTypeMenu,
                              boolean resizeNodeMenu,
                              CommentControl cCtl,
                              CutCopyPasteControl cpCtl) {

    	// Subscribes to the three events handled in update. The node and edge graphics submenus
    	// stay empty until one of these events arrives, because only update fills them.
    	EventManager.getInstance().addListener(this, EEventType.SELECT_MODEL);
        EventManager.getInstance().addListener(this, EEventType.EDIT_PROJECT);
        EventManager.getInstance().addListener(this, EEventType.VIEW_FILTER_SELECTED);


        this.display = display;
        // A null control leaves its flag false, which hides its items and skips its branch in
        // actionPerformed.
        if (eCtl != null) {
        	editingCtl = eCtl;
            editingCtlIsValid = true;
        }

        if (gCtl != null) {
        	graphCtl = gCtl;
        	graphCtlIsValid = true;
        }

        if (zCtl != null) {
            zoomToFitCtrl = zCtl;
            zoomToFitCtrlIsValid = true;
        }

        edgeTypeCanSet = edgeTypeMenu;
        nodeDefaultSizeCanSet = resizeNodeMenu;

        // One comment control enables the comment submenus of both the node menu and the
        // background menu.
        if (cCtl != null) {
        	commentCtl = cCtl;
        	nodeCommentsCtlisValid = true;
        	graphCommentsCtlisValid = true;
        }

        copyPasteCtl = cpCtl;
        
        // The menus must exist before initMenuItems and initPopupMenu run, because those methods
        // add items into them.
        nodePopupMenu = new JPopupMenu();
        nodePopupMenu.setBorder(new BevelBorder(BevelBorder.RAISED));
        edgePopupMenu = new JPopupMenu();
        edgePopupMenu.setBorder(new BevelBorder(BevelBorder.RAISED));
        graphPopupMenu = new JPopupMenu();
        graphPopupMenu.setBorder(new BevelBorder(BevelBorder.RAISED));
        // Two separate JMenu objects with the same title are needed because a Swing component can
        // have only one parent, and both the node menu and the background menu show a comments
        // submenu.
        nodeCommentsSubMenu = new JMenu(Messages.get("menuBar.edit.comments"));
        graphCommentsSubMenu = new JMenu(Messages.get("menuBar.edit.comments"));
        edgeTypeSubMenu = new JMenu(Messages.get("menuBar.edit.edgeType"));

        nodeModelLinkSebMenu = new JMenu(Messages.get("menuBar.edit.modelLinks"));

        nodeGraphicsSubMenu = new JMenu(Messages.get("menuBar.edit.nodeGraphics"));
        edgeGraphicsSubMenu = new JMenu(Messages.get("menuBar.edit.edgeGraphics"));


        // Items must be created before initPopupMenu places them, so these two calls cannot swap
        // order.
        initMenuItems();
        initPopupMenu();
    }

    /**
     * Creates the menu items of the pop up menus
     *
     */

    private void initMenuItems() {
        // Items built from a shared GUI action take their text, icon, enabled state and command
        // from that action, and their clicks go to the action rather than to actionPerformed here.
        // The same editing action backs both the node and the edge item.
        AbstractAction editingAction = (AbstractAction)GUI.getActionControlMap().get("editLabelCtl");
        editingNodeMenuItem = new JMenuItem(editingAction);

        editingEdgeMenuItem = new JMenuItem(editingAction);

        AbstractAction deleteSelectedItemsAction = (AbstractAction)GUI.getActionControlMap().get("deleteSelectedItems");
        graphDeleteNodeMenuItem = new JMenuItem(deleteSelectedItemsAction);

        graphDeleteEdgeMenuItem = new JMenuItem(deleteSelectedItemsAction);

        // One zoomIn action backs both the node-zoom item and the fit-graph item.
        AbstractAction zoomToItemAction = (AbstractAction)GUI.getActionControlMap().get("zoomIn");
        zoomToNodeMenuItem = new JMenuItem(zoomToItemAction);

        zoomToFitGraphMenuItem = new JMenuItem(zoomToItemAction);

        edgeLineMenuItem = new JMenuItem(Messages.get("menuBar.edit.edgeType.line"));
        edgeLineMenuItem.setIcon(new ImageIcon(Constants.IMAGE_PATH_GUI+"oxygen/16x16/actions/draw-line.png"));
        edgeCurveMenuItem = new JMenuItem(Messages.get("menuBar.edit.edgeType.curve"));
        edgeCurveMenuItem.setIcon(new ImageIcon(Constants.IMAGE_PATH_GUI+"oxygen/16x16/actions/draw-bezier-curves.png"));
        edgeRectLineMenuItem = new JMenuItem(Messages.get("menuBar.edit.edgeType.rect"));
        edgeRectLineMenuItem.setIcon(new ImageIcon(Constants.IMAGE_PATH_GUI+"oxygen/16x16/actions/draw-rectangular-line.png"));
        // Edge type commands are graph.edges_0, graph.edges_1 and graph.edges_2. actionPerformed
        // reads the trailing digit as the new edgeLineType, and 0 also clears edgeShape.
        edgeLineMenuItem.setActionCommand("graph.edges"+"_"+0);
        edgeLineMenuItem.addActionListener(this);
        edgeCurveMenuItem.setActionCommand("graph.edges"+"_"+1);
        edgeCurveMenuItem.addActionListener(this);
        edgeRectLineMenuItem.setActionCommand("graph.edges"+"_"+2);
        edgeRectLineMenuItem.addActionListener(this);

        nodeDefaultSizeMenuItem = new JMenuItem(Messages.get("menuBar.edit.setDefaultSize"));
        nodeDefaultSizeMenuItem.setMnemonic('S');
        // The command graph.nodes_DefaultNodeSize selects the resize branch of actionPerformed.
        nodeDefaultSizeMenuItem.setActionCommand("graph.nodes"+"_"+SET_DEFAULT_NODE_SIZE);
        nodeDefaultSizeMenuItem.setIcon(new ImageIcon(Constants.IMAGE_PATH_GUI+"oxygen/16x16/actions/zoom-original.png"));
        nodeDefaultSizeMenuItem.addActionListener(this);

        nodeCommentAddMenuItem = new JMenuItem(Messages.get("menuBar.edit.comments.add"));
        nodeCommentAddMenuItem.setMnemonic('A');
        nodeCommentAddMenuItem.setActionCommand("graph.nodes"+"_"+COMMENT_NODE_ADD);
        nodeCommentAddMenuItem.addActionListener(this);

        nodeCommentVisibleMenuItem = new JMenuItem(Messages.get("menuBar.edit.comments.show"));
        nodeCommentVisibleMenuItem.setActionCommand("graph.nodes"+"_"+COMMENT_NODE_VISIBLE);
        nodeCommentVisibleMenuItem.addActionListener(this);

        nodeCommentInvisibleMenuItem = new JMenuItem(Messages.get("menuBar.edit.comments.hide"));
        nodeCommentInvisibleMenuItem.setActionCommand("graph.nodes"+"_"+COMMENT_NODE_INVISIBLE);
        nodeCommentInvisibleMenuItem.addActionListener(this);
        
        // Cut, copy and paste wrap shared actions, so their clicks are handled by those actions
        // and never reach the copy/paste branch of actionPerformed.
        AbstractAction cutAction = (AbstractAction)GUI.getActionControlMap().get("cutSelectedItem");
        nodeCutMenuItem = new JMenuItem(cutAction);
        
        AbstractAction copyAction = (AbstractAction)GUI.getActionControlMap().get("copySelectedItem");
        nodeCopyMenuItem = new JMenuItem(copyAction);
        
        AbstractAction pasteAction = (AbstractAction)GUI.getActionControlMap().get("pasteSelectedItem");
        nodePasteMenuItem = new JMenuItem(pasteAction);
        
        AbstractAction pasteMOAction = (AbstractAction)GUI.getActionControlMap().get("pasteMOSelectedItem");
        nodeMutantPasteMenuItem = new JMenuItem(pasteMOAction);

        graphCommentAddMenuItem = new JMenuItem(Messages.get("menuBar.edit.comments.add.model"));
        graphCommentAddMenuItem.setMnemonic('A');
        // Background comment commands use the bare graph prefix and are matched only by the two
        // graph-prefixed comment branches at the end of actionPerformed.
        graphCommentAddMenuItem.setActionCommand("graph"+"_"+COMMENT_GRAPH_ADD);
        graphCommentAddMenuItem.addActionListener(this);


        graphCommentVisibleMenuItem = new JMenuItem(Messages.get("menuBar.edit.comments.show.model"));
        graphCommentVisibleMenuItem.setActionCommand("graph"+"_"+COMMENT_GRAPH_VISIBLE);
        graphCommentVisibleMenuItem.addActionListener(this);


        graphCommentInvisibleMenuItem = new JMenuItem(Messages.get("menuBar.edit.comments.hide.model"));
        graphCommentInvisibleMenuItem.setActionCommand("graph"+"_"+COMMENT_GRAPH_INVISIBLE);
        graphCommentInvisibleMenuItem.addActionListener(this);

        modelCommentVisibleMenuItem = new JMenuItem(Messages.get("menuBar.edit.comments.show.graph"));
        modelCommentVisibleMenuItem.setActionCommand("graph"+"_"+COMMENT_MODEL_VISIBLE);
        modelCommentVisibleMenuItem.addActionListener(this);

        modelCommentInvisibleMenuItem = new JMenuItem(Messages.get("menuBar.edit.comments.hide.graph"));
        modelCommentInvisibleMenuItem.setMnemonic('H');
        modelCommentInvisibleMenuItem.setActionCommand("graph"+"_"+COMMENT_MODEL_INVISIBLE);
        modelCommentInvisibleMenuItem.addActionListener(this);
    }

    /**
     * Creates initializes the pop up menu
     */

    private void initPopupMenu() {
        // Node menu order: edit, cut, copy, default size, comments, graphics, model links, then
        // delete and zoom, each after its own separator.
        if (editingCtlIsValid) {
            nodePopupMenu.add(editingNodeMenuItem);
            editingNodeMenuItem.setEnabled(true);
        }
        nodePopupMenu.add(nodeCutMenuItem);
        nodeCutMenuItem.setEnabled(true);

        nodePopupMenu.add(nodeCopyMenuItem);
        nodeCopyMenuItem.setEnabled(true);

        if (nodeDefaultSizeCanSet) {
            nodePopupMenu.add(nodeDefaultSizeMenuItem);
            nodeDefaultSizeMenuItem.setEnabled(true);
        }
        
        if (nodeCommentsCtlisValid) {
            nodeCommentsSubMenu.add(nodeCommentAddMenuItem);
            nodeCommentAddMenuItem.setEnabled(true);
            nodeCommentsSubMenu.add(nodeCommentVisibleMenuItem);
            nodeCommentVisibleMenuItem.setEnabled(true);
            nodeCommentsSubMenu.add(nodeCommentInvisibleMenuItem);
            nodeCommentInvisibleMenuItem.setEnabled(true);
            nodePopupMenu.add(nodeCommentsSubMenu);
        }

        nodePopupMenu.add(nodeGraphicsSubMenu);

        // Starts disabled; itemClicked enables it when the clicked node has linked models.
        nodeModelLinkSebMenu.setEnabled(false);

        nodePopupMenu.add(nodeModelLinkSebMenu);

        //init delete then zoom jmenuitems in nodePopupMenu
        if (graphCtlIsValid) {
            nodePopupMenu.addSeparator();
            nodePopupMenu.add(graphDeleteNodeMenuItem);
            graphDeleteNodeMenuItem.setEnabled(true);
        }
        if (zoomToFitCtrlIsValid) {
            nodePopupMenu.addSeparator();
            // No setEnabled call here, so this item's state follows the zoomIn action.
            nodePopupMenu.add(zoomToNodeMenuItem);
        }

        //init menus in edgePopupMenu
        if (editingCtlIsValid) {
            edgePopupMenu.add(editingEdgeMenuItem);
            editingEdgeMenuItem.setEnabled(true);
        }
        // Edge menu: edit, optional edge type submenu, graphics submenu, then delete after a
        // separator.
        if (edgeTypeCanSet) {

            edgeTypeSubMenu.add(edgeLineMenuItem);
            edgeLineMenuItem.setEnabled(true);

            edgeTypeSubMenu.add(edgeCurveMenuItem);
            edgeCurveMenuItem.setEnabled(true);

            edgeTypeSubMenu.add(edgeRectLineMenuItem);
            edgeRectLineMenuItem.setEnabled(true);

            edgePopupMenu.add(edgeTypeSubMenu);
        }
        
        edgePopupMenu.add(edgeGraphicsSubMenu);

        if (graphCtlIsValid) {
            edgePopupMenu.addSeparator();
            edgePopupMenu.add(graphDeleteEdgeMenuItem);
            graphDeleteEdgeMenuItem.setEnabled(true);
        }

        //init zoomToFitGraphMenuItem in graphPopupMenu
        if (zoomToFitCtrlIsValid) {
            graphPopupMenu.add(zoomToFitGraphMenuItem);
            zoomToFitGraphMenuItem.setEnabled(true);
        }

        // The paste items' starting enabled state is copied from the shared paste actions at
        // construction. actionPerformed enables them again after a copy.
        graphPopupMenu.add(nodePasteMenuItem);
        nodePasteMenuItem.setEnabled(((AbstractGenericAction)GUI.getActionControlMap().get("pasteSelectedItem")).isEnabled());

        graphPopupMenu.add(nodeMutantPasteMenuItem);
        nodeMutantPasteMenuItem.setEnabled(((AbstractGenericAction)GUI.getActionControlMap().get("pasteMOSelectedItem")).isEnabled());

        // The comments submenu lists the graph-comment add/show/hide items, then a separator, then
        // the model-wide show/hide items.
        if (graphCommentsCtlisValid){
			graphCommentsSubMenu.add(graphCommentAddMenuItem);
			graphCommentAddMenuItem.setEnabled(true);
			graphCommentsSubMenu.add(graphCommentVisibleMenuItem);
			graphCommentVisibleMenuItem.setEnabled(true);
			graphCommentsSubMenu.add(graphCommentInvisibleMenuItem);
			graphCommentInvisibleMenuItem.setEnabled(true);
        	graphCommentsSubMenu.addSeparator();
        	graphCommentsSubMenu.add(modelCommentVisibleMenuItem);
        	modelCommentVisibleMenuItem.setEnabled(true);
        	graphCommentsSubMenu.add(modelCommentInvisibleMenuItem);
        	modelCommentInvisibleMenuItem.setEnabled(true);
        	graphPopupMenu.add(graphCommentsSubMenu);
        	graphCommentsSubMenu.setEnabled(true);
		}
    }

    /**
     * Rebuilds the model-link submenu with one item per linked model name. Each item looks up its
     * model view by name and selects that tab. On a null or empty list the submenu is only
     * disabled; removeAll runs only in the non-empty branch.
     */
    private void setModelLinkMenuItems(List<String> modelLinkList) {
    	if (modelLinkList != null && !modelLinkList.isEmpty()) {
    		nodeModelLinkSebMenu.removeAll();
    		// modelName is final so that each anonymous listener captures its own name.
    		for (final String modelName : modelLinkList) {
    			JMenuItem menuItem = new JMenuItem(modelName);
    			menuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						ModelView model = ProjectLib.getSelectedModelView(modelName);

						ProjectLib.selectModelTab(model);

    				}
				});

    			menuItem.setEnabled(true);
    			nodeModelLinkSebMenu.add(menuItem);
    		}
    		nodeModelLinkSebMenu.setEnabled(true);
    	}
    	else {
    		nodeModelLinkSebMenu.setEnabled(false);
    	}
    }

    /**
     * Brings up the pop up menu depending on the type of the item clicked, if the item is a different
     * type then only nodes and edges (etc. DecorationItem) then no popupMenu will be displayed. Edges
     * belonging to comments get no popup menu either.
      * @param item the visualItem clicked by the user
     * @param e the triggering MouseEvent
     */

    @Override
    public void itemClicked(VisualItem item, MouseEvent e) {
        // Only right clicks open a menu; other buttons are ignored.
        if(!SwingUtilities.isRightMouseButton(e))
            return;

        // Stored for the menu commands, which run later when an item is chosen.
        clickedItem = item;
        display = (Display)e.getComponent();
        // Members of the Comments group are comment nodes and edges, which get restricted menus.
        TupleSet commentTSet = clickedItem.getVisualization().getGroup("Comments");
        // On a comment node the comments submenu is disabled. The model links are refreshed for
        // the active model before the menu is shown at the click position.
        if (item instanceof NodeItem) {
        	if (commentTSet.containsTuple(clickedItem.getSourceTuple())){
        		nodeCommentsSubMenu.setEnabled(false);
        	}
        	else {
        		nodeCommentsSubMenu.setEnabled(true);
        	}

        	setModelLinkMenuItems(ProjectLib.getLinkedModelList(item, GLOBALS.getProject().getActiveModel()));
            nodePopupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
        // Edges that belong to comments get no menu; items that are neither nodes nor edges show
        // nothing, but clickedItem is still updated.
        if (item instanceof EdgeItem) {
        	if (!commentTSet.containsTuple(clickedItem.getSourceTuple())){
        		edgePopupMenu.show(e.getComponent(), e.getX(), e.getY());
        	}
        }
    }

    /**
     * Brings up the pop up menu of the graph if the right mouse button was clicked
     * and remembers the clicked position in absolute coordinates
     * @param e the Mouse Event triggered by the action
     */

    @Override
    public void mouseClicked(MouseEvent e) {
        // Right click on the background, which opens the graph menu.
        if(!SwingUtilities.isRightMouseButton(e))
            return;

        display = (Display)e.getComponent();
        // Showing the menu before computing the position is safe: a menu item can only be chosen
        // in a later event, after this method has filled curCoord.
        graphPopupMenu.show(e.getComponent(), e.getX(), e.getY());
		Point2D relCoord = new Point2D.Double(e.getX(), e.getY());
		// Converts the pixel position relative to the component into absolute display coordinates,
		// written into curCoord.
		display.getAbsoluteCoordinate(relCoord, curCoord);
		DisplayLib.getDisplayGridCoord(10,curCoord);
    }

    /**
     * Delete or edit the label of a node(edge), or change an edge depending
     * on the type of the action and the type of item the action was applied to.
     * @param e the triggered ActionEvent
     */

    @Override
    public void actionPerformed(ActionEvent e) {
    	// Branches test the action command in sequence. Only the label branch and the copy/paste
    	// branches return early; every other command passes all tests, and the visualization is
    	// repainted at the end.
    	KMUndoManager undoMgr = GLOBALS.getUndoManager();
        // Label commands are handled only when an editing control exists. They return without the
        // final repaint.
        if ( editingCtlIsValid && (e.getActionCommand().startsWith("nodeLabel") || e.getActionCommand().startsWith("edgeLabel"))) {
            if (e.getActionCommand().endsWith(EDIT_TEXT)) {
                    editingCtl.startEditing(clickedItem);
            }
            return;
        } else
        if ( e.getActionCommand().startsWith("graph.nodes")) {
        	if (e.getActionCommand().endsWith(COPY_NODE)) {
        		
        		// After a copy, both paste items are enabled. The shared paste actions are enabled
        		// too, but only when a model is active.
        		copyPasteCtl.copy(true);
        		nodePasteMenuItem.setEnabled(true);
        		nodeMutantPasteMenuItem.setEnabled(true);
        		if (GLOBALS.getModel() != null) {
        			((AbstractGenericAction)GUI.getActionControlMap().get("pasteSelectedItem")).setEnabled(true);
                    ((AbstractGenericAction)GUI.getActionControlMap().get("pasteMOSelectedItem")).setEnabled(true);
        		}        		
        		return;
        	}
        	if (e.getActionCommand().endsWith(PASTE_NODE)) {       		
        		copyPasteCtl.paste(false);
        		return;
        	}
        	if (e.getActionCommand().endsWith(PASTE_MUTANT_NODE)) {
        		copyPasteCtl.paste(true);
        		return;
        	}
        }
        
        // Delete applies to nodes and edges alike and removes the current selection, not only
        // clickedItem.
        if ( graphCtlIsValid && (e.getActionCommand().startsWith("graph.nodes") || e.getActionCommand().startsWith("graph.edges")) ) {
        	if ( e.getActionCommand().endsWith(DELETE_ITEM) ) {
            	graphCtl.removeSelectedItems();
            }
        }
        // ZOOM_TO_MODEL fits every item in the display, and ZOOM_TO_NODE animates toward
        // clickedItem.
        if ( zoomToFitCtrlIsValid && (e.getActionCommand().startsWith("graph.nodes")) ) {
            if ( e.getActionCommand().endsWith(ZOOM_TO_MODEL) ) {
                zoomToFitCtrl.setGroup(Visualization.ALL_ITEMS);
                zoomToFitCtrl.ZoomIn(display);
            } else if ( e.getActionCommand().endsWith(ZOOM_TO_NODE) ) {
                zoomToFitCtrl.AnimateZoomToItem(display, clickedItem);
            }
        }
        
        // Resets a node to 1.5 times its SVG shape's bounds while keeping its centre in place.
        if ( e.getActionCommand().startsWith("graph.nodes") && e.getActionCommand().endsWith(SET_DEFAULT_NODE_SIZE)) {
			GLOBALS.getProject().setChanged(true);
			// undo/redo
			UndoableNodeResizeEdit anEdit = new UndoableNodeResizeEdit((int) clickedItem.getInt("dbId"));
			GLOBALS.getUndoManager().addEdit(anEdit);

			// node position
			double oldX = clickedItem.getX() + clickedItem.getBounds().getWidth() / 2;
			double oldY = clickedItem.getY() + clickedItem.getBounds().getHeight() / 2;

			// The base size comes from the shape loaded for the node's shapePath. A 40 by 20 shape
			// becomes 60 by 30.
			Rectangle2D oShape =  Main.getSVGShapeLoader().getShape((String) clickedItem.getString("shapePath")).getBounds2D();
			double ow = oShape.getWidth();
			double oh = oShape.getHeight();

			// Set size
			clickedItem.setDouble("nodeWidth", ow * 1.5);
			clickedItem.setDouble("nodeHeight", oh * 1.5);

			double newX, newY;
			// The bounds are read again after the resize, so with a new width of 60 the left edge
			// becomes 120 − 30 = 90, and the centre stays at 120.
			newX = oldX - clickedItem.getBounds().getWidth() / 2;
			newY = oldY - clickedItem.getBounds().getHeight() / 2;
			PrefuseLib.moveItem(clickedItem, newX, newY);

			// If the node has a label item, it is moved to follow the node.
			LabelerItem labelerItem = PrefuseLib.getLabelerItem(clickedItem);
			// get Label Position
			if (labelerItem != null) {
				PrefuseLib.moveItem(labelerItem, clickedItem);
			}
		}
        
        // Runs only for edge items that have an integer edgeLineType field. An undo edit for the
        // line-type property is recorded before the change.
        if ( e.getActionCommand().startsWith("graph.edges") && clickedItem instanceof EdgeItem && clickedItem.canGet("edgeLineType", Integer.class)) {
			// Undo/Redo
			undoMgr.addEdit(new UndoableItemPropertyModifyEdit((Integer) clickedItem.getInt("dbId"), "e", PropertyTable.ITEM_PROP_EDGE_LINE_TYPE ));

        	// Suffix 1 sets the curve type, suffix 2 the rectangular type, and suffix 0 the
        	// straight line; 0 also drops any stored edgeShape.
        	if (e.getActionCommand().endsWith(String.valueOf(1))) {
            	clickedItem.set("edgeLineType", Integer.valueOf(1));
            } else if (e.getActionCommand().endsWith(String.valueOf(2))){
            	clickedItem.set("edgeLineType", Integer.valueOf(2));
			}
            else if (e.getActionCommand().endsWith(String.valueOf(0))){
            	clickedItem.set("edgeShape", null);
            	clickedItem.set("edgeLineType", Integer.valueOf(0));
			}
        	GLOBALS.getProject().setChanged(true);
        }

        // Node comment commands call the comment control with clickedItem, either to add a comment
        // or to show or hide all of that node's comments.
        if ( e.getActionCommand().startsWith("graph.nodes")) {
        	if ( e.getActionCommand().endsWith(COMMENT_NODE_ADD) ) {
        		commentCtl.createNodeComment(clickedItem);
        	}
        	else if (e.getActionCommand().endsWith(COMMENT_NODE_INVISIBLE)) {
        		commentCtl.setAllNodeCommentsVisible(clickedItem, false);
        	}
        	else if (e.getActionCommand().endsWith(COMMENT_NODE_VISIBLE)) {
        		commentCtl.setAllNodeCommentsVisible(clickedItem, true);
        	}
        }

        // Background comment commands. Adding a comment places it at curCoord from the last
        // background right click.
        if ( e.getActionCommand().startsWith("graph")) {
        	if ( e.getActionCommand().endsWith(COMMENT_GRAPH_ADD) ) {
        		commentCtl.createGraphComment((int)curCoord.getX(), (int)curCoord.getY());
        	}
        	else if (e.getActionCommand().endsWith(COMMENT_GRAPH_INVISIBLE)) {
        		commentCtl.setAllGraphCommentsVisible(false);
        	}
        	else if (e.getActionCommand().endsWith(COMMENT_GRAPH_VISIBLE)) {
        		commentCtl.setAllGraphCommentsVisible(true);
        	}
        }

        // Shows or hides every comment in the model, not only graph comments.
        if ( e.getActionCommand().startsWith("graph")) {
        	if ( e.getActionCommand().endsWith(COMMENT_MODEL_INVISIBLE) ) {
        		commentCtl.setAllCommentsVisible(false);
        	}
        	else if (e.getActionCommand().endsWith(COMMENT_MODEL_VISIBLE)) {
        		commentCtl.setAllCommentsVisible(true);
        	}
        }

		// Runs for every command that did not return early.
		display.getVisualization().repaint();
    }


    /**
     * Rebuilds the node graphics submenu and then the edge graphics submenu in the same order.
     * First comes the project metamodel with the model's view name, then General Modeling Objects,
     * then the transformed metamodel when its name is non-empty, then each other extra metamodel,
     * with a separator between groups.
     */
    private void updateElementGraphicsSubMenu(final ModelView model){
    	Project prj = model.getProject();

    	String tmm = prj.getTransformMetaModelName();

		String filterViewName = model.getFilterName();

		nodeGraphicsSubMenu.removeAll();
    	// model-metamodel first
    	addGraphicsModel(nodeGraphicsSubMenu, model, prj.getMetaModelName(), model.getViewName(), filterViewName, "n");

    	// add separator
    	nodeGraphicsSubMenu.add(new JSeparator());

    	// general
    	addGraphicsModel(nodeGraphicsSubMenu, model, "General Modeling Objects", "", filterViewName, "n");

    	// transformed metamodel
    	if (!tmm.isEmpty()) {
    		// add separator
    		nodeGraphicsSubMenu.add(new JSeparator());

    		addGraphicsModel(nodeGraphicsSubMenu, model, tmm, "", filterViewName, "n");
    	}

    	// extra metamodel
    	for (String xmm : prj.getExtraMetaModels().values()) {
    		// An extra metamodel with the same name as the transformed one is skipped so that it
    		// is not listed twice.
    		if (!xmm.equals(tmm)) {
    			// add separator
    			nodeGraphicsSubMenu.add(new JSeparator());

    			addGraphicsModel(nodeGraphicsSubMenu, model, xmm, "", filterViewName, "n");
    		}
    	}

    	edgeGraphicsSubMenu.removeAll();
    	// model-metamodel first
    	addGraphicsModel(edgeGraphicsSubMenu, model, prj.getMetaModelName(), model.getViewName(), filterViewName, "e");

    	// add separator
    	edgeGraphicsSubMenu.add(new JSeparator());

    	// general
    	addGraphicsModel(edgeGraphicsSubMenu, model, "General Modeling Objects", "", filterViewName, "e");

    	// transformed metamodel
    	if (!tmm.isEmpty()) {
    		// add separator
    		edgeGraphicsSubMenu.add(new JSeparator());

    		addGraphicsModel(edgeGraphicsSubMenu, model, tmm, "", filterViewName, "e");
    	}

    	// extra metamodel
    	for (String xmm : prj.getExtraMetaModels().values()) {
    		if (!xmm.equals(tmm)) {
    			// add separator
    			edgeGraphicsSubMenu.add(new JSeparator());

    			addGraphicsModel(edgeGraphicsSubMenu, model, xmm, "", filterViewName, "e");
    		}
    	}
    }

	/**
	 * Appends to the menu a disabled header naming the metamodel, a separator, and one item per
	 * shape of the requested element type. Choosing a shape item records an undo edit, sets that
	 * shape on the model item behind clickedItem, repaints the model and marks the project
	 * changed.
	 */
	protected void addGraphicsModel(JMenu menu, final ModelView model, String metaModelName, String viewName, String filterViewName, String elementType) {
		// A null view name is treated as an empty one.
		if (viewName == null) {
			viewName = "";
		}

        // "n" lists node shapes and "e" lists edge shapes; any other value adds only the header
        // and separator.
        final boolean getNodes = "n".equals(elementType);
        boolean getEdges = "e".equals(elementType);

        // get the shapes of the element from the db
        SqlSessionFactory sqlFactory = model.getProject().getSqlFactory();
        GraphicDAO graphicDAO = new GraphicDAO(sqlFactory);

        final KMUndoManager undoMgr = GLOBALS.getUndoManager();

        final Map<String, String> visibleShapes;
        // Always read from the project's own metamodel under the current filter view, whatever
        // metaModelName is. Shapes missing from this map are disabled, unless the map is empty, in
        // which case nothing is disabled.
        visibleShapes = ProjectLib.getMetaModelElements(model.getProject(), model.getProject().getMetaModelName(), filterViewName, getNodes, getEdges, false, KModelerConfig.MODEL_INCLUDE_COMMENTS.getBooleanValue());

        // add meta model name as header
        String text = metaModelName;

        // The general group gets a localized title. Every title is then bracketed, so a metamodel
        // named Base shows as [Base].
        if (!metaModelName.equals("General Modeling Objects")) {
        	text = metaModelName;
        }
        else {
        	text = Messages.get("gui.palette.general");
        }

        text = "[" + text + "]";

        JMenuItem mi = new JMenuItem(text);
        mi.setEnabled(false);
        menu.add(mi);
        menu.add(new JSeparator());

        if (getEdges) {
        	// Map keys are shape paths and values are display names. Each path is stored as the
        	// item's name so that the listener can read it back from the event source.
        	Map<String, String> edges = ProjectLib.getMetaModelElements(model.getProject(), metaModelName, viewName, false, true, true, KModelerConfig.MODEL_INCLUDE_COMMENTS.getBooleanValue());
        	// show edge shape
        	for (Map.Entry<String, String> entry : edges.entrySet()) {
        		final String shapePath = entry.getKey();

        		JMenuItem menuItem = new JMenuItem(entry.getValue());
        		menuItem.setName(shapePath);

        		menuItem.addActionListener(new ActionListener(){
        			@Override
        			public void actionPerformed(ActionEvent e) {
        				// Undo is recorded against the edge's dbId before the shape changes.
        				undoMgr.addEdit(new UndoableItemPropertyModifyEdit((int)clickedItem.getInt("dbId"), "e", "Graphic"));

        				JMenuItem mi = (JMenuItem) e.getSource();

        				// The clicked visual item is mapped to the model's item before the shape
        				// path is applied.
        				IAbstractVisualItem item = model.getItem(clickedItem);
	    				ProjectLib.setItemShape(item, mi.getName());

	    				model.repaint();

	    				model.getProject().setChanged(true);
        			}
        		});

        		// The icon path joins the user directory, the template path and the graphic's
        		// path, converts slashes to the platform separator, appends .svg and renders it at
        		// size 24. Any failure leaves the item without an icon.
        		try{
        			MGraphic mGraphic = graphicDAO.selectByPath(shapePath);

        			String imgName = (Resources.USER_DIR + File.separator + Constants.TEMPLATE_PATH + mGraphic.getPath()).replace("/", File.separator);

        			// get SVG shape
        			String svgFile = imgName + ".svg";

        			menuItem.setIcon(new ImageIcon(ImageConverter.getImage(svgFile, 24, 0)));

        		}
        		catch(Exception ex){
        			//do nothing since all nodes do not have icons
        		}

        		// Disabled when a non-empty filter map does not contain this shape.
        		if ((visibleShapes.size()!=0) && (!visibleShapes.containsKey(shapePath))) {
        			menuItem.setEnabled(false);
        		}

        		menu.add(menuItem);
            }
        }
        else if (getNodes) {
        	// remember not add <line> and <label>: they should be handled separately
        	// show node shapes
        	Map<String, String> nodes = ProjectLib.getMetaModelElements(model.getProject(), metaModelName, viewName, true, false, true, KModelerConfig.MODEL_INCLUDE_COMMENTS.getBooleanValue());

        	for (Map.Entry<String, String> entry : nodes.entrySet()) {
        		final String shapePath = entry.getKey();

        		// Line and label node shapes are left out of this list.
        		if (shapePath.equals("general/nodes/line") || shapePath.equals("general/nodes/label")) {
        			// skip line and label -- they should be handled separately from other node shapes
        			continue;
        		}

        		JMenuItem menuItem = new JMenuItem(entry.getValue());
        		menuItem.setName(shapePath);


        		menuItem.addActionListener(new ActionListener(){
        			@Override
        			public void actionPerformed(ActionEvent e) {
                        // Same steps as the edge listener, but the undo edit is tagged "n" for a
                        // node.
                        undoMgr.addEdit(new UndoableItemPropertyModifyEdit((int)clickedItem.getInt("dbId"), "n", "Graphic"));

        				JMenuItem mi = (JMenuItem) e.getSource();

        				IAbstractVisualItem item = model.getItem(clickedItem);
        				ProjectLib.setItemShape(item, mi.getName());

        				model.repaint();

        				model.getProject().setChanged(true);

        			}
        		});

        		try {

        			// Icon lookup as for edges; shapes without a stored graphic or SVG keep no
        			// icon.
        			MGraphic mGraphic = graphicDAO.selectByPath(shapePath);

        			String imgName = (Resources.USER_DIR + File.separator + Constants.TEMPLATE_PATH + mGraphic.getPath()).replace("/", File.separator);

        			// get SVG shape
        			String svgFile = imgName + ".svg";

        			menuItem.setIcon(new ImageIcon(ImageConverter.getImage(svgFile, 24, 0)));
        		}
        		catch(Exception ex){
        			//Do nothing since all nodes do not have icons
        		}
        		// The same filter rule as for edges: disabled only when the filter map is
        		// non-empty and lacks this path.
        		if ((visibleShapes.size()!=0) && (!visibleShapes.containsKey(shapePath))) {
        			menuItem.setEnabled(false);
        		}

        		menu.add(menuItem);
        	}
        }
	}

    public boolean isEditCtlIsValid() {
        return editingCtlIsValid;
    }

    public boolean isGraphCtlIsValid() {
        return graphCtlIsValid;
    }

    public boolean isZtfCtrlIsValid() {
        return zoomToFitCtrlIsValid;
    }

    /**
     * Every item is built in initMenuItems whatever controls were given, so these setters work
     * even for items that were never added to a menu; they just have no visible effect.
     */
    public void setEditingNodeMenuItemEnable(boolean flag) {
        editingNodeMenuItem.setEnabled(flag);
    }

    public void setEditingEdgeMenuItemEnable(boolean flag) {
        editingEdgeMenuItem.setEnabled(flag);
    }

    public void setGraphDeleteNodeMenuItemEnable(boolean flag) {
        graphDeleteNodeMenuItem.setEnabled(flag);
    }

    public void setGraphDeleteEdgeMenuItemEnable(boolean flag) {
        graphDeleteEdgeMenuItem.setEnabled(flag);
    }

    public void setZoomToFitGraphMenuItemEnable(boolean flag) {
        zoomToFitGraphMenuItem.setEnabled(flag);
    }

    public void setEdgeLineMenuItemEnable(boolean flag) {
        edgeLineMenuItem.setEnabled(flag);
    }

    public void setEdgeCurveMenuItemEnable(boolean flag) {
        edgeCurveMenuItem.setEnabled(flag);
    }

    public void setEdgeRectLineMenuItemEnable(boolean flag) {
        edgeRectLineMenuItem.setEnabled(flag);
    }

    public void setNodeDefaultSizeMenuItemEnable(boolean flag) {
    	nodeDefaultSizeMenuItem.setEnabled(flag);
    }

    public void setNodeCommentAddMenuItemEnable(boolean flag) {
    	nodeCommentAddMenuItem.setEnabled(flag);
    }

    public void setNodeCommentVisibleMenuItemEnable(boolean flag) {
    	nodeCommentVisibleMenuItem.setEnabled(flag);
    }

    public void setNodeCommentInvisibleMenuItemEnable(boolean flag) {
    	nodeCommentInvisibleMenuItem.setEnabled(flag);
    }

    public void setNodeCommentSubMenuEnable(boolean flag) {
    	nodeCommentsSubMenu.setEnabled(flag);
    }

    public void setEnabledNodePasteMenuItem(boolean flag) {
    	nodePasteMenuItem.setEnabled(flag);
    }

    public void setEnalbedNodeMutantPasteMenuItem(boolean flag) {
    	nodeMutantPasteMenuItem.setEnabled(flag);
    }

    public JPopupMenu getNodePopupMenu() {
		return nodePopupMenu;
	}

	/**
	 * itemClicked shows whatever menu is set here, but the items built by this class stay in the
	 * old menu.
	 */
	public void setNodePopupMenu(JPopupMenu nodePopupMenu) {
		this.nodePopupMenu = nodePopupMenu;
	}

    @Override
    public void update(EEventType etype, Object... arguments) {
        EventArgument arg = null;
        ModelView model = null;
        switch ( etype ) {
            case SELECT_MODEL:
                // SELECT_MODEL must carry the selected ModelView as its first argument.
                model = (ModelView)arguments[0];
                updateElementGraphicsSubMenu(model);
                break;

            case EDIT_PROJECT:
                // EDIT_PROJECT carries no model, so the currently active global model is used, if any.
                if (GLOBALS.getModel() != null) {
                    // When no model is active, the submenus keep their previous contents.
                    updateElementGraphicsSubMenu(GLOBALS.getModel());
                }
                break;

            case VIEW_FILTER_SELECTED:
                // VIEW_FILTER_SELECTED carries an EventArgument whose filteredModel entry holds
                // the ModelView.
                arg = (EventArgument)arguments[0];
                model = (ModelView) arg.get("filteredModel");
                updateElementGraphicsSubMenu(model);
                break;

            // Any other event type is ignored.
            default:
                ;
        }
    }



}
