package de.tormetia.gui.data;

import de.tormetia.core.Attribute;
import de.tormetia.dao.AttributeDAO;
import de.tormetia.dto.AbstractEdgeDTO;
import de.tormetia.gui.GUI;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.render.ShapeFactory;
import prefuse.visual.VisualItem;
import de.tormetia.model.MAttribute;
import de.tormetia.model.MEdgeItem;
import de.tormetia.sql.DataStorage;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Abstract class for GUI representation of model edges. 
 */
public abstract class AbstractEdge 
	implements IAbstractEdge, IAbstractLabeledItem {

	/** The unique (database) id of this edge. */
	protected int						dbId = 0;
	/** The edge object (currently the GUI representation for the edge). */ 
	protected Object 					edge = null;
	/** The VisualItem for the edge as it is rendered in Prefuse. */
	protected Object					visItem = null;
	/** The model this edge is part of. */
	protected ModelView					model = null;
	/** The label of this edge (if supported). */
	protected AbstractLabel				label = null;
	
	/**
	 * The model and edge are stored first, then setVisItem and the label factory run on this edge.
	 */
	@Override
	public void loadGuiItemByTuple(final ModelView model, final Object edge) {
		this.model = model;
		this.edge = edge;
		// set prefuse visual item for this edge
		setVisItem();
		// get abstract factory
		final IAbstractFactory af = GuiFactory.createFactory();
		// create new label for this edge
		this.label = af.createLabel(this);
	}
	
	@Override
	public void loadGuiItemById(final ModelView model, final int id) {
		this.model = model;
		this.dbId = id;
		// check for element existing in gui
		this.edge = getEdgeFromGui();
		// Without a GUI edge the method stops here: no visual item is set, and the label keeps its
		// previous value, which is null on a fresh instance.
		if (!isInGui())
			return;
		// set prefuse visual item for this edge
		setVisItem();
		// get abstract factory
		final IAbstractFactory af = GuiFactory.createFactory();
		// create new label for this edge
		this.label = af.createLabel(this);
	}
	
	@Override
	public boolean save() {
		// Zero for both arguments inserts a new record that is not a mutant of another edge.
		return save(0, 0);
	}
	
	/**
	 * Save the edge to the database.
	 * <p>
	 * If the parameter dbId is 0 (zero), a new record will be inserted into
	 * the database. Otherwise, the node will get the id given.
	 * </p>
	 * @param dbId The new database id for this edge. Should only be != 0 in
	 * construction phase of parent model.
	 * @param mutantConnectionId Database id for edge this edge is mutant of,
	 * 0 (zero) for edges not being mutants of other ones.
	 * @return <code>true</code> if saving succeeded, <code>false</code>
	 * otherwise
	 */
	public boolean save(final int dbId, final int mutantConnectionId) {
		return DataStorage.saveEdgeItem(this, dbId, mutantConnectionId);
	}
	
	@Override
	public boolean update() {
		return DataStorage.updateEdgeItem(this);
	}

	/**
	 * Returns false and touches nothing when the edge is not in the GUI.
	 */
	@Override
	public boolean delete() {
		// item not in gui
		if (!isInGui())
			return false;
		// delete child edges if any
		final List<AbstractEdge> l = getEdges();
		// Attached edges are deleted first. Their results are ignored, and only the deletion of
		// this edge decides the return value.
		for (final AbstractEdge edge : l)
			edge.delete();
		// delete edge from database
		return DataStorage.deleteEdgeItem(this);
	}
	
	/**
	 * Add this edge to the GUI between the given source and target items.
	 * @param srcNode Id of the source node.
	 * @param dstNode Id of the target node.
	 * @param srcEdge Id of the source edge.
	 * @param dstEdge Id of the target edge.
	 */
	public void addEdge(final int srcNode, final int dstNode, final int srcEdge,
			final int dstEdge) {
		this.edge = addEdgeToGui(srcNode, dstNode, srcEdge, dstEdge);
		// wait here until edge is in GUI
		while (!isInGui());
		// ensure we really have a dbId
		setDbId(this.dbId);
			
		// set prefuse visual item for this edge
		setVisItem();
		// get abstract factory
		final IAbstractFactory af = GuiFactory.createFactory();
		// create new label for this edge
		this.label = af.createLabel(this);
		
		// hide all DataDecorators assigned to this edge
		hideDecorators();
	}
	
	@Override
	public boolean isInGui() {
		// Only the presence of the edge object counts; dbId, visual item and label are not
		// checked.
		return edge != null;
	}
	
	@Override
	public ModelView getModel() {
		return model;
	}

	@Override
	public void setModel(final ModelView model) {
		this.model = model;
	}

	@Override
	public AbstractLabel getLabel() {
		return label;
	}

	@Override
	public void setLabel(final AbstractLabel label) {
		this.label = label;
	}
	
	/**
	 * Get the edge for this item.
	 * @return Edge itself.
	 */
	public Object getEdge() {
		return edge;
	}
	
	/**
	 * Set the edge for this item.
	 * @param item Edge to set.
	 */
	public void setEdge(final Object item) {
		edge = item;
	}
	
	/**
	 * Synchronize sibling graph elements in the model.
	 * <p>
	 * The reference graph element and its sibling graph elements share nearly
	 * all properties. If a property is changed, it should be ensured that all
	 * other sibling graph elements get this property, too.
	 * This can be achieved by calling the method syncSiblingEdges for every 
	 * edge item that has a changed property.
	 * </p>
	 * @param visuals Flag for updating item visuals. This parameter has no
	 * effect.
	 */
	public void syncSiblingEdges(final boolean visuals) {
		// Each sibling is locked while it copies from this edge. Offsets of zero copy the shape
		// data untranslated. The visuals flag is not read.
		for (final AbstractEdge e : getSiblings()) {
			synchronized(e) {
				e.syncByItem(this, (double)0, (double)0);
			}
		}
		// The model is repainted once, after every sibling has been updated.
		getModel().repaint();
	}
	
	/**
	 * Synchronize sibling graph elements in the model without copying the
	 * shape data.
	 * <p>
	 * The reference graph element and its sibling graph elements share nearly
	 * all properties. If a property is changed, it should be ensured that all
	 * other sibling graph elements get this property, too.
	 * </p>
	 * @param visuals Flag for updating item visuals. This parameter has no
	 * effect.
	 */
	public void syncSiblingEdgesWithoutSyncingShapeData(final boolean visuals) {
		// Same as syncSiblingEdges, except that each sibling keeps its own shape data.
		for (final AbstractEdge e : getSiblings()) {
			synchronized(e) {
				e.syncByItemWithoutSyncingShapeData(this, (double)0, (double)0);
			}
		}
		getModel().repaint();
	}
	
	/**
	 * Get the siblings of this graph element.
	 * @return A list of AbstractEdge items that represent the sibling graph
	 * elements.
	 */
	public List<AbstractEdge> getSiblings() {
		return DataStorage.getEdgeSiblings(this);
	}

	/**
	 * Synchronize this edge with the source edge given.
	 * @param src The source edge this edge will be synchronized with.
	 * @param dx A translation offset in x-direction
	 * @param dy A translation offset in y-direction
	 */
	public void syncByItem(final AbstractEdge src, final double dx, final double dy) {
		// adopt data from src
		this.setShape(src.getShape());
		this.setDataGroup(src.getDataGroup());
		this.setText(src.getText());
		this.setFillColor(src.getFillColor());
		this.setLabeled(src.isLabeled());
		this.setSize(src.getSize());
		this.setStroke(src.getStroke());
		this.setStrokeColor(src.getStrokeColor());
		this.setVisible(src.isVisible());
		
		// Unsupported shapes, including null, leave this edge with null shape data.
		this.setShapeData(copyShape(src.getShapeData(), dx, dy));
		
		// adopt label data
		getLabel().setFont(src.getLabel().getFont());
		getLabel().setTextColor(src.getLabel().getTextColor());
		getLabel().setFontSize(src.getLabel().getFontSize());
		getLabel().setVisible(true);
		getLabel().setVisible(src.getLabel().isVisible());
		// Centring runs last, after font, size and visibility have been adopted.
		getLabel().setCenterX();
		getLabel().setCenterY();
		
		// hide all DecoratorItems connected to this edge
		hideDecorators();
	}

	/**
	 * Synchronize this edge with the source edge given, keeping the own
	 * shape data.
	 * @param src The source edge this edge will be synchronized with.
	 * @param dx A translation offset in x-direction (unused)
	 * @param dy A translation offset in y-direction (unused)
	 */
	public void syncByItemWithoutSyncingShapeData(final AbstractEdge src, final double dx, 
			final double dy) {
		// adopt data from src
		this.setShape(src.getShape());
		// Copies the same properties as syncByItem, but shape data is never touched and dx and dy
		// are not read.
		this.setDataGroup(src.getDataGroup());
		this.setText(src.getText());
		this.setFillColor(src.getFillColor());
		this.setLabeled(src.isLabeled());
		this.setSize(src.getSize());
		this.setStroke(src.getStroke());
		this.setStrokeColor(src.getStrokeColor());
		this.setVisible(src.isVisible());
		
		// adopt label data
		getLabel().setFont(src.getLabel().getFont());
		getLabel().setTextColor(src.getLabel().getTextColor());
		getLabel().setFontSize(src.getLabel().getFontSize());
		getLabel().setVisible(true);
		getLabel().setVisible(src.getLabel().isVisible());
		getLabel().setCenterX();
		getLabel().setCenterY();
		
		// hide all DecoratorItems connected to this edge
		hideDecorators();
	}
	
	/**
	 * Synchronize this edge with the source edge given.
	 * @param src The source edge this edge will be synchronized with.
	 * @param dx A translation offset in x-direction
	 * @param dy A translation offset in y-direction
	 */
	public void syncByItem(final AbstractEdgeDTO src, final double dx, final double dy) {
		// adopt data from src
		this.setShape(src.getShape());
		this.setDataGroup(src.getDataGroup());
		this.setText(src.getText());
		this.setFillColor(src.getFillColor());
		this.setLabeled(src.isLabeled());
		this.setSize(src.getSize());
		// Only the width comes from the DTO, narrowed from double to float. Cap, join, miter limit
		// and dash pattern are taken from the current stroke, so this edge must already have one.
		this.setStroke(new BasicStroke(
				Double.valueOf(src.getStrokeWidth()).floatValue(),
				this.getStroke().getEndCap(),
				this.getStroke().getLineJoin(),
				this.getStroke().getMiterLimit(),
				this.getStroke().getDashArray(),
				this.getStroke().getDashPhase()
				));
		this.setStrokeColor(src.getStrokeColor());
		this.setVisible(src.isVisible());
		
		this.setShapeData(copyShape(src.getShapeData(), dx, dy));
		// The z order is adopted only in this variant, not when syncing from another AbstractEdge.
		this.setZ(src.getZ());
		
		// adopt label data
		getLabel().setFont(src.getLabel().getFont());
		getLabel().setTextColor(src.getLabel().getTextColor());
		getLabel().setFontSize(src.getLabel().getFontSize());
		// Unlike the edge-to-edge sync, visibility is set once, straight from the source label.
		getLabel().setVisible(src.getLabel().isVisible());
		getLabel().setCenterX();
		getLabel().setCenterY();
		
		// hide all DecoratorItems connected to this edge
		hideDecorators();
	}

	/**
	 * Translates the shape by the given offsets. A GeneralPath is copied,
	 * a CubicCurve2D is translated in place.
	 * @param shape The shape to translate.
	 * @param dx Translation in x-direction.
	 * @param dy Translation in y-direction.
	 * @return The translated shape, or <code>null</code> for unsupported
	 * shapes.
	 */
	protected Shape copyShape(Shape shape, double dx, double dy) {
		// currently only GeneralPath and CubicCurve2D are supported
		if (shape instanceof GeneralPath) {
			GeneralPath srcPath = (GeneralPath)shape;
			// The copy always uses the non-zero winding rule, whatever rule the source path had.
			GeneralPath newPath = new GeneralPath(GeneralPath.WIND_NON_ZERO);
			PathIterator pit = srcPath.getPathIterator(null);
			// iterate through source path's points and create new one
			while (!pit.isDone()) {
				// Six slots fit the largest segment, a cubic with three coordinate pairs.
				double[] pathCoords = new double[6];
				int segType = pit.currentSegment(pathCoords);
				// Each coordinate pair is shifted. For example, a moveTo at (10, 20) with dx 5 and
				// dy -3 becomes (15, 17).
				switch(segType) {				
					// start of a new path
					case PathIterator.SEG_MOVETO:
						// translate path by dx and dy
						newPath.moveTo(pathCoords[0]+dx, pathCoords[1]+dy);
						break;
					// line to
					case PathIterator.SEG_LINETO:
						// translate point by dx and dy
						newPath.lineTo(pathCoords[0]+dx, pathCoords[1]+dy);
						break;
					// No closePath is issued, so the copy has no closing segment.
					case PathIterator.SEG_CLOSE:
						// nothing todo here
						break;
					// default segments are just ignored and not copied to the 
					// translated path
					default:
						
						// Quadratic and cubic segments end up here, so curved parts of the source
						// are not carried over.
						break;
				}
				// goto the next specification
				pit.next();
			}
			return newPath;
		}
		else if (shape instanceof CubicCurve2D) {
			// The curve is changed in place and the same object is returned, so the caller's shape
			// is moved as well.
			CubicCurve2D curve = (CubicCurve2D)shape;
			curve.setCurve(curve.getX1()+dx, curve.getY1()+dy, curve.getCtrlX1()+dx, 
					curve.getCtrlY1()+dy, curve.getCtrlX2()+dx, curve.getCtrlY2()+dy,
					curve.getX2()+dx, curve.getY2()+dy);
			
			return curve;
		}
		else
			return null;
	}
	
	/**
	 * Get the database record of this edge.
	 * @return The database edge item.
	 */
	public MEdgeItem getDbEdge() {
		return DataStorage.getEdgeItem(getDbId());
	}
	
	/**
	 * isSourceNode decides whether the id is resolved as a node or as an edge. Any exception from
	 * the lookup yields null.
	 */
	public IAbstractVisualItem getSourceItem() {
		try {
			if (isSourceNode())
				return getModel().getNode(getSourceNodeId());
			else
				return getModel().getEdge(getSourceEdgeId());
		} catch (Exception e) {
			return null;
		}
	}

	public IAbstractVisualItem getTargetItem() {
		try {
			if (isTargetNode())
				return getModel().getNode(getTargetNodeId());
			else
				return getModel().getEdge(getTargetEdgeId());
		} catch (Exception e) {
			return null;
		}
	}
	
	@Override
	public boolean checkModelReference() {
		// An empty attribute map gives false. The first attribute of type "Model" with a non-empty
		// value gives true.
		final Map<Integer, Attribute> attrs = DataStorage.getAttributes(this);
		for (final Attribute attr : attrs.values())
			if (attr.getType().equals("Model") && !attr.getValue().isEmpty())
				return true;
		
		return false;
	}
	
	@Override
	public MAttribute setAttribute(
			final String attrName, final String attrType, 
			final Attribute.EScope attrScope, final String value) {
		// saveMetaAttribute returns the record; only after that is the value set on it and written
		// through the DAO.
		final SqlSessionFactory fct = 
			getModel().getProject().getSqlFactory();
		final AttributeDAO attrDAO = new AttributeDAO(fct);
		// synchronize attribute
		final MAttribute attr =
			DataStorage.saveMetaAttribute(
					getDbId(), "e", attrName, attrType, attrScope);
		// adjust attribute value
		attr.setValue(value);
		// update attribute in database
		attrDAO.update(attr);
		
		return attr;
	}
	
	@Override
	public Map<Integer, Attribute> getAttributes() {
		return DataStorage.getAttributes(this);
	}
	
	@Override
	public void deleteAttribute(final int id) {
		DataStorage.deleteAttribute(getModel().getProject(), id);
	}
	
	@Override
	public void deleteAttribute(final String name) {
		final Attribute attr = DataStorage.getAttribute(this, name);
		// An unknown name deletes nothing.
		if (attr != null)
			DataStorage.deleteAttribute(getModel().getProject(), attr.getAttributeId());
	}
	
	@Override
	public Attribute getAttribute(final int id) {
		return DataStorage.getAttribute(this, id);
	}
	
	@Override
	public Attribute getAttribute(final String name) {
		return DataStorage.getAttribute(this, name);
	}
	
	@Override
	public List<AbstractEdge> getEdges() {
		// edges() must yield Integer ids, since any other element type fails the cast. Ids the
		// model cannot resolve are skipped.
		final List<AbstractEdge> l = new ArrayList<AbstractEdge>();
		final Iterator<?> iter = edges();
		int edgeId = 0;
		AbstractEdge edge = null;
		
		while (iter.hasNext()) {
			edgeId = (Integer)iter.next();
			edge = getModel().getEdge(edgeId);
			// check if edge exists
			if (edge != null)
				l.add(edge);
		}
		
		return l;
	}
	
	@Override
	public List<AbstractEdge> getInEdges() {
		// Keeps attached edges whose target item equals this edge, as judged by equals.
		final List<AbstractEdge> l = new ArrayList<AbstractEdge>();
		final Iterator<?> iter = edges();
		int edgeId = 0;
		AbstractEdge edge = null;
		
		while (iter.hasNext()) {
			edgeId = (Integer)iter.next();
			edge = getModel().getEdge(edgeId);
			// check if edge exists
			if (edge != null)
				if (this.equals(edge.getTargetItem()))
					l.add(edge);
		}
		
		return l;
	}
	
	@Override
	public List<AbstractEdge> getOutEdges() {
		// Keeps attached edges whose source item equals this edge, as judged by equals.
		final List<AbstractEdge> l = new ArrayList<AbstractEdge>();
		final Iterator<?> iter = edges();
		int edgeId = 0;
		AbstractEdge edge = null;
		
		while (iter.hasNext()) {
			edgeId = (Integer)iter.next();
			edge = getModel().getEdge(edgeId);
			// check if edge exists
			if (edge != null)
				if (this.equals(edge.getSourceItem()))
					l.add(edge);
		}
		
		return l;
	}
	
	/**
	 * Equality rests on dbId, model and GUI presence. The edge object, label and visual properties
	 * are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof AbstractEdge)) 
			return false;
		
		AbstractEdge item = (AbstractEdge)obj;
		
		if (getDbId() != item.getDbId())
			return false;
		if (!getModel().equals(item.getModel()))
			return false;
		if (isInGui() != item.isInGui())
			return false;
		
		return true;
	}
	
	/**
	 * Hover and selection state have no effect on edges.
	 */
	@Override
	public void setHover(boolean value) {
		// do nothing
	}

	@Override
	public void setSelected(boolean value) {
		// do nothing
	}
	
	@Override
	public void adjustShapeProperties() {
		// Attributes are looked up by the shape name followed by the VisualItem key. A missing
		// stroke falls back to a default BasicStroke, but fill and stroke colours are unboxed, so
		// the factory must hold both for this shape.
		ShapeFactory sf = GUI.getPrefuseShapeFactory();
		// adjust Stroke properties
		BasicStroke stroke = (BasicStroke)sf.getShapeAttr(
				getShape().concat(VisualItem.STROKE)
				);
		setStroke((stroke!=null) ? stroke : new BasicStroke());
		// adjust fill color
		int fillColor = (Integer)sf.getShapeAttr(
				getShape().concat(VisualItem.FILLCOLOR)
				);
		setFillColor(fillColor);
		// adjust stroke color
		int strokeColor = (Integer)sf.getShapeAttr(
				getShape().concat(VisualItem.STROKECOLOR)
				);
		setStrokeColor(strokeColor);
	}

}
