/*
 * Checks that the constraint rules of the shipped Process meta model can be edited and that they
 * decide which edges are highlighted and deleted. The first test opens the rules file itself as a
 * project, adds an allowed edge, saves, reloads the file to check the stored edge, and then writes
 * back the shipped bytes and the old password. The other tests make a project whose constraints
 * come from the same template, add one allowed and one forbidden edge between a task and a
 * document, and drive the Analyze actions by command name. Each test closes what it opened, on the
 * event thread, in a finally block.
 */
package de.tormetia.constraints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import de.tormetia.TestApp;
import de.tormetia.cache.Project;
import de.tormetia.config.KModelerConfig;
import de.tormetia.dao.EdgeItemDAO;
import de.tormetia.gui.GUI;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.metamodel.Wizards;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.util.wizard.KWizardDialog;
import de.tormetia.i18n.Messages;
import de.tormetia.util.io.LoadProjectControl;

/** Jobs 38 and 39: the constraints of the shipped "Process" meta model, edited and applied. */
class ConstraintsJobsTest {

    /**
     * Shape paths as returned by a node's getShape; the edge path is also the type passed to
     * addEdge.
     */
    private static final String TASK = "process/nodes/task";
    private static final String DOC = "process/nodes/document";
    private static final String ROLE = "process/nodes/role";
    private static final String INFO = "process/edges/information_flow";

    @Test
    void theConstraintsOfAMetaModelAreEditedBehindThePasswordAndSavedBack() throws Exception {
        // Resolved against the working directory, so the test has to run from the folder that
        // holds templates/.
        Path file = Path.of("templates/process/constraints.xml").toAbsolutePath();
        // The shipped bytes are kept because the save below changes the template that the other
        // tests load; the finally block writes them back.
        byte[] shipped = Files.readAllBytes(file);
        // The value returned here is put back into ROLE_METAMODELER_PASSWORD at the end, so the
        // password setting survives the test.
        String oldPassword = Wizards.allowPassword();
        // Stays null if anything fails before the rules file is loaded; the finally block closes
        // it only when it was reached.
        Project rules = null;
        try {
            TestApp.start();
            // File > Meta model > Edit constraints > Process
            JMenu menu = TestApp.onEdt(() -> (JMenu) item(GUI.getMenuBar().getMenu(0),
                    Messages.get("menuBar.file.metamodel.constraint.edit")));
            // The entry is found by its text through the recursive item helper; both lookups run
            // on the event thread.
            JMenuItem item = TestApp.onEdt(() -> item(menu, "Process"));
            // The click goes through behindPassword together with Wizards.PASSWORD, since this
            // entry is opened behind the metamodeler password.
            Wizards.behindPassword(item::doClick, Wizards.PASSWORD);
            // Blocks until the constraints file is open as a project, named by the same absolute
            // path.
            rules = TestApp.waitForLoad(file.toString());

            // allow an information flow from a document to a role, and save
            ModelView m = rules.getModels().values().iterator().next();
            // The new edge and the save run in one event-thread call, so the save happens after
            // the edge is in the model.
            TestApp.onEdt(() -> {
                // node picks the first node with that shape; its get() throws if the rules model
                // has no document or role node.
                m.addEdge(node(m, DOC), node(m, ROLE), INFO, 0, 0, 0);
                m.getProject().save(false);
                return null;
            });
            // A second, separate load of the file checks what reached the disk rather than the
            // open project.
            Project saved = LoadProjectControl.load(file.toString(), true);
            try {
                // A non-null result means an information flow from a document to a role is stored
                // in the saved rules.
                assertNotNull(new EdgeItemDAO(saved.getSqlFactory()).selectByEdgeAndSrcAndDstShapePath("", INFO, DOC, ROLE,
                        true, true));
            } finally {
                // The second load is shut down before the finally block rewrites the file.
                saved.shutdown();
            }
        } finally {
            // Effectively final copy of rules, so the lambda can use it.
            Project r = rules;
            TestApp.onEdt(() -> {
                if (r != null) {
                    r.close();
                }
                return null;
            });
            // Runs even when an assertion fails, so later tests load the shipped constraints
            // again.
            Files.write(file, shipped);
            KModelerConfig.ROLE_METAMODELER_PASSWORD.setValue(oldPassword);
        }
    }

