/*
 * Drives the program's model jobs as a user would: creating and renaming a model through its
 * wizards, deleting a model together with its items, switching model tabs, selecting an element
 * from the explorer and filtering the canvas by view. Each test opens its own project into the
 * field p, and the @AfterEach hook closes it. Each job's result is checked in the places the
 * program keeps it: the modeling tab titles, the project explorer tree, the model objects and rows
 * read from the project database with SQL through Jobs.value.
 */
package de.tormetia.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.tormetia.TestApp;
import de.tormetia.config.Constants;
import de.tormetia.core.Attribute;
import de.tormetia.dao.AttributeVisibilityDAO;
import de.tormetia.gui.GUI;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.pane.ModelingTabbedPane;
import de.tormetia.gui.util.wizard.KWizardDialog;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.model.MAttributeVisibility;
import prefuse.Visualization;

/** Jobs 11 to 14 and 16: models of a project, their tabs, the explorer and the view filter. */
class ModelJobsTest {

    /**
     * Project the running test opened; the hook below closes it whether the test passed or failed.
     */
    private Project p;

    @AfterEach
    void closeProject() throws Exception {
        // JUnit runs this after every test, also after a failed one, so a test that stops midway
        // does not leave its project open for the next test.
        Jobs.close(p);
    }

    private static int tab(ModelView m) {
        // Index of the model's panel among the modeling tabs; the panel is looked up through
        // GUI.getModelingPanel, so this works only while the model still has a panel.
        return GUI.getModelingTabbedPane().indexOfComponent(GUI.getModelingPanel(m));
    }

    @Test
    void createModelWizardAddsTabExplorerEntryAndRow() throws Exception {
        p = TestApp.newProject("Models");
        // The action is only queued with actionLater, so the wizard it opens can then be found by
        // its title key and filled in from this thread.
        TestApp.actionLater("createModel");
        KWizardDialog w = Jobs.wizard("wizard.model.new");
        Jobs.type(w, "wizard.model.name", "Created");
        Jobs.type(w, "wizard.model.validuntil", "2030-12-31");
        Jobs.finish(w);
        // The project starts with no models, so once its map is no longer empty, its first value
        // is the model the wizard just made.
        TestApp.waitFor(() -> !p.getModels().isEmpty());
        ModelView m = p.getModels().values().iterator().next();
        TestApp.onEdt(() -> null);
        assertEquals("Created", GUI.getModelingTabbedPane().getTitleAt(tab(m)));
        assertTrue(GUI.getProjectExplorerFrame().getProjectTree().find(m) != null);
        // The model's database id ties its row to the view object, and the row's name must equal
        // the typed name.
        assertEquals("Created", Jobs.value(p, "SELECT name FROM model WHERE id = " + m.getDbId()));
    }

    @Test
    void editModelWizardRenamesTabAndRow() throws Exception {
        p = TestApp.newProject("Models");
        ModelView m = TestApp.newModel(p, "Old");
        TestApp.actionLater("startModelEditingCtl");
        KWizardDialog w = Jobs.wizard("wizard.model.modify");
        Jobs.type(w, "wizard.model.name", "New");
        Jobs.type(w, "wizard.model.validuntil", "2030-12-31");
        Jobs.finish(w);
        // The rename is first awaited on the ModelView itself; the tab title and the database row
        // are then checked against the same name.
        TestApp.waitFor(() -> "New".equals(m.getName()));
        TestApp.onEdt(() -> null);
        assertEquals("New", GUI.getModelingTabbedPane().getTitleAt(tab(m)));
        assertEquals("New", Jobs.value(p, "SELECT name FROM model WHERE id = " + m.getDbId()));
    }

