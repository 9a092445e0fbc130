package de.tormetia.model;

/**
 * An application session row (table session), identified by its id.
 */
public class Session {

	private int id;

	public Session() {
	}

	// Getter and Setter
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
