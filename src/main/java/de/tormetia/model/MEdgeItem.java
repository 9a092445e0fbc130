/*
 * Describes one drawn edge: its keys, the ids of the items at each end, raw shape bytes and
 * styling values for size, colours, stroke, label and visibility. Instances are built either in
 * one step through the full constructor or empty and then filled by setters. equals compares every
 * field, including the byte contents of the shape data.
 */
package de.tormetia.model;

import java.util.Arrays;

public class MEdgeItem {

	private int		id;
	private int		modelId;
	private int		mutantConnectionId;
	private String		graphicId;
	/**
	 * The four end references start at 0 explicitly; the empty constructor keeps those zeros until
	 * setters change them.
	 */
	private int		sourceId	= 0;
	private int		targetId	= 0;
	private int		sourceEdgeId 	= 0;
	private int		targetEdgeId 	= 0;
	/**
	 * type is not a constructor parameter, so it stays 0 after the full constructor and has to be
	 * set with setType.
	 */
	private int		type;
	/**
	 * Stored as given, not copied: constructor, setter and getter share the same array with the
	 * caller, so later writes to it change this edge and its equality.
	 */
	private byte[]		shapeData;
	private double		size;
	private int		fillColor;
	private int		strokeColor;
	private double		strokeWidth;
	private boolean		labeled;
	private boolean		visible;
	private String		dataGroup;


	public MEdgeItem (	int		id,
							   	int		modelId,
							   	int		mutantObjectId,
							   	String		graphicId,
							   	int		sourceId,
							   	int		targetId,
							   	int		sourceEdgeId,
							   	int		targetEdgeId,
							   	byte[]		shapeData,
							   	double		size,
							   	int		fillColor,
							   	int		strokeColor,
							   	double		strokeWidth,
							   	boolean		labeled,
							   	boolean		visible,
							   	String		dataGroup)

	{
		this.id						= id;
		this.modelId				= modelId;
		// The parameter named mutantObjectId is what fills mutantConnectionId;
		// getMutantConnectionId returns it.
		this.mutantConnectionId		= mutantObjectId;
		this.graphicId				= graphicId;
		this.sourceId				= sourceId;
		this.targetId				= targetId;
		this.sourceEdgeId			= sourceEdgeId;
		this.targetEdgeId			= targetEdgeId;
		this.shapeData				= shapeData;
		this.size					= size;
		this.fillColor				= fillColor;
		this.strokeColor			= strokeColor;
		this.strokeWidth			= strokeWidth;
		this.labeled				= labeled;
		this.visible				= visible;	
		this.dataGroup				= dataGroup;		
	}


	/**
	 * Leaves graphicId and dataGroup null, all numbers 0 and both flags false; equals later
	 * dereferences those two strings.
	 */
	public MEdgeItem()
	{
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
	 * setMutantId writes mutantConnectionId, the same field the constructor fills from its
	 * mutantObjectId argument.
	 */
	public void setMutantId(int mutantConnectionId) {
		this.mutantConnectionId = mutantConnectionId;
	}


	public int getMutantConnectionId() {
		return mutantConnectionId;
	}

	public void setGraphicId(String graphicId) {
		this.graphicId = graphicId;
	}


	public String getGraphicId() {
		return graphicId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}


	public int getSourceId() {
		return sourceId;
	}


	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}


	public int getTargetId() {
		return targetId;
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

	public void setType(int type) {
		this.type = type;
	}


	public int getType() {
		return type;
	}

	public void setShapeData(byte[] shapeData) {
		this.shapeData = shapeData;
	}


	public byte[] getShapeData() {
		return shapeData;
	}


	public void setSize(double size) {
		this.size = size;
	}

	public double getSize() {
		
		return size;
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


	public void setLabeled(boolean labeled) {
		this.labeled = labeled;
	}

	public boolean isLabeled() {
		return labeled;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setDataGroup(String dataGroup) {
		this.dataGroup = dataGroup;
	}

	public String getDataGroup() {
		return dataGroup;
	}

	@Override
	public String toString()
    {
        // Prints every field as label = value pairs; mutantConnectionId appears under the label
        // MutantObjectId, and shapeData goes through append(Object), so the text shows the array's
        // type and identity hash rather than its bytes.
        StringBuilder sb = new StringBuilder();

		sb.append( "Id = " ).append( id ).append( " - " );
        sb.append( "ModelId = " ).append( modelId ).append( " - " );
        sb.append( "MutantObjectId = " ).append( mutantConnectionId ).append( " - " );
        sb.append( "GraphicId = " ).append( graphicId ).append( " - " );
        sb.append( "SourceId = " ).append( sourceId ).append( " - " );
        sb.append( "TargetId = " ).append( targetId ).append( " - " );
		sb.append( "SourceEdgeId = " ).append( sourceEdgeId ).append( " - " );
        sb.append( "TargetEdgeId = " ).append( targetEdgeId ).append( " - " );
        sb.append( "Type = " ).append( type ).append( " - " );
        sb.append( "ShapeData = " ).append( shapeData ).append( " - " );
        sb.append( "Size = " ).append( size ).append( " - " );
		sb.append( "FillColor = " ).append( fillColor ).append( " - " );
        sb.append( "StrokeColor = " ).append( strokeColor ).append( " - " );
        sb.append( "StrokeWidth = " ).append( strokeWidth ).append( " - " );
        sb.append( "Labeled = " ).append( labeled ).append( " - " );
        sb.append( "Visible = " ).append( visible ).append( " - " );
        sb.append( "DataGroup = " ).append( dataGroup );
        
        return sb.toString();

    }


	/**
	 * @param obj Instance of this Object
	 * @return True if the objects are the same
	 */
	@Override
    public boolean equals(Object obj){

		// obj must be an MEdgeItem; another type throws ClassCastException, and null throws
		// NullPointerException at the first getter.
		MEdgeItem temp		= (MEdgeItem)obj;

        if(this.id != temp.getId())
            return false;
        if(this.modelId != temp.getModelId())
            return false;
        if(this.mutantConnectionId != temp.getMutantConnectionId())
            return false;
        // Once the int keys match, this instance's graphicId must be non-null or this call throws;
        // the same holds for dataGroup at the end.
        if(!this.graphicId.equals(temp.getGraphicId()))
            return false;
        if(this.sourceId != temp.getSourceId())
            return false;
        if(this.targetId != temp.getTargetId())
            return false;
        if(this.sourceEdgeId != temp.getSourceEdgeId())
            return false;
        if(this.targetEdgeId != temp.getTargetEdgeId())
            return false;
        if(this.type != temp.getType())
            return false;
        // Arrays.equals compares length and bytes and treats two null arrays as equal, so a
        // separate array with the same bytes still matches.
        if(!Arrays.equals(this.shapeData, temp.getShapeData()))
            return false;
        // Doubles are compared with !=, so a NaN size or stroke width never matches even itself,
        // while 0.0 and -0.0 count as equal.
        if(this.size != temp.getSize())
            return false;
		if(this.fillColor != temp.getFillColor())
            return false;
        if(this.strokeColor != temp.getStrokeColor())
            return false;
        if(this.strokeWidth != temp.getStrokeWidth())
            return false;
        if(this.labeled != temp.isLabeled())
            return false;
        if(this.visible != temp.isVisible())
            return false;
        if(!this.dataGroup.equals(temp.getDataGroup()))
            return false;

		return true;
	}
}
