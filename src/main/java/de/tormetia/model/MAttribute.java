/*
 * Holds one attribute value as a serializable record of five int keys and one string. It offers a
 * full constructor, an empty one for filling through setters, a labelled toString and a
 * field-by-field equals.
 */
package de.tormetia.model;

import java.io.Serializable;

public class MAttribute implements Serializable{

	/**
	 * Deserialization checks this value against the class, so changing it makes previously
	 * serialized instances fail to load.
	 */
	private static final long serialVersionUID = 43353591380835329L;

	private int		id;
	private int		metaAttributeId;
	private int		mutantObjectId;
	private int		mutantConnectionId;
	private int		metaAttributesToGraphicId;
	private String		value;


	public MAttribute (	int		id,
						int		metaAttributeId,
						int		mutantObjectId,
						int		mutantConnectionId,
						int		metaAttributesToGraphicId,
						String		value )
	{
		this.id							= id;
		this.metaAttributeId			= metaAttributeId;
		this.mutantObjectId				= mutantObjectId;
		this.mutantConnectionId			= mutantConnectionId;
		this.metaAttributesToGraphicId	= metaAttributesToGraphicId;
		this.value						= value;
	}


	/**
	 * Leaves every int at 0 and value null; equals on such an instance throws NullPointerException
	 * once all int fields match and it reaches value.
	 */
	public MAttribute ()
	{
	}


    // Getter and Setter
	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public int getMetaAttributeId() {
		return metaAttributeId;
	}


	public void setMetaAttributeId(int metaAttributeId) {
		this.metaAttributeId = metaAttributeId;
	}


	public void setMutantObjectId(int mutantObjectId) {
		this.mutantObjectId = mutantObjectId;
	}


	public int getMutantObjectId() {
		return mutantObjectId;
	}

	public void setMutantConnectionId(int mutantConnectionId) {
		this.mutantConnectionId = mutantConnectionId;
	}

	public int getMutantConnectionId() {
		return mutantConnectionId;
	}

	public void setMetaAttributesToGraphicId(int metaAttributesToGraphicId) {
		this.metaAttributesToGraphicId = metaAttributesToGraphicId;
	}

	public int getMetaAttributesToGraphicId() {
		return metaAttributesToGraphicId;
	}

	public String getValue() {
		return value;
	}


	public void setValue(String value) {
		this.value = value;
	}


	@Override
	public String toString()
	{
		// Joins the six fields as label = value pairs separated by " - ", e.g. Id = 1 -
		// AttributeId = 2 - ... - Value = x; a null value prints as null.
		StringBuilder sb = new StringBuilder();

		sb.append( "Id = " ).append( id ).append( " - " );
		sb.append( "AttributeId = " ).append( metaAttributeId ).append( " - " );
		sb.append( "MutantObjectId = " ).append( mutantObjectId ).append( " - " );
		sb.append( "MutantConnectionId = " ).append( mutantConnectionId ).append( " - " );
		sb.append( "MetaAttributesToGraphicId = " ).append( metaAttributesToGraphicId ).append( " - " );
		sb.append( "Value = " ).append( value );

		return sb.toString();
	}


	@Override
    public boolean equals(Object obj){

		// obj must be an MAttribute: any other type throws ClassCastException, and null passes the
		// cast but throws NullPointerException at the first getter call.
		MAttribute temp = (MAttribute)obj;
		
        if(this.id != temp.getId())
            return false;
        if(this.metaAttributeId != temp.getMetaAttributeId())
            return false;
        if(this.mutantObjectId != temp.getMutantObjectId())
            return false;
        if(this.mutantConnectionId != temp.getMutantConnectionId())
            return false;
        if(this.metaAttributesToGraphicId != temp.getMetaAttributesToGraphicId() )
            return false;
        // Only this instance's value is dereferenced, so a null here throws while a null in obj
        // just makes the result false.
        if(!this.value.equals(temp.getValue()))
            return false;

		return true;
	}
}
