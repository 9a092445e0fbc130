package de.tormetia.core;

import java.io.Serializable;
import java.util.Random;

/**
 * The Class Attribute represents an attribute available for meta attributes, nodes and edges.
 *
 */
public class Attribute implements Serializable
{
    /**
     * Changing this value makes previously serialized attributes unreadable.
     */
    private static final long serialVersionUID = -1867392639003906556L;

    /** Unique Id */
    private String            metaAttributeId;
    private int               attributeId;
    private String            name;
    private String            type;
    private String            value;
    private boolean           visible;
    private EScope            scope;
    
    public enum EScope
    {
        GENERAL, SPECIAL
    }

    /**
     * Instantiates a new attribute.
     * 
     * @param metaAttributeID
     *            the metaattribute id for this attribute
     * @param attributeId
     *            the id of the attribute
     * @param attributeName
     *            the name of the attribute
     * @param attributeType
     *            the type of the attribute
     * @param attributeValue
     *            the value of the attribute when the attribute gets instantiated
     * @param visible
     *            if the attribute should be visible on nodes/edges
     * @param scope
     *            the scope of the attribute
     */
    public Attribute(String metaAttributeID, int attributeId, String attributeName, String attributeType,
            String attributeValue, boolean visible, EScope scope)
    {
        this.metaAttributeId = metaAttributeID;
        this.attributeId = attributeId;
        this.name = attributeName;
        this.type = attributeType;
        this.value = attributeValue;
        this.visible = visible;
        setScope(scope);
    }

    /**
     * Instantiates a new attribute.
     * 
     * @param attributeName
     *            the name of the attribute
     * @param attributeType
     *            the type of the attribute
     * @param attributeValue
     *            the value of the attribute when the attribute gets instantiated
     * @param visible
     *            if the attribute should be visible on nodes/edges
     * @param scope
     *            the scope of the attribute
     */
    public Attribute(String attributeName, String attributeType, String attributeValue,
            boolean visible, EScope scope)
    {
        // The id is random and attributeId stays 0.
        this.metaAttributeId = generateId();
        this.name = attributeName;
        this.type = attributeType;
        this.value = attributeValue;
        this.visible = visible;
        setScope(scope);
    }

    /**
     * Instantiates a new attribute and sets as default not visible and of type special.
     * 
     * @param attributeName
     *            the name of the attribute
     * @param attributeType
     *            the type of the attribute
     */
    public Attribute(String attributeName, String attributeType)
    {
        // value stays null and visible stays false.
        this.metaAttributeId = generateId();
        this.name = attributeName;
        this.type = attributeType;
        setScope(EScope.SPECIAL);
    }

    /**
     * Instantiates a copy of an attribute.
     * 
     * @param src
     *            the source attribute
     */
    public Attribute(Attribute src)
    {
        // The copy shares the meta-attribute id, so it refers to the same meta-attribute type.
        // attributeId and visible are not copied; the copy has 0 and false.
        this.metaAttributeId = src.metaAttributeId;
        this.name = src.getName();
        this.type = src.getType();
        this.value = src.getValue();
        this.scope = src.getScope();
    }

    private String generateId()
    {
        // The id is a random long in base 36, for example 35 gives "z" and 36 gives "10". It is
        // not checked against existing ids. For Long.MIN_VALUE, Math.abs stays negative and the id
        // starts with "-".
        Random r = new Random();
        return Long.toString(Math.abs(r.nextLong()), 36);
    }

    /**
     * Returns the meta-attribute-id of the attribute. The meta-attribute-id is a unique id to
     * identify the type of the meta-attribute.
     * 
     * @return the metaAttributeId
     */
    public String getMetaAttributeId()
    {
        return metaAttributeId;
    }

    /**
     * Sets the meta-attribute-id.
     * 
     * @param id
     *            the id to set
     */
    public void setMetaAttributeId(String id)
    {
        this.metaAttributeId = id;
    }

    /**
     * Returns the name of the attribute.
     * 
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the name of the attribute.
     * 
     * @param name
     *            the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Sets the type of the attribute.
     * 
     * @param type
     *            the type to set
     */
    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * Returns the type of the attribute.
     * 
     * @return the type
     */
    public String getType()
    {
        return type;
    }

    /**
     * Returns the value of the attribute.
     * 
     * @return the value
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Sets the value of the attribute.
     * 
     * @param value
     *            the value to set
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public void setScope(Attribute.EScope scope)
    {
        this.scope = scope;
    }

    public EScope getScope()
    {
        return scope;
    }

    @Override
    public String toString()
    {
        return "Attribute [metaAttributeId=" + metaAttributeId + ", attributeId=" + attributeId
                + ", name=" + name + ", type=" + type + ", value=" + value + ", visible="
                + visible + ", scope=" + scope + "]";
    }

	public int getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(int attributeId) {
		this.attributeId = attributeId;
	}
}
