package de.tormetia.model;

/**
 * MProperty is one name/value pair of the project properties (table property); the name is the key.
 */
public class MProperty {

	private String name;
	private String value;

	public MProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public MProperty() {
	}

	// Getter and Setter
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
