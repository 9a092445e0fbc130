/*
 * Represents one model of a project: its descriptive strings, the graph and GraphView that draw
 * it, its modeling panel, its undo manager and the items found invalid by the project's
 * constraints. The constructor creates a random id, finds the view id through ViewDAO by the
 * project's metamodel name and the view name, builds the GraphView over a new Graph and saves the
 * model through DataStorage. Node and edge lists are not cached: each call queries the DAOs by
 * dbId and wraps each row in a fresh GuiFactory item. New items go through the graph controllers,
 * and the returned VisualItem is wrapped the same way. delete() removes the tab, the tree node,
 * the database rows and the project entry, in that order.
 */
package de.tormetia.gui.modeling;

import de.tormetia.cache.Project;
import de.tormetia.cache.ProjectTree;
import de.tormetia.constraints.Constraints;
import de.tormetia.dao.EdgeItemDAO;
import de.tormetia.dao.ModelDAO;
import de.tormetia.dao.MutantObjectDAO;
import de.tormetia.dao.NodeItemDAO;
import de.tormetia.dao.ViewDAO;
import de.tormetia.gui.GUI;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.GuiFactory;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.pane.ModelingPanel;
import de.tormetia.gui.pane.ModelingTabbedPane;
import de.tormetia.gui.prefuse.data.Graph;
import de.tormetia.gui.prefuse.render.ShapeFactory;
import prefuse.visual.VisualItem;
import de.tormetia.main.Main;
import de.tormetia.model.MEdgeItem;
import de.tormetia.model.MNodeItem;
import de.tormetia.model.MView;
import de.tormetia.sql.DataStorage;
import de.tormetia.undoredo.KMUndoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSessionFactory;

public class ModelView {

	private Project project = null;
	/**
	 * Key of the model row; every node and edge query filters on it, so it stays 0 until setDbId
	 * is called.
	 */
	private int dbId = 0;
	private String uniqueId = "";
	private static final String DEFAULT_NAME = "Default Model Name"; 
	private String name = DEFAULT_NAME;
	private String viewId = ""; 
	private String viewName = ""; 
	private String filterName = "";
	private String localName = "";
	private String author = "";
	private String mail = "";
	private String url = "";
	private String description = "";
	private String publicModel = "";
	private String state = "";
	private String version = "";
	private String location = "";
	private String area = "";
	private String attentionGroup = "";
	private String contentLanguage = "";
	private String validFor = "";
	private String validUntil = "";
	
	private GraphView graphView;
	private Graph graph;
	private ModelingPanel modelingPanel;
	/**
	 * Each model has its own undo history unless setUndoManager replaces it.
	 */
	private KMUndoManager undoManager = new KMUndoManager();
	
	/**
	 * Filled and read by the project's Constraints during validation and highlighting; the list is
	 * handed out and replaced by reference.
	 */
	private List<IAbstractVisualItem> invalids = new ArrayList<IAbstractVisualItem>();
	private boolean isInvalidHighlighted = false;
	
