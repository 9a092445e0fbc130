/*
 * Exercises the program's prefuse-based rendering in real model views: each test gets a new model
 * in one shared project, builds nodes and edges on the EDT, and checks visual items, renderer
 * shapes or pixels of the full display image. The project is opened once for the class and closed
 * after all tests. newModel blocks until the model's display is showing, because rendering checks
 * need a display on screen. pixel maps a model point into the image through the bounds of all
 * items, the 10 pixel margin and the scale.
 */
package de.tormetia.gui.prefuse;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;

import de.tormetia.TestApp;
import de.tormetia.cache.Project;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.render.EdgeRenderer;
import de.tormetia.gui.prefuse.util.display.DisplayLib;
import de.tormetia.gui.prefuse.visual.EdgeItem;
import prefuse.visual.VisualItem;

/**
 * The prefuse fork on the real prefuse jar, in model views the program builds: edges ending at
 * edges, labels, z-order and the image of the whole model.
 */
class PrefuseForkTest {

    /**
     * Shape path of the process flow edge used for every edge here.
     */
    private static final String FLOW = "process/edges/flow";

    /**
     * Shared by all tests; each test adds its own model to it.
     */
    private static Project project;
    private ModelView model;

    @BeforeAll
    static void openProject() throws Exception {
        project = TestApp.newProject("Prefuse fork");
    }

    @AfterAll
    static void closeProject() throws Exception {
        TestApp.onEdt(() -> {
            project.close();
            return null;
        });
    }

    /** A new model per test, shown in its tab (the tab is selected later on the EDT). */
    @BeforeEach
    void newModel(TestInfo info) throws Exception {
        model = TestApp.newModel(project, info.getDisplayName());
        // Polls every 50 ms and fails the test once 30 seconds have passed without the tab
        // showing.
        long end = System.currentTimeMillis() + 30000;
        while (!TestApp.onEdt(() -> display().isShowing())) {
            assertTrue(System.currentTimeMillis() < end, "model tab shown");
            Thread.sleep(50);
        }
    }

    @Test
    void edgeEndingAtAnEdgeIsDrawnToItAndRemovedWithIt() throws Exception {
        TestApp.onEdt(() -> {
            AbstractNode a = node("task", "", 100, 100);
            AbstractNode b = node("task", "", 400, 100);
            AbstractNode c = node("event", "", 250, 300);
            AbstractEdge host = model.addEdge(a, b, FLOW, 0, 0, 0);
            // The edge's target is the host edge itself, not a node.
            AbstractEdge att = model.addEdge(c, host, FLOW, 0, 0, 0);
            EdgeItem hi = (EdgeItem) host.getVisItem();
            EdgeItem ai = (EdgeItem) att.getVisItem();
            // An edge ending at an edge holds the host's visual item and no target node item, and
            // stores the host's database id.
            assertSame(hi, ai.getTargetEdgeItem());
            assertNull(ai.getTargetNodeItem());
            assertEquals(host.getDbId(), att.getTargetEdgeId());
            // drawn from the node's top up to the host edge, ending at the arrow head's base
            Rectangle2D line = ((EdgeRenderer) ai.getRenderer()).getShape(ai).getBounds2D();
            // Bottom of the line at the event's top within 1 px; its top lies within 15 px of the
            // host's centre, since it ends at the arrow head's base.
            assertEquals(c.getBounds().getMinY(), line.getMaxY(), 1.0);
            assertEquals(hi.getBounds().getCenterY(), line.getMinY(), 15.0);
            // The host is horizontal from a to b, so the attachment point lies between the two
            // tasks.
            assertTrue(line.getCenterX() > a.getBounds().getMaxX() && line.getCenterX() < b.getBounds().getMinX());
            // removed from the graph as GraphControl.removeVisItem does (delete, undo)
            model.getGraphView().getGraphCtl().removeVisItem(hi, model.getGraph());
            // Removing the host invalidates the attached edge too; an edge count of zero shows
            // both are gone.
            assertFalse(ai.isValid());
            assertEquals(0, model.getGraph().getEdgeCount());
            return null;
        });
    }

