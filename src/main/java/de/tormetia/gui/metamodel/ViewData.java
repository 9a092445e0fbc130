package de.tormetia.gui.metamodel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A view as edited in the meta model wizard: name, author and the node and edge images it shows.
 * The maps run from the saved image path to the view's settings for that element ("isLabeled",
 * "hText Align", "vText Align"); an image without an entry is not part of the view.
 */
public class ViewData {

    /** Identifier within one wizard run; views are created with rising ids. */
    final int id;

    private String name = "";
    private String author = "";
    private final Map<String, Properties> nodes = new LinkedHashMap<String, Properties>();
    private final Map<String, Properties> edges = new LinkedHashMap<String, Properties>();

    public ViewData(int id) {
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

    public Map<String, Properties> getNodes() {
        return nodes;
    }

    public Map<String, Properties> getEdges() {
        return edges;
    }

    /**
     * The name, as shown in the wizard's view combo box.
     */
    @Override
    public String toString() {
        return name;
    }
}
