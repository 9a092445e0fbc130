package de.tormetia.gui.staffing;

import java.util.Objects;

/**
 * An object of a project file whose knowledge matches at least one required skill, as found by
 * the XQuery script of the search panel. It is the key of a match column, so objects are ordered
 * by name, then type, file and id.
 */
public class SkillMatchingObject implements Comparable<SkillMatchingObject> {

	/**
	 * Kinds of objects the script returns as parents of knowledge elements. The constant names
	 * are the script's element names upper-cased.
	 */
	public enum Type {
		/** A labelled node; its knowledge is the text of the nodes it is connected to. */
		NODE,
		/** A model; its knowledge is the text of all its nodes. */
		MODEL
	}

	/** Database id of the node or model in its project file. */
	public final int id;

	public final Type type;

	/** Node text or model name; shown as the column header. */
	public final String name;

	/** Canonical path of the project file the object was found in. */
	public final String filePath;

	public SkillMatchingObject(int id, Type type, String name, String filePath) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.filePath = filePath;
	}

	@Override
	public int compareTo(SkillMatchingObject other) {
		int result = name.compareTo(other.name);
		if (result == 0) {
			result = type.compareTo(other.type);
		}
		if (result == 0) {
			result = filePath.compareTo(other.filePath);
		}
		if (result == 0) {
			result = Integer.compare(id, other.id);
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SkillMatchingObject)) {
			return false;
		}
		SkillMatchingObject other = (SkillMatchingObject) obj;
		return id == other.id && type == other.type && name.equals(other.name)
				&& filePath.equals(other.filePath);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, type, name, filePath);
	}
}