    @Test
    void anEdgeTheConstraintsForbidIsHighlightedAndDeleted() throws Exception {
        Project p = TestApp.newProject("Checked"); // loads templates/process/constraints.xml
        try {
            ModelView m = TestApp.onEdt(() -> p.addModel("K", "Knowledge View", "", "tester", "", "", "", "", "", "",
                    "", "", "", "", "", "", GUI.getPrefuseShapeFactory(), true));
            AbstractNode task = TestApp.onEdt(() -> m.addNode(TASK, 0, 0, "T", 100, 100));
            AbstractNode doc = TestApp.onEdt(() -> m.addNode(DOC, 0, 0, "D", 350, 100));
            AbstractEdge allowed = TestApp.onEdt(() -> m.addEdge(task, doc, INFO, 0, 0, 0));
            // The shipped rules allow an information flow from a task to a document but not a
            // plain flow, which gives one valid and one invalid edge.
            AbstractEdge forbidden = TestApp.onEdt(() -> m.addEdge(task, doc, "process/edges/flow", 0, 0, 0));
            Constraints c = p.getConstraints();
            // Guard: without loaded and enabled constraints the highlight checks below would mean
            // nothing.
            assertTrue(c.hasConstraints() && c.isEnabled());

            // Analyze > Constraints > Highlight invalid elements
            TestApp.action("toggleInvalidsHighlight");
            assertTrue(forbidden.isHighlighted());
            assertFalse(allowed.isHighlighted());
            // Analyze > Constraints > Check constraints: off, then on again
            TestApp.action("toggleConstraints");
            // Switching checking off also removes the highlight, so both values must be false.
            assertFalse(c.isEnabled() || forbidden.isHighlighted());
            TestApp.action("toggleConstraints");
            // Switching it back on brings the highlight back without toggling the highlight again.
            assertTrue(c.isEnabled() && forbidden.isHighlighted());

            // Analyze > Constraints > Delete invalid elements
            TestApp.action("deleteInvalids");
            // Deleting invalid elements leaves exactly the allowed edge in the view.
            assertEquals(List.of(allowed), m.getEdges());
            // The deletion also reaches the database: one edge item is left for the model.
            assertEquals(1, new EdgeItemDAO(p.getSqlFactory()).selectByModelId(m.getDbId()).size());
        } finally {
            TestApp.onEdt(() -> {
                p.close();
                return null;
            });
        }
    }

    @Test
    void theConstraintActionsAreOffWithoutAModelAndFollowTheFirstModel() throws Exception {
        Project p = TestApp.newProject("No model"); // loads templates/process/constraints.xml
        try {
            // Constraints are loaded with the project even though it has no model yet.
            assertTrue(p.getConstraints().hasConstraints());
            TestApp.onEdt(() -> {
                // Each of the three actions must be disabled while there is no model; the command
                // name is the failure message.
                for (String cmd : new String[] { "toggleConstraints", "toggleInvalidsHighlight", "deleteInvalids" }) {
                    assertFalse(GUI.getActionControlMap().get(cmd).isEnabled(), cmd);
                }
                return null;
            });
            TestApp.newModel(p, "M1");
            TestApp.onEdt(() -> {
                // Once a model exists, the toggle is enabled and its menu check box mirrors
                // Constraints.isEnabled.
                assertTrue(GUI.getActionControlMap().get("toggleConstraints").isEnabled());
                assertEquals(p.getConstraints().isEnabled(), GUI.getMenuBar().getToggleConstraintsItem().isSelected());
                return null;
            });
        } finally {
            TestApp.onEdt(() -> {
                p.close();
                return null;
            });
        }
    }

    @Test
    void anAllowedConnectionPassesOnAViewTheUserMade() throws Exception {
        Project p = TestApp.newProject("Own view"); // loads templates/process/constraints.xml
        try {
            // File > New > View, with the shapes of the allowed and of a forbidden connection
            KWizardDialog d = Wizards.open("createView");
            TestApp.onEdt(() -> {
                // The first text field of the wizard takes the name of the new view.
                TestApp.find(d, JTextField.class, f -> true).setText("Documents");
                // The forbidden flow is ticked too, so it is the constraints and not the view's
                // shape list that have to reject it.
                List.of("Task", "Document", "Flow", "Information flow").forEach(name -> Wizards.tick(d, name));
                Wizards.button(d, "wizard.finish").doClick();
                return null;
            });
            // The model uses the view just made, by its name "Documents".
            ModelView m = TestApp.onEdt(() -> p.addModel("K", "Documents", "", "tester", "", "", "", "", "", "",
                    "", "", "", "", "", "", GUI.getPrefuseShapeFactory(), true));
            AbstractNode task = TestApp.onEdt(() -> m.addNode(TASK, 0, 0, "T", 100, 100));
            AbstractNode doc = TestApp.onEdt(() -> m.addNode(DOC, 0, 0, "D", 350, 100));
            AbstractEdge allowed = TestApp.onEdt(() -> m.addEdge(task, doc, INFO, 0, 0, 0));
            AbstractEdge forbidden = TestApp.onEdt(() -> m.addEdge(task, doc, "process/edges/flow", 0, 0, 0));

            // Analyze > Constraints > Highlight invalid elements
            TestApp.action("toggleInvalidsHighlight");
            // The constraints still apply on a view the user made.
            assertTrue(forbidden.isHighlighted());
            assertFalse(allowed.isHighlighted());
        } finally {
            TestApp.onEdt(() -> {
                p.close();
                return null;
            });
        }
    }

    /** The item with this text in the menu or its sub menus. */
    private static JMenuItem item(JMenu menu, String text) {
        // Searches depth first; a JMenu is itself a JMenuItem, so its own text is compared before
        // its entries are searched. Components that are not items, such as separators, give null.
        // Returns null when no entry matches.
        for (Component c : menu.getMenuComponents()) {
            JMenuItem found = !(c instanceof JMenuItem) ? null
                    : text.equals(((JMenuItem) c).getText()) ? (JMenuItem) c
                    : c instanceof JMenu ? item((JMenu) c, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The first node whose shape path equals shape; get() throws NoSuchElementException when there
     * is none.
     */
    private static AbstractNode node(ModelView m, String shape) {
        return m.getNodes().stream().filter(n -> shape.equals(n.getShape())).findFirst().get();
    }
}
