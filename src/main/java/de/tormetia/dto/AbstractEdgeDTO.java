/*
 * Turns a GUI edge into a serializable snapshot that can be passed around without the live view
 * object. The constructor first copies the project and model identity, graph links, geometry and
 * styling from the AbstractEdge. It then queries the database through the global SqlSessionFactory
 * for the edge's mutant connection and its attribute rows. Each row is joined with its meta
 * attribute and a visibility lookup to build an Attribute, and both the raw rows and the built
 * attributes are kept. After construction the object is a plain bean whose setters change only
 * this snapshot.
 */
package de.tormetia.dto;

import de.tormetia.core.Attribute;
import de.tormetia.dao.AttributeDAO;
import de.tormetia.dao.AttributeVisibilityDAO;
import de.tormetia.dao.MetaAttributeDAO;
import de.tormetia.dao.MutantConnectionDAO;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.main.Globals;
import de.tormetia.model.MAttribute;
import de.tormetia.model.MAttributeVisibility;
import de.tormetia.model.MMetaAttribute;
import de.tormetia.model.MMutantConnection;

import java.awt.Shape;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;

public class AbstractEdgeDTO implements Serializable {
		
	private static final long serialVersionUID = -130100786775529510L;
	private String	projectUID;
	private String	modelUID;
	private String	metaModelName;
	private String	viewName;
	private int		dbId;
	private int		mutantId;
	/**
	 * Holds the edge's shape as text, while shapeData holds the geometric java.awt.Shape; the
	 * constructor copies both from the edge separately.
	 */
	private String	shape;
	private double	size;
	private double	x;
	private double	y;
	private int		z;
	private String	text;
	private int		fillColor;
	private double	strokeWidth;
	private int		strokeColor;
	private boolean	isVisible;
	/**
	 * The constructor never sets this flag, so it stays false unless setLabeled is called.
	 */
	private boolean	isLabeled;
	private String	dataGroup;
	private int		sourceNodeId;
	private int		targetNodeId;
	private int		sourceEdgeId;
	private int		targetEdgeId;
	private int		type;
	private Shape	shapeData;

	private AbstractLabelDTO			label;
	/**
	 * Starts empty and is filled with one Attribute per entry of dbAttributes, in the same order.
	 */
	private List<Attribute>				attributes = new ArrayList<Attribute>();
	private MMutantConnection	dbMutant;
	/**
	 * Raw attribute rows as read from the database; the constructor replaces this initial empty
	 * list with the query result.
	 */
	private List<MAttribute>	dbAttributes = new ArrayList<MAttribute>();
	
	
	/**
	 * Construction runs several database queries: one for the mutant connection, one for the
	 * attribute rows, and a meta attribute select plus a visibility select per row. An edge with 3
	 * attributes therefore costs 2 + 2·3 = 8 selects.
	 */
	public AbstractEdgeDTO(AbstractEdge e) {
		// Uses the application-wide factory from Globals rather than one taken from the edge's
		// project.
		final SqlSessionFactory sqlFcty = Globals.getInstance().getSqlFactory();

		// Set DTO values.
		String projectUID = e.getModel().getProject().getUniqueId();
		setProjectUID(projectUID);
		String modelUID = e.getModel().getUniqueId();
		setModelUID(modelUID);
		setMetaModelName(e.getModel().getProject().getMetaModelName());
		setViewName(e.getModel().getViewName());
		
		// dbId must be stored before the attribute loop, because the visibility key built there
		// reads the field, not the edge.
		setDbId(e.getDbId());
		setMutantId(e.getMutantId());
		setSourceNodeId(e.getSourceNodeId());
		setTargetNodeId(e.getTargetNodeId());
		setSourceEdgeId(e.getSourceEdgeId());
		setTargetEdgeId(e.getTargetEdgeId());
		setType(e.getType());
		setShapeData(e.getShapeData());

		setDataGroup(e.getDataGroup());
		setShape(e.getShape());
		setSize(e.getSize());
		setX(e.getX());
		setY(e.getY());
		setZ(e.getZ());
		setText(e.getText());
		setFillColor(e.getFillColor());
		// Only the line width of the edge's stroke is kept, widened to a double; the stroke object
		// itself is not stored.
		setStrokeWidth(e.getStroke().getLineWidth());
		setStrokeColor(e.getStrokeColor());
		setVisible(e.isVisible());
		
		// The edge's label is converted into its own DTO.
		setLabel(new AbstractLabelDTO(e.getLabel()));

		// Add mutant and attributes to DTO
		MutantConnectionDAO mcDAO = new MutantConnectionDAO(sqlFcty);
		// The edge's mutant id keys both this lookup and the attribute query below.
		dbMutant = mcDAO.selectById(e.getMutantId());
		
		MetaAttributeDAO metaAttributeDAO = new MetaAttributeDAO(sqlFcty);
		AttributeDAO attributeDAO = new AttributeDAO(sqlFcty);
		
		dbAttributes = attributeDAO.selectByMutantConnectionId(e.getMutantId());
		for (MAttribute mAttr : dbAttributes) {
			MMetaAttribute mMAttr = metaAttributeDAO.selectById(mAttr.getMetaAttributeId());
			AttributeVisibilityDAO attrVisDao = new AttributeVisibilityDAO(sqlFcty);
			// Visibility is keyed by the attribute row id, the constant 0 and this edge's dbId.
			MAttributeVisibility mAttrVis = new MAttributeVisibility(mAttr.getId(), 0, dbId);
			// An attribute counts as visible only if a matching visibility row exists; when the
			// select returns nothing it is hidden.
			boolean visible = (attrVisDao.select(mAttrVis) != null);
			
			// A metaAttributesToGraphicId of 0 gives SPECIAL scope; any other value, for example
			// 7, gives GENERAL.
			Attribute.EScope scope = (mAttr.getMetaAttributesToGraphicId()==0) ? Attribute.EScope.SPECIAL : Attribute.EScope.GENERAL;
			
			Attribute newAttr = new Attribute(
					mMAttr.getUniqueId(),
					mAttr.getId(),
					mMAttr.getName(),
					mMAttr.getDataType(),
					mAttr.getValue(),
					visible,
					scope
					);
			// Appends through getAttributes, so the new entries go into the list the attributes
			// field currently refers to.
			this.getAttributes().add(newAttr);
		}

	}


