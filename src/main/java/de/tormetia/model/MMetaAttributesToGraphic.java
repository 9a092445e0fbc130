/*
 * Holds an int id, an int meta attribute id and a string graphics-to-view id; equals compares the
 * two ints first and then the string by content.
 */
package de.tormetia.model;

/**
 * MMetaAttributesToGraphic links a meta attribute to a graphics-to-view entry.
 *
 * @param id		- identification number of item
 * @param metaAttributeId
 * @param graphicsToViewId
 *
 */
public class MMetaAttributesToGraphic {

	private int		id;				// Id des items
	private int		metaAttributeId;
	private String 	graphicsToViewId;


	public MMetaAttributesToGraphic ()
	{
	}	
	

	public MMetaAttributesToGraphic (	int		id,
						int		metaAttributeId,
                        String  graphicsToViewId )
	{
		this.id						= id;
		this.metaAttributeId		= metaAttributeId;
        this.graphicsToViewId       = graphicsToViewId;
	}


	@Override
	public String toString()
    {
        StringBuilder sb = new StringBuilder();

		// In the output the meta attribute id carries the label ViewId and graphicsToViewId the
		// label GraphicId, so read lines by position, e.g. Id = 1 - ViewId = 7 - GraphicId = g.
		sb.append( "Id = " ).append( id ).append( " - " );
		sb.append( "ViewId = " ).append( metaAttributeId ).append( " - " );
		sb.append( "GraphicId = " ).append( graphicsToViewId );

        return sb.toString();
    }


	@Override
    public boolean equals(Object obj){

		// obj must be an MMetaAttributesToGraphic or the cast throws; a null graphicsToViewId in
		// this instance throws NullPointerException once both ints match.
		MMetaAttributesToGraphic filter = (MMetaAttributesToGraphic)obj;

		if(id != filter.getId())
			return false;
		if(metaAttributeId != filter.getMetaAttributeId())
			return false;
		if(!graphicsToViewId.equals(filter.getGraphicsToViewId()))
			return false;
		
		return true;
	}


	public void setId(int id) {
		this.id = id;
	}


	public int getId() {
		return id;
	}


	public int getMetaAttributeId() {
		return metaAttributeId;
	}


	public void setMetaAttributeId(int metaAttributeId) {
		this.metaAttributeId = metaAttributeId;
	}


	public String getGraphicsToViewId()
    {
        return graphicsToViewId;
    }

    public void setGraphicsToViewId(String graphicsToViewId)
    {
        this.graphicsToViewId = graphicsToViewId;
    }
}
