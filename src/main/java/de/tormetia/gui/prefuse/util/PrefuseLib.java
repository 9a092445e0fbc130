package de.tormetia.gui.prefuse.util;

import de.tormetia.config.Constants;
import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.gui.prefuse.visual.EdgeItem;
import de.tormetia.gui.prefuse.visual.LabelerItem;
import prefuse.Display;
import prefuse.data.Schema;
import prefuse.data.expression.Predicate;
import prefuse.data.tuple.TupleSet;
import prefuse.visual.DecoratorItem;
import prefuse.visual.VisualItem;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Static helpers for the visual items of the project's graphs: labelers, decorators, z-order,
 * moving and visibility.
 */
public class PrefuseLib {

    /** Items hidden by setVisibleOnlyVisualDataGroup, per visualization, until it restores them. */
    private static final Map<prefuse.Visualization, List<VisualItem>> HIDDEN =
            new WeakHashMap<prefuse.Visualization, List<VisualItem>>();

    private PrefuseLib() {
        // static methods only
    }

    /**
     * @return the name of the column holding the first value of the given field
     */
    public static String getFirstField(String field) {
        return field + ":first";
    }

    /**
     * @see prefuse.util.PrefuseLib#getVisualItemSchema()
     */
    public static Schema getVisualItemSchema() {
        return prefuse.util.PrefuseLib.getVisualItemSchema();
    }

    /**
     * @see prefuse.util.PrefuseLib#setX(VisualItem, VisualItem, double)
     */
    public static void setX(VisualItem item, VisualItem referrer, double x) {
        prefuse.util.PrefuseLib.setX(item, referrer, x);
    }

    /**
     * @see prefuse.util.PrefuseLib#setY(VisualItem, VisualItem, double)
     */
    public static void setY(VisualItem item, VisualItem referrer, double y) {
        prefuse.util.PrefuseLib.setY(item, referrer, y);
    }

    /**
     * @return the labeler item of a node or edge item, the item itself if it is a labeler, or
     *         null if there is none
     */
    public static LabelerItem getLabelerItem(VisualItem item) {
        if (item instanceof LabelerItem) {
            return (LabelerItem) item;
        }
        VisualItem labeler = getDerivedItem(item, true);
        return labeler instanceof LabelerItem ? (LabelerItem) labeler : null;
    }

    /**
     * @return the decorator item of a node or edge item, or null if there is none
     */
    public static DecoratorItem getDecoratorItem(VisualItem item) {
        VisualItem decorator = getDerivedItem(item, false);
        return decorator instanceof DecoratorItem ? (DecoratorItem) decorator : null;
    }

    private static VisualItem getDerivedItem(VisualItem item, boolean labeler) {
        if (item == null || !(item.getVisualization() instanceof Visualization)) {
            return null;
        }
        Visualization vis = (Visualization) item.getVisualization();
        String group = labeler ? vis.getLabelerGroup(item.getGroup()) : vis.getDecoratorGroup(item.getGroup());
        return group == null ? null : vis.getVisualItem(group, item);
    }

    /**
     * Places the item at (x, y), without animation.
     */
    public static void moveItem(VisualItem item, double x, double y) {
        item.setStartX(x);
        item.setEndX(x);
        item.setX(x);
        item.setStartY(y);
        item.setEndY(y);
        item.setY(y);
    }

    /**
     * Centres the item (a label or decorator) on the current bounds of the reference item.
     */
    public static void moveItem(VisualItem item, VisualItem ref) {
        ref.validateBounds();
        moveItem(item, ref.getBounds().getCenterX(), ref.getBounds().getCenterY());
    }

    /**
     * Moves the stored shape (the bends) of the edge by the offset.
     */
    public static void moveEdgeByOffset(EdgeItem edge, double dx, double dy) {
        if (!edge.canGet("edgeShape", Shape.class)) {
            return;
        }
        Object shape = edge.get("edgeShape");
        if (shape instanceof GeneralPath) {
            GeneralPath path = (GeneralPath) ((GeneralPath) shape).clone();
            path.transform(AffineTransform.getTranslateInstance(dx, dy));
            edge.set("edgeShape", path);
        } else if (shape instanceof CubicCurve2D) {
            CubicCurve2D c = (CubicCurve2D) shape;
            edge.set("edgeShape", new CubicCurve2D.Double(c.getX1() + dx, c.getY1() + dy,
                    c.getCtrlX1() + dx, c.getCtrlY1() + dy, c.getCtrlX2() + dx, c.getCtrlY2() + dy,
                    c.getX2() + dx, c.getY2() + dy));
        } else if (shape instanceof Shape) {
            edge.set("edgeShape",
                    AffineTransform.getTranslateInstance(dx, dy).createTransformedShape((Shape) shape));
        }
    }

