/*
 * Tests in-place label editing, deletion, clipboard use and undo and redo on a live model view,
 * checking the in-memory model, the stored label and attribute rows and a project reloaded from a
 * file. Each test calls open(), which sets the project field that close() shuts afterwards;
 * Canvas.saveAndReload replaces that field, and the reloaded model is then found by name. Actions
 * are started by name through TestApp.action, and item ids come back through getDbId and
 * getMutantId.
 */
package de.tormetia.gui.prefuse.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.tormetia.TestApp;
import de.tormetia.cache.Project;
import de.tormetia.cache.ProjectTree;
import de.tormetia.cache.ProjectTreeNode;
import de.tormetia.dao.AttributeDAO;
import de.tormetia.dao.AttributeVisibilityDAO;
import de.tormetia.dao.LabelItemDAO;
import de.tormetia.gui.GUI;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.model.MLabelItem;
import de.tormetia.sql.DataStorage;

/** Jobs 25-28 on a real model view: label editing, delete, clipboard, undo and redo. */
class CanvasEditingTest {

    /**
     * Set by open() and replaced by each reload, so close() shuts the project that is current at
     * the end.
     */
    private Project project;

    @AfterEach
    void close() throws Exception {
        TestApp.onEdt(() -> {
            project.close();
            return null;
        });
    }

    private ModelView open() throws Exception {
        // The model is named "M1" so it can be found again after a reload.
        project = TestApp.newProject("Editing");
        return TestApp.newModel(project, "M1");
    }

    private static List<String> labels(ModelView m) {
        // Sorted, so the checks do not depend on the order in which the model lists its nodes.
        return m.getNodes().stream().map(AbstractNode::getText).sorted().collect(Collectors.toList());
    }

    /** Double-clicks the item and types into the in-place editor, ending with the key. */
    private static void editLabel(ModelView m, AbstractNode n, String text, int key, int mods) throws Exception {
        // A click count of 2 at the node's centre opens the in-place editor.
        Canvas.click(Canvas.display(m), Canvas.at(m, n), 1, 2, 0);
        // Typing goes into the editor component, and the text is added after the existing label,
        // so " one" turns "Task" into "Task one".
        Canvas.type(Canvas.display(m).getTextEditor(), text, key, mods);
    }

    @Test
    void doubleClickEditsTheLabelAndShiftEnterCommitsIt() throws Exception {
        ModelView m = open();
        AbstractNode n = Canvas.task(m, "Task", 200, 200);
        // Shift+Enter commits the edit.
        editLabel(m, n, " one", KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK);
        assertEquals("Task one", m.getNode(n.getDbId()).getText());
        ProjectTree tree = GUI.getProjectExplorerFrame().getProjectTree();
        // the tree rebuilds the model's entries later on the event thread
        TestApp.waitOnEdt(() -> tree.find(n.getMutantId()) != null
                && "Task one".equals(((ProjectTreeNode) tree.find(n.getMutantId())).getLabel()));
        TestApp.action("undoCtl"); // undo (Ctrl+Z)
        assertEquals("Task", m.getNode(n.getDbId()).getText());
        TestApp.action("redoCtl"); // redo (Ctrl+Y)
        assertEquals("Task one", m.getNode(n.getDbId()).getText());
        // The committed label must also survive saving to a file and loading it again.
        project = Canvas.saveAndReload(project);
        assertEquals(List.of("Task one"), labels(Canvas.model(project, "M1")));
    }

    @Test
    void ctrlEOnTheFocusedCanvasEditsTheSelectedLabel() throws Exception {
        ModelView m = open();
        AbstractNode n = Canvas.task(m, "Task", 200, 200);
        Canvas.select(m, n, false);
        // later, so that a modal dialog opened instead does not block the test
        SwingUtilities.invokeLater(() -> Canvas.display(m).dispatchEvent(new KeyEvent(Canvas.display(m),
                KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_E,
                KeyEvent.CHAR_UNDEFINED)));
        // Typing starts only once the editor has opened.
        TestApp.waitOnEdt(() -> Canvas.display(m).getTextEditor().isVisible());
        Canvas.type(Canvas.display(m).getTextEditor(), " one", KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK);
        assertEquals("Task one", m.getNode(n.getDbId()).getText());
    }

