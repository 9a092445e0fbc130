/*
 * Holds a graphic's description as five strings, with a full and an empty constructor, setters, a
 * labelled toString and an equals that compares all five strings by content.
 */
package de.tormetia.model;

public class MGraphic {

	private String		id;
	private String		metaModelId;
	private String		shape;
	private String		path;
	private String		type;


	public MGraphic (	String id,
						String metaModelId,
						String shape,
						String path,
						String type )
	{
		this.id 			= id;
		this.metaModelId 	= metaModelId;
		this.shape	 		= shape;
		this.path	 		= path;
		this.type	 		= type;
	}

	/**
	 * All fields stay null until set; equals on such an instance throws NullPointerException at
	 * the id comparison.
	 */
	public MGraphic ()
	{
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public String getMetaModelId() {
		return metaModelId;
	}

	public void setMetaModelId(String metaModelId) {
		this.metaModelId = metaModelId;
	}


	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}


	public void setPath(String path)
	{
		this.path = path;
	}

	public String getPath()
	{
		return path;
	}


	public void setType(String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return type;
	}


	@Override
	public String toString()
    {
        // Output reads Id = a - MetaModelId = b - Shape = c - Path = d - Type = e, with null
        // fields printed as null.
        StringBuilder sb = new StringBuilder();

        sb.append( "Id = " ).append( id ).append( " - " );
        sb.append( "MetaModelId = " ).append( metaModelId ).append( " - " );
        sb.append( "Shape = " ).append( shape ).append( " - " );
        sb.append( "Path = " ).append( path ).append( " - " );
        sb.append( "Type = " ).append( type );

        return sb.toString();
    }


	/**
	 * @param obj Instance of this Object
	 * @return True if the objects are the same
	 */
	@Override
    public boolean equals(Object obj)
	{

		// obj must be an MGraphic, else the cast throws ClassCastException; each field of this
		// instance is dereferenced in turn, so all must be non-null up to the first mismatch,
		// while nulls in obj only give false.
		MGraphic temp		= (MGraphic)obj;

        if(!this.id.equals(temp.getId()))
            return false;
        if(!this.metaModelId.equals(temp.getMetaModelId()))
            return false;
        if(!this.shape.equals(temp.getShape()))
            return false;
        if(!this.path.equals(temp.getPath()))
            return false;
        if(!this.type.equals(temp.getType()))
            return false;
		return true;
	}
}
