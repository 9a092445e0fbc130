package de.tormetia.gui.prefuse.visual;

import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.gui.prefuse.data.Graph;
import prefuse.data.Table;
import prefuse.data.event.EventConstants;
import prefuse.util.collections.IntIterator;
import prefuse.visual.VisualGraph;
import prefuse.visual.VisualItem;
import prefuse.visual.VisualTable;

/**
 * Visual graph that also invalidates the edges ending at an edge, the edges between a node and
 * an edge, and the labeler and decorator items of a node or edge, when that edge or node is
 * invalidated. So they are laid out again from the item's new bounds.
 */
public class LinkedVisualGraph extends VisualGraph {

    public LinkedVisualGraph(VisualTable nodes, VisualTable edges, boolean directed,
            String nodeKey, String sourceKey, String targetKey) {
        super(nodes, edges, directed, nodeKey, sourceKey, targetKey);
    }

    @Override
    protected void fireGraphEvent(Table t, int first, int last, int col, int type) {
        if (type == EventConstants.UPDATE && col == VisualItem.IDX_VALIDATED) {
            VisualTable vt = (VisualTable) t;
            boolean isEdge = t == getEdgeTable();
            for (int r = first; r <= last; ++r) {
                if (vt.isValidRow(r) && !vt.isValidated(r)) {
                    int p = vt.getParentRow(r);
                    invalidateDerived(vt, r);
                    if (isEdge) {
                        invalidate(Graph.SOURCE_EDGE, p);
                        invalidate(Graph.TARGET_EDGE, p);
                    } else {
                        invalidate(getEdgeSourceField(), p);
                        invalidate(getEdgeTargetField(), p);
                    }
                }
            }
        }
        super.fireGraphEvent(t, first, last, col, type);
    }

    /**
     * Invalidates the labeler and decorator items of the item in the given row.
     */
    private void invalidateDerived(VisualTable vt, int row) {
        if (!(getVisualization() instanceof Visualization)) {
            return;
        }
        Visualization vis = (Visualization) getVisualization();
        String group = vt.getGroup();
        for (String derived : new String[] { vis.getLabelerGroup(group), vis.getDecoratorGroup(group) }) {
            if (derived != null && vis.getVisualGroup(derived) instanceof VisualTable) {
                VisualTable dt = (VisualTable) vis.getVisualGroup(derived);
                int r = dt.getChildRow(row);
                if (r >= 0) {
                    dt.setValidated(r, false);
                }
            }
        }
    }

    /**
     * Invalidates the visual edges whose data row holds the value in the given indexed column.
     */
    private void invalidate(String field, int value) {
        VisualTable edges = (VisualTable) getEdgeTable();
        Table parent = edges.getParentTable();
        if (value < 0 || parent.getColumnNumber(field) < 0 || parent.getIndex(field) == null) {
            return;
        }
        IntIterator it = parent.getIndex(field).rows(value);
        while (it.hasNext()) {
            int r = edges.getChildRow(it.nextInt());
            if (r >= 0) {
                edges.setValidated(r, false);
            }
        }
    }
}
