package de.tormetia.gui.prefuse.data;

import prefuse.data.Graph;
import prefuse.data.Node;

/**
 * Interface interpreting a tuple as an edge in a graph, connecting two nodes.
 */
public interface Edge extends prefuse.data.Edge
{
    /**
     * Get the graph to which this edge belongs.
     * @return the edge graph.
     */
    public Graph getGraph();

    /**
     * Indicates if this is a directed edge in a graph or not.
     * @return true if directed, false otherwise.
     */
    public boolean isDirected();

    /**
     * Get the source node for this edge.
     * @return the source node.
     */
    public Node getSourceNode();

    /**
     * Get the target node for this edge.
     * @return the target node.
     */
    public Node getTargetNode();

    /**
     * Get the adjacent node for this edge relative to the given node. If
     * the given node is the source node, the target node is returned, and
     * vice versa. If neither node is the source or target, null is returned.
     * @param n the node for which to get the adjacent node
     * @return the adjacent node relative to the given node
     */
    public Node getAdjacentNode( Node n );

    /**
     * If this edge has a source node that is itself an edge, return that edge.
     * @return the edge that this edge has as a source, if one exists, or otherwise null.
     */
    public Edge getSourceEdge();

    /**
     * If this edge has a target node that is itself an edge, return that edge.
     * @return the edge that this edge has as a target, if one exists, or otherwise null.
     */
    public Edge getTargetEdge();
}
