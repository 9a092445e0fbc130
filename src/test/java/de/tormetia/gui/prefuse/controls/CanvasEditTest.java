/*
 * Drives a live model view the way a user would, through palette buttons, mouse and key events on
 * the display, popup menus and tool bar toggles, then checks the result in the view or in the
 * stored rows. Each test calls open(), which sets the project field that close() shuts after the
 * test; savedNodes() saves, reloads and replaces that field, so later calls to edges(), model()
 * and graphic() read the reloaded store. GUI work runs on the event thread through TestApp.onEdt.
 * Points go from display to item coordinates with the display's inverse transform, and most
 * position checks allow 10 pixels of slack.
 */
package de.tormetia.gui.prefuse.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.tormetia.TestApp;
import de.tormetia.cache.Project;
import de.tormetia.dao.EdgeItemDAO;
import de.tormetia.dao.GraphicDAO;
import de.tormetia.dao.NodeItemDAO;
import de.tormetia.gui.GUI;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.util.ProjectLib;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;
import de.tormetia.model.MEdgeItem;
import de.tormetia.model.MNodeItem;
import de.tormetia.sql.DataStorage;
import de.tormetia.util.Serializer;
import de.tormetia.util.io.LoadProjectControl;
import prefuse.visual.VisualItem;

/** Jobs 17-24 on a real model view: place, connect, select, move, resize and reshape items. */
class CanvasEditTest {

    /**
     * The project under test: open() sets it and savedNodes() swaps in the reloaded one, so
     * close() shuts whichever project is current when the test ends.
     */
    private Project project;

    @AfterEach
    void close() throws Exception {
        // Closing runs on the event thread, like every other step here that touches the GUI.
        TestApp.onEdt(() -> {
            project.close();
            return null;
        });
    }

    private ModelView open() throws Exception {
        // The model is named "M1" because model() finds it by that name, also in a reloaded
        // project.
        project = TestApp.newProject("Canvas");
        return TestApp.newModel(project, "M1");
    }

    /** The stored nodes of the project's model "M1", after saving and loading the project. */
    private List<MNodeItem> savedNodes() throws Exception {
        // After the reload, the old ModelView belongs to the closed project, so model() looks up
        // the new one and its database id selects the node rows.
        project = Canvas.saveAndReload(project);
        return new NodeItemDAO(project.getSqlFactory()).selectByModelId(model().getDbId());
    }

    private List<MEdgeItem> edges() {
        // Reads the edge rows of "M1" straight from the current store, with no save of its own;
        // callers either reload first or run DataStorage.updateModel.
        return new EdgeItemDAO(project.getSqlFactory()).selectByModelId(model().getDbId());
    }

    private ModelView model() {
        return project.getModels().values().stream().filter(m -> m.getName().equals("M1")).findFirst().get();
    }

    private String graphic(String path) {
        // Rows are matched by graphic id rather than by their order, so a path is turned into the
        // id stored in the graphic table.
        return new GraphicDAO(project.getSqlFactory()).selectByPath(path).getId();
    }

    private static MNodeItem row(List<MNodeItem> rows, int id) {
        // get() throws NoSuchElementException when no row has the id, which fails the test.
        return rows.stream().filter(r -> r.getId() == id).findFirst().get();
    }

