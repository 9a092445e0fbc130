/*
 * Models a graph node shown in a ModelView by tying together a database id, a GUI-side node
 * object, its visual item and a label built by the GUI factory. A node becomes usable through
 * loadGuiItemByTuple, loadGuiItemById or addNode, which set the model and node before deriving the
 * visual item and label. Edge and neighbour queries read edge ids from edges(), resolve them
 * through the model and filter them by direction or GUI presence. Persistence, siblings and
 * attributes go through DataStorage, and delete cascades over comment nodes, edges and children
 * before removing the stored node.
 */
package de.tormetia.gui.data;

import de.tormetia.config.Constants;
import de.tormetia.core.Attribute;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.dao.AttributeDAO;
import de.tormetia.dto.AbstractNodeDTO;
import de.tormetia.gui.GUI;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.render.ShapeFactory;
import prefuse.visual.VisualItem;
import de.tormetia.model.MAttribute;
import de.tormetia.model.MNodeItem;
import de.tormetia.sql.DataStorage;

import java.awt.BasicStroke;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSessionFactory;

public abstract class AbstractNode implements IAbstractNode, IAbstractLabeledItem {

	/**
	 * Database id of the node; it is 0 until set and is the first field compared in equals.
	 */
	protected int dbId;
	
	/**
	 * GUI-side node object; null means the node is not in the GUI, which isInGui, delete and
	 * getNodes all rely on.
	 */
	protected Object node;

	protected Object visItem;

	/**
	 * View that resolves edge ids to edge objects; getEdges, the in/out edge queries, equals and
	 * the attribute methods dereference it, so it must be set before they run.
	 */
	protected ModelView model;

	protected AbstractLabel label;

	public AbstractNode() {
		dbId = 0;
		node = null;
		visItem = null;
		model = null;
		label = null;
	}

	/**
	 * Attaches to an existing GUI object and leaves dbId untouched; model and node are set before
	 * the visual item and the label are created for this node.
	 */
	public void loadGuiItemByTuple(ModelView model, Object node) {
		this.model = model;
		this.node = node;
		this.setVisItem();
		IAbstractFactory abstractFactory = GuiFactory.createFactory();
		this.label = abstractFactory.createLabel(this);
	}
	
	/**
	 * dbId and model are set before getNodeFromGui runs so the lookup can use them; if nothing is
	 * found, node stays null and neither visual item nor label is built.
	 */
	public void loadGuiItemById(ModelView model, int id) {
		this.model = model;
		this.dbId = id;
		this.node = this.getNodeFromGui();
		if (!isInGui()) return;
		this.setVisItem();
		this.label = GuiFactory.createFactory().createLabel(this);
	}

	public boolean save() {
		return save(0, 0);
	}

	/**
	 * Succeeds when DataStorage returns a non-null result for the saved node item.
	 */
	public boolean save(int dbId, int mutantObjectId) {
		return DataStorage.saveNodeItem(this, dbId, mutantObjectId)!=null;
	}

	public boolean update() {
		return DataStorage.updateNodeItem(this);
	}

	/**
	 * A node outside the GUI is refused at once with false. The delete event fires before anything
	 * is removed, so listeners still see the node's text and connections.
	 */
	public boolean delete() {
		if (!this.isInGui()) return false;

		EventArgument args = new EventArgument();
		args.add(Constants.ITEM_LABEL_FIRST, this.getText());
		args.add("graph.nodes", this);
		EventManager.getInstance().fireEvent(EEventType.DELETE_NODE, args);

		// Comment nodes are found through the edges that join them to this node, so they must be
		// removed before the edge loop below deletes those edges.
		this.deleteComments();

		// delete all edges connected to this node
		for (AbstractEdge edge : this.getEdges()) {
			edge.delete();
		}
		// delete all children
		List<IAbstractVisualItem> children = this.getChildren(false);
		for (IAbstractVisualItem child : children) {
			child.delete();
		}

		// The result reflects only the removal of this node's stored item, not the outcome of the
		// edge or child deletions.
		return DataStorage.deleteNodeItem(this);
	}

