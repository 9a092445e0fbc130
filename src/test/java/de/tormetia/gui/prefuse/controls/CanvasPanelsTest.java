/*
 * Drives a fresh project's model view through canvas gestures, popups and the side panels, then
 * checks the result in memory and, in several tests, again after a save and reload. Each test
 * calls open(), which stores the project in a field. The @AfterEach method closes whatever project
 * that field holds, and saveAndReload replaces it, so the reloaded instance is the one closed.
 * Small helpers send raw AWT mouse events and look up rows of the Properties table. Every Swing
 * read or write goes through TestApp.onEdt, and TestApp.waitFor is used where the GUI updates
 * later than the triggering call.
 */
package de.tormetia.gui.prefuse.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.tormetia.TestApp;
import de.tormetia.cache.Project;
import de.tormetia.cache.ProjectTree;
import de.tormetia.cache.ProjectTreeNode;
import de.tormetia.cache.PropertyTable;
import de.tormetia.config.KModelerConfig;
import de.tormetia.gui.AttributeWindow;
import de.tormetia.gui.GUI;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.util.ProjectLib;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.sql.DataStorage;

/** Jobs 29-35 on a real model view: comments, reuse, links, navigation, hover, properties, attributes. */
class CanvasPanelsTest {

    /**
     * Set by open() and overwritten by every saveAndReload, so the models looked up later and the
     * close in close() refer to the latest loaded instance.
     */
    private Project project;

    @AfterEach
    void close() throws Exception {
        // Closing runs on the event thread like every other GUI step in this class.
        TestApp.onEdt(() -> {
            project.close();
            return null;
        });
    }

    /**
     * Names the first model "M1", which later lookups by name after a reload depend on.
     */
    private ModelView open() throws Exception {
        project = TestApp.newProject("Panels");
        return TestApp.newModel(project, "M1");
    }

    /**
     * Recognises comments by their shape path, so both comments attached to a node and free model
     * comments are counted.
     */
    private static List<AbstractNode> comments(ModelView m) {
        return m.getNodes().stream().filter(n -> n.getShape().equals("general/nodes/comment"))
                .collect(Collectors.toList());
    }

    @Test
    void nodeAndModelCommentsAreAddedShownAndHidden() throws Exception {
        ModelView m = open();
        AbstractNode n = Canvas.task(m, "Task", 200, 300);
        // The first popup is opened on the node and the second on empty canvas, which yields one
        // attached comment and one model comment: two comment nodes in total, but only one in
        // n.getComments().
        Canvas.popup(m, Canvas.at(m, n), Messages.get("menuBar.edit.comments"), Messages.get("menuBar.edit.comments.add"));
        Canvas.popup(m, new Point2D.Double(500, 100), Messages.get("menuBar.edit.comments"),
                Messages.get("menuBar.edit.comments.add.model"));
        assertEquals(2, comments(m).size());
        assertEquals(1, n.getComments().size());
        // Hiding from the node's popup affects only that node's comment, while the later
        // model-level hide at an empty point is expected to hide every comment.
        Canvas.popup(m, Canvas.at(m, n), Messages.get("menuBar.edit.comments"), Messages.get("menuBar.edit.comments.hide"));
        assertFalse(n.getComments().get(0).isVisible());
        Canvas.popup(m, new Point2D.Double(600, 400), Messages.get("menuBar.edit.comments"),
                Messages.get("menuBar.edit.comments.hide.model"));
        assertTrue(comments(m).stream().noneMatch(AbstractNode::isVisible));

        // The reload yields a new ModelView, so the remaining assertions use r instead of m to
        // prove that visibility was saved.
        project = Canvas.saveAndReload(project);
        ModelView r = Canvas.model(project, "M1");
        assertTrue(comments(r).stream().noneMatch(AbstractNode::isVisible));
        // show.graph at an empty point is expected to make every comment visible again.
        Canvas.popup(r, new Point2D.Double(600, 400), Messages.get("menuBar.edit.comments"),
                Messages.get("menuBar.edit.comments.show.graph"));
        assertTrue(comments(r).stream().allMatch(AbstractNode::isVisible));
    }