	public ModelView(Project project, String name, String viewName,
			String localName, String author, String mail, String url,
			String description, String publicModel, String state,
			String version, String location, String area,
			String attentionGroup, String contentLanguage, String validFor,
			String validUntil, ShapeFactory ifact) {
		
		Random r = new Random();  
		// The id is the absolute value of a random long, written in base 24; for example 24
		// becomes "10". Nothing compares it with other models' ids.
		this.uniqueId = Long.toString(Math.abs(r.nextLong()),24); // generate unique id

		this.name = name;
		this.viewName = (viewName != null) ? viewName : ""; // set viewName = "" if null
		this.localName = localName;
		this.author = author;
		this.mail = mail;
		this.url = url;
		this.description = description;
		this.project = project;
		
		// The filter starts out equal to the view name, which is already "" rather than null at
		// this point.
		this.filterName = this.viewName;
		this.publicModel = publicModel;
		this.state = state;
		this.version = version;
		this.location = location;
		this.area = area;
		this.attentionGroup = attentionGroup;
		this.contentLanguage = contentLanguage;
		this.validFor = validFor;
		this.validUntil = validUntil;
		
		// The view is looked up under this project's metamodel, so the same view name in another
		// metamodel does not match.
		ViewDAO viewDAO = new ViewDAO(project.getSqlFactory());
		MView mView = viewDAO.selectByMetaModelNameAndViewName(project.getMetaModelName(), this.viewName);
		this.viewId = (mView != null) ? mView.getId() : ""; // set viewId = "" if null

		graphView = new GraphView(new Graph(true), ifact);				
		graph = graphView.getGraph();
		
		// Every construction writes the model through DataStorage with the values just assigned.
		DataStorage.saveModel(this, this.viewName, this.name, this.localName, this.author, this.mail,
				this.url, this.description, this.publicModel, this.state,
				this.version, this.location, this.area, this.attentionGroup,
				this.contentLanguage, this.validFor, this.validUntil);
	}

	
	/**
	 * Deletes this model and all underlying UI elements
	 */
	public void delete() {
		Project prj = this.getProject();
		// A deleted model is no longer active; the tab removal below updates the tools without it.
		if (prj.getActiveModel() == this)
			prj.setActiveModel(null);
		
		// Only a model that is open in a tab has a panel to remove.
		ModelingTabbedPane modelingTabbedPane = GUI.getModelingTabbedPane();
		ModelingPanel modelingPanel = GUI.getModelingPanel(this);
		if (modelingPanel != null)
			modelingTabbedPane.remove(modelingPanel);

		ProjectTree prjTree = GUI.getProjectExplorerFrame().getProjectTree();


		// The tree node is found by this model object itself.
		prjTree.deleteNode(prjTree.find(this));
		
		SqlSessionFactory sqlSessionFactory = prj.getSqlFactory();
		ModelDAO modelDAO = new ModelDAO(sqlSessionFactory);
		// The model row is removed by dbId, so it must already be set.
		modelDAO.delete(this.getDbId());
		
		// This runs after the model row and its items are deleted, so their objects count as unused.
		MutantObjectDAO mutantObjectDAO = new MutantObjectDAO(sqlSessionFactory);
		mutantObjectDAO.deleteUnused();

		// Removal from the project comes last, after the GUI and the database are cleaned up;
		// setChanged then marks the project as needing a save.
		prj.removeModel(this);
		
		prj.setChanged(true);
	}

	/**
	 * The controller creates the node in both the graph and the visualization. The resulting
	 * VisualItem is wrapped, so the caller gets an AbstractNode loaded from that tuple.
	 */
	public AbstractNode addNode(String shapeId, int dbId, int mutantId, String label, double x, double y) {
		VisualItem item = this.getGraphView().getGraphCtl().
			addShapedNode(this.getGraph(), this.getGraphView().getVisualization(), shapeId, dbId, mutantId, label, x, y);
		return this.getNodeByTuple(item);
	}

	public AbstractEdge addEdge(IAbstractVisualItem srcItem, IAbstractVisualItem dstItem, String shapeId, int lineType, int dbId, int mutantId) {
		// Both ends must be backed by VisualItems, because getVisItem() is cast to VisualItem
		// before the controller links them.
		VisualItem item = this.getGraphView().getGraphCtl().
			addShapedEdge((VisualItem)srcItem.getVisItem(), (VisualItem)dstItem.getVisItem(), this.getGraph(), this.getGraphView().getVisualization(), shapeId, lineType, dbId, mutantId);
		return this.getEdgeByTuple(item);
	}

	public AbstractNode addComment(int x, int y, String text) {
		// The comment control creates the item at x and y. The text is set afterwards on the
		// wrapping node.
		VisualItem item = this.getGraphView().getCommentControl().createGraphComment(x, y);
		AbstractNode node = getNodeByTuple(item);
		node.setText(text);
		return node;
	}

	public List<IAbstractVisualItem> getItems() {
		// Nodes come before edges, and each part queries the database again.
		List<IAbstractVisualItem> items = new ArrayList<IAbstractVisualItem>();
		items.addAll(this.getNodes());
		items.addAll(this.getEdges());
		return items;
	}

	public List<AbstractNode> getNodes() {
		List<AbstractNode> nodes = new ArrayList<AbstractNode>();
		NodeItemDAO nodeDAO = new NodeItemDAO(this.getProject().getSqlFactory());
		// The list is rebuilt from the database on every call, and rows whose items are not shown
		// in the GUI are left out.
		List<MNodeItem> dbNodes = nodeDAO.selectByModelId(this.dbId);
		AbstractNode node = null;
		for (int i = 0; i < dbNodes.size(); i++) {
			node = this.getNode(dbNodes.get(i).getId());
			if (node.isInGui())
				nodes.add(node);
		}
		return nodes;
	}
	
