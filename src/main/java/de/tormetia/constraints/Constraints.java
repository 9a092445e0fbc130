package de.tormetia.constraints;

import de.tormetia.cache.Project;
import de.tormetia.dao.EdgeItemDAO;
import de.tormetia.dao.GraphicDAO;
import de.tormetia.dao.GraphicsToViewDAO;
import de.tormetia.dao.MetaModelDAO;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Visualization;
import prefuse.data.tuple.TupleSet;
import de.tormetia.model.MEdgeItem;
import de.tormetia.model.MGraphic;
import de.tormetia.model.MGraphicsToView;
import de.tormetia.model.MMetaModel;
import de.tormetia.undoredo.KMUndoManager;
import de.tormetia.undoredo.UndoableItemMultiDeleteEdit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Decides whether shapes and edges of a model may be used. A shape passes if it belongs to the
 * general metamodel (GMO), one of the project's extra metamodels or the project's own metamodel.
 * Remaining edges need a matching edge item in the constraint project's database.
 */
public class Constraints
{
    private SqlSessionFactory sqlFactory = null;
    private Project           project    = null;
    private Project           constraintProject = null;
    private boolean           isEnabled  = true;
    private boolean           hasConstraints = false;

    public Constraints(Project project, Project constraintProject)
    {
        this.project = project;
        setConstraintProject(constraintProject);
    }

    /**
     * Check whether the edge is allowed to attach to given nodes
     *
     * @param model the model where the edge is located
     * @param edgeShape the edge to check
     * @param srcShape the fromShape of the shape
     * @param isSrcNode whether the source shape is a node (TRUE) or an edge (FALSE)
     * @return TRUE if it is allowed, otherwise FALSE
     */
    public boolean checkEdgeSource(ModelView model, String edgeShape, String srcShape, boolean isSrcNode)
    {
    	// Both flags are false whenever no constraint project is set, so every edge is accepted
    	// before any DAO is built on the then null factory.
    	if (!hasConstraints)
    	{
    		return true;
    	}
    	if (!isEnabled)
    	{
    		return true;
    	}

    	// Every shape must pass checkShapePath first; only after that can the metamodel shortcuts
    	// below accept the edge without a database lookup.
    	EdgeItemDAO edgeDAO = new EdgeItemDAO(sqlFactory);
    	GraphicDAO graphicDAO = new GraphicDAO(sqlFactory);
    	MetaModelDAO metaModelDAO = new MetaModelDAO(sqlFactory);

    	// check pathes
    	if (!checkShapePath(model, srcShape))
    	{
    		return false;
    	}
    	if (!checkShapePath(model, edgeShape))
    	{
    		return false;
    	}

    	String gmoId = project.getGMOId();
    	Map<String, String> xmms = project.getExtraMetaModels();

    	// accept all nodes from current metamodel or extra metamodels
        MGraphic g = graphicDAO.selectByPath(srcShape);
		// The edge is accepted as soon as the source shape belongs to the GMO or an extra
		// metamodel; the edge item is then not looked up at all.
		MMetaModel mm = metaModelDAO.selectById(g.getMetaModelId());
        // The GMO is matched by id, extra metamodels by name among the map's values, so the map
        // keys take no part here.
        if (gmoId.equals(mm.getId())||xmms.containsValue(mm.getName()))
        {
        	return true;
        }

    	// accept all edges from current metamodel or extra metamodels
        g = graphicDAO.selectByPath(edgeShape);
		mm = metaModelDAO.selectById(g.getMetaModelId());
        if (gmoId.equals(mm.getId())||xmms.containsValue(mm.getName()))
        {
        	return true;
        }

    	// check database
    	MEdgeItem edge = edgeDAO.selectByEdgeAndSrcShapePath(null, edgeShape, srcShape, isSrcNode);

    	// Only an explicit edge item for this edge shape, source shape and source kind (node or
    	// edge) permits the edge, whatever view the model uses.
    	if (edge == null)
    	{
    		return false;
    	}

    	return true;
    }

