package de.tormetia.model;

/**
 * MMetaModel keeps the id, name, author and version of one meta model (table meta_model). The rows
 * come from the template files.
 */
public class MMetaModel {

	private String id;
	private String name;
	private String author;
	private int version;

	public MMetaModel() {
	}

	// Getter and Setter
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