    @Test
    void zoomPanWheelAndOutlineMoveTheView() throws Exception {
        ModelView m = open();
        Canvas.task(m, "A", 100, 100);
        Canvas.task(m, "B", 3000, 2000);
        Display d = Canvas.display(m);
        TestApp.action("zoomIn"); // Ctrl+M with nothing selected fits the model
        // The fit is animated, so the test waits until the transform ends and the scale has
        // dropped below 0.99, which the spread between (100,100) and (3000,2000) is expected to
        // force.
        TestApp.waitFor(() -> !d.isTranformInProgress() && d.getScale() < 0.99);
        double fit = d.getScale();
        TestApp.action("zoomOut"); // Ctrl+K
        // One zoom-out step multiplies the scale by 0.9; for example, a fit of 0.5 becomes 0.45.
        assertEquals(fit * 0.9, d.getScale(), 1e-6);

        // The current state is recorded first so the test works whichever way the wheel zoom
        // switch starts.
        boolean wheelOn = KModelerConfig.WHEEL_ZOOM_ACTIVATED.getBooleanValue();
        TestApp.action("toggleWheelZoomActivation"); // Ctrl+W
        assertEquals(!wheelOn, KModelerConfig.WHEEL_ZOOM_ACTIVATED.getBooleanValue());
        // The "WheelZoom" check box in the file menu panel has to mirror the configuration value
        // after the keyboard toggle.
        assertEquals(!wheelOn, TestApp.find(GUI.getFileMenuPanel(), JCheckBox.class, b -> "WheelZoom".equals(b.getText()))
                .isSelected(), "the tool bar switch follows");
        if (!wheelOn) {
            TestApp.action("toggleWheelZoomActivation");
        } else {
            // In this branch the switch is now off, so a wheel notch must leave the scale at fit *
            // 0.9; the toggle that follows turns it back on.
            wheel(d);
            assertEquals(fit * 0.9, d.getScale(), 1e-6, "switched off");
            TestApp.action("toggleWheelZoomActivation");
        }
        wheel(d);
        // A wheel notch is expected to shrink the scale by 0.9 again: 0.5 → 0.45 → 0.405, which
        // equals fit * 0.81.
        assertEquals(fit * 0.81, d.getScale(), 1e-6);

        double x = d.getDisplayX();
        // Dragging the canvas 100 pixels to the left is expected to raise getDisplayX by exactly
        // 100.
        Canvas.drag(d, new Point2D.Double(400, 300), new Point2D.Double(300, 300), 3); // pan
        assertEquals(x + 100, d.getDisplayX(), 1e-6);

        Display outline = m.getGraphView().getOverview();
        // Maps the model point (1000,600) through the overview's own transform, so the click lands
        // on that spot whatever scale the overview uses.
        Point2D target = outline.getTransform().transform(new Point2D.Double(1000, 600), null);
        Canvas.click(outline, target, 1, 1, 0);
        // Turns the main display's centre pixel back into model coordinates; clicking the overview
        // must centre the view on (1000,600) within 15 units.
        Point2D centre = d.getAbsoluteCoordinate(new Point2D.Double(d.getWidth() / 2.0, d.getHeight() / 2.0), null);
        assertEquals(1000, centre.getX(), 15);
        assertEquals(600, centre.getY(), 15);
    }