	/**
	 * Keeps neighbours whose shape is exactly "general/nodes/comment"; a comment joined by two
	 * edges appears twice.
	 */
	public List<AbstractNode> getComments() {
		List<AbstractNode> l = new ArrayList<AbstractNode>();
		for (AbstractNode cmt : this.getNodes())
			if (cmt.getShape().equals("general/nodes/comment"))
				l.add(cmt);
		return l;
	}
	
	/**
	 * For each GUI edge, takes the end that is not this node, preferring the source; self-loops
	 * are skipped, as are neighbours not in the GUI. For edges A->B and C->A, calling this on A
	 * gives [B, C] in the order edges() yields them.
	 */
	public List<AbstractNode> getNodes() {
		List<AbstractNode> l = new ArrayList<AbstractNode>();
		AbstractNode neighbor;
		for(AbstractEdge s : this.getEdges()) {
	        IAbstractVisualItem src = s.getSourceItem();
	        IAbstractVisualItem dst = s.getTargetItem();
	        if ((src!=null) && (src instanceof AbstractNode) && (!this.equals(src))) {
	            neighbor = (AbstractNode)src;
	        } else if ((dst!=null) && (dst instanceof AbstractNode) && (!this.equals(dst))) {
	            neighbor = (AbstractNode)dst;
	        } else {
	            continue;
	        }//if
	        if (neighbor.isInGui())
	        	l.add(neighbor);
		}
		return l;
	}
	
    /**
     * Unlike getNodes, neither the edges nor the source nodes are checked for GUI presence here.
     */
    public List<AbstractNode> getInNodes() {
        List<AbstractNode> l = new ArrayList<AbstractNode>();
        for(AbstractEdge e : this.getInEdges()) {
            IAbstractVisualItem src = e.getSourceItem();
            if (src instanceof AbstractNode)
            	l.add((AbstractNode)src);
        }
        return l;
    }
    
    public List<AbstractNode> getOutNodes() {
        List<AbstractNode> l = new ArrayList<AbstractNode>();
        for(AbstractEdge e : this.getOutEdges()) {
            IAbstractVisualItem dst = e.getTargetItem();
            if (dst instanceof AbstractNode)
            	l.add((AbstractNode)dst);
        }
        return l;
    }	

	/**
	 * edges() yields Integer ids; each is looked up in the model, and ids with no edge or whose
	 * edge is not in the GUI are dropped.
	 */
	public List<AbstractEdge> getEdges() {
		List<AbstractEdge> l = new ArrayList<AbstractEdge>();
		int edgeId;
		AbstractEdge edge; 
		Iterator<?> iter = this.edges();
		while (iter.hasNext()) {
			edgeId = (Integer) iter.next();
			edge = this.getModel().getEdge(edgeId);
			if ((edge != null) && edge.isInGui())
				l.add(edge);
		}
		return l;
	}
	
	/**
	 * Keeps edges whose target equals this node by equals, with no GUI-presence filter; a
	 * self-loop appears both here and in getOutEdges.
	 */
	public List<AbstractEdge> getInEdges() {
		List<AbstractEdge> l = new ArrayList<AbstractEdge>();
		int edgeId;
		AbstractEdge edge; 
		Iterator<?> iter = this.edges();
		while (iter.hasNext()) {
			edgeId = (Integer) iter.next();
			edge = this.getModel().getEdge(edgeId);
			if ((edge != null) && this.equals(edge.getTargetItem()))
				l.add(edge);
		}
		return l;
	}

	public List<AbstractEdge> getOutEdges() {
		List<AbstractEdge> l = new ArrayList<AbstractEdge>();
		int edgeId;
		AbstractEdge edge; 
		Iterator<?> iter = this.edges();
		while (iter.hasNext()) {
			edgeId = (Integer) iter.next();
			edge = this.getModel().getEdge(edgeId);
			if ((edge != null) && this.equals(edge.getSourceItem()))
				l.add(edge);
		}
		return l;
	}
	public void deleteComments() {
		for (AbstractNode comment : getComments())
			comment.delete();
	}	
	
