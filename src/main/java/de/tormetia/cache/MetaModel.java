/*
 * Holds a template's name, author and version, its views keyed by name, and its node and edge
 * entries as string pairs. The TreeMaps keep their keys sorted. The getters return the live maps,
 * so changes made through them alter this model.
 */
package de.tormetia.cache;

import java.util.TreeMap;

public class MetaModel {

	private String name = "";
	private String author = "";
	private int version = 0;
	
	private TreeMap<String, View> views = new TreeMap<String, View>();
	
	private TreeMap<String, String> nodes = new TreeMap<String, String>();
	private TreeMap<String, String> edges = new TreeMap<String, String>();
	
	public MetaModel(String name) {
		this.name = name;
	}
	
	public View get(String key) {
		return views.get(key);
	}
	
	public View remove(String key) {
		return views.remove(key);
	}

	/**
	 * A view added under an existing key replaces the old one.
	 */
	public void add(String key, View item) {
		views.put(key, item);
	}
	
	/**
	 * Builds one newline-led line per view in key order, for example "\nmain => ..."; with no
	 * views it returns an empty string.
	 */
	@Override
	public String toString() {
		String content = "";
		View item;
		for (String key : this.views.keySet()) {
			
			item = this.views.get(key);
			content += "\n" + key + " => " + item.toString();
		}
		return content;
	}

	public TreeMap<String, View> getViews() {
		return views;
	}

	public void setViews(TreeMap<String, View> views) {
		this.views = views;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TreeMap<String, String> getEdges() {
		return edges;
	}

	public void setEdges(TreeMap<String, String> edges) {
		this.edges = edges;
	}

	public TreeMap<String, String> getNodes() {
		return nodes;
	}

	public void setNodes(TreeMap<String, String> nodes) {
		this.nodes = nodes;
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