    @Test
    void escapeAbortsTheEditAndLeavesTheLabel() throws Exception {
        ModelView m = open();
        AbstractNode n = Canvas.task(m, "Task", 200, 200);
        // Escape ends the edit without taking the typed text.
        editLabel(m, n, " two", KeyEvent.VK_ESCAPE, 0);
        assertEquals("Task", m.getNode(n.getDbId()).getText());
        project = Canvas.saveAndReload(project);
        // Checked after a reload as well, so nothing of the aborted edit was stored.
        assertEquals(List.of("Task"), labels(Canvas.model(project, "M1")));
    }

    @Test
    void deleteKeyRemovesTheSelectedItemsAndUndoRestoresEdgesAndLabels() throws Exception {
        ModelView m = open();
        AbstractNode a = Canvas.task(m, "A", 150, 150);
        AbstractNode b = Canvas.task(m, "B", 450, 150);
        Canvas.task(m, "C", 150, 400);
        AbstractEdge e = Canvas.flow(m, a, b);
        TestApp.onEdt(() -> {
            m.getEdge(e.getDbId()).setText("next");
            return null;
        });
        // The id is kept so the restored node can be found by it after undo.
        int aId = a.getDbId();
        Canvas.select(m, a, false);
        // The attribute goes to the selected item, here node A, and then to the edge.
        Canvas.attribute("Priority", "Text", "high", true);
        Canvas.select(m, e, false);
        Canvas.attribute("Weight", "Text", "heavy", true);
        Canvas.select(m, a, false);
        // The second click holds Ctrl, so B is added to the selection and both nodes are deleted
        // together.
        Canvas.select(m, b, true);
        TestApp.action("deleteSelectedItems");
        assertEquals(List.of("C"), labels(m));
        // The edge goes with its end nodes even though it was not selected.
        assertEquals(0, m.getEdges().size());

        TestApp.action("undoCtl"); // undo (Ctrl+Z)
        assertEquals(List.of("A", "B", "C"), labels(m));
        assertEquals("next", m.getEdges().get(0).getText());
        // Undo brings back the edge's text and both attribute rows, with their values and
        // visibility.
        assertEquals(List.of("Priority|high|true"), attributes(m.getNode(aId)));
        assertEquals(List.of("Weight|heavy|true"), attributes(m.getEdges().get(0)));
        TestApp.action("redoCtl"); // redo (Ctrl+Y)
        assertEquals(List.of("C"), labels(m));
        // A last undo restores the items, so the reload must contain all three nodes and the edge.
        TestApp.action("undoCtl");
        project = Canvas.saveAndReload(project);
        ModelView r = Canvas.model(project, "M1");
        assertEquals(List.of("A", "B", "C"), labels(r));
        assertEquals(1, r.getEdges().size());
        assertEquals("next", r.getEdges().get(0).getText());
    }

    private static List<String> attributes(IAbstractVisualItem item) {
        // Each attribute as name|value|visible, e.g. "Priority|high|true".
        return DataStorage.getAttributes(item).values().stream()
                .map(x -> x.getName() + "|" + x.getValue() + "|" + x.isVisible()).collect(Collectors.toList());
    }

    @Test
    void deletingANodeDeletesItsAndItsEdgesLabelAndAttributeRows() throws Exception {
        ModelView m = open();
        AbstractNode a = Canvas.task(m, "A", 150, 150);
        AbstractNode b = Canvas.task(m, "B", 450, 150);
        AbstractEdge e = Canvas.flow(m, a, b);
        // The attributes are attached to B and to the edge, and only B is then deleted.
        Canvas.select(m, b, false);
        Canvas.attribute("Owner", "Text", "Bea", true);
        Canvas.select(m, e, false);
        Canvas.attribute("Cost", "Text", "99", true);
        Canvas.select(m, b, false);
        TestApp.action("deleteSelectedItems");
        assertEquals(List.of("A"), labelRows());
        // Both attribute rows and their visibility rows are gone, along with B's and the edge's
        // labels.
        assertEquals(List.of(), new AttributeDAO(project.getSqlFactory()).selectAll());
        assertEquals(List.of(), new AttributeVisibilityDAO(project.getSqlFactory()).selectAll());
        TestApp.action("undoCtl"); // undo (Ctrl+Z)
        // The edge's label row has empty text, so it sorts first.
        assertEquals(List.of("", "A", "B"), labelRows());
    }

    private List<String> labelRows() {
        // All label rows of the store, texts sorted.
        return new LabelItemDAO(project.getSqlFactory()).selectAll().stream().map(MLabelItem::getText).sorted()
                .collect(Collectors.toList());
    }