	/**
	 * Creates the GUI node, then spins until node is non-null. The current dbId is passed back
	 * through setDbId once a GUI node exists, and decorators are hidden after the label is built.
	 */
	public void addNode() {
		this.node = this.addNodeToGui();
		while (!this.isInGui());
		this.setDbId(dbId);
		this.setVisItem();
		IAbstractFactory abstractFactory = GuiFactory.createFactory();
		this.label = abstractFactory.createLabel(this);
		this.hideDecorators();
	}
	
	public boolean isInGui() {
		return (this.node != null);
	}
	
	public ModelView getModel() {
		return this.model;
	}
	
	public void setModel(ModelView model) {
		this.model = model;
	}
	
	public AbstractLabel getLabel() {
		return this.label;
	}
	
	public void setLabel(AbstractLabel label) {
		this.label = label;
	}
	
	public Object getNode() {
		return node;
	}

	public void setNode(Object node) {
		this.node = node;
	}

	/**
	 * Identity properties are always copied; visuals adds colours, sizes, stroke and label font.
	 * Label visibility, centring and alignment are always applied, so both labels must be
	 * non-null.
	 */
	public void syncByItem(AbstractNode src, boolean visuals) {
		this.setShape(src.getShape());
		this.setDataGroup(src.getDataGroup());
		this.setText(src.getText());
		this.setLabeled(src.isLabeled());
		this.setModelReferenceEnabled(src.isModelReferenceEnabled());
		if (visuals) {
			this.setFillColor(src.getFillColor());
			this.setWidth(src.getWidth());
			this.setHeight(src.getHeight());
			this.setSize(src.getSize());
			this.setStroke(src.getStroke());
			this.setStrokeColor(src.getStrokeColor());
			this.getLabel().setFont(src.getLabel().getFont());
			this.getLabel().setTextColor(src.getLabel().getTextColor());
			this.getLabel().setFontSize(src.getLabel().getFontSize());
		}
		this.getLabel().setVisible(src.getLabel().isVisible());
		this.getLabel().setCenterX();
		this.getLabel().setCenterY();
		this.getLabel().setHorizontalTextAlignment(src.getLabel().getHorizontalTextAlignment());
		this.getLabel().setVerticalTextAlignment(src.getLabel().getVerticalTextAlignment());


	}

	/**
	 * The stroke is rebuilt from the DTO's width but keeps this node's cap, join, miter, dash
	 * array and phase, so getStroke must be non-null. Unlike the node variant, Z and label
	 * alignment are copied only with visuals, and no centring is done.
	 */
	public void syncByItem(AbstractNodeDTO src, boolean visuals) {
		this.setShape(src.getShape());
		this.setDataGroup(src.getDataGroup());
		this.setText(src.getText());
		this.setLabeled(src.isLabeled());
		this.setModelReferenceEnabled(src.isModelReferenceEnabled());
		if (visuals) {
			this.setFillColor(src.getFillColor());
			this.setWidth(src.getWidth());
			this.setHeight(src.getHeight());
			this.setSize(src.getSize());
			this.setStroke(new BasicStroke(Double.valueOf(src.getStrokeWidth()).floatValue(),
								this.getStroke().getEndCap(),
								this.getStroke().getLineJoin(),
								this.getStroke().getMiterLimit(),
								this.getStroke().getDashArray(),
								this.getStroke().getDashPhase()));		
			this.setStrokeColor(src.getStrokeColor());
			this.setZ(src.getZ());
			this.getLabel().setFont(src.getLabel().getFont());
			this.getLabel().setTextColor(src.getLabel().getTextColor());
			this.getLabel().setFontSize(src.getLabel().getFontSize());
			this.getLabel().setHorizontalTextAlignment(src.getLabel().getHorizontalTextAlignment());
			this.getLabel().setVerticalTextAlignment(src.getLabel().getVerticalTextAlignment());
		}
		this.getLabel().setVisible(src.getLabel().isVisible());
	}

	/**
	 * Each sibling is locked while it copies from this node; the model repaints once after all are
	 * updated.
	 */
	public void syncSiblingNodes(boolean visuals) {
		for (AbstractNode n : this.getSiblings()) {
			synchronized(n) {
				n.syncByItem(this, visuals);
			}
		}
		this.getModel().repaint();
	}
	