    /**
     * Check whether the edge is allowed to attach to given nodes and to nodes
     *
     * @param model the model where the edge is located
     * @param edgeShape the edge to check
     * @param srcShape the fromShape of the shape
     * @param dstShape the toShape of the shape
     * @param isSrcNode whether the source shape is a node (TRUE) or an edge (FALSE)
     * @param isDstNode whether the destination shape is a node (TRUE) or an edge (FALSE)
     * @return TRUE if it is allowed, otherwise FALSE
     */
    public boolean checkEdge(ModelView model, String edgeShape, String srcShape, String dstShape, boolean isSrcNode, boolean isDstNode)
    {
    	// Same shortcut as in checkEdgeSource: without constraints every edge is accepted.
    	if (!hasConstraints)
    	{
    		return true;
    	}

    	if (!isEnabled)
    	{
    		return true;
    	}

    	EdgeItemDAO edgeDAO = new EdgeItemDAO(sqlFactory);
    	GraphicDAO graphicDAO = new GraphicDAO(sqlFactory);
    	MetaModelDAO metaModelDAO = new MetaModelDAO(sqlFactory);

    	// check pathes
    	if (!checkShapePath(model, srcShape))
    	{
    		return false;
    	}
    	if (!checkShapePath(model, edgeShape))
    	{
    		return false;
    	}
    	if (!checkShapePath(model, dstShape))
    	{
    		return false;
    	}

    	String gmoId = project.getGMOId();
    	Map<String, String> xmms = project.getExtraMetaModels();

    	// accept all nodes from current metamodel or extra metamodels
        MGraphic g = graphicDAO.selectByPath(srcShape);
		// Any single one of source, edge or destination belonging to the GMO or an extra metamodel
		// accepts the whole edge.
		MMetaModel mm = metaModelDAO.selectById(g.getMetaModelId());
        if (gmoId.equals(mm.getId())||xmms.containsValue(mm.getName()))
        {
        	return true;
        }

        // accept all edges from current metamodel or extra metamodels
        g = graphicDAO.selectByPath(edgeShape);
		mm = metaModelDAO.selectById(g.getMetaModelId());
        if (gmoId.equals(mm.getId())||xmms.containsValue(mm.getName()))
        {
        	return true;
        }

    	// accept all destinations from current metamodel or extra metamodels
    	g = graphicDAO.selectByPath(dstShape);
		mm = metaModelDAO.selectById(g.getMetaModelId());
        if (gmoId.equals(mm.getId())||xmms.containsValue(mm.getName()))
        {
        	return true;
        }

    	// check database entry
    	MEdgeItem edge = edgeDAO.selectByEdgeAndSrcAndDstShapePath(null, edgeShape, srcShape, dstShape, isSrcNode, isDstNode);

    	// The stored item must match edge, both ends and both node/edge kinds, whatever view the
    	// model uses; a match on the source alone is not enough.
    	if (edge == null)
    	{
    		return false;
    	}
    	return true;
    }

    /**
     * Check whether the shape is allowed to create, i.e. it may be found within the current project
     * or the general metamodel
     *
     * @param model the model where the shape is located
     * @param path the shape's path to check
     * @return TRUE if it is allowed, otherwise FALSE
     */
    public boolean checkShapePath(ModelView model, String path)
    {
    	// This check ignores isEnabled and hasConstraints, so validate applies it even while
    	// constraints are off.
    	GraphicDAO graphicDAO = new GraphicDAO(sqlFactory);
    	MetaModelDAO metaModelDAO = new MetaModelDAO(sqlFactory);

    	// get metamodel of current shape;
        MGraphic g = graphicDAO.selectByPath(path);
		MMetaModel mm = metaModelDAO.selectById(g.getMetaModelId());
		// Outside the GMO and extra metamodels, a shape is only allowed when its metamodel name
		// equals the project's own metamodel name.
		String metaModelName = mm.getName();
		//if shape maps to general metamodel, accept
        if (project.getGMOId().equals(mm.getId()) || project.getExtraMetaModels().containsValue(metaModelName))
        {
        	return true;
        }

        // Or the shape may be found in the current project
        return (project.getMetaModelName().equals(metaModelName));
    }

    /**
     *
     * Checks all shapes and additional the edges in the given model
     * against the given metamodel(s) in this model
     *
     * @param model the model to check
     * @param checkShapesOnly check only shapes (TRUE) or also edge-cardinality and -endings (FALSE)
     * @return a list containing invalid objects, empty if none
     */
    public  List<IAbstractVisualItem> validate(ModelView model, boolean checkShapesOnly)
    {
    	// Highlighting is removed before the list is cleared, because afterwards the previous
    	// invalid items can no longer be reached to reset them.
    	highlightInvalids(model, false);

    	// The model's own list is cleared and refilled in place, so the returned list and
    	// model.getInvalids() are the same object.
    	List<IAbstractVisualItem> invalids = model.getInvalids();
    	invalids.clear();

    	// DAOs
        GraphicDAO    graphicDAO    = new GraphicDAO(project.getSqlFactory());
        GraphicsToViewDAO g2vDAO = new GraphicsToViewDAO(project.getSqlFactory());
    	String gmovId = project.getGMOVId();

        for (IAbstractVisualItem item: model.getItems())
        {
        	MGraphic graphic = graphicDAO.selectByPath(item.getShape());
    	    MGraphicsToView g2v = g2vDAO.selectByViewAndGraphicId(gmovId, graphic.getId());
        	// Items whose graphic is assigned to the GMO view are skipped entirely and never
        	// reported.
        	if (g2v != null)
            {
        		continue;
            }
    	    if (item instanceof AbstractNode)
            {
                if (! checkShapePath(model, item.getShape()))
                {
                    invalids.add(item);
                }
            }
            else if (item instanceof AbstractEdge)
            {
            	// With checkShapesOnly, edges get only the metamodel check that nodes get;
            	// otherwise the full edge rule against both ends applies. Items that are neither
            	// node nor edge are never reported.
            	if (checkShapesOnly)
            	{
            		if (! checkShapePath(model, item.getShape()))
                    {
                        invalids.add(item);
                    }
            	}
            	else
            	{
            		AbstractEdge edge = (AbstractEdge) item;
                	IAbstractVisualItem src = edge.getSourceItem();
                	IAbstractVisualItem dst = edge.getTargetItem();
                	// checkEdge accepts everything while constraints are off, so then no edge is
                	// reported here.
                	if (!checkEdge(model, edge.getShape(), src.getShape(), dst.getShape(), edge.isSourceNode(), edge.isTargetNode()))
                	{
                		invalids.add(edge);
                    }
            	}
            }
        }
        return invalids;
    }

