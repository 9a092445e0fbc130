package de.tormetia.model;

import java.sql.Timestamp;

/**
 * MView keeps one view of a meta model (table view). Views of the templates are global; views a
 * user saves into a project are not, and only those are written to project files.
 */
public class MView {

	private String id;
	private String metaModelId;
	private String name;
	private String author;
	private int version;
	private Timestamp date;
	private boolean global;

	public MView(String id, String metaModelId, String name, String author, int version, Timestamp date,
			boolean global) {
		this.id = id;
		this.metaModelId = metaModelId;
		this.name = name;
		this.author = author;
		this.version = version;
		this.date = date;
		this.global = global;
	}

	public MView() {
	}

	// Getter and Setter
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

	public Timestamp getDate() {
		return date;
	}

	public void setDate(Timestamp date) {
		this.date = date;
	}

	public boolean isGlobal() {
		return global;
	}

	public void setGlobal(boolean global) {
		this.global = global;
	}
}
