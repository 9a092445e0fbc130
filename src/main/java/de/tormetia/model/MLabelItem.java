/*
 * Describes one text label: a node id and an edge id, its text, x and y position, font name,
 * colour, size, visibility and two integer alignments. It is filled through the full constructor
 * or the empty one plus setters. equals compares every field, strings by content and coordinates
 * with plain double comparison.
 */
package de.tormetia.model;

public class MLabelItem {

	private int		id;
	/**
	 * nodeId and edgeId start at 0 explicitly and are separate fields; nothing here requires
	 * exactly one of them to be non-zero.
	 */
	private int		nodeId 	= 0;
	private int		edgeId 	= 0;
	private String		text;
	private double		x;
	private double		y;
	private String		font;
	private int			fontColor;
	private int		fontSize;
	private boolean		visible;
	private int			horizontalTextAlignment;
	private int			verticalTextAlignment;


	/**
	 * hTextAlign and vTextAlign fill horizontalTextAlignment and verticalTextAlignment; all other
	 * parameters map to fields of the same name.
	 */
	public MLabelItem(	int		id,
				int 	nodeId, 
				int 	edgeId,
				String	text,
				double	x,
				double	y,
				String	font,
				int	fontColor,
				int	fontSize,
				boolean	visible,
				int	hTextAlign,
				int	vTextAlign)
	{
        		this.id						= id;
        		this.nodeId						= nodeId;
        		this.edgeId						= edgeId;
        		this.text						= text;
        		this.x						= x;
        		this.y							= y;
        		this.font						= font;
        		this.fontColor					= fontColor;
        		this.fontSize					= fontSize;
        		this.visible					= visible;
        		this.horizontalTextAlignment	= hTextAlign;
        		this.verticalTextAlignment 		= vTextAlign;
    	}

	/**
	 * Leaves text and font null and all numbers 0; set both strings before relying on equals,
	 * which dereferences them.
	 */
	public MLabelItem()
	{
	}


    // Getter and Setter
	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public int getNodeId() {
		return nodeId;
	}


	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}


	public void setEdgeId(int edgeId) {
		this.edgeId = edgeId;
	}


	public int getEdgeId() {
		return edgeId;
	}


	public void setText(String text){
		this.text = text;
	}

	public String getText(){
		return text;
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


	public void setFont(String font){
		this.font = font;
	}

	public String getFont(){
		return font;
	}


	public int getFontColor() {
		return fontColor;
	}


	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}


	public int getFontSize() {
		return fontSize;
	}


	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}


	public void setVisible(boolean visible){
		this.visible = visible;
	}

	public boolean isVisible(){
		return visible;
	}


	public int getHorizontalTextAlignment() {
		return horizontalTextAlignment;
	}


	public void setHorizontalTextAlignment(int horizontalTextAlignment) {
		this.horizontalTextAlignment = horizontalTextAlignment;
	}


	public int getVerticalTextAlignment() {
		return verticalTextAlignment;
	}


	public void setVerticalTextAlignment(int verticalTextAlignment) {
		this.verticalTextAlignment = verticalTextAlignment;
	}

	@Override
	public String toString()
    {
        // Prints the twelve fields as label = value pairs; x and y use Java's double text form,
        // e.g. 12.5 or 3.0.
        StringBuilder sb = new StringBuilder();

		sb.append( "Id = " ).append( id ).append( " - " );
        sb.append( "NodeId = " ).append( nodeId ).append( " - " );
        sb.append( "EdgeId = " ).append( edgeId ).append( " - " );
        sb.append( "Text = " ).append( text ).append( " - " );
        sb.append( "X = " ).append( x ).append( " - " );
        sb.append( "Y = " ).append( y ).append( " - " );
        sb.append( "Font = " ).append( font ).append( " - " );
        sb.append( "FontColor = " ).append( fontColor ).append( " - " );
        sb.append( "FontSize = " ).append( fontSize ).append( " - " );
        sb.append( "Visible = " ).append( visible ).append( " - " );
        sb.append( "hTextAlign = " ).append( horizontalTextAlignment ).append( " - " );
        sb.append( "vTextAlign = " ).append( verticalTextAlignment );

        return sb.toString();

    }


	/**
	 * @param obj Instance of this Object
	 * @return True if the objects are the same
	 */
	@Override
    public boolean equals(Object obj){

		// obj must be an MLabelItem; another type throws ClassCastException, and null throws
		// NullPointerException at getId.
		MLabelItem temp		= (MLabelItem)obj;

        if(this.id != temp.getId())
            return false;
        if(this.nodeId != temp.getNodeId())
            return false;
        if(this.edgeId != temp.getEdgeId())
            return false;
        // Reached only when id, nodeId and edgeId match; a null text here throws, while a null
        // text in obj gives false. font below behaves the same.
        if(!this.text.equals(temp.getText()))
            return false;
        // x and y must match exactly: 1.0 and 1.0000001 differ, a NaN coordinate never matches,
        // and 0.0 equals -0.0.
        if(this.x != temp.getX())
            return false;
        if(this.y != temp.getY())
            return false;
        if(!this.font.equals(temp.getFont()))
            return false;
        if(this.fontColor != temp.getFontColor())
            return false;
        if(this.fontSize != temp.getFontSize())
            return false;
        if(this.visible != temp.isVisible())
            return false;
        if(this.horizontalTextAlignment != temp.getHorizontalTextAlignment())
            return false;
        if(this.verticalTextAlignment != temp.getVerticalTextAlignment())
            return false;

		return true;
	}
}