    /**
     *
     * Checks all models of the given project against the current metamodel(s) in this model
     *
     * @param checkShapesOnly check only shapes (TRUE) or also edge-cardinality and -endings (FALSE)
     * @return a list containing invalid objects, empty if none
     */
    public List<IAbstractVisualItem> validate(boolean checkShapesOnly)
    {
        // Each per-model call also resets that model's own invalids list and highlighting.
        List<IAbstractVisualItem> invalids = new ArrayList<IAbstractVisualItem>();
    	for (ModelView model: project.getModels().values())
    	{
    		invalids.addAll(validate(model, checkShapesOnly));
    	}
        return invalids;
    }

    /**
     * @return the sqlFactory
     */
    public SqlSessionFactory getSqlFactory()
    {
        return sqlFactory;
    }

    /**
     * @param sqlFactory the sqlFactory to set
     */
    public void setSqlFactory(SqlSessionFactory sqlFactory)
    {
        this.sqlFactory = sqlFactory;
    }

    /**
     * @return the constraintProject
     */
    public Project getConstraintProject()
    {
        return constraintProject;
    }

    /**
     * Set the constraintProject, also sets a new SQLFactory
     *
     * @param constraintProject the constraintProject to set
     */
    public void setConstraintProject(Project constraintProject)
    {
        this.constraintProject = constraintProject;
        // Factory, isEnabled and hasConstraints always follow the constraint project: non-null
        // turns checking on, null turns it off and clears the factory.
        if (constraintProject != null)
        {
            setSqlFactory(constraintProject.getSqlFactory());
        	isEnabled = true;
        	setHasConstraints(true);
        }
        else
        {
            setSqlFactory(null);
            isEnabled = false;
        	setHasConstraints(false);
        }

    }

	/**
	 * Highlight invalid objects (if any)
	 * @param model the model where the invalid objects are located
	 * @param value whether to highlight (true) or remove highlight (false)
	 */
	public void highlightInvalids(ModelView model, boolean value)
	{
        for (IAbstractVisualItem invalid: model.getInvalids())
        {
        	// Items not shown in the GUI are skipped; repaint runs even when the list is empty.
        	if (invalid.isInGui())
        	{
        		invalid.setHighlighted(value);
        	}
        }
        model.repaint();
	}

	/**
	 * Removes all invalid objects from the model
	 * @param model the model to remove the invalid objects from
	 */
	public void deleteInvalids(ModelView model)
	{
	    TupleSet focusSet = model.getGraphView().getVisualization().getGroup(Visualization.FOCUS_ITEMS);
        focusSet.clear();
	    // Validates with full edge checks, so edges with disallowed ends are also deleted, not
	    // only edges with disallowed shapes.
	    validate(model, false);
        for (IAbstractVisualItem invalid: model.getInvalids())
        {
	        invalid.setSelected(true);          // mark for later deletion
        }

        // disables undoing deleted items, but allows later undoing the delete itself
        KMUndoManager mgr = model.getUndoManager();
        mgr.addEdit(new UndoableItemMultiDeleteEdit(model));
        mgr.setUndoingAllowed(false);
                        
        for (IAbstractVisualItem invalid: model.getInvalids())
        {
            invalid.delete();
        }
        mgr.setUndoingAllowed(true);
    	// Emptied after deletion so later highlighting does not touch deleted items.
    	model.getInvalids().clear();
	}

    /**
     * @return the isEnabled
     */
    public boolean isEnabled()
    {
        return isEnabled;
    }

    /**
     * @param isEnabled the isEnabled to set
     */
    public void setEnabled(ModelView model, boolean isEnabled)
    {
        this.isEnabled = isEnabled;
        // The condition reads the active model, while validation and highlighting act on the given
        // model. Disabling only removes highlighting, without revalidating.
        if (project.getActiveModel().isInvalidHighlighted())
        {
	        if (isEnabled)
	        {
	        	this.validate(model, false);
	        }
	        highlightInvalids(model, isEnabled);
        }
    }

	/**
	 * @return the hasConstraints
	 */
	public boolean hasConstraints()
	{
		return hasConstraints;
	}

	/**
	 * @param hasConstraints the hasConstraints to set
	 */
	public void setHasConstraints(boolean hasConstraints)
	{
		this.hasConstraints = hasConstraints;
	}
}
