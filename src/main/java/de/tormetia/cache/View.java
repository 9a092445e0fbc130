package de.tormetia.cache;

import java.util.TreeMap;

/**
 * Named view that maps node and edge keys to strings. TreeMap keeps the keys sorted, so toString
 * lists them in key order. A null key throws.
 */
public class View {
	private String name = "";
	private TreeMap<String, String> nodes = new TreeMap<String, String>();
	private TreeMap<String, String> edges = new TreeMap<String, String>();
	private String file = "";
	
	public View(String name) {
		setName(name);
	}
	
	/**
	 * Get node.
	 * @param key to search for
	 * @return node or null if not found
	 */
	public String getNode(String key) {
		return nodes.get(key);
	}
	
	/**
	 * Remove node.
	 * @param key to search for
	 * @return removed node or null if no node was found
	 */
	public String removeNode(String key) {
		return nodes.remove(key);
	}
	
	/**
	 * Add node.
	 * @param key to associate with item
	 * @param item to add
	 */
	public void addNode(String key, String item) {
		// Adding an existing key replaces its previous item.
		nodes.put(key, item);
	}
	
	/**
	 * Get edge.
	 * @param key to search for
	 * @return edge or null if not found
	 */
	public String getEdge(String key) {
		return edges.get(key);
	}
	
	/**
	 * Remove edge.
	 * @param key to search for
	 * @return removed edge or null if no edge was found
	 */
	public String removeEdge(String key) {
		return edges.remove(key);
	}
	
	/**
	 * Add edge.
	 * @param key to associate with item
	 * @param item to add
	 */
	public void addEdge(String key, String item) {
		edges.put(key, item);
	}

	/**
	 * Returns the live map, so changes made through it alter this view.
	 */
	public TreeMap<String, String> getNodes() {
		return nodes;
	}

	/**
	 * Stores the given map by reference.
	 */
	public void setNodes(TreeMap<String, String> nodes) {
		this.nodes = nodes;
	}

	public TreeMap<String, String> getEdges() {
		return edges;
	}

	public void setEdges(TreeMap<String, String> edges) {
		this.edges = edges;
	}
	
	@Override
	public String toString() {
		// Example output: "\nNodes\n\ta => b\nEdges" for one node and no edges.
		String content = "\nNodes";
		for(String key : nodes.keySet()) {
			String item = nodes.get(key);
			content += "\n\t"+key+" => "+item;
	      }
		content += "\nEdges";
		for(String key : edges.keySet()) {
			String item = edges.get(key);
			content += "\n\t"+key+" => "+item;
	      }
		return content;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getFile() {
		return file;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
