/*
 * Plain holder for one node item row: each field has one getter and one setter that only copy the
 * value, with no checks or derived values, so setting one field never changes another.
 */
package de.tormetia.model;

/**
 * MNodeItem keeps the ids, position, size and styling values of one node item (table node_item).
 */
public class MNodeItem {

	private int id;
	private int modelId;
	private int mutantObjectId;
	private String graphicId;
	/** 0 means the node has no parent. */
	private int parentId;
	private double x;
	private double y;
	private int z;
	private double width;
	private double height;
	/**
	 * Kept apart from width and height; setSize, setWidth and setHeight each touch only their own
	 * field, so a caller changing the shape sets each one it needs.
	 */
	private double size;
	/**
	 * Both colors are plain ints, not Color objects.
	 */
	private int fillColor;
	private int strokeColor;
	private double strokeWidth;
	/**
	 * A new item starts unlabeled and not visible, since booleans default to false, until the
	 * setters run.
	 */
	private boolean labeled;
	private boolean visible;
	private String dataGroup;

	/**
	 * The only constructor takes nothing, so the item is filled field by field through the
	 * setters; until then the ids are 0, which parentId reads as no parent, and graphicId and
	 * dataGroup are null.
	 */
	public MNodeItem() {
	}

	// Getter and Setter
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getModelId() {
		return modelId;
	}

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}

	/**
	 * Sets mutantObjectId, the value getMutantObjectId returns (named like MEdgeItem.setMutantId).
	 */
	public void setMutantId(int mutantObjectId) {
		this.mutantObjectId = mutantObjectId;
	}

	/**
	 * There is no setMutantObjectId; setMutantId above is the only writer of this field.
	 */
	public int getMutantObjectId() {
		return mutantObjectId;
	}

	public String getGraphicId() {
		return graphicId;
	}

	public void setGraphicId(String graphicId) {
		this.graphicId = graphicId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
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

	/**
	 * 0 for nodes stored without a width; the loader then derives it from the shape.
	 */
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

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public int getFillColor() {
		return fillColor;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public double getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(double strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public boolean isLabeled() {
		return labeled;
	}

	public void setLabeled(boolean labeled) {
		this.labeled = labeled;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getDataGroup() {
		return dataGroup;
	}

	public void setDataGroup(String dataGroup) {
		this.dataGroup = dataGroup;
	}
}