	public List<AbstractNode> getSiblings() {
		return DataStorage.getNodeSiblings(this);
	}
	
	public MNodeItem getDbNode() {
	    return DataStorage.getNodeItem(this.getDbId());
    }
	
	/**
	 * True as soon as any attribute of type "Model" has a non-empty value; false when there are no
	 * attributes.
	 */
	public boolean checkModelReference() {
		Map<Integer, Attribute> attrs;
		attrs = DataStorage.getAttributes(this);
		for (Attribute attr : attrs.values())
		    if (	attr.getType().equals("Model")
				 && !attr.getValue().isEmpty())
		    	return true;
		return false;	    	
	}
	
	/**
	 * Two writes: DataStorage saves the meta attribute for this node's dbId, then the value is set
	 * and written through an AttributeDAO built on the project's session factory.
	 */
	@Override
	public MAttribute setAttribute(String attrName, String attrType, Attribute.EScope attrScope, String value) {
		SqlSessionFactory fct = this.getModel().getProject().getSqlFactory();
		AttributeDAO attrDAO = new AttributeDAO(fct);
		MAttribute attr = DataStorage.saveMetaAttribute(this.getDbId(), "n", attrName, attrType, attrScope);
		attr.setValue(value);
		attrDAO.update(attr);
		return attr;
	}
	
	@Override
	public Map<Integer, Attribute> getAttributes() {
		return DataStorage.getAttributes(this);
	}
	
	@Override
	public void deleteAttribute(int id) {
		DataStorage.deleteAttribute(this.getModel().getProject(), id);
	}
	
	/**
	 * A name with no matching attribute is a no-op.
	 */
	@Override
	public void deleteAttribute(String name) {
		Attribute attr = DataStorage.getAttribute(this, name);
		if (attr != null)
			DataStorage.deleteAttribute(this.getModel().getProject(), attr.getAttributeId());
	}

	@Override
	public Attribute getAttribute(int id) {
		return DataStorage.getAttribute(this, id);
	}

	@Override
	public Attribute getAttribute(String name) {
		return DataStorage.getAttribute(this, name);
	}
	
	/**
	 * Nodes are equal when dbId, model and GUI presence all match; the GUI node objects themselves
	 * are not compared. this.model must be non-null, and two in-GUI nodes with dbId 0 in the same
	 * model compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof AbstractNode))
			return false;
		
		AbstractNode item = (AbstractNode) obj;
		if (this.getDbId() != item.getDbId())
			return false;
		if (!this.getModel().equals(item.getModel()))
			return false;
		if (this.isInGui() != item.isInGui())
			return false;
		
		return true;
	}
	
	/**
	 * Hover is forwarded to all descendants from getChildren(true), not set on this node itself.
	 */
	@Override
	public void setHover(boolean value) {
		for (IAbstractVisualItem child : this.getChildren(true))
			child.setHover(value);
	}

	/**
	 * Defaults come from the shape factory, keyed by the shape name joined to a prefuse column
	 * name. A missing stroke becomes a default BasicStroke, and a missing fill colour becomes 0
	 * because unboxing null throws the caught NullPointerException.
	 */
	@Override
	public void adjustShapeProperties() {
		ShapeFactory sf = GUI.getPrefuseShapeFactory();
		BasicStroke stroke;
		stroke = (BasicStroke)sf.getShapeAttr(this.getShape().concat(VisualItem.STROKE));
		this.setStroke( (stroke !=null) ? stroke : new BasicStroke());

		try {
			int fillColor;
			fillColor = (Integer)sf.getShapeAttr(this.getShape().concat(VisualItem.FILLCOLOR));
			this.setFillColor(fillColor);
		} catch (NullPointerException e) {
			this.setFillColor(0);
		}			
		
		int strokeColor;
		strokeColor = (Integer)sf.getShapeAttr(this.getShape().concat(VisualItem.STROKECOLOR));
		this.setStrokeColor(strokeColor);
	}

}