    @Test
    void deleteModelRemovesTabExplorerEntryRowAndItemsAndTheProjectSaves(@TempDir Path dir) throws Exception {
        // the tab selected after the deletion is another project's
        Project other = TestApp.newProject("Other");
        try {
            // Other and its model Kept stay open through the deletion; the final count of one
            // model in Other shows that only p's database lost rows.
            TestApp.newModel(other, "Kept");
            p = TestApp.newProject("Models");
            ModelView m = TestApp.newModel(p, "Deleted");
            // Builds items the deletion must remove: two task nodes joined by a flow edge, an
            // Owner attribute on the first node with a visibility row inserted directly through
            // the DAO, and a Cost attribute on the edge.
            TestApp.onEdt(() -> {
                AbstractNode a = m.addNode("process/nodes/task", 0, 0, "Task", 100, 100);
                AbstractEdge e = m.addEdge(a, m.addNode("process/nodes/task", 0, 0, "B", 300, 100),
                        "process/edges/flow", 0, 0, 0);
                new AttributeVisibilityDAO(p.getSqlFactory()).insert(new MAttributeVisibility(
                        a.setAttribute("Owner", "Text", Attribute.EScope.SPECIAL, "Bea").getId(), a.getDbId(), 0));
                return e.setAttribute("Cost", "Text", Attribute.EScope.SPECIAL, "99");
            });
            TestApp.actionLater("startModelDeletingCtl");
            // Confirms the delete question with its yes button.
            Jobs.answer(Messages.get("submit.ask.delete"), Messages.get("submit.yes"));
            TestApp.waitFor(() -> GUI.getModelingPanel(m) == null);
            TestApp.onEdt(() -> null);
            assertNull(GUI.getProjectExplorerFrame().getProjectTree().find(m));
            assertTrue(p.getModels().isEmpty());
            // Every table that held rows for the deleted model must be empty; the table name is
            // the assertion message, so a failure names the table.
            for (String table : new String[] { "model", "node_item", "label_item", "mutant_object", "attribute",
                    "attribute_visibility", "mutant_connection" }) {
                assertEquals("0", Jobs.value(p, "SELECT COUNT(*) FROM " + table), table);
            }
            assertEquals("1", Jobs.value(other, "SELECT COUNT(*) FROM model"));
            // Saving after the deletion must clear the changed flag, and the written XML must no
            // longer contain the deleted model's name.
            Path file = dir.resolve("models.xml");
            TestApp.onEdt(() -> {
                p.setFile(file.toString());
                p.save(false);
                return null;
            });
            assertFalse(p.isChanged());
            assertFalse(Files.readString(file).contains("Deleted"));
        } finally {
            // Other is closed here because the @AfterEach hook closes only p.
            Jobs.close(other);
        }
    }

    @Test
    void modelTabsSwitchAndExplorerSelectsTheElementOnTheCanvas() throws Exception {
        p = TestApp.newProject("Models");
        ModelView first = TestApp.newModel(p, "First");
        // The task node is added while First is the only model, so the explorer shows it as
        // First's single element.
        AbstractNode task = TestApp.onEdt(() -> first.addNode("process/nodes/task", 0, 0, "Task", 100, 100));
        TestApp.newModel(p, "Second");
        ModelingTabbedPane tabs = GUI.getModelingTabbedPane();
        TestApp.onEdt(() -> {
            // Selecting First's tab must make it the program's current model, as Globals reports
            // it.
            tabs.setSelectedIndex(tab(first));
            return null;
        });
        assertSame(first, Globals.getInstance().getModel());
        ProjectTree tree = GUI.getProjectExplorerFrame().getProjectTree();
        // Waits until the explorer lists First with exactly one child, the task node, since the
        // element is selected through that child.
        TestApp.waitFor(() -> tree.find(first) != null && tree.find(first).getChildCount() == 1);
        TestApp.onEdt(() -> {
            ProjectTreeNode model = tree.find(first);
            // project > view > model > element
            assertEquals("Process View", ((ProjectTreeNode) model.getParent()).getLabel());
            assertSame(tree.find(p), model.getParent().getParent());
            // Selecting the element's tree node must put the task's visual item into the focus
            // group of First's prefuse visualization, which is where the canvas keeps its
            // selection.
            tree.setSelectionPath(new TreePath(((ProjectTreeNode) model.getChildAt(0)).getPath()));
            return null;
        });
        Visualization vis = first.getGraphView().getVisualization();
        TestApp.waitFor(() -> vis.getFocusGroup(Visualization.FOCUS_ITEMS).containsTuple(
                (prefuse.data.Tuple) task.getVisItem()));
    }

    @Test
    void viewBoxHidesElementsOutsideTheChosenView() throws Exception {
        p = TestApp.newProject("Models");
        ModelView m = TestApp.newModel(p, "Process");
        // A task and a decision node: with Knowledge View chosen the task must stay visible and
        // the decision must be hidden.
        AbstractNode task = TestApp.onEdt(() -> m.addNode("process/nodes/task", 0, 0, "Task", 100, 100));
        AbstractNode decision = TestApp.onEdt(() -> m.addNode("process/nodes/decision", 0, 0, "OK?", 300, 100));
        // the box acts on the model whose tab is selected
        TestApp.newModel(p, "Other");
        TestApp.onEdt(() -> {
            GUI.getModelingTabbedPane().setSelectedIndex(tab(m));
            return null;
        });
        @SuppressWarnings("unchecked")
        JComboBox<String> views = TestApp.onEdt(() -> TestApp.find(GUI.getFileMenuPanel(), JComboBox.class,
                c -> c.getItemCount() > 0 && Constants.MUTANT_VIEWS_ALL_VIEWS.equals(c.getItemAt(0))));
        TestApp.onEdt(() -> {
            views.setSelectedItem("Knowledge View");
            return null;
        });
        assertEquals("Knowledge View", m.getFilterName());
        assertTrue(task.isVisible());
        assertFalse(decision.isVisible());
        TestApp.onEdt(() -> {
            // Choosing the all-views entry must show the hidden decision node again.
            views.setSelectedItem(Constants.MUTANT_VIEWS_ALL_VIEWS);
            return null;
        });
        assertTrue(decision.isVisible());
    }
}
