package de.tormetia.dto;

import de.tormetia.core.Attribute;
import de.tormetia.dao.AttributeDAO;
import de.tormetia.dao.AttributeVisibilityDAO;
import de.tormetia.dao.MetaAttributeDAO;
import de.tormetia.dao.MutantObjectDAO;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.main.Globals;
import de.tormetia.model.MAttribute;
import de.tormetia.model.MAttributeVisibility;
import de.tormetia.model.MMetaAttribute;
import de.tormetia.model.MMutantObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Serializable snapshot of a node: its display values copied from the GUI node, plus the mutant
 * object and attribute rows read from the database when the snapshot is built. The node twin of
 * AbstractEdgeDTO.
 */
public class AbstractNodeDTO implements Serializable {
		
	private static final long serialVersionUID = 2739816417012390581L;
	private String	projectUID;
	private String	modelUID;
	private String	metaModelName;
	private String	viewName;
	private int		dbId;
	private int		mutantId;
	private int		parentId;
	private String	shape;
	private double	size;
	private double	width;
	private double	height;
	private double	x;
	private double	y;
	private int		z;
	private String	text;
	private int		fillColor;
	private double	strokeWidth;
	private int		strokeColor;
	private boolean	isLabeled;
	private boolean	isModelReferenceEnabled;
	private String	dataGroup;

	private AbstractLabelDTO		label;
	private List<Attribute>			attributes = new ArrayList<Attribute>();
	private MMutantObject			dbMutant;
	private List<MAttribute>		dbAttributes = new ArrayList<MAttribute>();
	
	
	/**
	 * Queries the database through the global SqlSessionFactory rather than a project's own
	 * factory, so constructing one costs one query for the mutant, one for its attributes and two
	 * more per attribute. The node must be in the view.
	 */
	public AbstractNodeDTO(AbstractNode n) {
		final SqlSessionFactory sqlFcty = Globals.getInstance().getSqlFactory();

		// Set DTO values.
		setProjectUID(n.getModel().getProject().getUniqueId());
		setModelUID(n.getModel().getUniqueId());
		setMetaModelName(n.getModel().getProject().getMetaModelName());
		setViewName(n.getModel().getViewName());
		
		// Must stay ahead of the attribute loop, which reads the dbId field to look up attribute
		// visibility.
		setDbId(n.getDbId());
		setMutantId(n.getMutantId());
		setParentId(n.getParentId());

		setDataGroup(n.getDataGroup());
		setShape(n.getShape());
		setSize(n.getSize());
		setWidth(n.getWidth());
		setHeight(n.getHeight());
		setX(n.getX());
		setY(n.getY());
		setZ(n.getZ());
		setText(n.getText());
		setFillColor(n.getFillColor());
		setStrokeWidth(n.getStroke().getLineWidth());
		setStrokeColor(n.getStrokeColor());
		setLabeled(n.isLabeled());
		setModelReferenceEnabled(n.isModelReferenceEnabled());
		
		// The label is wrapped immediately, so it reflects the node's label at construction time.
		setLabel(new AbstractLabelDTO(n.getLabel()));

		// Add mutant and attributes to DTO
		MutantObjectDAO moDAO = new MutantObjectDAO(sqlFcty);
		// Keyed by mutant id, not by dbId; the attribute query below uses the same key.
		dbMutant = moDAO.selectById(n.getMutantId());
		
		MetaAttributeDAO metaAttributeDAO = new MetaAttributeDAO(sqlFcty);
		AttributeDAO attributeDAO = new AttributeDAO(sqlFcty);
		AttributeVisibilityDAO attrVisDao = new AttributeVisibilityDAO(sqlFcty);
		
		// Every entry in attributes below corresponds to the row at the same index here; the undo
		// edits read both lists in parallel.
		dbAttributes = attributeDAO.selectByMutantObjectId(n.getMutantId());
		for (MAttribute mAttr : dbAttributes) {
			MMetaAttribute mMAttr = metaAttributeDAO.selectById(mAttr.getMetaAttributeId());
			// The lookup key is attribute id, this node's dbId and 0; an attribute counts as
			// visible only when a matching visibility row exists.
			MAttributeVisibility mAttrVis = new MAttributeVisibility(mAttr.getId(), dbId, 0);
			boolean visible = (attrVisDao.select(mAttrVis) != null);
			
			// A meta-attribute-to-graphic id of 0 marks an attribute as SPECIAL; any other value
			// makes it GENERAL.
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


	public int getParentId() {
		return parentId;
	}


	public void setParentId(int parentId) {
		this.parentId = parentId;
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


	public double getWidth() {
		return width;
	}


	public void setWidth(double width) {
		this.width = width;
	}


	public double getHeight() {
		return height;
	}


	public void setHeight(double height) {
		this.height = height;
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


	public boolean isLabeled() {
		return isLabeled;
	}


	public void setLabeled(boolean isLabeled) {
		this.isLabeled = isLabeled;
	}


	public boolean isModelReferenceEnabled() {
		return isModelReferenceEnabled;
	}


	public void setModelReferenceEnabled(boolean isModelReferenceEnabled) {
		this.isModelReferenceEnabled = isModelReferenceEnabled;
	}


	public AbstractLabelDTO getLabel() {
		return label;
	}


	public void setLabel(AbstractLabelDTO label) {
		this.label = label;
	}


	public List<Attribute> getAttributes() {
		return attributes;
	}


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


	public MMutantObject getDbMutant() {
		return dbMutant;
	}


	public void setDbMutant(MMutantObject dbMutant) {
		this.dbMutant = dbMutant;
	}


	public List<MAttribute> getDbAttributes() {
		return dbAttributes;
	}


	public void setDbAttributes(List<MAttribute> dbAttributes) {
		this.dbAttributes = dbAttributes;
	}
	
}
