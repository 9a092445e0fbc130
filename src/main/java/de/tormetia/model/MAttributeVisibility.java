package de.tormetia.model;

/**
 * A row of attribute_visibility: the attribute is shown in the node item or in the edge item. One
 * of nodeId and edgeId is 0.
 */
public class MAttributeVisibility {

	private int attributeId;
	private int nodeId;
	private int edgeId;

	public MAttributeVisibility(int attributeId, int nodeId, int edgeId) {
		this.attributeId = attributeId;
		this.nodeId = nodeId;
		this.edgeId = edgeId;
	}

	public MAttributeVisibility() {
	}

	// Getter and Setter
	public int getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(int attributeId) {
		this.attributeId = attributeId;
	}

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public int getEdgeId() {
		return edgeId;
	}

	public void setEdgeId(int edgeId) {
		this.edgeId = edgeId;
	}
}
