package de.tormetia.gui.prefuse.visual.tuple;

import de.tormetia.gui.prefuse.data.Graph;
import de.tormetia.gui.prefuse.visual.EdgeItem;
import prefuse.data.Node;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualTable;
import prefuse.visual.tuple.TableEdgeItem;

/**
 * Visual edge item of a graph whose edges may end at other edges.
 */
public class LinkedTableEdgeItem extends TableEdgeItem implements EdgeItem {

    @Override
    public Node getSourceNode() {
        return getInt(m_graph.getEdgeSourceField()) < 0 ? null : super.getSourceNode();
    }

    @Override
    public Node getTargetNode() {
        return getInt(m_graph.getEdgeTargetField()) < 0 ? null : super.getTargetNode();
    }

    @Override
    public NodeItem getSourceNodeItem() {
        return getSourceItem();
    }

    @Override
    public NodeItem getTargetNodeItem() {
        return getTargetItem();
    }

    @Override
    public EdgeItem getSourceEdgeItem() {
        return edgeItem(getInt(Graph.SOURCE_EDGE));
    }

    @Override
    public EdgeItem getTargetEdgeItem() {
        return edgeItem(getInt(Graph.TARGET_EDGE));
    }

    @Override
    public EdgeItem getSourceEdge() {
        return getSourceEdgeItem();
    }

    @Override
    public EdgeItem getTargetEdge() {
        return getTargetEdgeItem();
    }

    /**
     * @param dataRow row of the edge in the data edge table, or -1
     * @return the visual item of that edge, or null
     */
    private EdgeItem edgeItem(int dataRow) {
        if (dataRow < 0) {
            return null;
        }
        int row = ((VisualTable) m_table).getChildRow(dataRow);
        return row < 0 ? null : (EdgeItem) m_graph.getEdge(row);
    }
}
