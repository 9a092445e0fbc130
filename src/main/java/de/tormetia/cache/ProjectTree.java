package de.tormetia.cache;

import de.tormetia.cache.ProjectTreeNode.ENodeType;
import de.tormetia.config.Constants;
import de.tormetia.config.Resources;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.core.eventhandling.IListener;
import de.tormetia.dao.GraphicDAO;
import de.tormetia.dao.LabelItemDAO;
import de.tormetia.dao.NodeItemDAO;
import de.tormetia.gui.data.IAbstractNode;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.dnd.DragProjectTree;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.controls.PopupMenuControlProjectElements;
import de.tormetia.gui.util.ImageConverter;
import de.tormetia.gui.util.ProjectLib;
import de.tormetia.main.Globals;
import de.tormetia.model.MGraphic;
import de.tormetia.model.MLabelItem;
import de.tormetia.model.MNodeItem;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * The project explorer tree. Below an invisible root it shows the open projects; below each
 * project its models, grouped in folders by view (models without a view sit directly below the
 * project); below each model the objects (mutant objects) shown in it, once per object.
 * <p>
 * Selecting objects fires <code>SELECT_TREE_NODE</code> with the list of their mutant object ids
 * (an empty list when no object is selected), hovering an object highlights it in its model,
 * double clicking a model or object opens the model's tab, and selected objects can be dragged
 * onto a model. Right clicking a project or model opens its context menu; these menus are named
 * "projectExplorerPopupMenu", which tells the actions to work on the selected tree node.
 */
public class ProjectTree extends JTree implements IListener {

	private static final long serialVersionUID = -4467963296452236417L;

	/**
	 * Name of the context menus; the actions compare it by identity, so it must stay a constant.
	 */
	private static final String POPUP_MENU_NAME = "projectExplorerPopupMenu";

	private static final ImageIcon PROJECT_ICON = new ImageIcon(Constants.EXPLORER_ICON_PROJECT);
	private static final ImageIcon VIEW_ICON = new ImageIcon(Constants.EXPLORER_ICON_VIEW);
	private static final ImageIcon MODEL_ICON = new ImageIcon(Constants.EXPLORER_ICON_MODEL);

	/**
	 * Icons of the object entries by graphic path, so each SVG is converted only once.
	 */
	private static final Map<String, ImageIcon> NODE_ICONS = new HashMap<String, ImageIcon>();

	private final ProjectTreeNode rootNode;
	private final DefaultTreeModel treeModel;

	/**
	 * Source of the project and model context menus.
	 */
	private final PopupMenuControlProjectElements popupMenuCtrl;

	/**
	 * True while the tree changes its own content; selection changes are then not reported.
	 */
	private boolean isUpdating = false;

	/**
	 * Model and mutant object id of the object entry under the mouse, for the hover highlight.
	 */
	private ModelView hoverModel = null;
	private int hoverId = 0;

	/**
	 * Projects and models with an update queued on the event dispatch thread.
	 */
	private final Set<Object> pendingUpdates = Collections.synchronizedSet(new HashSet<Object>());