    /**
     * Sends a single unit-scroll wheel event at (10,10) with amount 1 and rotation -1, which the
     * zoom test expects to multiply the scale by 0.9.
     */
    private static void wheel(Display d) throws Exception {
        TestApp.onEdt(() -> {
            d.dispatchEvent(new MouseWheelEvent(d, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 10, 10, 0,
                    false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
            return null;
        });
    }

    @Test
    void dragFromTheExplorerReusesTheObjectInAnotherModel() throws Exception {
        ModelView m = open();
        AbstractNode n = Canvas.task(m, "Shared", 200, 200);
        ModelView m2 = TestApp.newModel(project, "M2");
        ProjectTree tree = GUI.getProjectExplorerFrame().getProjectTree();
        // Exporting to a private Clipboard yields the same Transferable the tree's TransferHandler
        // would supply for a drag, with no native drag gesture needed.
        Transferable data = TestApp.onEdt(() -> {
            // The tree is searched by the node's mutant id boxed as an Integer.
            ProjectTreeNode node = tree.find(Integer.valueOf(n.getMutantId()));
            // The handler exports the tree selection, so the node has to be selected before the
            // export.
            tree.setSelectionPath(new TreePath(node.getPath()));
            Clipboard drag = new Clipboard("drag");
            tree.getTransferHandler().exportToClipboard(tree, drag, TransferHandler.COPY);
            return drag.getContents(null);
        });
        TestApp.onEdt(() -> { // the drop of that drag on the other model's canvas
            DropTarget target = Canvas.display(m2).getDropTarget();
            DropTargetContext ctx = target.getDropTargetContext();
            Point p = new Point(300, 200);
            int copy = DnDConstants.ACTION_COPY;
            // No native drag session backs these events, so flavor queries are answered from the
            // captured data, and accept and complete calls do nothing.
            target.dragEnter(new DropTargetDragEvent(ctx, p, copy, copy) {
                @Override public DataFlavor[] getCurrentDataFlavors() { return data.getTransferDataFlavors(); }
                @Override public void acceptDrag(int action) { }
            });
            target.drop(new DropTargetDropEvent(ctx, p, copy, copy) {
                @Override public Transferable getTransferable() { return data; }
                @Override public DataFlavor[] getCurrentDataFlavors() { return data.getTransferDataFlavors(); }
                @Override public boolean isDataFlavorSupported(DataFlavor f) { return data.isDataFlavorSupported(f); }
                @Override public void acceptDrop(int action) { }
                @Override public void dropComplete(boolean success) { }
            });
            return null;
        });
        // M2 has to end up with exactly one node, and it must carry the dragged text.
        assertEquals(List.of("Shared"), m2.getNodes().stream().map(AbstractNode::getText).collect(Collectors.toList()));

        project = Canvas.saveAndReload(project);
        // After a reload, the first node of both models has the same mutant id, so the drop reused
        // the object instead of creating a new one.
        assertEquals(Canvas.model(project, "M1").getNodes().get(0).getMutantId(), Canvas.model(project, "M2").getNodes().get(0).getMutantId());
    }

    @Test
    void modelLinkAttributeIsFollowedFromTheNodePopup() throws Exception {
        ModelView m = open();
        AbstractNode n = Canvas.task(m, "Task", 200, 200);
        ModelView m2 = TestApp.newModel(project, "Details");
        // Returns to M1's tab so that the selection and attribute edits below apply to m rather
        // than to the model created last.
        TestApp.onEdt(() -> {
            ProjectLib.selectModelTab(m);
            return null;
        });
        Canvas.select(m, n, false);
        // A Model attribute holds the target model's database id as text; the modelLinks submenu
        // then offers that model under its name "Details".
        Canvas.attribute("Refined in", "Model", String.valueOf(m2.getDbId()), false);
        Canvas.popup(m, Canvas.at(m, n), Messages.get("menuBar.edit.modelLinks"), "Details");
        // Following the link makes m2 the active model.
        assertEquals(m2, Globals.getInstance().getModel());
        // The attribute table is expected to follow the new active model and so show no rows.
        assertEquals(0, GUI.getMetaAttributePanel().getAttributesTable().getRowCount(), "tables follow the model");
    }

    @Test
    void hoveringANodeShowsItsShownAttributesAndLabel() throws Exception {
        ModelView m = open();
        AbstractNode n = Canvas.task(m, "Review", 200, 200);
        AbstractNode plain = Canvas.task(m, "Plain", 200, 350);
        Canvas.select(m, n, false);
        // The final true marks the attribute as shown, which the later isVisible check in the
        // attributes test confirms.
        Canvas.attribute("Owner", "Text", "Alice", true);
        Display d = Canvas.display(m);
        Point2D p = Canvas.at(m, n);
        // Moving to empty canvas first makes the next move a fresh entry onto the node.
        move(d, new Point2D.Double(600, 450));
        move(d, p);
        AttributeWindow w = GUI.getAttributeWindow();
        TestApp.waitFor(w::isShowing);
        JTable t = TestApp.onEdt(() -> TestApp.find(w, JTable.class, x -> true));
        // Column 0 holds the attribute name and column 2 its value; column 1 is the type, as the
        // type-change test edits it.
        assertEquals("Owner", t.getValueAt(0, 0));
        assertEquals("Alice", t.getValueAt(0, 2));
        // The display's tool tip shows the node label.
        assertEquals("Review", d.getToolTipText());
        move(d, new Point2D.Double(600, 450));
        TestApp.waitFor(() -> !w.isShowing());
        // a node without shown attributes says so
        move(d, Canvas.at(m, plain));
        // For the node without shown attributes, the window shows a label with the noAttr message
        // instead of a table.
        TestApp.waitFor(w::isShowing);
        assertEquals(Messages.get("gui.propAttr.attr.table.noAttr"), TestApp.onEdt(() -> TestApp.find(w, JLabel.class, x -> true).getText()));
        move(d, new Point2D.Double(600, 450));
        TestApp.waitFor(() -> !w.isShowing());
    }

    /**
     * Sends a MOUSE_MOVED event with coordinates cut to int; for example, 200.7 becomes 200.
     */
    private static void move(Display d, Point2D p) throws Exception {
        TestApp.onEdt(() -> {
            d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, (int) p.getX(),
                    (int) p.getY(), 0, false));
            return null;
        });
    }

