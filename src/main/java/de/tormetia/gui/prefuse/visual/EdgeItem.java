package de.tormetia.gui.prefuse.visual;

import de.tormetia.gui.prefuse.data.Edge;
import prefuse.visual.NodeItem;

/**
 * Visual edge whose ends may be nodes or other edges.
 */
public interface EdgeItem extends prefuse.visual.EdgeItem, Edge {

    /**
     * @return the source node item, or null if the source is an edge
     */
    public NodeItem getSourceNodeItem();

    /**
     * @return the source edge item, or null if the source is a node
     */
    public EdgeItem getSourceEdgeItem();

    /**
     * @return the target node item, or null if the target is an edge
     */
    public NodeItem getTargetNodeItem();

    /**
     * @return the target edge item, or null if the target is a node
     */
    public EdgeItem getTargetEdgeItem();
}