	/**
	 * A start node is a shown node that has no incoming edges, or whose incoming edges all come
	 * from itself. For example, A with only the loop A→A counts, but A with B→A does not.
	 */
	public List<AbstractNode> getStartNodes() {
		List<AbstractNode> nodes = new ArrayList<AbstractNode>();
		NodeItemDAO nodeDAO = new NodeItemDAO(this.getProject().getSqlFactory());
		List<MNodeItem> dbNodes = nodeDAO.selectByModelId(this.dbId);
		AbstractNode node = null;
		for (int i = 0; i < dbNodes.size(); i++) {
			node = this.getNode(dbNodes.get(i).getId());
			if (node.isInGui())
			{
				// check if visual starts without in connections
				List<AbstractEdge> inEdges = node.getInEdges();
				
				if (	   inEdges.size() != 0
						
				   ){

					// Check if eingehende verbindungen nur selbsreferenzen sind
					boolean isSelfReferential = true;
					for (AbstractEdge inEdge : inEdges){
						// One incoming edge from another node is enough to disqualify the node, so
						// the loop stops there.
						if (node.equals(inEdge.getSourceItem()) == false){
							isSelfReferential = false;
							break;
						}
					}
					// Selbstreferenzen werden wie start knoten behandelt
					if (isSelfReferential == true){
						nodes.add(node);
					}
					// A node with incoming edges is never added by the unconditional add below;
					// only the self-loop case above admits it.
					continue;	
				}
				
				nodes.add(node);
			}
		}
		return nodes;
	}
	
	public List<AbstractEdge> getEdges() {
		List<AbstractEdge> edges = new ArrayList<AbstractEdge>();
		EdgeItemDAO edgeDAO = new EdgeItemDAO(this.getProject().getSqlFactory());
		List<MEdgeItem> dbEdges = edgeDAO.selectByModelId(this.dbId);
		AbstractEdge edge = null;
		for (int i = 0; i < dbEdges.size(); i++) {
			edge = this.getEdge(dbEdges.get(i).getId());
			if (edge.isInGui())
				edges.add(edge);
		}
		return edges;
	}

	public AbstractNode getNode(int nodeId) {
		// Each call creates a new wrapper and loads it by database id. The result is null only
		// when the factory returns no node.
		AbstractNode node = GuiFactory.createFactory().createNode();
		if(node == null) return null;
		node.loadGuiItemById(this, nodeId);
		return node;
	}
	
	public AbstractEdge getEdge(int edgeId) {
		AbstractEdge edge = GuiFactory.createFactory().createEdge();
		if(edge == null) return null;
		edge.loadGuiItemById(this, edgeId);
		return edge;
	}
	
	public IAbstractVisualItem getItem(Object o) {
		// The factory picks the item kind from the given object, and the item is then loaded from
		// it as a tuple.
		IAbstractVisualItem item = GuiFactory.createFactory().createItem(o);
		if(item == null) return null;		
		item.loadGuiItemByTuple(this, o);
		return item;
	}

	/**
	 * Used after the graph controllers create an item, to turn the raw VisualItem into a
	 * model-aware node.
	 */
	public AbstractNode getNodeByTuple(Object o) {
		AbstractNode node = GuiFactory.createFactory().createNode();		
		if(node == null) return null;		
		node.loadGuiItemByTuple(this, o);
		return node;
	}
	
	public AbstractEdge getEdgeByTuple(Object o) {
		AbstractEdge edge = GuiFactory.createFactory().createEdge();
		if(edge == null) return null;
		edge.loadGuiItemByTuple(this, o);
		return edge;
	}
	
	
	
	public GraphView getGraphView() {
		return graphView;
	}

	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Renaming marks the project as changed only when the current name is not the default and
		// the new name differs. "Default Model Name"→"A" does not mark it, "A"→"B" does, and
		// "A"→"A" does not.
		if (!this.name.equals(DEFAULT_NAME) && !this.name.equals(name))
			getProject().setChanged(true);
		
