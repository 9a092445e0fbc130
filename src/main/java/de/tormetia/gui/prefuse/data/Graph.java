package de.tormetia.gui.prefuse.data;

import de.tormetia.gui.prefuse.data.tuple.LinkedTableEdge;
import prefuse.data.Node;
import prefuse.data.Table;
import prefuse.data.Tuple;
import prefuse.data.tuple.TupleManager;
import prefuse.util.collections.IntIterator;

import java.util.ArrayList;
import java.util.List;

/**
 * Graph whose edges may end at another edge instead of a node. A node end uses the usual source
 * or target key; an edge end stores -1 there and the row of that edge in SOURCE_EDGE or
 * TARGET_EDGE. Node adjacency therefore only holds edges between two nodes.
 */
public class Graph extends prefuse.data.Graph {

    /** Edge column with the row of the source edge, -1 when the source is a node. */
    public static final String SOURCE_EDGE = "_sourceEdge";
    /** Edge column with the row of the target edge, -1 when the target is a node. */
    public static final String TARGET_EDGE = "_targetEdge";

    public Graph(boolean directed) {
        super(directed);
        Table edges = getEdgeTable();
        edges.addColumn(SOURCE_EDGE, int.class, Integer.valueOf(-1));
        edges.addColumn(TARGET_EDGE, int.class, Integer.valueOf(-1));
        edges.index(SOURCE_EDGE);
        edges.index(TARGET_EDGE);
        edges.index(getEdgeSourceField());
        edges.index(getEdgeTargetField());
        // The table must hand out the same tuples as the graph, so that edges with an edge end
        // are invalidated when their row is removed.
        TupleManager etm = new TupleManager(edges, this, LinkedTableEdge.class);
        edges.setTupleManager(etm);
        setTupleManagers(m_nodeTuples, etm);
    }

    /**
     * Adds an edge between two tuples of this graph, each a node or an edge.
     */
    public Edge addEdge(Tuple s, Tuple t) {
        int sn = nodeRow(s);
        int tn = nodeRow(t);
        int e = addEdge(sn, tn);
        if (sn < 0) {
            getEdgeTable().setInt(e, SOURCE_EDGE, s.getRow());
        }
        if (tn < 0) {
            getEdgeTable().setInt(e, TARGET_EDGE, t.getRow());
        }
        return (Edge) getEdge(e);
    }

    /**
     * @return the node row of an end, or -1 if the end is an edge
     */
    private int nodeRow(Tuple t) {
        if (t instanceof Node) {
            nodeCheck((Node) t, true);
            return t.getRow();
        }
        if (t instanceof prefuse.data.Edge) {
            edgeCheck((prefuse.data.Edge) t, true);
            return -1;
        }
        throw new IllegalArgumentException("An edge end must be a node or an edge of this graph.");
    }

    /**
     * Removes the edge and, before it, every edge ending at it.
     */
    @Override
    public boolean removeEdge(int edge) {
        if (!getEdgeTable().isValidRow(edge)) {
            return false;
        }
        for (int r : rows(SOURCE_EDGE, TARGET_EDGE, edge)) {
            if (r != edge) {
                removeEdge(r);
            }
        }
        return super.removeEdge(edge);
    }

    /**
     * Removes the node with all its edges, including those whose other end is an edge.
     */
    @Override
    public boolean removeNode(int node) {
        if (getNodeTable().isValidRow(node)) {
            for (int r : rows(getEdgeSourceField(), getEdgeTargetField(), node)) {
                removeEdge(r);
            }
        }
        return super.removeNode(node);
    }

    /**
     * @return the edge rows whose column a or b holds the value
     */
    private List<Integer> rows(String a, String b, int value) {
        List<Integer> rows = new ArrayList<Integer>();
        for (String field : new String[] { a, b }) {
            IntIterator it = getEdgeTable().getIndex(field).rows(value);
            while (it.hasNext()) {
                int r = it.nextInt();
                if (!rows.contains(r)) {
                    rows.add(r);
                }
            }
        }
        return rows;
    }
}
