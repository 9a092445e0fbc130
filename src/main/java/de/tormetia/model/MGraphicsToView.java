/*
 * Links a graphic id to a view id and carries a label flag and two integer text alignments for
 * that pairing. It has a full and an empty constructor, accessors, a labelled toString and an
 * equals over all six fields.
 */
package de.tormetia.model;

public class MGraphicsToView {

	private String id;	
	private String viewId;
	private String graphicId;
	private boolean labeled;
	private int horizontalTextAlignment;
	private int verticalTextAlignment;

	/**
	 * The short parameters hTextAlign and vTextAlign fill horizontalTextAlignment and
	 * verticalTextAlignment; the alignment values are plain ints with no range check here.
	 */
	public MGraphicsToView (	String id,
								String viewId,
								String graphicId,
								boolean labeled,
								int hTextAlign,
								int vTextAlign
							)
	{
		this.id						= id;		
		this.viewId					= viewId;
		this.graphicId 				= graphicId;
		this.labeled				= labeled;
		this.horizontalTextAlignment = hTextAlign;
		this.verticalTextAlignment   = vTextAlign;
	}


	/**
	 * Leaves the three strings null, labeled false and both alignments 0.
	 */
	public MGraphicsToView()
	{
	}

	
	public void setId(String id) {
		
		this.id = id;
	}


	public String getId() {
		
		return id;
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	public String getGraphicId() {
		return graphicId;
	}

	public void setGraphicId(String graphicId) {
		this.graphicId = graphicId;
	}

	public void setLabeled(boolean labeled) {
		this.labeled = labeled;
	}

	public boolean isLabeled() {
		return labeled;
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
        StringBuilder sb = new StringBuilder();
		
        sb.append( "Id = " ).append( id ).append( " - " );
		sb.append( "ViewId = " ).append( viewId ).append( " - " );
        sb.append( "GraphicId = " ).append( graphicId ).append( " - " );
        sb.append( "Labeled = " ).append( labeled ).append( " - " );
		// The alignments print under the short labels hTextAlign and vTextAlign.
		sb.append( "hTextAlign = " ).append( horizontalTextAlignment ).append( " - " );
		sb.append( "vTextAlign = " ).append( verticalTextAlignment );

        return sb.toString();
    }


	@Override
    public boolean equals(Object obj){

		// obj must be an MGraphicsToView or the cast throws; the strings are checked first, so a
		// null id, viewId or graphicId in this instance throws NullPointerException when reached,
		// before any flag or alignment is compared.
		MGraphicsToView filter = (MGraphicsToView)obj;
		
        if(!this.id.equals(filter.getId()))
            return false;
		if(!this.viewId.equals(filter.getViewId()))
			return false;
        if(!this.graphicId.equals(filter.getGraphicId()))
            return false;
        if(this.labeled != filter.isLabeled())
            return false;
        if(this.horizontalTextAlignment != filter.getHorizontalTextAlignment())
            return false;
        if(this.verticalTextAlignment != filter.getVerticalTextAlignment())
            return false;
		return true;
	}	
}