    /** Moves the mouse to a, presses the left button, drags in steps to b and releases it there. */
    private static void drag(Component c, Point2D a, Point2D b) throws Exception {
        // Unlike Canvas.drag, this drag sends ten intermediate MOUSE_DRAGGED events with time
        // stamp 0, so a control sees a path rather than one jump; the final release lands exactly
        // on b.
        TestApp.onEdt(() -> {
            int x = (int) a.getX(), y = (int) a.getY();
            int mask = InputEvent.BUTTON1_DOWN_MASK;
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, mask, x, y, 1, false, 1));
            // Step i moves i tenths of the way, and the int cast truncates toward zero: a 55-pixel
            // span gives offsets 5, 11, 16, and so on up to 55.
            for (int i = 1; i <= 10; i++) {
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, mask,
                        x + (int) ((b.getX() - a.getX()) * i / 10), y + (int) ((b.getY() - a.getY()) * i / 10), 0, false));
            }
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, (int) b.getX(),
                    (int) b.getY(), 1, false, 1));
            return null;
        });
    }

    private static Point2D plus(Point2D p, double dx, double dy) {
        return new Point2D.Double(p.getX() + dx, p.getY() + dy);
    }

    /** Clicks a notation palette button, as a user arms a node or edge tool. */
    private static AbstractButton palette(String text) throws Exception {
        // The clicked button is returned so callers can check isEnabled or use it as the source of
        // a drag.
        return TestApp.onEdt(() -> {
            AbstractButton b = TestApp.findButton(GUI.getNotationPaletteSimpleInternalFrame(), text);
            b.doClick();
            return b;
        });
    }

    /** Right-clicks the item and chooses the entry of its popup menu (or of a submenu of it). */
    private static void popup(ModelView m, IAbstractVisualItem item, String menu, String entry) throws Exception {
        // Right-clicks the item's centre on the display.
        Canvas.click(Canvas.display(m), Canvas.at(m, item), 3, 1, 0);
        TestApp.onEdt(() -> {
            // With no menu the entry itself is looked for among the showing menu items; otherwise
            // the submenu of that text is found first.
            JMenuItem mi = find(JMenuItem.class, i -> i.getText().equals(menu == null ? entry : menu));
            if (menu != null) {
                // Submenu items are not showing before the submenu opens, so they are searched
                // through getMenuComponents instead of find; an entry matches by its text or by
                // its component name.
                mi = (JMenuItem) Arrays.stream(((JMenu) mi).getMenuComponents()).filter(i -> i instanceof JMenuItem
                        && (entry.equals(((JMenuItem) i).getText()) || entry.equals(i.getName()))).findFirst().get();
            }
            mi.doClick();
            return null;
        });
    }

    /** Selects a line type toggle of the tool bar (EDGE_TYPE_LINE, _CURVE or _RECT_LINE). */
    private static void lineType(String name) throws Exception {
        TestApp.onEdt(() -> {
            // The toggle is found by component name, so the test does not depend on the button's
            // text.
            find(AbstractButton.class, b -> name.equals(b.getName())).doClick();
            return null;
        });
    }

    /** The first showing component of the type in any window that passes the test, or null. */
    private static <T extends Component> T find(Class<T> type, Predicate<T> test) {
        // Windows are tried in the order Window.getWindows returns them, and the first hit wins.
        for (Window w : Window.getWindows()) {
            T t = find(w, type, test);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
        // Depth first: a matching child is returned before its own children are searched;
        // components that are not showing never match.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && child.isShowing() && test.test(type.cast(child))) {
                return type.cast(child);
            }
            T t = child instanceof Container ? find((Container) child, type, test) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Absolute (item) position of a display point. */
    private static Point2D abs(Display d, Point2D p) {
        // Display pixels are mapped through the inverse transform, so the checks compare against
        // stored item positions whatever the zoom or pan.
        return d.getInverseTransform().transform(p, null);
    }

    @Test
    void paletteClickOrDragOntoTheCanvasPlacesANode() throws Exception {
        ModelView m = open();
        Display d = Canvas.display(m);
        Canvas.waitFor(d::isShowing);
        Point2D p1 = new Point(200, 150);
        // Arming Task and then clicking on the display places the node at the click point.
        palette("Task");
        Canvas.click(d, p1, 1, 1, 0);
        Point2D p2 = new Point(450, 300);
        AbstractButton event = palette("Event");
        // The drag sends all its events to the button, so the target (450, 300) on the display is
        // given in the button's coordinate space.
        Point p = SwingUtilities.convertPoint(d, 450, 300, event);
        drag(event, new Point(5, 5), p);
        // Both drop points are converted before the reload, while the display of this model is
        // still live.
        Point2D a1 = abs(d, p1), a2 = abs(d, p2);

        List<MNodeItem> rows = savedNodes();
        assertEquals(2, rows.size());
        MNodeItem task = rows.stream().filter(r -> r.getGraphicId().equals(graphic("process/nodes/task"))).findFirst().get();
        MNodeItem ev = rows.stream().filter(r -> r.getGraphicId().equals(graphic("process/nodes/event"))).findFirst().get();
        // The stored x and y are the top-left corner, so the centre is x plus half the width; it
        // must lie within 10 of the drop point.
        assertEquals(a1.getX(), task.getX() + task.getWidth() / 2, 10);
        assertEquals(a1.getY(), task.getY() + task.getHeight() / 2, 10);
        assertEquals(a2.getX(), ev.getX() + ev.getWidth() / 2, 10);
        assertEquals(a2.getY(), ev.getY() + ev.getHeight() / 2, 10);
    }

    @Test
    void thePaletteIsOffWhileAProjectWithoutModelIsActiveAndOnAgainForTheOpenedModel() throws Exception {
        ModelView m = open();
        Display d = Canvas.display(m);
        Canvas.waitFor(d::isShowing);
        palette("Task");
        Canvas.click(d, new Point(200, 150), 1, 1, 0);
        // Creating a project without a model makes it the active one, which should switch off the
        // palette and Undo.
        Project empty = TestApp.newProject("Empty");
        try {
            TestApp.onEdt(() -> {
                assertFalse(TestApp.findButton(GUI.getNotationPaletteSimpleInternalFrame(), "Task").isEnabled());
                assertFalse(GUI.getActionControlMap().get("undoCtl").isEnabled(), "Edit > Undo");
                // a double-click on the model in the explorer
                ProjectLib.selectModelTab(m);
                return null;
            });
            // The palette is clicked again after returning to M1 and must be enabled.
            assertTrue(palette("Task").isEnabled());
            Canvas.click(d, new Point(400, 300), 1, 1, 0);
            // Counted directly in the store without a save, so the second node must already have
            // been written when it was placed.
            assertEquals(2, new NodeItemDAO(project.getSqlFactory()).selectByModelId(m.getDbId()).size());
        } finally {
            // The extra project is closed even when an assertion fails; the main one is left to
            // close().
            TestApp.onEdt(() -> {
                empty.close();
                return null;
            });
        }
    }

    @Test
    void aPressOnTheModelOnScreenOrItsTabWhileAProjectWithoutModelIsActiveMakesItActive() throws Exception {
        ModelView m = open();
        AbstractNode a = Canvas.task(m, "A", 200, 200);
        Point2D p = Canvas.at(m, a);
        // A mutable list, so the second model-less project can be added later and the finally
        // block closes both.
        List<Project> modelLess = new ArrayList<>(List.of(TestApp.newProject("Empty")));
        try {
            TestApp.onEdt(() -> {
                // Clearing the changed flag and the undo history first means the asserts below can
                // only pass because of the drag.
                project.setChanged(false);
                m.getUndoManager().discardAllEdits();
                return null;
            });
            // The drag on M1's display happens while the model-less project is active.
            drag(Canvas.display(m), p, plus(p, 60, 40));
            TestApp.onEdt(() -> {
                assertSame(project, Main.getActiveProject());
                assertTrue(project.isChanged(), "closing asks to save");
                assertTrue(m.getUndoManager().canUndo());
                return null;
            });
            modelLess.add(TestApp.newProject("Other"));
            // The tab is found through the index of the model's modeling panel, and the click
            // lands 5 pixels inside its top-left corner.
            Rectangle tab = TestApp.onEdt(() -> GUI.getModelingTabbedPane()
                    .getBoundsAt(GUI.getModelingTabbedPane().indexOfComponent(GUI.getModelingPanel(m))));
            Canvas.click(GUI.getModelingTabbedPane(), new Point(tab.x + 5, tab.y + 5), 1, 1, 0);
            assertSame(project, TestApp.onEdt(Main::getActiveProject));
        } finally {
            TestApp.onEdt(() -> {
                modelLess.forEach(Project::close);
                return null;
            });
        }
    }

    @Test
    void edgesAreDrawnBetweenNodesAndOntoAnEdgeWithTheToolBarLineType() throws Exception {
        ModelView m = open();
        Display d = Canvas.display(m);
        AbstractNode a = Canvas.task(m, "A", 150, 150);
        AbstractNode b = Canvas.task(m, "B", 450, 150);
        AbstractNode c = Canvas.task(m, "C", 300, 350);
        palette("Flow");
        // With Flow armed, the first click picks the source node and the second the target.
        Canvas.click(d, Canvas.at(m, a), 1, 1, 0);
        Canvas.click(d, Canvas.at(m, b), 1, 1, 0);
        // The only edge so far, so index 0 is the flow.
        AbstractEdge flow = m.getEdges().get(0);
        palette("Association");
        Canvas.click(d, Canvas.at(m, c), 1, 1, 0);
        // The association goes from node C onto the flow edge itself, so its target is an edge.
        Canvas.click(d, Canvas.at(m, flow), 1, 1, 0);
        // The line type chosen on the tool bar applies to the next edge drawn.
        lineType("EDGE_TYPE_CURVE");
        try {
            palette("Relation");
            drag(d, Canvas.at(m, b), Canvas.at(m, c)); // press on the source, release on the target
        } finally {
            // The straight type is restored even on failure, so the next test starts with straight
            // lines.
            lineType("EDGE_TYPE_LINE");
        }

        // Called only to save and reload; the ids of a, b and c are still used afterwards, so the
        // checks expect database ids to survive the reload.
        savedNodes();
        List<MEdgeItem> rows = edges();
        assertEquals(3, rows.size());
        MEdgeItem f = rows.stream().filter(r -> r.getGraphicId().equals(graphic("process/edges/flow"))).findFirst().get();
        MEdgeItem as = rows.stream().filter(r -> r.getGraphicId().equals(graphic("general/edges/association"))).findFirst().get();
        MEdgeItem rel = rows.stream().filter(r -> r.getGraphicId().equals(graphic("general/edges/relation"))).findFirst().get();
        // Type 0 is the straight line and type 1, checked for the relation, is the curve.
        assertEquals(List.of(a.getDbId(), b.getDbId(), 0), List.of(f.getSourceId(), f.getTargetId(), f.getType()));
        assertEquals(c.getDbId(), as.getSourceId());
        assertEquals(f.getId(), as.getTargetEdgeId());
        assertEquals(List.of(b.getDbId(), c.getDbId(), 1), List.of(rel.getSourceId(), rel.getTargetId(), rel.getType()));
    }

    @Test
    void aConnectionTheConstraintsForbidIsRefusedWithItsMessage() throws Exception {
        // The allowed connections: a constraints project whose only edge is task --flow--> event.
        Project rules = TestApp.newProject("Rules");
        ModelView r = TestApp.newModel(rules, "R");
        // The rules model holds just one task, one event and a flow from the task to the event.
        Canvas.flow(r, Canvas.task(r, "T", 100, 100),
                TestApp.onEdt(() -> r.addNode("process/nodes/event", 0, 0, "E", 300, 100)));
        File file = File.createTempFile("constraints", ".xml");
        file.deleteOnExit();
        // The rules project is saved to a file and closed; it is loaded back below as the
        // constraints of the project under test.
        TestApp.onEdt(() -> {
            rules.setFile(file.getPath());
            rules.save(false);
            rules.close();
            return null;
        });
        ModelView m = open();
        project.setConstraintsProject(LoadProjectControl.load(file.getPath(), true));
        Display d = Canvas.display(m);
        AbstractNode a = Canvas.task(m, "A", 150, 150);
        AbstractNode b = Canvas.task(m, "B", 450, 150);
        AbstractNode e = TestApp.onEdt(() -> m.addNode("process/nodes/event", 0, 0, "E", 300, 350));

        palette("Flow");
        Canvas.click(d, Canvas.at(m, a), 1, 1, 0);
        Canvas.click(d, Canvas.at(m, b), 1, 1, 0);
        String msg = "[process/nodes/task] --process/edges/flow-> [process/nodes/task]";
        // Waits until some showing label holds the refusal message for a flow from task to task.
        Canvas.waitFor(() -> find(JLabel.class, l -> l.getText() != null && l.getText().contains(msg)) != null);
        assertEquals(0, edges().size());
        // The tool is armed again for the allowed attempt, from task A to event E.
        palette("Flow");
        Canvas.click(d, Canvas.at(m, a), 1, 1, 0);
        Canvas.click(d, Canvas.at(m, e), 1, 1, 0);
        // The only stored edge is the allowed one, read from the store without a save.
        assertEquals(e.getDbId(), edges().get(0).getTargetId());
    }

    @Test
    void itemsAreSelectedByClickRubberBandAndSelectAll() throws Exception {
        ModelView m = open();
        Display d = Canvas.display(m);
        AbstractNode a = Canvas.task(m, "A", 150, 150);
        AbstractNode b = Canvas.task(m, "B", 350, 150);
        AbstractNode c = Canvas.task(m, "C", 250, 400);
        AbstractEdge ab = Canvas.flow(m, a, b);
        Canvas.select(m, c, false);
        // getSelectedNodes yields database ids, here only C's.
        assertEquals(List.of(c.getDbId()), m.getSelectedNodes());
        // The band starts 80 by 60 pixels beyond the nodes on empty canvas, so the press starts a
        // band rather than moving a node; C lies further down and stays outside.
        drag(d, plus(Canvas.at(m, a), -80, -60), plus(Canvas.at(m, b), 80, 60));
        assertEquals(Set.of(a.getDbId(), b.getDbId()), Set.copyOf(m.getSelectedNodes()));
        TestApp.action("selectAllItems");
        assertEquals(Set.of(a.getDbId(), b.getDbId(), c.getDbId()), Set.copyOf(m.getSelectedNodes()));
        // Select all takes in the edge as well.
        assertEquals(List.of(ab.getDbId()), m.getSelectedEdges());
    }

    @Test
    void nodesMoveByDragArrowKeysAndIntoAContainer() throws Exception {
        ModelView m = open();
        Display d = Canvas.display(m);
        AbstractNode a = Canvas.task(m, "A", 150, 150);
        AbstractNode b = Canvas.task(m, "B", 450, 150);
        AbstractNode c = Canvas.task(m, "C", 650, 150);
        AbstractNode box = Canvas.task(m, "Box", 300, 450);
        TestApp.onEdt(() -> {
            // The box is enlarged to 300 by 200 so that the centre of C, dropped on the box's
            // centre, falls inside it.
            box.setWidth(300.0);
            box.setHeight(200.0);
            return null;
        });
        // Positions are read before any move, so exact differences can be checked after the
        // reload.
        double ax = a.getX(), ay = a.getY(), bx = b.getX(), by = b.getY();
        drag(d, Canvas.at(m, a), plus(Canvas.at(m, a), 100, 50));
        Canvas.select(m, b, false);
        // Each arrow key moves the selected node by 10, as the check on B's new position expects.
        Canvas.type(d, "", KeyEvent.VK_RIGHT, 0);
        Canvas.type(d, "", KeyEvent.VK_DOWN, 0);
        Point2D bp = Canvas.at(m, box);
        drag(d, Canvas.at(m, c), bp);

        List<MNodeItem> rows = savedNodes();
        // The display drag of 100 by 50 pixels must equal the stored shift, which holds only at a
        // display scale of 1.
        assertEquals(List.of(ax + 100, ay + 50), List.of(row(rows, a.getDbId()).getX(), row(rows, a.getDbId()).getY()));
        assertEquals(List.of(bx + 10, by + 10), List.of(row(rows, b.getDbId()).getX(), row(rows, b.getDbId()).getY()));
        // Parent id 0 means no container; only C, dropped into the box, has the box as parent.
        assertEquals(List.of(0, 0, box.getDbId()), List.of(row(rows, a.getDbId()).getParentId(),
                row(rows, b.getDbId()).getParentId(), row(rows, c.getDbId()).getParentId()));
    }

    @Test
    void aNodeIsResizedByItsHandleAndResetToItsDefaultSize() throws Exception {
        ModelView m = open();
        Display d = Canvas.display(m);
        AbstractNode a = Canvas.task(m, "A", 200, 200);
        Canvas.select(m, a, false); // shows the handles
        Canvas.at(m, a); // paints them
        // The node's bounds in display pixels, from which the corner handle is found.
        Rectangle2D b = d.getTransform().createTransformedShape(a.getBounds()).getBounds2D();
        Point2D corner = new Point2D.Double(b.getMaxX() - 2, b.getMaxY() - 2);
        drag(d, corner, plus(corner, 50, 30));
        // updateModel writes the in-memory items to the store without saving a file, so selectById
        // sees the new size.
        TestApp.onEdt(() -> DataStorage.updateModel(m)); // as saving does
        MNodeItem resized = new NodeItemDAO(project.getSqlFactory()).selectById(a.getDbId());
        // the handle was gripped 2 pixels inside the corner
        assertEquals(List.of(b.getWidth() + 48, b.getHeight() + 28), List.of(resized.getWidth(), resized.getHeight()));

        popup(m, a, null, Messages.get("menuBar.edit.setDefaultSize"));
        Rectangle2D svg = Main.getSVGShapeLoader().getShape("process/nodes/task").getBounds2D();
        MNodeItem reset = row(savedNodes(), a.getDbId());
        // The default size is 1.5 times the bounds of the graphic's loaded shape.
        assertEquals(List.of(svg.getWidth() * 1.5, svg.getHeight() * 1.5), List.of(reset.getWidth(), reset.getHeight()));
    }

    @Test
    void settingTheDefaultSizeMarksTheProjectChanged() throws Exception {
        ModelView m = open();
        AbstractNode a = Canvas.task(m, "A", 200, 200);
        File f = File.createTempFile("canvas", ".xml");
        f.deleteOnExit();
        // Saving clears the changed flag, so only the popup action below can set it again.
        TestApp.onEdt(() -> {
            project.setFile(f.getPath());
            project.save(false);
            return null;
        });
        popup(m, a, null, Messages.get("menuBar.edit.setDefaultSize"));
        assertTrue(project.isChanged(), "closing asks to save");
    }

    @Test
    void draggingAnEdgeAddsABendPoint() throws Exception {
        ModelView m = open();
        Display d = Canvas.display(m);
        AbstractEdge e = Canvas.flow(m, Canvas.task(m, "A", 150, 150), Canvas.task(m, "B", 450, 150));
        // The centre of the edge's bounds, on a straight edge between two nodes at the same
        // height.
        Point2D mid = Canvas.at(m, e);
        drag(d, mid, plus(mid, 0, 100));
        // The point where the drag ended, converted to item coordinates to compare with the stored
        // shape.
        Point2D bend = abs(d, plus(mid, 0, 100));

        savedNodes();
        // The stored shape is deserialized from bytes into the path the edge draws.
        List<Point2D> points = points((GeneralPath) Serializer.fromByteArray(edges().get(0).getShapeData()));
        assertTrue(points.stream().anyMatch(p -> p.distance(bend) <= 10), points + " has " + bend);
    }

    @Test
    void draggingABendPointAfterAPlainClickOnTheEdgeMovesItAlone() throws Exception {
        ModelView m = open();
        Display d = Canvas.display(m);
        AbstractEdge e = Canvas.flow(m, Canvas.task(m, "A", 150, 150), Canvas.task(m, "B", 450, 150));
        Point2D mid = Canvas.at(m, e);
        Point2D bend = plus(mid, 0, 100);
        drag(d, mid, bend);
        // Reads the live shape from the visual item; as a Callable it can be run again on the
        // event thread after the second drag.
        Callable<List<Point2D>> points = () -> points((GeneralPath) ((VisualItem) e.getVisItem()).get("edgeShape"));
        List<Point2D> before = TestApp.onEdt(points);
        // a click halfway along the first segment adds no corner
        Point2D half = d.getTransform().transform(new Point2D.Double((before.get(0).getX() + before.get(1).getX()) / 2,
                (before.get(0).getY() + before.get(1).getY()) / 2), null);
        Canvas.click(d, half, 1, 1, 0);
        drag(d, bend, plus(bend, 0, 40));
        // Same count of points means the second drag moved the existing bend instead of adding
        // one.
        assertEquals(before.size(), TestApp.onEdt(points).size());
    }

    /** The end point of each segment of the path. */
    private static List<Point2D> points(GeneralPath shape) {
        // Takes the first coordinate pair of each segment; a fresh array for each one keeps a
        // SEG_CLOSE entry, which writes no coordinates, at (0, 0).
        List<Point2D> points = new ArrayList<>();
        for (PathIterator i = shape.getPathIterator(null); !i.isDone(); i.next()) {
            float[] c = new float[6];
            i.currentSegment(c);
            points.add(new Point2D.Double(c[0], c[1]));
        }
        return points;
    }

    @Test
    void theEdgePopupChangesTheLineType() throws Exception {
        ModelView m = open();
        AbstractEdge e = Canvas.flow(m, Canvas.task(m, "A", 150, 150), Canvas.task(m, "B", 450, 150));
        // The entry is looked up by its localized text inside the localized submenu.
        popup(m, e, Messages.get("menuBar.edit.edgeType"), Messages.get("menuBar.edit.edgeType.curve"));
        savedNodes();
        // Type 1 is the curve.
        assertEquals(1, edges().get(0).getType());
    }

    @Test
    void theGraphicsPopupChangesANodesGraphic() throws Exception {
        ModelView m = open();
        AbstractNode a = Canvas.task(m, "A", 150, 150);
        // The submenu entry is matched by the graphic path, as text or as name.
        popup(m, a, Messages.get("menuBar.edit.nodeGraphics"), "process/nodes/event");
        assertEquals(graphic("process/nodes/event"), row(savedNodes(), a.getDbId()).getGraphicId());
    }

    @Test
    void theGraphicsPopupChangesAnEdgesGraphic() throws Exception {
        ModelView m = open();
        AbstractEdge e = Canvas.flow(m, Canvas.task(m, "A", 150, 150), Canvas.task(m, "B", 450, 150));
        // The last path is the edge's own flow graphic again, so the loop ends on the starting
        // graphic.
        for (String path : List.of("general/edges/association", "general/edges/relation", "process/edges/flow")) {
            popup(m, e, Messages.get("menuBar.edit.edgeGraphics"), path);
            // Written to the store without a reload before each check.
            TestApp.onEdt(() -> DataStorage.updateModel(m)); // as saving does
            assertEquals(graphic(path), edges().get(0).getGraphicId());
        }
    }
}