    /**
     * @return the z-order value of the item
     */
    public static int getVisualItemZ(VisualItem item) {
        return item.getInt(Constants.ITEM_Z_ORDER);
    }

    /**
     * Sets the z-order value of the item; higher values are painted above lower ones.
     */
    public static void setVisualItemZ(VisualItem item, int z) {
        item.setInt(Constants.ITEM_Z_ORDER, z);
    }

    /**
     * @return true if the source end of the edge is a node
     */
    public static boolean isEdgeSourceNode(EdgeItem edge) {
        return edge.getBoolean(Constants.EDGE_ITEM_IS_SRC_NODE);
    }

    public static void setEdgeSourceNode(EdgeItem edge, boolean isNode) {
        edge.setBoolean(Constants.EDGE_ITEM_IS_SRC_NODE, isNode);
    }

    /**
     * @return true if the target end of the edge is a node
     */
    public static boolean isEdgeTargetNode(EdgeItem edge) {
        return edge.getBoolean(Constants.EDGE_ITEM_IS_DST_NODE);
    }

    public static void setEdgeTargetNode(EdgeItem edge, boolean isNode) {
        edge.setBoolean(Constants.EDGE_ITEM_IS_DST_NODE, isNode);
    }

    /**
     * Shows or hides every decorator item of the display's visualization; no display (no model
     * shown yet) does nothing.
     */
    public static void setVisibleAllDecoratorItems(Display display, boolean visible) {
        if (display == null) {
            return;
        }
        for (Iterator<?> it = display.getVisualization().items(); it.hasNext();) {
            Object item = it.next();
            if (item instanceof DecoratorItem) {
                ((DecoratorItem) item).setVisible(visible);
            }
        }
    }

    /**
     * Limits the shown items to the given group: first the items hidden by an earlier call are
     * set to visible again, then every other item (a label counts as its item) that is set to
     * visible gets the opposite value. Decorators stay as they are. With ALL_ITEMS only the
     * earlier call is undone.
     *
     * @param filter limits the items looked at, may be null
     */
    public static void setVisibleOnlyVisualDataGroup(Display display, boolean visible, String group,
            Predicate filter) {
        prefuse.Visualization vis = display.getVisualization();
        List<VisualItem> hidden = HIDDEN.remove(vis);
        if (hidden != null) {
            for (VisualItem item : hidden) {
                if (item.isValid()) {
                    item.setVisible(visible);
                }
            }
        }
        if (prefuse.Visualization.ALL_ITEMS.equals(group)) {
            return;
        }
        TupleSet set = vis.getGroup(group);
        hidden = new ArrayList<VisualItem>();
        for (Iterator<?> it = vis.items(filter); it.hasNext();) {
            VisualItem item = (VisualItem) it.next();
            if (item instanceof DecoratorItem || item.isVisible() != visible) {
                continue;
            }
            VisualItem owner = item instanceof LabelerItem ? ((LabelerItem) item).getLabeledItem() : item;
            if (set == null || !set.containsTuple(owner)) {
                item.setVisible(!visible);
                hidden.add(item);
            }
        }
        HIDDEN.put(vis, hidden);
    }

    /**
     * @return the node items whose parent is the node with the given database id; with allLevels
     *         also their children, recursively
     */
    public static List<VisualItem> getNodeChildren(prefuse.Visualization vis, int parentDbId, boolean allLevels) {
        List<VisualItem> children = new ArrayList<VisualItem>();
        for (Iterator<?> it = vis.items("graph.nodes"); it.hasNext();) {
            VisualItem item = (VisualItem) it.next();
            int dbId = item.getInt("dbId");
            if (item.getInt("itemParentID") == parentDbId && dbId != parentDbId) {
                children.add(item);
                if (allLevels) {
                    children.addAll(getNodeChildren(vis, dbId, true));
                }
            }
        }
        return children;
    }
}
