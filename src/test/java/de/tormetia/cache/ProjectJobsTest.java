/*
 * Drives project jobs through the program's actions: the create and edit wizards, closing a
 * project with and without its save question, and quitting. Wizards are started with actionLater
 * and filled through Jobs, and results are read from Main's map of open projects, the GUI and the
 * project database. Projects are closed in finally blocks; where the test itself may already have
 * closed the project, it is closed only if Main still lists it.
 */
package de.tormetia.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import de.tormetia.TestApp;
import de.tormetia.gui.GUI;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.util.wizard.KWizardDialog;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;

/** Jobs 4, 5, 10 and 3: create, edit and close a project, and quit, from the program's actions. */
class ProjectJobsTest {

    private static Project named(String name) {
        // First open project with exactly this name, or null; with two of one name, it returns
        // whichever the stream meets first.
        return Main.getProjects().values().stream().filter(p -> name.equals(p.getName())).findFirst().orElse(null);
    }

    @Test
    void createProjectWizardMakesAProjectDatabaseAndThenTheFirstModel() throws Exception {
        TestApp.start();
        TestApp.actionLater("createProject");
        // Finishing the project wizard leads straight into the new model wizard, which is finished
        // too before the project is looked up.
        KWizardDialog w = Jobs.wizard("wizard.prj.new");
        Jobs.type(w, "wizard.prj.name", "Created");
        Jobs.type(w, "wizard.prj.validuntil", "2030-12-31");
        Jobs.finish(w);
        // the first model's wizard follows
        KWizardDialog m = Jobs.wizard("wizard.model.new");
        Jobs.type(m, "wizard.model.name", "First");
        Jobs.type(m, "wizard.model.validuntil", "2030-12-31");
        Jobs.finish(m);
        // Waits on the event thread until a project named Created exists and holds at least one
        // model.
        TestApp.waitOnEdt(() -> named("Created") != null && !named("Created").getModels().isEmpty());
        Project p = TestApp.onEdt(() -> named("Created"));
        try {
            assertEquals("Created", Jobs.value(p, "SELECT name FROM project"));
            assertEquals("First", Jobs.value(p, "SELECT name FROM model"));
            // the meta model's views came from its template
            assertTrue(Integer.parseInt(Jobs.value(p, "SELECT COUNT(*) FROM view WHERE meta_model = 'process'")) > 0);
            ModelView first = p.getModels().values().iterator().next();
            assertNotNull(TestApp.onEdt(() -> GUI.getModelingPanel(first)));
            assertNotNull(TestApp.onEdt(() -> GUI.getProjectExplorerFrame().getProjectTree().find(p)));
        } finally {
            Jobs.close(p);
        }
    }

    @Test
    void projectWizardWithoutNameCannotFinish() throws Exception {
        TestApp.start();
        TestApp.actionLater("createProject");
        KWizardDialog w = Jobs.wizard("wizard.prj.new");
        // Only the date is typed, so the name field stays empty.
        Jobs.type(w, "wizard.prj.validuntil", "2030-12-31");
        TestApp.onEdt(() -> {
            // With no name, Finish must be disabled and the wizard's info text must point to the
            // name field; Cancel then closes the wizard.
            assertFalse(TestApp.findButton(w, Messages.get("wizard.finish")).isEnabled());
            assertTrue(w.getInfo().contains(Messages.get("wizard.prj.name.text")), w.getInfo());
            TestApp.findButton(w, Messages.get("wizard.cancel")).doClick();
            return null;
        });
        TestApp.waitFor(() -> !w.isShowing());
    }

    /** Edit project with this author and a valid-until date, then Finish, until the wizard closes. */
    private static void editAuthor(String author) throws Exception {
        TestApp.actionLater("editProject");
        KWizardDialog w = Jobs.wizard("wizard.prj.modify");
        Jobs.type(w, "wizard.prj.author", author);
        Jobs.type(w, "wizard.prj.validuntil", "2031-01-31");
        Jobs.finish(w);
        // Returns only once the wizard has closed, so callers can read the project's row right
        // after.
        TestApp.waitOnEdt(() -> !w.isShowing());
    }

    @Test
    void editProjectWizardStoresTheNewValues() throws Exception {
        Project p = TestApp.newProject("ToEdit");
        try {
            TestApp.newModel(p, "M1");
            editAuthor("Alice");
            // The author is first awaited on the project object; the author and the date are then
            // read from the project row.
            TestApp.waitFor(() -> "Alice".equals(p.getAuthor()));
            TestApp.onEdt(() -> null);
            assertEquals("Alice", Jobs.value(p, "SELECT author FROM project"));
            assertEquals("2031-01-31", Jobs.value(p, "SELECT valid_until FROM project"));
        } finally {
            Jobs.close(p);
        }
    }

    @Test
    void editProjectWithoutModelFinishesAndStoresTheNewValues() throws Exception {
        Project p = TestApp.newProject("EditEmpty");
        try {
            editAuthor("Bob");
            // Without a model, the row is read as soon as editAuthor returns, with no wait on the
            // project object.
            assertEquals("Bob", Jobs.value(p, "SELECT author FROM project"));
        } finally {
            Jobs.close(p);
        }
    }