    @Test
    void cutCopyAndPasteWithinAModelAndIntoAnotherModel() throws Exception {
        ModelView m = open();
        AbstractNode a = Canvas.task(m, "A", 150, 150);
        AbstractNode b = Canvas.task(m, "B", 450, 150);
        Canvas.flow(m, a, b);
        TestApp.action("selectAllItems");
        // Select all then copy and paste duplicates both nodes and the edge.
        TestApp.action("copySelectedItem");
        TestApp.action("pasteSelectedItem");
        assertEquals(List.of("A", "A", "B", "B"), labels(m));
        assertEquals(2, m.getEdges().size());
        TestApp.action("undoCtl");
        assertEquals(List.of("A", "B"), labels(m));
        TestApp.action("redoCtl");
        assertEquals(4, m.getNodes().size());

        Canvas.select(m, a, false);
        // Cutting A leaves the pasted copy of A in M1.
        TestApp.action("cutSelectedItem");
        assertEquals(List.of("A", "B", "B"), labels(m));
        ModelView m2 = TestApp.newModel(project, "M2");
        // The paste lands in the newly created model M2.
        TestApp.action("pasteSelectedItem");
        assertEquals(List.of("A"), labels(m2));

        project = Canvas.saveAndReload(project);
        assertEquals(List.of("A", "B", "B"), labels(Canvas.model(project, "M1")));
        assertEquals(List.of("A"), labels(Canvas.model(project, "M2")));
    }

    @Test
    void pasteAsReferenceSharesTheObject() throws Exception {
        ModelView m = open();
        AbstractNode a = Canvas.task(m, "A", 150, 150);
        Canvas.select(m, a, false);
        TestApp.action("copySelectedItem");
        ModelView m2 = TestApp.newModel(project, "M2");
        TestApp.action("pasteSelectedItem");
        // The plain paste makes a copy; the paste as reference adds a second node that shares the
        // original's mutant id.
        TestApp.action("pasteMOSelectedItem"); // lands on top of the copy
        assertEquals(2, m2.getNodes().size());
        // Only the reference has A's mutant id, since the plain copy gets a new one.
        AbstractNode ref = m2.getNodes().stream().filter(x -> x.getMutantId() == a.getMutantId()).findFirst().get();
        editLabel(m2, ref, "2", KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK);
        // The label is edited on the reference in M2 and must change the node in M1.
        assertEquals("A2", m.getNode(a.getDbId()).getText(), "the shared object is renamed in M1");

        project = Canvas.saveAndReload(project);
        assertEquals(List.of("A2"), labels(Canvas.model(project, "M1")));
        int original = Canvas.model(project, "M1").getNodes().get(0).getMutantId();
        List<Integer> copies = Canvas.model(project, "M2").getNodes().stream().map(AbstractNode::getMutantId)
                .collect(Collectors.toList());
        // Exactly one node of M2 shares the original's mutant id, and the two nodes of M2 differ.
        assertEquals(1, copies.stream().filter(id -> id == original).count(), "one shares, one is new");
        assertNotEquals(copies.get(0), copies.get(1));
    }

    @Test
    void deletingAnEdgePastedAsReferenceKeepsTheSharedAttributeAndUndoRestoresTheCopy() throws Exception {
        ModelView m = open();
        AbstractNode a = Canvas.task(m, "A", 150, 150);
        AbstractNode b = Canvas.task(m, "B", 450, 150);
        AbstractEdge e = Canvas.flow(m, a, b);
        Canvas.select(m, e, false);
        Canvas.attribute("Weight", "Text", "heavy", true);
        TestApp.action("selectAllItems");
        TestApp.action("copySelectedItem");
        ModelView m2 = TestApp.newModel(project, "M2");
        // Pasted as reference, the edge in M2 keeps the mutant id of the original edge.
        TestApp.action("pasteMOSelectedItem");
        AbstractEdge ref = m2.getEdges().get(0);
        assertEquals(e.getMutantId(), ref.getMutantId());
        Canvas.select(m2, ref, false);
        TestApp.action("deleteSelectedItems");
        assertEquals(0, m2.getEdges().size());
        // Deleting the reference leaves the original edge's attribute in place.
        assertEquals(List.of("Weight|heavy|true"), attributes(m.getEdge(e.getDbId())));

        TestApp.action("undoCtl"); // undo (Ctrl+Z)
        assertEquals(List.of(e.getMutantId()), m2.getEdges().stream().map(AbstractEdge::getMutantId)
                .collect(Collectors.toList()));
        assertEquals(List.of("Weight|heavy|true"), attributes(m.getEdge(e.getDbId())));
    }
}
