package de.tormetia.gui.util;

import de.tormetia.cache.MetaModel;
import de.tormetia.cache.MetaModelList;
import de.tormetia.cache.Project;
import de.tormetia.cache.View;
import de.tormetia.config.Constants;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.dao.AttributeDAO;
import de.tormetia.dao.EdgeItemDAO;
import de.tormetia.dao.GraphicDAO;
import de.tormetia.dao.MetaAttributeDAO;
import de.tormetia.dao.MetaModelDAO;
import de.tormetia.dao.NodeItemDAO;
import de.tormetia.gui.GUI;
import de.tormetia.gui.LoadProjectSwingWorker;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.util.PrefuseLib;
import de.tormetia.gui.prefuse.visual.EdgeItem;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;
import de.tormetia.main.Globals;
import de.tormetia.model.MAttribute;
import de.tormetia.model.MEdgeItem;
import de.tormetia.model.MGraphic;
import de.tormetia.model.MMetaAttribute;
import de.tormetia.model.MMetaModel;
import de.tormetia.model.MNodeItem;
import de.tormetia.sql.DataStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * This class provides useful methods for getting and displaying information concerning the current project.
 */
public class ProjectLib {

    /**
     * This method verifies whether a meta-attribute of the specified attribute type exists for an abstract node.
     * 
     * @param absNode
     *        abstract node on which to perform the search
     * @param maDAO
     *        data access object to connect to the database and perform operations on meta-attributes
     * @param attrDAO
     *        data access object to connect to the database and perform operations on attributes
     * @param attributeType
     *        attribute type to search
     * @return true if a meta-attribute of the specified attribute type exists, false otherwise
     */
    public static boolean metaAttrForAbstractNodeExists(AbstractNode absNode, MetaAttributeDAO maDAO,
    		AttributeDAO attrDAO, String attributeType) {
        // Attributes are read from the database by the node's mutant id, so the check sees what is
        // stored for that object, not the state of the visual item.
        List<MAttribute> attrs = attrDAO.selectByMutantObjectId(absNode.getMutantId());

        return metaAttrInAttrListExists(attrs, maDAO, attributeType);
    }

    /**
     * This method verifies whether a meta-attribute of the specified attribute type exists for an abstract edge.
     * 
     * @param absEdge
     *        abstract edge on which to perform the search
     * @param maDAO
     *        data access object to connect to the database and perform operations on meta-attributes
     * @param attrDAO
     *        data access object to connect to the database and perform operations on attributes
     * @param attributeType
     *        attribute type to search
     * @return true if a meta-attribute of the specified attribute type exists, false otherwise
     */
    public static boolean metaAttrForAbstractEdgeExists(AbstractEdge absEdge, MetaAttributeDAO maDAO,
    		AttributeDAO attrDAO, String attributeType) {
        List<MAttribute> attrs = attrDAO.selectByMutantObjectId(absEdge.getMutantId());

        return metaAttrInAttrListExists(attrs, maDAO, attributeType);
    }

