package de.tormetia.model;

/**
 * MMetaAttribute keeps the name and data type of an attribute kind (table meta_attribute). The id
 * is assigned by the database on insert; the id passed to the constructor is not stored there.
 */
public class MMetaAttribute {

	private int id;
	private String uniqueId;
	private String name;
	private String dataType;

	public MMetaAttribute(int id, String uniqueId, String name, String dataType) {
		this.id = id;
		this.uniqueId = uniqueId;
		this.name = name;
		this.dataType = dataType;
	}

	public MMetaAttribute() {
	}

	// Getter and Setter
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
}