	public ProjectTree() {
		super();

		rootNode = new ProjectTreeNode("root", null, ENodeType.ROOT, null);
		treeModel = new DefaultTreeModel(rootNode);
		setModel(treeModel);
		setRootVisible(false);
		setShowsRootHandles(true);
		// rows follow the height of the object icons
		setRowHeight(0);
		setName("projectTree");
		setCellRenderer(new ProjectTreeCellRenderer());
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

		// drag of selected objects onto a model display
		setDragEnabled(true);
		setTransferHandler(new DragProjectTree());

		popupMenuCtrl = new PopupMenuControlProjectElements();
		popupMenuCtrl.getProjectPopupMenu().setName(POPUP_MENU_NAME);
		popupMenuCtrl.getModelPopupMenu().setName(POPUP_MENU_NAME);

		addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				if (!isUpdating) {
					List<Integer> moIds = getSelectionNodes(new ArrayList<ModelView>());
					EventManager.getInstance().fireEvent(EEventType.SELECT_TREE_NODE, moIds);
				}
			}
		});

		MouseAdapter mouseHandler = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showPopup(e);
				} else if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
					openModel(e);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// platforms report the popup trigger on press or on release
				if (e.isPopupTrigger()) {
					showPopup(e);
				}
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				hover(e);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				clearHover();
			}
		};
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);

		// keep names and object entries up to date
		EventManager.getInstance().addListener(this, EEventType.EDIT_PROJECT, EEventType.EDIT_MODEL,
				EEventType.CREATE_NODE, EEventType.DELETE_NODE, EEventType.ITEM_LABEL_EDITED,
				EEventType.ITEM_GRAPHIC_EDITED);
	}

	/**
	 * Adds a project entry, unless the project is already in the tree.
	 *
	 * @param project the project to add
	 */
	public void addProject(Project project) {
		getProjectNode(project);
	}

	/**
	 * Adds a loaded project with all its models and their objects. Entries already in the tree are
	 * kept and their objects are read again.
	 *
	 * @param project the loaded project
	 */
	public void loadProject(Project project) {
		ProjectTreeNode prjNode = getProjectNode(project);
		// the entry may have been added by a model while the project was still loading
		prjNode.setLabel(project.getName());
		treeModel.nodeChanged(prjNode);
		for (ModelView model : project.getModels().values()) {
			addModel(model);
		}
		expandPath(new TreePath(prjNode.getPath()));
	}

	/**
	 * Adds a model entry below its project (and view folder) and fills in its objects. For a
	 * model already in the tree only the objects are read again.
	 *
	 * @param model the model to add
	 */
	public void addModel(ModelView model) {
		ProjectTreeNode modelNode = find(model);
		if (modelNode == null) {
			ProjectTreeNode parent = getProjectNode(model.getProject());
			String viewName = model.getViewName();
			if (viewName != null && !viewName.isEmpty()) {
				parent = getViewNode(parent, viewName);
			}
			modelNode = new ProjectTreeNode(model.getName(), model, ENodeType.MODEL, MODEL_ICON);
			insertNode(modelNode, parent);
			makeVisible(new TreePath(modelNode.getPath()));
		}
		updateModelNodes(modelNode);
	}

	/**
	 * Searches the entry that represents the given object (project, model, mutant object id, ...).
	 *
	 * @param content the represented object
	 * @return the first matching entry in depth-first order, or null
	 */
	public ProjectTreeNode find(Object content) {
		Enumeration<?> nodes = rootNode.depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			ProjectTreeNode node = (ProjectTreeNode) nodes.nextElement();
			Object nodeContent = node.getContent();
			if (nodeContent != null && nodeContent.equals(content)) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Removes an entry with everything below it. A view folder left empty is removed as well.
	 * A null entry (nothing found) is ignored.
	 *
	 * @param node the entry to remove
	 */
	public void deleteNode(ProjectTreeNode node) {
		if (node == null || node.getParent() == null) {
			return;
		}
		ProjectTreeNode parent = (ProjectTreeNode) node.getParent();
		clearHover();
		isUpdating = true;
		try {
			treeModel.removeNodeFromParent(node);
			if (parent.getNodeType() == ENodeType.VIEW && parent.getChildCount() == 0) {
				treeModel.removeNodeFromParent(parent);
			}
		} finally {
			isUpdating = false;
		}
	}

	/**
	 * Returns the mutant object ids of the selected object entries and appends, at the same
	 * index, the model each entry belongs to.
	 *
	 * @param models receives the model of each returned id
	 * @return the mutant object ids of the selected object entries, possibly empty
	 */
	public List<Integer> getSelectionNodes(List<ModelView> models) {
		List<Integer> moIds = new ArrayList<Integer>();
		TreePath[] paths = getSelectionPaths();
		if (paths == null) {
			return moIds;
		}
		for (TreePath path : paths) {
			ProjectTreeNode node = (ProjectTreeNode) path.getLastPathComponent();
			if (node.getNodeType() == ENodeType.NODE) {
				moIds.add((Integer) node.getContent());
				models.add(getModelOf(node));
			}
		}
		return moIds;
	}

	/**
	 * Keeps the entries in line with edited projects, models and objects.
	 *
	 * @see de.tormetia.core.eventhandling.IListener#update(de.tormetia.core.eventhandling.EEventType, java.lang.Object[])
	 */
	@Override
	public void update(EEventType etype, Object... arguments) {
		if (arguments.length == 0 || !(arguments[0] instanceof EventArgument)) {
			return;
		}
		EventArgument arg = (EventArgument) arguments[0];
		final Object changed;
		switch (etype) {
		case EDIT_PROJECT:
			changed = arg.get("KMod_NEW_PROJECT_projectObject");
			break;
		case EDIT_MODEL:
			changed = arg.get("KMod_NEW_MODEL_modelObject");
			break;
		case CREATE_NODE:
		case DELETE_NODE:
			changed = ((IAbstractVisualItem) arg.get("graph.nodes")).getModel();
			break;
		case ITEM_GRAPHIC_EDITED:
			Object item = arg.get("abstractItem");
			changed = (item instanceof IAbstractNode) ? ((IAbstractNode) item).getModel() : null;
			break;
		case ITEM_LABEL_EDITED:
			// labels of nodes only; the event is about the active model
			changed = "n".equals(arg.get("itemType")) ? Globals.getInstance().getModel() : null;
			break;
		default:
			changed = null;
		}
		// one update per project or model, however many events arrive before it runs
		if (changed == null || !pendingUpdates.add(changed)) {
			return;
		}

		// runs after the current change is complete (a DELETE_NODE comes before the deletion)
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				pendingUpdates.remove(changed);
				ProjectTreeNode node = find(changed);
				if (node == null) {
					return;
				}
				if (changed instanceof Project) {
					node.setLabel(((Project) changed).getName());
					treeModel.nodeChanged(node);
				} else {
					node.setLabel(((ModelView) changed).getName());
					treeModel.nodeChanged(node);
					updateModelNodes(node);
				}
			}
		});
	}

	/**
	 * Returns the entry of the project, adding it first if needed.
	 */
	private ProjectTreeNode getProjectNode(Project project) {
		ProjectTreeNode prjNode = find(project);
		if (prjNode == null) {
			prjNode = new ProjectTreeNode(project.getName(), project, ENodeType.PROJECT, PROJECT_ICON);
			insertNode(prjNode, rootNode);
			expandPath(new TreePath(rootNode));
		}
		return prjNode;
	}

	/**
	 * Returns the view folder of the given name below the project entry, adding it first if
	 * needed.
	 */
	private ProjectTreeNode getViewNode(ProjectTreeNode prjNode, String viewName) {
		for (int i = 0; i < prjNode.getChildCount(); i++) {
			ProjectTreeNode child = (ProjectTreeNode) prjNode.getChildAt(i);
			if (child.getNodeType() == ENodeType.VIEW && child.getLabel().equals(viewName)) {
				return child;
			}
		}
		ProjectTreeNode viewNode = new ProjectTreeNode(viewName, viewName, ENodeType.VIEW, VIEW_ICON);
		insertNode(viewNode, prjNode);
		return viewNode;
	}

	/**
	 * Adds a child; the parent sorts its children by label, so the real index is reported.
	 */
	private void insertNode(ProjectTreeNode child, ProjectTreeNode parent) {
		isUpdating = true;
		try {
			parent.add(child);
			treeModel.nodesWereInserted(parent, new int[] { parent.getIndex(child) });
		} finally {
			isUpdating = false;
		}
	}

	/**
	 * Reads the object entries of a model entry again from the project database: one entry per
	 * mutant object, comments left out, labelled with the node's label text (or the graphic's
	 * name if the label is empty). The expansion of the model entry is kept.
	 */
	private void updateModelNodes(ProjectTreeNode modelNode) {
		ModelView model = (ModelView) modelNode.getContent();
		TreePath modelPath = new TreePath(modelNode.getPath());
		boolean expanded = isExpanded(modelPath);

		SqlSessionFactory sqlFactory = model.getProject().getSqlFactory();
		NodeItemDAO nodeItemDAO = new NodeItemDAO(sqlFactory);
		LabelItemDAO labelItemDAO = new LabelItemDAO(sqlFactory);
		GraphicDAO graphicDAO = new GraphicDAO(sqlFactory);

		isUpdating = true;
		try {
			if (hoverModel == model) {
				clearHover();
			}
			modelNode.removeAllChildren();

			Set<Integer> added = new HashSet<Integer>();
			for (MNodeItem nodeItem : nodeItemDAO.selectByModelIdWithoutComments(model.getDbId())) {
				if (!added.add(nodeItem.getMutantObjectId())) {
					continue;
				}
				MGraphic graphic = graphicDAO.selectById(nodeItem.getGraphicId());
				String graphicPath = (graphic != null) ? graphic.getPath() : "";

				String label = "";
				List<MLabelItem> labels = labelItemDAO.selectByNodeId(nodeItem.getId());
				if (!labels.isEmpty() && labels.get(0).getText() != null) {
					// one line in the tree
					label = labels.get(0).getText().replaceAll("\\s+", " ").trim();
				}
				if (label.isEmpty()) {
					label = graphicPath.substring(graphicPath.lastIndexOf('/') + 1);
				}

				modelNode.add(new ProjectTreeNode(label, Integer.valueOf(nodeItem.getMutantObjectId()),
						ENodeType.NODE, getNodeIcon(graphicPath)));
			}
			treeModel.nodeStructureChanged(modelNode);
			if (expanded) {
				expandPath(modelPath);
			}
		} finally {
			isUpdating = false;
		}
	}

	/**
	 * Returns the icon of a graphic, converted from its SVG file in the templates folder.
	 */
	private static ImageIcon getNodeIcon(String graphicPath) {
		if (graphicPath.isEmpty()) {
			return null;
		}
		ImageIcon icon = NODE_ICONS.get(graphicPath);
		if (icon == null) {
			String svgFile = (Resources.USER_DIR + File.separator + Constants.TEMPLATE_PATH + graphicPath)
					.replace("/", File.separator) + ".svg";
			icon = new ImageIcon(ImageConverter.getImage(svgFile, Constants.PROJECT_TREE_NODE_ICON_WIDTH,
					Constants.PROJECT_TREE_NODE_ICON_HEIGHT));
			NODE_ICONS.put(graphicPath, icon);
		}
		return icon;
	}

	/**
	 * Returns the model an entry belongs to, or null above model level.
	 */
	private static ModelView getModelOf(ProjectTreeNode node) {
		ProjectTreeNode n = node;
		while (n != null && n.getNodeType() != ENodeType.MODEL) {
			n = (ProjectTreeNode) n.getParent();
		}
		return (n != null) ? (ModelView) n.getContent() : null;
	}

	/**
	 * Selects the entry under the mouse and opens the context menu of a project or model.
	 */
	private void showPopup(MouseEvent e) {
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (path == null) {
			return;
		}
		// the actions read the selection path
		setSelectionPath(path);

		JPopupMenu popupMenu = null;
		ProjectTreeNode node = (ProjectTreeNode) path.getLastPathComponent();
		if (node.getNodeType() == ENodeType.PROJECT) {
			popupMenu = popupMenuCtrl.getProjectPopupMenu();
		} else if (node.getNodeType() == ENodeType.MODEL) {
			popupMenu = popupMenuCtrl.getModelPopupMenu();
		}
		if (popupMenu != null) {
			popupMenu.show(this, e.getX(), e.getY());
		}
	}

	/**
	 * Opens (or selects) the tab of the model of the entry under the mouse.
	 */
	private void openModel(MouseEvent e) {
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (path == null) {
			return;
		}
		ModelView model = getModelOf((ProjectTreeNode) path.getLastPathComponent());
		if (model != null) {
			ProjectLib.selectModelTab(model);
		}
	}

	/**
	 * Highlights the nodes of the object entry under the mouse in its model.
	 */
	private void hover(MouseEvent e) {
		TreePath path = getPathForLocation(e.getX(), e.getY());
		ProjectTreeNode node = (path != null) ? (ProjectTreeNode) path.getLastPathComponent() : null;
		if (node == null || node.getNodeType() != ENodeType.NODE) {
			clearHover();
			return;
		}
		ModelView model = getModelOf(node);
		int moId = ((Integer) node.getContent()).intValue();
		if (model == hoverModel && moId == hoverId) {
			return;
		}
		clearHover();
		model.getGraphView().getHighlightingControl().setHoverProjectTreeNode(0, node, model);
		hoverModel = model;
		hoverId = moId;
	}

	/**
	 * Removes the hover highlight.
	 */
	private void clearHover() {
		if (hoverModel != null) {
			hoverModel.getGraphView().getHighlightingControl().setHoverHighlightItems(false);
			hoverModel = null;
			hoverId = 0;
		}
	}

	/**
	 * Shows the icon of each entry; a project with a file also shows the file name in the
	 * explorer's file colour.
	 */
	private static class ProjectTreeCellRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			if (value instanceof ProjectTreeNode) {
				ProjectTreeNode node = (ProjectTreeNode) value;
				if (node.getCustomIcon() != null) {
					setIcon(node.getCustomIcon());
				}
				if (node.getContent() instanceof Project) {
					String file = ((Project) node.getContent()).getFile();
					if (file != null && !file.isEmpty()) {
						setText("<html>" + toHtml(node.getLabel()) + " <font color=\""
								+ Constants.EXPLORER_PROJECT_FILE_COLOR + "\">[" + toHtml(new File(file).getName())
								+ "]</font></html>");
					}
				}
			}
			return this;
		}

		private static String toHtml(String text) {
			return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
	}
}