    @Test
    void propertiesTableEditsVisualProperties() throws Exception {
        ModelView m = open();
        AbstractNode a = Canvas.task(m, "A", 200, 200);
        AbstractNode b = Canvas.task(m, "B", 500, 200);
        // The edge is needed only for the line type edit near the end of the test.
        AbstractEdge e = Canvas.flow(m, a, b);
        Canvas.select(m, a, false);
        property(PropertyTable.ITEM_PROP_LABEL, "Plan");
        property(PropertyTable.ITEM_PROP_WIDTH, 120.0);
        property(PropertyTable.ITEM_PROP_X, 300.0);
        property(PropertyTable.ITEM_PROP_FILL_COLOR, Color.ORANGE);
        property(PropertyTable.ITEM_PROP_FONT_SIZE, 16);
        property(PropertyTable.ITEM_PROP_HORIZONTAL_TEXT_ALIGN, Messages.get("text.align.left"));
        Canvas.select(m, e, false);
        // Choice properties such as alignment and line type are entered as their localized display
        // text.
        property(PropertyTable.ITEM_PROP_EDGE_LINE_TYPE, Messages.get("menuBar.edit.edgeType.curve"));

        project = Canvas.saveAndReload(project);
        ModelView r = Canvas.model(project, "M1");
        // The node is found by its new label, which already proves that the label edit was saved.
        AbstractNode n = r.getNodes().stream().filter(x -> x.getText().equals("Plan")).findFirst().get();
        assertEquals(300.0, n.getX(), 0.5);
        assertEquals(120.0, n.getWidth(), 0.5);
        // The fill colour is stored as an RGB int, so it is compared with Color.ORANGE.getRGB().
        assertEquals(Color.ORANGE.getRGB(), n.getFillColor());
        assertEquals(16, n.getLabel().getFontSize());
        // A left alignment reads back as 0 and a curved edge as type 1.
        assertEquals(0, n.getLabel().getHorizontalTextAlignment());
        assertEquals(1, r.getEdges().get(0).getType());
    }

    @Test
    void propertiesTableShowsARubberBandSelectionAtOnce() throws Exception {
        ModelView m = open();
        AbstractNode a = Canvas.task(m, "A", 200, 200);
        AbstractNode b = Canvas.task(m, "B", 500, 200);
        Point2D pa = Canvas.at(m, a), pb = Canvas.at(m, b);
        // The rubber band runs from 80/60 pixels above and left of A to the same margin below and
        // right of B, so it encloses both nodes.
        Canvas.drag(Canvas.display(m), new Point2D.Double(pa.getX() - 80, pa.getY() - 60),
                new Point2D.Double(pb.getX() + 80, pb.getY() + 60), 1);
        // the table is filled on the event thread while the selection is made, not after it
        assertEquals("(Multiple)",
                TestApp.onEdt(() -> propertyTable().getValueAt(propertyRow(PropertyTable.ITEM_PROP_LABEL), 1)));
    }

    /** Waits for the Properties table of the selection and enters a value in the row of the property. */
    private static void property(String name, Object value) throws Exception {
        // The table is rebuilt after a selection change, so the test waits until the property's
        // row exists; -1 means not yet.
        TestApp.waitFor(() -> propertyRow(name) >= 0);
        TestApp.onEdt(() -> {
            // The row is looked up again on the event thread because the table may have been
            // refilled since the wait ended.
            propertyTable().setValueAt(value, propertyRow(name), 1);
            return null;
        });
    }

    private static JTable propertyTable() {
        // The Properties table is the view of the scroll pane's viewport.
        return (JTable) GUI.getVisPropsFrame().getVisPropertiesScrollPane().getViewport().getView();
    }

    /**
     * Searches column 0 in a linear scan for the property name; it returns -1 for an empty table
     * or a missing row, and the first match if a name appears twice.
     */
    private static int propertyRow(String name) {
        JTable t = propertyTable();
        for (int row = 0; row < t.getRowCount(); row++) {
            if (name.equals(t.getValueAt(row, 0))) {
                return row;
            }
        }
        return -1;
    }