    /**
     * This method verifies whether a meta-attribute of the specified attribute type exists for an attributes list.
     * 
     * @param attrs
     *        set of attributes to search
     * @param maDAO
     *        data access object to connect to the database and perform operations on meta-attributes
     * @param attributeType
     *        attribute type to search
     * @return true if a meta-attribute of the specified attribute type exists, false otherwise
     */
    private static boolean metaAttrInAttrListExists(List<MAttribute> attrs, MetaAttributeDAO maDAO, String attributeType) {
        // Returns true on the first attribute whose meta-attribute data type equals attributeType
        // exactly (case-sensitive) and whose value is non-empty. An empty list, or matches that
        // hold only empty values, give false. One meta-attribute query is issued per attribute.
        for (MAttribute attr : attrs) {
            MMetaAttribute ma = maDAO.selectById(attr.getMetaAttributeId());

            if (ma.getDataType().equals(attributeType)) {
                if (!attr.getValue().isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * This method verifies whether a meta-attribute of the specified attribute type exists for a visual item.
     * 
     * @param item
     *        visual item to search
     * @param model
     *        model view on which to perform the search
     * @param attributeType
     *        attribute type to search
     * @return true if a meta-attribute of the specified attribute type exists, false otherwise
     */
    public static boolean metaAttrForVisualItemExists(VisualItem item, ModelView model, String attributeType) {
        // Fresh DAOs are built on the session factory of the model's own project for each call, so
        // the lookup goes to that project's database.
        SqlSessionFactory sqlFctr = model.getProject().getSqlFactory();
        MetaAttributeDAO maDAO = new MetaAttributeDAO(sqlFctr);
        AttributeDAO attrDAO = new AttributeDAO(sqlFctr);

        // Check whether attribute is for NodeItem or for EdgeItem
        if (item instanceof NodeItem) {
            AbstractNode absNode = model.getNodeByTuple(item.getSourceTuple());

            return metaAttrForAbstractNodeExists(absNode, maDAO, attrDAO, attributeType);
        } else if (item instanceof EdgeItem) {
            AbstractEdge absEdge = model.getEdgeByTuple(item.getSourceTuple());

            return metaAttrForAbstractEdgeExists(absEdge, maDAO, attrDAO, attributeType);
        }

        // Items that are neither NodeItem nor EdgeItem never have their attributes checked and
        // always yield false.
        return false;
    }

    /**
     * This method provides a list of linked model views/attributes to a given node or edge.
     * 
     * @param item
     *        visual item to search (currently only for nodes supported)
     * @param model
     *        model view on which to perform the search
     * @return list of linked model views/attributes
     */
    public static List<String> getLinkedModelList(VisualItem item, ModelView model) {
        // Returns null for anything but a node, and a possibly empty list for a node. Callers must
        // tell "not a node" apart from "node without links".
        List<String> modelViewList = null;

        // TODO: Implement edges handling
        if (item instanceof NodeItem) {
            modelViewList = new ArrayList<String>();
            SqlSessionFactory sqlFctr = model.getProject().getSqlFactory();
            MetaAttributeDAO maDAO = new MetaAttributeDAO(sqlFctr);
            AttributeDAO attrDAO = new AttributeDAO(sqlFctr);
            AbstractNode absNode = model.getNodeByTuple(item.getSourceTuple());
            List<MAttribute> attrs = attrDAO.selectByMutantObjectId(absNode.getMutantId());

            for (MAttribute attr : attrs) {
                MMetaAttribute ma = maDAO.selectById(attr.getMetaAttributeId());

                // Attributes of data type "Model" hold a model view's database id as a decimal
                // string. For example, "12" resolves to the view whose getDbId() is 12.
                if (ma.getDataType().equals("Model")) {
                    if (!attr.getValue().isEmpty()) {
                        String name = getModelViewNameFromDbId(Integer.valueOf(attr.getValue()));

                        // Ids with no matching view yield null and are skipped, so the list holds
                        // only names of views present in the current project.
                        if ((name != null) && !name.isEmpty()) {
                            modelViewList.add(name);
                        }
                    }
                }
            }
        } else {
            return null;
        }

        return modelViewList;
    }

    /**
     * This method returns the ModelView name from a given ModelView ID.
     * 
     * @param dbId
     *        id of ModelView
     * @return name of ModelView if ModelView with given id exists, null otherwise
     */
    public static String getModelViewNameFromDbId(int dbId) {
        // Searches the project held by Globals, not one passed in by the caller. The first view
        // with a matching id wins.
        Map<String, ModelView> models = Globals.getInstance().getProject().getModels();

        for (ModelView model : models.values()) {
            if (model.getDbId() == dbId) {
                return model.getName();
            }
        }

        return null;
    }

    /**
     * This method returns the ModelView from a given ModelView database ID.
     * 
     * @param dbId
     *        database id of ModelView
     * @return ModelView with given id if one exists, null otherwise
     */
    public static ModelView getSelectedModel(int dbId) {
        // Same lookup as getModelViewNameFromDbId, but returns the view itself.
        Map<String, ModelView> models = Globals.getInstance().getProject().getModels();

        for (ModelView model : models.values()) {
            if (model.getDbId() == dbId) return model;
        }

        return null;
    }

    /**
     * This method returns the ModelView from a given ModelView name.
     * 
     * @param modelViewName
     *        name of ModelView
     * @return ModelView with given name if one exists, null otherwise
     */
    public static ModelView getSelectedModelView(String modelViewName) {
        // Matching is exact and case-sensitive on getName(). The first hit in the map's iteration
        // order wins.
        Map<String, ModelView> models = Globals.getInstance().getProject().getModels();

        for (ModelView model : models.values()) {
        	if (model.getName().equals(modelViewName)) return model;
        }

        return null;
    }

    /**
     * This method selects a specified tab of a given ModelView.
     * 
     * @param model
     *            ModelView whose tab is to be selected
     */
    public static void selectModelTab(ModelView model) {
		// Deactivate all decorators when a tab is selected
		PrefuseLib.setVisibleAllDecoratorItems(Globals.getInstance().getDisplay(), false);
		// Decorators of the current display are hidden before switching, so none stay visible over
		// the newly selected tab.
		GUI.selectModelTab(model);
	}

    /**
     * Queries for a node by database id and returns it if it was found.
     * 
     * @param project
     *        data base to search in
     * @param id
     *        id of the node that is searched for
     * @return null if not found
     */
    public static AbstractNode getNode(Project project, int id) {
        SqlSessionFactory dbFctr = project.getSqlFactory();
        NodeItemDAO nodeDAO = new NodeItemDAO(dbFctr);
        MNodeItem dbNode = nodeDAO.selectById(id);

        // A null anywhere in the chain turns into a NullPointerException, which is mapped to null.
        // This covers a missing row for the id and a null model for the row's model id.
        try {
            return project.getModel(dbNode.getModelId()).getNode(id);
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Queries for a edge by database id und returns it if it was found.
     * 
     * @param project
     *        data base to search in
     * @param id
     *        id of the edge that is searched for
     * @return null if not found
     */
    public static AbstractEdge getEdge(Project project, int id) {
        SqlSessionFactory dbFctr = project.getSqlFactory();
        EdgeItemDAO edgeDAO = new EdgeItemDAO(dbFctr);
        MEdgeItem dbEdge = edgeDAO.selectById(id);

        // Same null handling as getNode, applied to edges.
        try {
            return project.getModel(dbEdge.getModelId()).getEdge(id);
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Returns all nodes of a project.
     * 
     * @param project
     *        data base to search in
     * @return empty list if no nodes exist
     */
    public static List<AbstractNode> getNodes(Project project) {
        // Nodes of all models are concatenated in the map's iteration order, and nothing is
        // de-duplicated.
        List<AbstractNode> nodes = new ArrayList<AbstractNode>();

        for (ModelView model : project.getModels().values()) {
            nodes.addAll(DataStorage.getModelNodes(model));
        }

        return nodes;
    }

    /**
     * Returns all edges of a project.
     * 
     * @param project
     *        data base to search in
     * @return empty list if no edges exist
     */
    public static List<AbstractEdge> getEdges(Project project) {
        List<AbstractEdge> edges = new ArrayList<AbstractEdge>();

        for (ModelView model : project.getModels().values()) {
            edges.addAll(DataStorage.getModelEdges(model));
        }

        return edges;
    }

    /**
     * Returns all project nodes from the database.
     * 
     * @param project
     *        data base to search in
     * @return empty list if no nodes exist
     */
    public static List<MNodeItem> getDBNodes(Project project) {
        // Unlike getNodes, this returns database rows (MNodeItem), not the nodes of loaded model
        // views.
        return DataStorage.getProjectNodes(project);
    }

    /**
     * Returns all project edges from the database.
     * 
     * @param project
     *        data base to search in
     * @return empty list if no edges exist
     */
    public static List<MEdgeItem> getDBEdges(Project project) {
        return DataStorage.getProjectEdges(project);
    }

    /**
     * This method checks whether an element (node) is part of a given view.
     * 
     * @param model
     *        model which is used for the search
     * @param path
     * 		  path (information returned by every node) of the element which is tested
     * @param searchGeneralObjects
     * 		  indicates whether general modeling objects and extra views have to be checked too
     * @return true if the element is part of the model, otherwise false
     */
    public static boolean isNodeInView(ModelView model, String path, boolean searchGeneralObjects) {
    	// View does not exist -> every element is part of it per definition
    	if (model == null) return true;

    	Project project = model.getProject();

    	if (!searchGeneralObjects) {
    		// Per definition, there must be only one instance for each type of view (e.g. only one SD per
        	// meta-model).
    		// TODO: maybe note nodes or edges of a view should be returned?
    		View view = (View) project.getMetaModel().getViews().get(model.getViewName());
    		// Only the view named like the model's view in the project's own meta-model is
    		// checked. The path must be a key of that view's node map.
    		return view.getNodes().containsKey(path);
    	} else {
    		// Check for all relevant elements and views
    		List<String> metaModels = new ArrayList<String>();

    		// Get current meta-model and add the general modeling objects to it
    		metaModels.add(project.getMetaModelName());
    		metaModels.add("General Modeling Objects");
    		// Get all extra views
    		metaModels.addAll(project.getExtraMetaModels().values());

    		// Search order is the project meta-model, then "General Modeling Objects", then every
    		// extra meta-model. For the project's own meta-model only the model's view counts; for
    		// the others every view counts. The first view containing the path returns true.
    		for (String metaModelName : metaModels) {
    			MetaModel metaModel = MetaModelList.get(metaModelName);

    			for (View view : metaModel.getViews().values()) {
    				// Of the current meta-model only the view of the model is checked
    				if (metaModelName.equals((project).getMetaModelName())) {
    					if (!view.getName().equals(model.getViewName())) continue;
    				}

    				if (view.getNodes().containsKey(path)) return true;
    			}
    		}
    	}

    	// Element was not found in the view(s)
    	return false;
    }

    /**
     * This method checks whether an element (edge) is part of a given view.
     * 
     * @param model
     *        model which is used for the search
     * @param path
     * 		  path (information returned by every edge) of the element which is tested
     * @param searchGeneralObjects
     * 		  indicates whether general modeling objects and extra views have to be checked too
     * @return true if the element is part of the model, otherwise false
     */
    public static boolean isEdgeInView(ModelView model, String path, boolean searchGeneralObjects) {
    	// View does not exist -> every element is part of it per definition
    	if (model == null) return true;

    	Project project = model.getProject();

    	if (!searchGeneralObjects) {
    		// Per definition, there must be only one instance for each type of view (e.g. only one SD per
        	// meta-model).
    		// TODO: maybe note nodes or edges of a view should be returned?
    		View view = (View) project.getMetaModel().getViews().get(model.getViewName());
    		// Same rules as isNodeInView, applied to the views' edge maps.
    		return view.getEdges().containsKey(path);
    	} else {
    		// Check for all relevant elements and views
    		List<String> metaModels = new ArrayList<String>();

    		// Get current meta-model and add the general modeling objects to it
    		metaModels.add(project.getMetaModelName());
    		metaModels.add("General Modeling Objects");
    		// Get all extra views
    		metaModels.addAll(project.getExtraMetaModels().values());

    		// Same search order and view filter as isNodeInView.
    		for (String metaModelName : metaModels) {
    			MetaModel metaModel = MetaModelList.get(metaModelName);

    			for (View view : metaModel.getViews().values()) {
    				// Of the current meta-model only the view of the model is checked
    				if (metaModelName.equals((project).getMetaModelName())) {
    					if (!view.getName().equals(model.getViewName())) continue;
    				}

    				if (view.getEdges().containsKey(path)) return true;
    			}
    		}
    	}

    	// Element was not found in the view(s)
    	return false;
    }

    /**
     * Loads the project using a separate thread.
     * 
     * @param path
     *        The absolute path to the project file.
     */
    public static void loadProject(String path) {
		// Start loading data on separate thread (don't lock the gui)
		LoadProjectSwingWorker lpTask = new LoadProjectSwingWorker(path);
		// execute() returns at once and loading runs on the SwingWorker's background thread. The
		// project is therefore not yet loaded when this method returns.
		lpTask.execute();
    }

    /**
     * This method compares the project program version with the latest version of the running K-Modeler application.
     *
     * @param project
     *        project for which the existing program version is checked against the running version of K-Modeler
     * @return OLDER_VERSION = -1, SAME_VERSION = 0, NEWER_VERSION = 1
     */
    public static int getProgramVersionDifference(Project project) {
        final int OLDER_VERSION = -1;
        final int SAME_VERSION = 0;
        final int NEWER_VERSION = 1;

    	final int RELEASE = 0;
    	final int UPDATE = 1;
    	final int FIX = 2;

    	int[] prjVersion = new int[3];
    	int[] kmodVersion = new int[3];

        // A missing version is treated as "1.0.0". The value must have the form release.update.fix
        // with integer parts.
        String projectVersion = project.getProperty("project.k-modeler.version");
        if (projectVersion.isEmpty()) projectVersion = "1.0.0";

        String v = new String(projectVersion);
        // Splitting example: "2.13.4" gives release "2", remainder "13.4", update "13" and fix
        // "4".
        String versionRelease = v.substring(0, v.indexOf("."));
        v = v.substring(versionRelease.length() + 1);
        String versionUpdate = v.substring(0, v.indexOf("."));
        String versionFix = v.substring(versionUpdate.length() + 1);

        prjVersion[RELEASE] = Integer.valueOf(versionRelease);
        prjVersion[UPDATE] = Integer.valueOf(versionUpdate);
        prjVersion[FIX] = Integer.valueOf(versionFix);

        // The running version's parts come from Constants. Parts are compared numerically, release
        // first, then update, then fix. For example, project 1.9.0 against application 1.10.0
        // gives OLDER_VERSION (-1), although "1.9.0" sorts after "1.10.0" as text.
        kmodVersion[RELEASE] = Integer.valueOf(Constants.KMODELER_VERSION_RELEASE);
        kmodVersion[UPDATE] = Integer.valueOf(Constants.KMODELER_VERSION_UPDATE);
        kmodVersion[FIX] = Integer.valueOf(Constants.KMODELER_VERSION_FIX);

        // Compare versions
        if (prjVersion[RELEASE] == kmodVersion[RELEASE] &&  prjVersion[UPDATE] == kmodVersion[UPDATE] && prjVersion[FIX] == kmodVersion[FIX]) {
        	return SAME_VERSION;
        } else if (prjVersion[RELEASE] < kmodVersion[RELEASE] || prjVersion[RELEASE] == kmodVersion[RELEASE] && prjVersion[UPDATE] < kmodVersion[UPDATE] || prjVersion[RELEASE] == kmodVersion[RELEASE] && prjVersion[UPDATE] == kmodVersion[UPDATE] && prjVersion[FIX] < kmodVersion[FIX]) {
        	return OLDER_VERSION;
        } else {
        	// Reached only when the project was saved by a later version than the running one.
        	return NEWER_VERSION;
        }
    }

    /**
     * This method compares the project meta-model version with the latest version of the meta-model.
     *
     * @param project
     *        project for which the existing meta-model version is checked against the latest meta-model version
     * @return OLDER_VERSION = -1, SAME_VERSION = 0, NEWER_VERSION = 1
     */
    public static int getMetaModelVersionDifference(Project project) {
        final int OLDER_VERSION = -1;
        final int SAME_VERSION = 0;
        final int NEWER_VERSION = 1;

        // Create DAOs
        MetaModelDAO metaModelDAO = new MetaModelDAO(project.getSqlFactory());

        // Get meta-model
        MMetaModel metaModel = metaModelDAO.selectByName(project.getMetaModelName());

        // A project without a stored meta-model version counts as version 0. It is therefore older
        // than any meta-model whose stored version is above 0.
        String mmVersion = project.getProperty("project.meta-model.version");
        if (mmVersion.isEmpty()) mmVersion = "0";

        final int savedVersion = Integer.valueOf(mmVersion);
        // The reference is the version stored in the project's database for the project's
        // meta-model name. For example, saved 3 and current 5 give OLDER_VERSION (-1).
        final int currentVersion = metaModel.getVersion();

        // Compare versions
        if (savedVersion < currentVersion) {
        	return OLDER_VERSION;
        } else if (savedVersion == currentVersion) {
        	return SAME_VERSION;
        } else {
        	return NEWER_VERSION;
        }
    }

    /**
     * Returns a map of KPE metaModel elements from a given meta-model and view.
     * This Method returns each current view and all nodes and edges which are part of it (note that elements like
     * package and class appear in each view individually (with the same shape)).
     * To get a strict list of all shapes (independent of the view) it makes sense to call this method with
     * isStrict = true - so no duplicates will be created.
     *
     * The Map maps the KPE metaModel identifiers to the K-Modeler shapes
     *
     * @param project
     *        the project to get the model elements from
     * @param metaModelName
     *        the meta-model (or visual modeling language name) whose elements should be returned
     * @param viewName
     *		  the name of the view to get the elements from (if NULL all elements are returned), can be an extra view
     * @param getNodes
     *		  indicates whether nodes should be returned
     * @param getEdges
     * 		  indicates whether edges should be returned
     * @param isStrict
     * 		  indicates whether only KPE elements should be returned (true) or all available elements including the general modeling
     * 		  objects and extra views (false)
     * @param includeComments
     * 		  indicates whether the comment elements should be included
     * @return Map of GraphicDAO keys of all available model elements mapped to the corresponding K-Modeler shape
     */
    public static Map<String, String> getMetaModelElements(Project project, String metaModelName, String viewName,
    		boolean getNodes, boolean getEdges, boolean isStrict, boolean includeComments) {
    	// TreeMap keeps the result sorted by path and collapses duplicates. The same graphic added
    	// by several of the queries below ends up as one entry.
    	Map<String, String> r = new TreeMap<String, String>();
    	SqlSessionFactory fctr = project.getSqlFactory();
    	GraphicDAO graphicDAO = new GraphicDAO(fctr);
    	// If no valid meta-model name is specified use current project meta-model
    	final String metaModel = ((metaModelName == null) || metaModelName.isEmpty()) ? project.getMetaModelName() : new String(metaModelName);
    	// A null or empty metaModelName falls back to the project's meta-model. A null viewName
    	// becomes "", which means all views.
    	final String view = (viewName == null) ? new String("") : new String(viewName);

    	// In strict mode the extra meta-models are never read, so their null map is never
    	// iterated.
    	try {
    		// Get extra views
    		final Map<String, String> extraMetaModels = isStrict ? null : project.getExtraMetaModels();

    		// Graphics are gathered in this list and copied into the map only at the end.
    		List<MGraphic> graphics = new ArrayList<MGraphic>();

    		// Get nodes
    		if (getNodes) {
    			if (view.isEmpty()) {
    				// Add all nodes of all views
    				graphics.addAll(graphicDAO.selectByTypeAndMetaModelName("n", metaModel));
    			} else {
    				// Add all nodes of the specified view - if the specified view is the general view
    				// (or the transformation view) the nodes are taken from the general modeling objects
    				// TODO: If one view is not available in the general modeling objects it wouldn't be used because there is now check
    				if ((!view.equals("General View")) && (!view.equals("Transformation View"))) {
    					// This branch runs only for a non-empty view, so viewName is non-null
    					// here.
    					graphics.addAll(graphicDAO.selectByTypeAndMetaModelNameAndViewName("n", metaModel, viewName));
    				} else {
    					// Graphics of "General View" and "Transformation View" are taken from
    					// "General Modeling Objects", not from the chosen meta-model.
    					graphics.addAll(graphicDAO.selectByTypeAndMetaModelNameAndViewName("n", "General Modeling Objects", viewName));
    				}
    			}

    			if (!isStrict) {
    				// Add all nodes of the view from the general modeling objects (if strict mode is off) - avoid adding general view twice
    				if (!view.equals("General View")) {
    					// When "General View" was requested, its graphics are already in the list.
    					// Any repeats from other queries collapse in the map.
    					graphics.addAll(graphicDAO.selectByTypeAndMetaModelName("n", "General Modeling Objects"));
    				}

    				// Add all nodes of all extra views (if strict mode is off)
        			for (String extraView : extraMetaModels.values()) {
        				graphics.addAll(graphicDAO.selectByTypeAndMetaModelName("n", extraView));
        			}
    			}

    			// Filter nodes path "general/nodes/comment"
    			if (!includeComments) {
    				// List.remove drops only the first entry equal to the comment graphic, as
    				// judged by MGraphic.equals.
    				MGraphic commentGraphic = graphicDAO.selectByPath("general/nodes/comment");
    				graphics.remove(commentGraphic);
    			}
    		}

    		// Get edges
    		if (getEdges) {
    			if (view.isEmpty()) {
    				// Add all edges of all views
    				graphics.addAll(graphicDAO.selectByTypeAndMetaModelName("e", metaModel));
    			} else {
    				// Add all edges of the specified view - if the specified view is the general view
    				// (or the transformation view) the edges are taken from the general modeling objects
    				// TODO: If one view is not available in the general modeling objects it wouldn't be used because there is now check
    				if ((!view.equals("General View")) && (!view.equals("Transformation View"))) {
    					graphics.addAll(graphicDAO.selectByTypeAndMetaModelNameAndViewName("e", metaModel, viewName));
    				} else {
    					graphics.addAll(graphicDAO.selectByTypeAndMetaModelNameAndViewName("e", "General Modeling Objects", viewName));
    				}
    			}

    			if (!isStrict) {
    				// Add all edges of the view from the general modeling objects (if strict mode is off) - avoid adding general view twice
    				if (!view.equals("General View")) {
    					graphics.addAll(graphicDAO.selectByTypeAndMetaModelName("e", "General Modeling Objects"));
    				}

    				// Add all edges of all extra views (if strict mode is off)
        			for (String extraView : extraMetaModels.values()) {
        				graphics.addAll(graphicDAO.selectByTypeAndMetaModelName("e", extraView));
        			}
    			}

    			// Filter edge "general/edges/association"
    			if (!includeComments) {
    				// Association edges are dropped together with comments when includeComments is
    				// false.
    				MGraphic commentGraphic = graphicDAO.selectByPath("general/edges/association");
    				graphics.remove(commentGraphic);
    			}
    		}

    		// Path becomes the key and shape the value. For a repeated path, the last graphic in
    		// list order sets the shape. A NullPointerException thrown before this loop returns an
    		// empty map, since nothing is copied earlier.
    		for (MGraphic g : graphics) {
    			r.put(g.getPath(), g.getShape());
    		}
    	} catch (NullPointerException e) {
    		// A lookup returned null, so just return the map collected so far
    		return r;
    	}

    	return r;
    }

    /**
     * This method changes the shape of an existing item (node, edge, label) and updates all graphical attributes for this item.
     *
     * @param item
     *			item to change the shape
     * @param shape
     * 			shape to change for the item
     */
    public static void setItemShape(IAbstractVisualItem item, String shape) {
    	// A null item is ignored and fires no event.
    	if (item == null) return;

    	// The new shape is set first, so that adjustShapeProperties and update work on it.
    	item.setShape(shape);
    	item.adjustShapeProperties();
    	item.update();
		EventArgument arg;

		// Synchronize and redraw the siblings of the item
		if (item instanceof AbstractNode) {
			AbstractNode node = (AbstractNode)item;
			// Sibling sync differs by kind. Nodes call syncSiblingNodes, and edges the variant
			// without shape data. Every sibling is redrawn afterwards.
			node.syncSiblingNodes(true);

			for (AbstractNode sib : node.getSiblings()) sib.update();
		} else if (item instanceof AbstractEdge) {
			AbstractEdge edge = (AbstractEdge)item;
			edge.syncSiblingEdgesWithoutSyncingShapeData(true);

			for (AbstractEdge sib : edge.getSiblings()) sib.update();
		}

		// Notify the application that the item's graphic has been edited
		arg = new EventArgument();
		// The event fires only after the siblings are updated. Listeners find the item under the
		// key "abstractItem".
		arg.add("abstractItem", item);
		EventManager.getInstance().fireEvent(EEventType.ITEM_GRAPHIC_EDITED, arg);
    }

	/**
	 * gets all currently selected nodes
	 * 
	 * @return list with currently selected nodes
	 */
	public static List<AbstractNode> getSelectedModelNodes(ModelView model) {
		List<AbstractNode> items = new ArrayList<AbstractNode>();

		// get all selected nodes of the graph
		List<Integer> selectedNodes = model.getGraphView().getSelectedNodes();

		// loop through the array list to get all selected nodes
		for (int idx : selectedNodes) {
			// Selected indices with no node in the model are skipped.
			AbstractNode node = model.getNode(idx);

			if (node != null) items.add(node);
		}

		return items;
	}

	/**
	 * gets all currently selected edges
	 * 
	 * @return list with currently selected edges
	 */
	public static List<AbstractEdge> getSelectedModelEdges(ModelView model) {
		List<AbstractEdge> items = new ArrayList<AbstractEdge>();

		// get all selected edges of the graph view
		List<Integer> selectedEdges;
		selectedEdges = model.getGraphView().getSelectedEdges();

		// loop through the array list to get all selected edges
		for (int idx : selectedEdges) {
			// Selected indices with no edge in the model are skipped.
			AbstractEdge edge = model.getEdge(idx);

			if (edge != null) items.add(edge);
		}

		return items;
	}

	/**
	 * gets all currently selected items (nodes and edges)
	 * 
	 * @return list with currently selected items
	 */
	public static List<IAbstractVisualItem> getSelectedModelItems(ModelView model) {
		List<IAbstractVisualItem> items = new ArrayList<IAbstractVisualItem>();
		// Nodes come first, then edges.
		items.addAll(ProjectLib.getSelectedModelNodes(model));
		items.addAll(ProjectLib.getSelectedModelEdges(model));

		return items;
	}

	/**
	 * gets the number of all currently selected nodes.
	 * 
	 * @return
	 * 		number of all currently selected nodes
	 */
	public static int getSelectedModelNodesCount(ModelView model) {
		try {
			// A null graph view or selection list counts as zero selected nodes.
			return model.getGraphView().getSelectedNodes().size();
		} catch (NullPointerException e) {
			// no selected nodes in active tab
			return 0;
		}
	}

	/**
	 * gets the number of all currently selected edges.
	 * 
	 * @return
	 * 		number of all currently selected edges
	 */
	public static int getSelectedModelEdgesCount(ModelView model) {
		try {
			// A null graph view or selection list counts as zero selected edges.
			return model.getGraphView().getSelectedEdges().size();
		} catch (NullPointerException e) {
			// no selected edges in active tab
		}
		return 0;
	}

	/**
	 * gets the number of all currently selected items
	 * 
	 * @return
	 * 		number of all currently selected items (nodes and edges)
	 */
	public static int getSelectedModelItemsCount(ModelView model) {
		return getSelectedModelNodesCount(model) + getSelectedModelEdgesCount(model);
	}
	
	/**
	 * This method checks every loaded meta-model including general modeling objects and extra-views
	 * for a view (extra or original) containing a specific shape.
	 * 
	 * @param project
	 *		project which meta-models are checked
	 * @param shapePath
	 * 		path of the shape (element) for which the view should be determined
	 * @return string array with two elements, first element is meta-model name of the view, second element is view name
	 */
	public static String[] getShapeView(Project project, String shapePath) {
		// Search order matches isNodeInView, but here every view of the project's meta-model is
		// searched, and nodes and edges are tested together. The first containing view wins, and
		// null means no view holds the path.
		List<String> metaModels = new ArrayList<String>();
		
		// Get current meta-model and add the general modeling objects to it
		metaModels.add(project.getMetaModelName());
		metaModels.add("General Modeling Objects");
		// Get all extra views
		metaModels.addAll(project.getExtraMetaModels().values());
		
		for (String metaModelName : metaModels) {
			MetaModel metaModel = MetaModelList.get(metaModelName);
			
			for (View view : metaModel.getViews().values()) {
				if ((view.getNodes().containsKey(shapePath)) || (view.getEdges().containsKey(shapePath))) {
					return new String[]{metaModelName, view.getName()};
				}
			}
		}
		
		return null;
	}
}
