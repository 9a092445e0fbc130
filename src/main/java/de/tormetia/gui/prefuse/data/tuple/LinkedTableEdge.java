/*
 * Resolves each end of an edge row: a negative source or target key marks an edge end, so the node
 * getters return null and the edge getters look up the edge row stored in SOURCE_EDGE or
 * TARGET_EDGE.
 */
package de.tormetia.gui.prefuse.data.tuple;

import de.tormetia.gui.prefuse.data.Edge;
import de.tormetia.gui.prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.tuple.TableEdge;

/**
 * Edge tuple of a {@link Graph}; either end may be another edge.
 */
public class LinkedTableEdge extends TableEdge implements Edge {

    @Override
    public Node getSourceNode() {
        return getInt(m_graph.getEdgeSourceField()) < 0 ? null : super.getSourceNode();
    }

    @Override
    public Node getTargetNode() {
        return getInt(m_graph.getEdgeTargetField()) < 0 ? null : super.getTargetNode();
    }

    @Override
    public Edge getSourceEdge() {
        // The column defaults to -1, so an edge whose source is a node yields null here.
        int r = getInt(Graph.SOURCE_EDGE);
        return r < 0 ? null : (Edge) m_graph.getEdge(r);
    }

    @Override
    public Edge getTargetEdge() {
        int r = getInt(Graph.TARGET_EDGE);
        return r < 0 ? null : (Edge) m_graph.getEdge(r);
    }
}