		this.name = name;		
	}
	
	public Graph getGraph() {
		return graph;
	}

	
	public void setViewName(String template) {
		viewName = template;
	}

	
	public String getViewName() {
		return viewName;
	}

	
	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	
	public int getDbId() {
		return dbId;
	}


	public void setModelingPanel(ModelingPanel modelingPanel) {
		this.modelingPanel = modelingPanel;
	}


	public ModelingPanel getModelingPanel() {
		return modelingPanel;
	}


	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}


	public String getFilterName() {
		return filterName;
	}

	
	public String getAuthor() {
		return author;
	}

	
	public void setAuthor(String autor) {
		this.author = autor;
	}

	
	public String getUrl() {
		return url;
	}

	
	public void setUrl(String url) {
		// StringUtils.equals handles null, so null→null leaves the project unchanged while
		// null→"x" marks it changed.
		if(!StringUtils.equals(this.url, url))
			getProject().setChanged(true);
		
		this.url = url;
	}

	
	public String getDescription() {
		return description;
	}

	
	public void setDescription(String description) {
		this.description = description;
	}
	
	
	public Project getProject() {
		return this.project;
	}
	
	public void setProject(Project model) {
		this.project = model;
	}
	
	
	// returns the ModelDB IDs of all selected Edges 
	public List<Integer> getSelectedEdges() {
		return this.getGraphView().getSelectedEdges();
	}
	
    // returns the ModelDB IDs of all selected Nodes
	public List<Integer> getSelectedNodes() {
		return this.getGraphView().getSelectedNodes();
	}


	/**
	 * Without a project this does nothing. Otherwise it makes this the active model and project,
	 * and stores dbId under "project.last-used-model".
	 */
	public void setActive() {
		if(project == null) return;
		project.setActiveModel(this);
		Main.setActiveProject(project);
		project.setProperty("project.last-used-model", String.valueOf(getDbId()));
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueID) {
		this.uniqueId = uniqueID;
	}
	
	public KMUndoManager getUndoManager() {
		return undoManager;
	}

	public void setUndoManager(KMUndoManager undoManager) {
		this.undoManager = undoManager;
	}

	public List<IAbstractVisualItem> getInvalids() {
		return invalids;
	}

	public void setInvalids(List<IAbstractVisualItem> invalids) {
		this.invalids = invalids;
	}

	public boolean isInvalidHighlighted() {
		return isInvalidHighlighted;
	}

	/**
	 * Writes the current fields through DataStorage. Apart from setName and setUrl, the setters
	 * only change memory and do not mark the project as changed.
	 */
	public void updateModelAttributes() {
		DataStorage.updateModelAttributes(this);
	}
	public void setInvalidHighlighted(boolean value) {
		// The flag is stored even when the project has no Constraints; in that case nothing is
		// validated or highlighted.
		isInvalidHighlighted = value;
		Constraints c = project.getConstraints();
		if (c != null) {
			// Turning highlighting on validates first, so the invalids shown are current. Turning
			// it off only removes the highlighting.
			if (value)
				c.validate(this, false);
			c.highlightInvalids(this, value);
		}
	}

	public String getViewId() {
		return viewId;
	}


	public void setViewId(String viewId) {
		this.viewId = viewId;
	}


	public void repaint() {
		// Redraws the visualization only, without reloading any items from the database.
		this.getGraphView().getVisualization().repaint();
	}


	public String getMail() {
		return mail;
	}


	public void setMail(String mail) {
		this.mail = mail;
	}


	public String getPublicModel() {
		return publicModel;
	}


	public void setPublicModel(String publicModel) {
		this.publicModel = publicModel;
	}


	public String getState() {
		return state;
	}


	public void setState(String state) {
		this.state = state;
	}


	public String getVersion() {
		return version;
	}


	public void setVersion(String version) {
		this.version = version;
	}


	public String getLocation() {
		return location;
	}


	public void setLocation(String location) {
		this.location = location;
	}


	public String getArea() {
		return area;
	}


	public void setArea(String area) {
		this.area = area;
	}


	public String getAttentionGroup() {
		return attentionGroup;
	}


	public void setAttentionGroup(String attentionGroup) {
		this.attentionGroup = attentionGroup;
	}


	public String getContentLanguage() {
		return contentLanguage;
	}


	public void setContentLanguage(String contentLanguage) {
		this.contentLanguage = contentLanguage;
	}


	public String getValidFor() {
		return validFor;
	}


	public void setValidFor(String validFor) {
		this.validFor = validFor;
	}


	public String getValidUntil() {
		return validUntil;
	}


	public void setValidUntil(String validUntil) {
		this.validUntil = validUntil;
	}


	public String getLocalName() {
		return localName;
	}


	public void setLocalName(String localName) {
		this.localName = localName;
	}
	
}
