package de.tormetia.gui.prefuse;

import de.tormetia.gui.prefuse.visual.LinkedVisualGraph;
import de.tormetia.gui.prefuse.visual.tuple.LinkedTableEdgeItem;
import de.tormetia.gui.prefuse.visual.tuple.TableLabelerItem;
import prefuse.data.Graph;
import prefuse.data.Schema;
import prefuse.data.expression.Predicate;
import prefuse.data.tuple.TupleManager;
import prefuse.util.PrefuseLib;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualGraph;
import prefuse.visual.VisualItem;
import prefuse.visual.VisualTable;
import prefuse.visual.tuple.TableNodeItem;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Visualization whose graph edges may end at other edges and whose items may have labeler and
 * decorator groups.
 */
public class Visualization extends prefuse.Visualization {

    /** Source group to labeler group. */
    private final Map<String, String> labelers = new HashMap<String, String>();
    /** Source group to decorator group. */
    private final Map<String, String> decorators = new HashMap<String, String>();

    /**
     * Same as the superclass, but the edge items are {@link LinkedTableEdgeItem}s.
     */
    @Override
    public synchronized VisualGraph addGraph(String group, Graph graph, Predicate filter,
            Schema nodeSchema, Schema edgeSchema) {
        checkGroupExists(group);
        String ngroup = PrefuseLib.getGroupName(group, Graph.NODES);
        String egroup = PrefuseLib.getGroupName(group, Graph.EDGES);

        VisualTable nt = addTable(ngroup, graph.getNodeTable(), filter, nodeSchema);
        VisualTable et = addTable(egroup, graph.getEdgeTable(), filter, edgeSchema);

        VisualGraph vg = new LinkedVisualGraph(nt, et, graph.isDirected(), graph.getNodeKeyField(),
                graph.getEdgeSourceField(), graph.getEdgeTargetField());
        vg.setVisualization(this);
        vg.setGroup(group);

        addDataGroup(group, vg, graph);

        TupleManager ntm = new TupleManager(nt, vg, TableNodeItem.class);
        TupleManager etm = new TupleManager(et, vg, LinkedTableEdgeItem.class);
        nt.setTupleManager(ntm);
        et.setTupleManager(etm);
        vg.setTupleManagers(ntm, etm);

        return vg;
    }

    @Override
    public synchronized VisualTable addDecorators(String group, String source, Predicate filter,
            Schema schema) {
        VisualTable t = super.addDecorators(group, source, filter, schema);
        decorators.put(source, group);
        return t;
    }

    /**
     * Adds a group of {@link de.tormetia.gui.prefuse.visual.LabelerItem}s, one for each item of
     * the source group.
     */
    public synchronized VisualTable addLabelers(String group, String source, Schema schema) {
        VisualTable t = addDerivedTable(group, source, null, schema);
        t.setTupleManager(new TupleManager(t, null, TableLabelerItem.class));
        labelers.put(source, group);
        return t;
    }

    /**
     * @return the labeler group of the source group, or null
     */
    public String getLabelerGroup(String source) {
        return labelers.get(source);
    }

    /**
     * @return the decorator group of the source group, or null
     */
    public String getDecoratorGroup(String source) {
        return decorators.get(source);
    }

    /**
     * Removes all items from the focus group.
     */
    public void clearFocusGroup() {
        getGroup(FOCUS_ITEMS).clear();
    }

    /**
     * @return the union of the bounds of the node items in the group, empty if there are none
     */
    public Rectangle2D getBoundsOfNodes(String group) {
        Rectangle2D b = null;
        for (Iterator<?> it = items(group); it.hasNext();) {
            VisualItem item = (VisualItem) it.next();
            if (item instanceof NodeItem) {
                if (b == null) {
                    b = (Rectangle2D) item.getBounds().clone();
                } else {
                    Rectangle2D.union(b, item.getBounds(), b);
                }
            }
        }
        return b == null ? new Rectangle2D.Double() : b;
    }

    @Override
    public Display getDisplay(int d) {
        return (Display) super.getDisplay(d);
    }
}