    @Test
    void closingTheActiveProjectHandsOverToAProjectWithoutModelLeftOpen() throws Exception {
        Project left = TestApp.newProject("Left");
        try {
            Project closed = TestApp.newProject("Closed");
            TestApp.newModel(closed, "M1");
            // With the changed flag cleared, closeProject closes the project without asking to
            // save.
            closed.setChanged(false);
            TestApp.action("closeProject");
            // Closing the active project Closed must hand over to Left, whose name goes into the
            // frame title, and a later edit must write to Left's row.
            assertSame(left, Main.getActiveProject());
            assertTrue(Main.getFrame().getTitle().contains("Left"));
            editAuthor("Carol");
            assertEquals("Carol", Jobs.value(left, "SELECT author FROM project"));
        } finally {
            Jobs.close(left);
        }
    }

    @Test
    void deletingTheLastModelKeepsThePaletteOffAfterEditProject() throws Exception {
        Project p = TestApp.newProject("Deleted");
        try {
            TestApp.newModel(p, "Last");
            TestApp.actionLater("startModelDeletingCtl");
            Jobs.answer(Messages.get("submit.ask.delete"), Messages.get("submit.yes"));
            TestApp.waitOnEdt(() -> p.getModels().isEmpty());
            editAuthor("Dan");
            // After the last model is deleted and the project is edited, the notation palette's
            // Task button must stay disabled.
            assertFalse(TestApp.onEdt(() -> TestApp.findButton(GUI.getNotationPaletteSimpleInternalFrame(), "Task").isEnabled()));
        } finally {
            Jobs.close(p);
        }
    }

    @Test
    void closeProjectAsksToSaveAndCancelKeepsItOpen() throws Exception {
        Project p = TestApp.newProject("ToClose");
        try {
            ModelView m = TestApp.newModel(p, "M1");
            p.setChanged(true);
            TestApp.actionLater("closeProject");
            // Cancel on the save question keeps the project in Main's map; the second attempt
            // discards the changes and closes it.
            Jobs.answer(Messages.get("submit.ask.saveChanges"), Messages.get("submit.cancel"));
            TestApp.onEdt(() -> null);
            assertNotNull(TestApp.onEdt(() -> Main.getProjects().get(p.getUniqueId())));
            TestApp.actionLater("closeProject");
            Jobs.answer(Messages.get("submit.ask.saveChanges"), Messages.get("submit.discard"));
            TestApp.waitOnEdt(() -> Main.getProjects().get(p.getUniqueId()) == null);
            // Closing removes the model's panel and the project's explorer entry, and shuts the
            // database connection.
            assertNull(TestApp.onEdt(() -> GUI.getModelingPanel(m)));
            assertNull(TestApp.onEdt(() -> GUI.getProjectExplorerFrame().getProjectTree().find(p)));
            assertTrue(p.getDb().getConn().isClosed(), "database shut down");
        } finally {
            // Jobs.close runs only if the project is still open, which is the case when the test
            // stopped before closing it.
            if (TestApp.onEdt(() -> Main.getProjects().containsKey(p.getUniqueId()))) {
                Jobs.close(p);
            }
        }
    }

    @Test
    void closeProjectQuestionClosedWithItsWindowKeepsTheChangedProjectOpen() throws Exception {
        Project p = TestApp.newProject("CloseDismissed");
        try {
            TestApp.newModel(p, "M1");
            p.setChanged(true);
            TestApp.actionLater("closeProject");
            JOptionPane question = TestApp.waitForOptionPane();
            assertEquals(Messages.get("submit.ask.saveChanges"), TestApp.onEdt(question::getMessage));
            // the title bar's close button, neither Save, Discard nor Cancel
            TestApp.onEdt(() -> {
                Window w = SwingUtilities.getWindowAncestor(question);
                w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                return null;
            });
            // Closing the question's window must act like Cancel: the project stays open and still
            // marked changed.
            TestApp.onEdt(() -> null);
            assertNotNull(TestApp.onEdt(() -> Main.getProjects().get(p.getUniqueId())), "project still open");
            assertTrue(TestApp.onEdt(p::isChanged), "still marked changed");
        } finally {
            if (TestApp.onEdt(() -> Main.getProjects().containsKey(p.getUniqueId()))) {
                Jobs.close(p);
            }
        }
    }

    @Test
    void quitAsksToSaveChangedProjectsAndCancelKeepsTheProgramRunning() throws Exception {
        Project p = TestApp.newProject("Unsaved");
        try {
            TestApp.newModel(p, "M1");
            p.setChanged(true);
            // Quit is queued so this thread can answer the question, which is found by the
            // project's name in its text.
            SwingUtilities.invokeLater(() -> Main.quit(Main.getFrame()));
            Jobs.answer("Unsaved", Messages.get("submit.cancel"));
            TestApp.onEdt(() -> null);
            // After Cancel, the main frame must still be showing and the project's database
            // connection still open.
            assertTrue(Main.getFrame().isShowing());
            assertFalse(p.getDb().getConn().isClosed());
        } finally {
            Jobs.close(p);
        }
    }
}
