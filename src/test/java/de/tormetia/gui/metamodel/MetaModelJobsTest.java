/*
 * Drives three wizard flows through the running program and checks what they leave in the
 * database, in the template folder and in MetaModelList. The view test works in a fresh project.
 * The other two tests first build a throwaway meta model with createKit, which copies SVGs from
 * the process templates, fills in the new meta model wizard and waits for the background shape
 * loader. Both tear it down with removeKit in finally, so later tests find the same template set.
 * The edit test also replaces the meta modeler password through Wizards.allowPassword and puts the
 * old value back at the end.
 */
package de.tormetia.gui.metamodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import de.tormetia.TestApp;
import de.tormetia.cache.MetaModelList;
import de.tormetia.cache.Project;
import de.tormetia.config.Constants;
import de.tormetia.config.KModelerConfig;
import de.tormetia.dao.GraphicDAO;
import de.tormetia.dao.NodeItemDAO;
import de.tormetia.dao.ViewDAO;
import de.tormetia.gui.GUI;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.util.wizard.KWizardDialog;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;
import de.tormetia.model.MGraphic;
import de.tormetia.util.MetaModelUtils;
import de.tormetia.util.io.FileUtils;

/** Jobs 15, 36 and 37: a view of the meta model, a new meta model, and editing a meta model. */
class MetaModelJobsTest {

    /**
     * Display name of the test meta model; MetaModelList and the wizards' combo boxes know it by
     * this name.
     */
    private static final String KIT = "Zz Test Kit";
    /**
     * Folder under templates and prefix of every shape path of the test meta model, as the asserts
     * on template.sql and the shape loader show.
     */
    private static final String DIR = "zz test kit";

    @Test
    void aNewViewShowsInTheViewBoxAndFiltersTheModel() throws Exception {
        Project p = TestApp.newProject("Views"); // active, without a model yet
        try {
            // The wizard is modal, so Wizards.open starts the action later and then waits for the
            // dialog; all filling in happens on the EDT.
            KWizardDialog d = Wizards.open("createView");
            TestApp.onEdt(() -> {
                // The only text field matched is the first one found, taken here as the view name.
                TestApp.find(d, JTextField.class, f -> true).setText("Tasks only");
                Wizards.tick(d, "Task");
                Wizards.tick(d, "Flow");
                Wizards.button(d, "wizard.finish").doClick();
                return null;
            });
            // A hidden dialog means Finish went through; the view row must then exist under the
            // Process meta model.
            assertFalse(d.isShowing());
            assertNotNull(new ViewDAO(p.getSqlFactory()).selectByMetaModelNameAndViewName("Process", "Tasks only"));

            ModelView m = TestApp.newModel(p, "M");
            // One node inside the new view (task) and one outside it (event), so the filter has
            // something to hide.
            AbstractNode task = TestApp.onEdt(() -> m.addNode("process/nodes/task", 0, 0, "T", 100, 100));
            AbstractNode event = TestApp.onEdt(() -> m.addNode("process/nodes/event", 0, 0, "E", 300, 100));
            // The view box is the file menu panel's combo box whose first item is the all-views
            // entry.
            @SuppressWarnings("unchecked")
            JComboBox<String> viewBox = TestApp.find(GUI.getFileMenuPanel(), JComboBox.class,
                    b -> b.getItemCount() > 0 && Constants.MUTANT_VIEWS_ALL_VIEWS.equals(b.getItemAt(0)));
            TestApp.onEdt(() -> {
                viewBox.setSelectedItem("Tasks only");
                return null;
            });
            // Selecting the view sets the model's filter; the event was not ticked in the wizard
            // and so must turn invisible.
            assertEquals("Tasks only", m.getFilterName());
            assertTrue(task.isVisible());
            assertFalse(event.isVisible());
        } finally {
            TestApp.onEdt(() -> {
                p.close();
                return null;
            });
        }
    }

    @Test
    void aNewMetaModelIsWrittenLoadedAndUsedByANewProject() throws Exception {
        Project p = null;
        try {
            createKit();
            String sql = FileUtils.readFile("templates/" + DIR + "/template.sql");
            // The generated SQL must name both shapes by their prefixed paths; on failure the
            // message shows the whole SQL.
            assertTrue(sql.contains("'" + DIR + "/nodes/box'") && sql.contains("'" + DIR + "/edges/link'"), sql);
            // createKit only chooses link.svg, so this checks that the matching _end file next to
            // it is taken along.
            assertTrue(new File("templates/" + DIR + "/edges/link_end.svg").isFile());
            // The loaded meta model maps each shape path to its display name.
            assertEquals("Box", MetaModelList.get(KIT).getNodes().get(DIR + "/nodes/box"));
            assertNotNull(MetaModelList.get(KIT).getViews().get("Zz View"));

            p = TestApp.onEdt(() -> GUI.createProject("Kit project", KIT, "", "", "", "1", "", "", "", "",
                    "tester", "", "", "", "", "", false));
            // p is assigned twice and so cannot be used in a lambda; q is a final copy.
            Project q = p;
            ModelView m = TestApp.onEdt(() -> q.addModel("M", "Zz View", "", "tester", "", "", "", "", "", "",
                    "", "", "", "", "", "", GUI.getPrefuseShapeFactory(), true));
            // The node keeps the new meta model's shape path, and exactly one node item row is
            // written for the model.
            AbstractNode box = TestApp.onEdt(() -> m.addNode(DIR + "/nodes/box", 0, 0, "B", 100, 100));
            assertEquals(DIR + "/nodes/box", box.getShape());
            assertEquals(1, new NodeItemDAO(p.getSqlFactory()).selectByModelId(m.getDbId()).size());
        } finally {
            Project q = p;
            TestApp.onEdt(() -> {
                // p is still null when createKit or createProject failed.
                if (q != null) {
                    q.close();
                }
                return null;
            });
            // Runs after the project is closed, so nothing open still uses the kit.
            removeKit();
        }
    }