    @Test
    void attributesOfEachTypeAreAddedEditedAndRemoved() throws Exception {
        ModelView m = open();
        AbstractNode n = Canvas.task(m, "Task", 200, 200);
        ModelView m2 = TestApp.newModel(project, "M2");
        TestApp.onEdt(() -> {
            ProjectLib.selectModelTab(m);
            return null;
        });
        Canvas.select(m, n, false);
        // Five attributes are added in this order, so row 0 is "Owner" and row 4 is "Old".
        Canvas.attribute("Owner", "Text", "Alice", true);
        Canvas.attribute("Site", "Weblink", "http://localhost/site", false);
        Canvas.attribute("Spec", "File URL", "/tmp/spec.txt", false);
        Canvas.attribute("Sub", "Model", String.valueOf(m2.getDbId()), false);
        Canvas.attribute("Old", "Text", "x", false);
        TestApp.onEdt(() -> {
            JTable t = GUI.getMetaAttributePanel().getAttributesTable();
            // Replaces the value (column 2) of the first attribute.
            t.setValueAt("Bob", 0, 2);
            // Selects only the "Old" row so that the remove action deletes it alone.
            t.setRowSelectionInterval(4, 4);
            GUI.getMetaAttributePanel().getRemoveRowsAction().actionPerformed(null);
            return null;
        });

        project = Canvas.saveAndReload(project);
        // Attributes are flattened to name|type|value|visible and sorted, so the comparison does
        // not depend on the map's iteration order.
        List<String> attrs = DataStorage.getAttributes(Canvas.model(project, "M1").getNodes().get(0)).values().stream()
                .map(x -> x.getName() + "|" + x.getType() + "|" + x.getValue() + "|" + x.isVisible())
                .sorted().collect(Collectors.toList());
        assertEquals(List.of("Owner|Text|Bob|true", "Site|Weblink|http://localhost/site|false",
                "Spec|File URL|/tmp/spec.txt|false", "Sub|Model|" + m2.getDbId() + "|false"), attrs);
    }

    @Test
    void aGeneralAttributeIsAddedToAGeneralModelingObject() throws Exception {
        ModelView m = open();
        // A general object node is added straight through addNode with shape, text and position
        // (200,200).
        AbstractNode n = TestApp.onEdt(() -> m.addNode("general/nodes/object", 0, 0, "Object", 200, 200));
        Canvas.select(m, n, false);
        TestApp.onEdt(() -> {
            // The general-row action appends an empty row, and its name is then written into
            // column 0 of the last row.
            GUI.getMetaAttributePanel().getAddGeneralRowAction().actionPerformed(null);
            JTable t = GUI.getMetaAttributePanel().getAttributesTable();
            t.setValueAt("Cost", t.getRowCount() - 1, 0);
            return null;
        });
        // Undoing the added row has to leave the node with no attributes.
        TestApp.action("undoCtl"); // undo (Ctrl+Z)
        assertTrue(DataStorage.getAttributes(n).isEmpty());
        // Redo restores the row so that its value can be written into column 2.
        TestApp.action("redoCtl"); // redo (Ctrl+Y)
        TestApp.onEdt(() -> {
            JTable t = GUI.getMetaAttributePanel().getAttributesTable();
            t.setValueAt("42", t.getRowCount() - 1, 2);
            return null;
        });
        List<String> attrs = DataStorage.getAttributes(n).values().stream().map(x -> x.getName() + "|" + x.getValue())
                .collect(Collectors.toList());
        assertEquals(List.of("Cost|42"), attrs);
    }

    @Test
    void changingAnAttributesTypeClearsItsValueAlsoAfterReload() throws Exception {
        ModelView m = open();
        AbstractNode n = Canvas.task(m, "Task", 200, 200);
        Canvas.select(m, n, false);
        Canvas.attribute("Site", "Weblink", "http://x.example", false);
        TestApp.onEdt(() -> {
            // Changing column 1, the type, from Weblink to Text is expected to empty the value,
            // which then persists as "Site|Text|".
            GUI.getMetaAttributePanel().getAttributesTable().setValueAt("Text", 0, 1);
            return null;
        });

        project = Canvas.saveAndReload(project);
        List<String> attrs = DataStorage.getAttributes(Canvas.model(project, "M1").getNodes().get(0)).values().stream()
                .map(x -> x.getName() + "|" + x.getType() + "|" + x.getValue()).collect(Collectors.toList());
        assertEquals(List.of("Site|Text|"), attrs);
    }
}