    @Test
    void labelFollowsANodeMovedWithTheArrowKeys() throws Exception {
        TestApp.onEdt(() -> {
            AbstractNode n = node("event", "Start", 250, 300);
            VisualItem item = (VisualItem) n.getVisItem();
            VisualItem label = (VisualItem) n.getLabel().getVisItem();
            double x = item.getX();
            // Only items in the focus group are moved by the arrow keys.
            display().getVisualization().getGroup(Visualization.FOCUS_ITEMS).addTuple(item);
            // A press and a release of the right arrow must shift the node by 10 in x.
            for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED }) {
                display().dispatchEvent(new KeyEvent(display(), id, System.currentTimeMillis(), 0,
                        KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
            }
            assertEquals(x + 10, item.getX());
            // The label is placed at the centre of the node's moved bounds.
            assertEquals(item.getBounds().getCenterX(), label.getX());
            assertEquals(item.getBounds().getCenterY(), label.getY());
            return null;
        });
    }

    @Test
    void zOrderDecidesWhichNodeIsPaintedOnTop() throws Exception {
        TestApp.onEdt(() -> {
            // a light blue task under a light green event of the same centre
            AbstractNode task = node("task", "", 100, 100);
            AbstractNode event = node("event", "", 100, 100);
            // Both nodes share this centre, so the pixel there belongs to whichever is painted on
            // top.
            double cx = event.getBounds().getCenterX(), cy = event.getBounds().getCenterY();
            // Task above: its light blue fill must win; then the event above: green must win.
            task.setZ(event.getZ() + 1);
            int rgb = pixel(DisplayLib.getFullDisplayImage(display(), 1.0), 1.0, cx, cy);
            assertTrue(blue(rgb) > green(rgb), Integer.toHexString(rgb));
            event.setZ(task.getZ() + 1);
            rgb = pixel(DisplayLib.getFullDisplayImage(display(), 1.0), 1.0, cx, cy);
            assertTrue(green(rgb) > blue(rgb), Integer.toHexString(rgb));
            return null;
        });
    }

    @Test
    void fullDisplayImageShowsItemsOutsideTheVisibleArea() throws Exception {
        TestApp.onEdt(() -> {
            AbstractNode a = node("task", "", 100, 100);
            AbstractNode b = node("task", "", 3000, 2000);
            Rectangle2D edge = model.addEdge(a, b, FLOW, 0, 0, 0).getBounds();
            // Precondition: the far node lies outside the visible area, so the image must cover
            // more than the screen.
            assertFalse(display().getAltVisibleRect().intersects(b.getBounds()));
            BufferedImage img = DisplayLib.getFullDisplayImage(display(), 0.5);
            Rectangle2D all = display().getVisualization().getBounds(Visualization.ALL_ITEMS);
            // Image size is the items' bounds plus the 10 px margin on each side, scaled and
            // rounded up: a width of 3001 gives ceil(3021 * 0.5) = 1511.
            assertEquals(Math.ceil((all.getWidth() + 20) * 0.5), img.getWidth());
            assertEquals(Math.ceil((all.getHeight() + 20) * 0.5), img.getHeight());
            for (AbstractNode n : new AbstractNode[] { a, b }) {
                // Both task centres, near and far, must show the task's blue fill.
                int rgb = pixel(img, 0.5, n.getBounds().getCenterX(), n.getBounds().getCenterY());
                assertTrue(blue(rgb) > green(rgb), Integer.toHexString(rgb));
            }
            // the straight edge line (one pixel wide at this scale) runs through its bounds' centre
            int darkest = 255;
            // Nine model points across the centre, about two image pixels either side at scale
            // 0.5, so the thin line is hit.
            for (int d = -4; d <= 4; d++) {
                darkest = Math.min(darkest, green(pixel(img, 0.5, edge.getCenterX() + d, edge.getCenterY())));
            }
            // The lowest green value seen must fall below 200 for the line to count as drawn.
            assertTrue(darkest < 200, "edge line " + darkest);
            return null;
        });
    }

    private Display display() {
        return model.getGraphView().getDisplay();
    }

    /** A node placed as the palette does. */
    private AbstractNode node(String shape, String label, double x, double y) {
        return model.addNode("process/nodes/" + shape, 0, 0, label, x, y);
    }

    /** The image pixel at a model point; the image has a 10 pixel margin (scaled) around all items. */
    private int pixel(BufferedImage img, double scale, double x, double y) {
        Rectangle2D all = display().getVisualization().getBounds(Visualization.ALL_ITEMS);
        // Example: all.getX() = 90, x = 100, scale 0.5 gives (100 - 90 + 10) * 0.5 = 10.
        return img.getRGB((int) ((x - all.getX() + 10) * scale), (int) ((y - all.getY() + 10) * scale));
    }

    private static int green(int rgb) {
        // Green sits in bits 8 to 15 of the packed RGB value.
        return (rgb >> 8) & 0xff;
    }

    private static int blue(int rgb) {
        // Blue is the lowest 8 bits.
        return rgb & 0xff;
    }
}