	public int getDbId() {
		return dbId;
	}


	public void setDbId(int dbId) {
		this.dbId = dbId;
	}


	public int getMutantId() {
		return mutantId;
	}


	public void setMutantId(int mutantId) {
		this.mutantId = mutantId;
	}


	public String getShape() {
		return shape;
	}


	public void setShape(String shape) {
		this.shape = shape;
	}


	public double getSize() {
		return size;
	}


	public void setSize(double size) {
		this.size = size;
	}


	public double getX() {
		return x;
	}


	public void setX(double x) {
		this.x = x;
	}


	public double getY() {
		return y;
	}


	public void setY(double y) {
		this.y = y;
	}


	public int getZ() {
		return z;
	}


	public void setZ(int z) {
		this.z = z;
	}


	public String getText() {
		return text;
	}


	public void setText(String text) {
		this.text = text;
	}


	public int getFillColor() {
		return fillColor;
	}


	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}


	public double getStrokeWidth() {
		return strokeWidth;
	}


	public void setStrokeWidth(double strokeWidth) {
		this.strokeWidth = strokeWidth;
	}


	public int getStrokeColor() {
		return strokeColor;
	}


	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}


	public boolean isVisible() {
		return isVisible;
	}


	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}


	public String getDataGroup() {
		return dataGroup;
	}


	public void setDataGroup(String dataGroup) {
		this.dataGroup = dataGroup;
	}


	public String getProjectUID() {
		return projectUID;
	}


	public void setProjectUID(String projectUID) {
		this.projectUID = projectUID;
	}


	public String getModelUID() {
		return modelUID;
	}


	public void setModelUID(String modelUID) {
		this.modelUID = modelUID;
	}


	public int getSourceNodeId() {
		return sourceNodeId;
	}


	public void setSourceNodeId(int sourceNodeId) {
		this.sourceNodeId = sourceNodeId;
	}


	public int getTargetNodeId() {
		return targetNodeId;
	}


	public void setTargetNodeId(int targetNodeId) {
		this.targetNodeId = targetNodeId;
	}


	public int getSourceEdgeId() {
		return sourceEdgeId;
	}


	public void setSourceEdgeId(int sourceEdgeId) {
		this.sourceEdgeId = sourceEdgeId;
	}


	public int getTargetEdgeId() {
		return targetEdgeId;
	}


	public void setTargetEdgeId(int targetEdgeId) {
		this.targetEdgeId = targetEdgeId;
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	public Shape getShapeData() {
		return shapeData;
	}


	public void setShapeData(Shape shapeData) {
		this.shapeData = shapeData;
	}


	public boolean isLabeled() {
		return isLabeled;
	}


	public void setLabeled(boolean isLabeled) {
		this.isLabeled = isLabeled;
	}


	public AbstractLabelDTO getLabel() {
		return label;
	}


	public void setLabel(AbstractLabelDTO label) {
		this.label = label;
	}


	/**
	 * Returns the live list rather than a copy, so callers that add or remove entries change this
	 * DTO.
	 */
	public List<Attribute> getAttributes() {
		return attributes;
	}


	/**
	 * Replaces the list reference; it does not alter dbAttributes, so the two lists can drift
	 * apart.
	 */
	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}


	public String getMetaModelName() {
		return metaModelName;
	}


	public void setMetaModelName(String metaModelName) {
		this.metaModelName = metaModelName;
	}


	public String getViewName() {
		return viewName;
	}


	public void setViewName(String viewName) {
		this.viewName = viewName;
	}


	public MMutantConnection getDbMutant() {
		return dbMutant;
	}


	public void setDbMutant(MMutantConnection dbMutant) {
		this.dbMutant = dbMutant;
	}


	public List<MAttribute> getDbAttributes() {
		return dbAttributes;
	}


	public void setDbAttributes(List<MAttribute> dbAttributes) {
		this.dbAttributes = dbAttributes;
	}
	
}