    @Test
    void anExistingMetaModelIsEditedOnlyWithTheMetaModelersPassword() throws Exception {
        // Must run before the password dialog is first used, which reads the setting once.
        String oldPassword = Wizards.allowPassword();
        try {
            createKit();
            // Fetched before editing so its id can be compared afterwards.
            MGraphic ring = new GraphicDAO(Main.getSqlFactory()).selectByPath(DIR + "/nodes/ring");

            // A wrong password must leave no wizard showing.
            Wizards.behindPassword(() -> TestApp.actionLater("editMetaModel"), "wrong");
            assertTrue(Arrays.stream(Window.getWindows())
                    .noneMatch(w -> w instanceof KWizardDialog && w.isShowing()), "wrong password refused");

            Wizards.behindPassword(() -> TestApp.actionLater("editMetaModel"), Wizards.PASSWORD);
            KWizardDialog d = Wizards.wizard();
            TestApp.onEdt(() -> {
                // Picks the kit and renames the field whose current text is Ring.
                TestApp.find(d, JComboBox.class, b -> true).setSelectedItem(KIT);
                TestApp.find(d, JTextField.class, f -> "Ring".equals(f.getText())).setText("Circle");
                TestApp.findButton(d, Messages.get("wizard.next") + " >").doClick();
                return null;
            });
            Wizards.finishAnswering(d, "submit.no");

            MGraphic edited = new GraphicDAO(Main.getSqlFactory()).selectByPath(DIR + "/nodes/ring");
            // Editing updates rows in place rather than replacing them.
            assertEquals(ring.getId(), edited.getId(), "ids stay, project files keep working");
            assertEquals("Circle", edited.getShape());
            assertEquals("Circle", MetaModelList.get(KIT).getNodes().get(DIR + "/nodes/ring"));
            assertTrue(FileUtils.readFile("templates/" + DIR + "/template.sql").contains("'Circle'"));
        } finally {
            KModelerConfig.ROLE_METAMODELER_PASSWORD.setValue(oldPassword);
            removeKit();
        }
    }

    /** File > New > Meta model: name, two node and one edge SVG, a view of all three, Finish. */
    private static void createKit() throws Exception {
        // The SVGs are copied to a temp folder so the import reads files outside templates.
        Path svg = Files.createTempDirectory("kit");
        Files.copy(Path.of("templates/process/nodes/task.svg"), svg.resolve("box.svg"));
        // colours given by name
        Files.writeString(svg.resolve("ring.svg"), Files.readString(Path.of("templates/process/nodes/event.svg"))
                .replace("fill=\"#DDF5DD\" stroke=\"#2E7D32\"", "fill=\"white\" stroke=\"green\""));
        Files.copy(Path.of("templates/process/edges/flow.svg"), svg.resolve("link.svg"));
        Files.copy(Path.of("templates/process/edges/flow_end.svg"), svg.resolve("link_end.svg"));
        // The program must run before its actions can open the wizard.
        TestApp.start();

        KWizardDialog d = Wizards.open("createMetaModel");
        TestApp.onEdt(() -> {
            TestApp.find(d, JTextField.class, f -> true).setText(KIT);
            return null;
        });
        // The import button opens a modal file chooser, so it is clicked later and Wizards.choose
        // waits for that chooser.
        Wizards.clickLater(Wizards.button(d, "wizard.metamodel.img.import.importNodesButton"));
        Wizards.choose(svg.resolve("box.svg").toFile(), svg.resolve("ring.svg").toFile());
        Wizards.clickLater(Wizards.button(d, "wizard.metamodel.img.import.importEdgesButton"));
        Wizards.choose(svg.resolve("link.svg").toFile());
        TestApp.onEdt(() -> {
            // The next page holds the view name field and one check box per imported shape.
            TestApp.findButton(d, Messages.get("wizard.next") + " >").doClick();
            TestApp.find(d, JTextField.class, f -> "viewNameTextField".equals(f.getName())).setText("Zz View");
            Wizards.tick(d, "Box");
            Wizards.tick(d, "Ring");
            Wizards.tick(d, "Link");
            return null;
        });
        // The question after Finish is answered with no; the method returns once the wizard has
        // closed.
        Wizards.finishAnswering(d, "submit.no");
        // the shapes are loaded in the background
        TestApp.waitFor(() -> Main.getSVGShapeLoader().getShape(DIR + "/nodes/box") != null
                && Main.getSVGShapeLoader().getShape(DIR + "/nodes/ring") != null
                && Main.getSVGShapeLoader().getShape(DIR + "/edges/link") != null);
    }

    /** Deletes the test meta model's folder and loads the remaining templates again. */
    private static void removeKit() throws Exception {
        // Deleted before the database is set up again, so getTemplateFiles no longer lists the
        // kit's template.
        FileUtils.deleteDirectory("templates/" + DIR);
        TestApp.onEdt(() -> {
            Main.getDb().initDatabase(MetaModelUtils.getTemplateFiles());
            // Drops the cached entry, which the database reload alone does not touch.
            MetaModelList.remove(KIT);
            return null;
        });
    }
}
