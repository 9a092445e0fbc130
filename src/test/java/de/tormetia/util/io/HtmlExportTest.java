/*
 * Drives the HTML export end to end through the application's Swing dialogs and checks the files
 * it writes into a JUnit temporary folder. The first test fills in the project export wizard,
 * picks German and ticks the home page option, then checks the pages, images and site files. The
 * second checks which folder paths the wizard's validation accepts. The third builds a temporary
 * meta model, saves two projects of it into one folder, runs the bulk export on that folder and
 * checks the shared index and a link from one project's node page to the other project's model
 * page. Text and clicks on components are set inside TestApp.onEdt callbacks.
 */
package de.tormetia.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.tormetia.TestApp;
import de.tormetia.cache.MetaModelList;
import de.tormetia.cache.Project;
import de.tormetia.gui.GUI;
import de.tormetia.gui.bulkexport.BulkExportDialog;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.metamodel.Wizards;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.util.wizard.KWizardDialog;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;
import de.tormetia.util.MetaModelUtils;

/** Jobs 49 and 50: the project, or all project files of a folder, as an HTML site. */
class HtmlExportTest {

    /** Cross-project links are made for object nodes of projects of a meta model of this name. */
    private static final String EEPK = "eEPK";

    /**
     * JUnit creates a new folder for each test and deletes it afterwards; the first test also
     * checks an index.html one level above the chosen site folder, which is this folder itself.
     */
    @TempDir
    File dir;

    /**
     * Two nodes are placed so the model image has content; only the task node is kept, because its
     * mutant id names its node page.
     */
    @Test
    void wizardWritesTheProjectModelsAndNodesInTheChosenLanguageWithImagesAndSiteFiles() throws Exception {
        Project p = TestApp.newProject("Html project");
        try {
            ModelView m = TestApp.newModel(p, "Orders");
            AbstractNode task = TestApp.onEdt(() -> m.addNode("process/nodes/task", 0, 0, "Check order", 100, 100));
            TestApp.onEdt(() -> m.addNode("process/nodes/event", 0, 0, "Order received", 300, 100));
            File site = new File(dir, "site");
            KWizardDialog d = Wizards.open("exportActiveProjectHTML");
            TestApp.onEdt(() -> {
                // The predicate accepts any text field, so this relies on the folder field being
                // the one find returns first.
                TestApp.find(d, JTextField.class, f -> true).setText(site.getPath());
                JComboBox<?> languages = TestApp.find(d, JComboBox.class, b -> true);
                for (int i = 0; i < languages.getItemCount(); i++) {
                    // Entries are matched by their display text against the localized name for
                    // de_DE; if several matched, the last one would stay selected.
                    if (Messages.get("de_DE").equals(languages.getItemAt(i).toString())) {
                        languages.setSelectedIndex(i);
                    }
                }
                // The checks below expect the site's index to link back to ../index.html and a
                // parent index.html that links to site/index.html.
                Wizards.tick(d, Messages.get("wizard.export.project.html.createHomePage"));
                return null;
            });
            // Finish is enabled only once the folder text has been validated (see the next test),
            // so finishing earlier would fail.
            TestApp.waitFor(() -> Wizards.button(d, "wizard.finish").isEnabled());
            Wizards.finishAnswering(d, "submit.yes"); // the folder does not exist yet

            // Model pages are named by database id, e.g. model id 3 gives model-3.html, and the
            // index must link to it under the project's heading.
            String index = read(site, "index.html");
            String modelPage = "model-" + m.getDbId() + ".html";
            assertTrue(index.contains("<h2>Html project") && index.contains("href=\"" + modelPage + "\""), index);
            assertTrue(index.contains(Messages.get("de_DE", "html.export.models")), "German texts");
            assertTrue(index.contains("href=\"../index.html\"") && read(dir, "index.html").contains("href=\"site/index.html\""));
            String model = read(site, modelPage);
            assertTrue(model.contains("src=\"img/models/model-" + m.getDbId() + ".png\""));
            // The image must be readable by ImageIO and wider than 200 pixels, so a missing or
            // near-empty rendering fails.
            assertTrue(ImageIO.read(new File(site, "img/models/model-" + m.getDbId() + ".png")).getWidth() > 200);
            // Node pages are named by the node's mutant id, not by a database id.
            assertTrue(model.contains("href=\"node-" + task.getMutantId() + ".html\""));
            assertTrue(read(site, "node-" + task.getMutantId() + ".html").contains("Check order"));
            assertTrue(model.contains("src=\"img/templates/process/nodes/task.png\""));
            // The template page name turns the slashes of the template path into dashes:
            // process/nodes/task gives templates-process-nodes-task.html.
            for (String file : List.of("img/templates/process/nodes/task.png", "meta_models.html", "preferences.html",
                    "templates-process-nodes-task.html", "css/template_default.css", "js/export.js", "img/go-home.png")) {
                assertTrue(new File(site, file).isFile(), file);
            }
        } finally {
            // Closed in finally so a failed assertion does not leave the project open for later
            // tests.
            close(p);
        }
    }

    @Test
    void wizardTakesOnlyAnAbsoluteFolderWithoutSpacesAtItsSeparators() throws Exception {
        Project p = TestApp.newProject("Folder checks");
        TestApp.newModel(p, "M");
        KWizardDialog d = Wizards.open("exportActiveProjectHTML");
        try {
            // The wizard starts with the folder prompt and Finish disabled, since no folder has
            // been typed yet.
            assertEquals(Messages.get("wizard.export.project.html.folder.text"), d.getInfo());
            AbstractButton finish = Wizards.button(d, "wizard.finish");
            assertFalse(finish.isEnabled());
            // The four rejected cases: a relative path, a space after a separator, a trailing
            // space, and a '*' in a name.
            for (String bad : List.of("relative/site", dir + "/ site", dir + "/site ", dir + "/si*te")) {
                // A valid folder is entered first and must be acknowledged, so each bad value has
                // to turn an accepted state into a rejected one instead of just leaving the
                // initial rejection in place.
                folder(d, dir + "/site");
                TestApp.waitFor(() -> Messages.get("wizard.ack").equals(d.getInfo()) && finish.isEnabled());
                folder(d, bad);
                TestApp.waitFor(() -> Messages.get("wizard.export.project.html.folder.noValidFolder").equals(d.getInfo())
                        && !finish.isEnabled());
            }
        } finally {
            // Cancelling and closing run in finally so a failed wait does not leave the wizard or
            // the project open.
            TestApp.onEdt(() -> {
                Wizards.button(d, "wizard.cancel").doClick();
                p.close();
                return null;
            });
        }
    }

    @Test
    void bulkExportWritesEveryProjectFileWithAnIndexAndLinksBetweenTheirModels() throws Exception {
        File folder = new File(dir, "Bulk Projects"); // capitals and a space in the path
        folder.mkdirs();
        // The meta model is created before the try, and removeEepk in finally deletes it again
        // even if the export fails.
        createEepk();
        try {
            Project billing = eepkProject("Billing project", "Billing", new File(folder, "Billing Project.xml"));
            // The model id is kept because the expected link target page, model-<id>.html, is
            // named by it.
            int billingModel = billing.getModels().values().iterator().next().getDbId();
            close(billing);
            Project sales = eepkProject("Sales project", "Sales", new File(folder, "Sales Project.xml"));
            ModelView m = sales.getModels().values().iterator().next();
            // The object node carries the name of the Billing project's model; the final assertion
            // expects its node page to link to that model's page.
            AbstractNode ref = TestApp.onEdt(() -> m.addNode("general/nodes/object", 0, 0, "Billing", 100, 100));
            TestApp.onEdt(() -> {
                // Both projects are saved and closed, so the bulk export reads them only from
                // their files.
                sales.save(false);
                sales.close();
                return null;
            });

            // actionLater returns without waiting for the action, so the dialog is then picked up
            // with waitForWindow.
            TestApp.actionLater("openBulkExportDialog");
            BulkExportDialog d = TestApp.waitForWindow(BulkExportDialog.class, w -> true);
            AbstractButton export = TestApp.findButton(d, Messages.get("menuBar.file.export"));
            TestApp.onEdt(() -> {
                TestApp.find(d, JTextField.class, f -> true).setText(folder.getPath());
                export.doClick();
                return null;
            });
            JTextArea log = TestApp.find(d, JTextArea.class, t -> true);
            // "(2/2)" means both project files were exported; waiting for Export to be enabled
            // again also makes sure the run has ended.
            TestApp.waitFor(() -> log.getText().contains(Messages.get("bulkexport.finished") + " (2/2)") && export.isEnabled());
            TestApp.onEdt(() -> {
                d.setVisible(false);
                return null;
            });

            // The site goes into an export subfolder of the scanned folder, with one folder per
            // project named from the file name in lower case with spaces as underscores: "Billing
            // Project.xml" gives billing_project.
            File site = new File(folder, "export");
            String index = read(site, "index.html");
            assertTrue(index.contains("href=\"billing_project/index.html\"") && index.contains("href=\"sales_project/index.html\""), index);
            assertTrue(read(site, "sales_project/index.html").contains("href=\"../index.html\""));
            File target = new File(site, "billing_project/model-" + billingModel + ".html");
            assertTrue(target.isFile());
            String node = read(site, "sales_project/node-" + ref.getMutantId() + ".html");
            // The cross-project link is the absolute path of the target page, not a relative one.
            assertTrue(node.contains("href=\"" + target.getAbsolutePath() + "\""), node);
        } finally {
            removeEepk();
        }
    }

    /** Creates a project of the eEPK meta model with one model, saves it to the file and keeps it open. */
    private static Project eepkProject(String name, String model, File file) throws Exception {
        // The project is created for the meta model named by EEPK; the model is then added with
        // the view "Ee View" that createEepk defines.
        Project p = TestApp.onEdt(() -> GUI.createProject(name, EEPK, "", "", "", "1", "", "", "", "",
                "tester", "", "", "", "", "", false));
        TestApp.onEdt(() -> {
            p.addModel(model, "Ee View", "", "tester", "", "", "", "", "", "", "", "", "", "", "", "",
                    GUI.getPrefuseShapeFactory(), true);
            return null;
        });
        TestApp.onEdt(() -> {
            // The file is set before saving, so save writes to that path.
            p.setFile(file.getPath());
            p.save(false);
            return null;
        });
        return p;
    }

    /** File > New > Meta model "eEPK" with one node and one edge shape and a view of both. */
    private static void createEepk() throws Exception {
        // The shapes are copied under new base names; the imported shapes are named after them,
        // which gives the Box and Link entries ticked below and the path eepk/nodes/box.
        Path svg = Files.createTempDirectory("eepk");
        Files.copy(Path.of("templates/process/nodes/task.svg"), svg.resolve("box.svg"));
        Files.copy(Path.of("templates/process/edges/flow.svg"), svg.resolve("link.svg"));
        Files.copy(Path.of("templates/process/edges/flow_end.svg"), svg.resolve("link_end.svg"));
        // The application is started here because this is the third test's first call into it.
        TestApp.start();
        KWizardDialog d = Wizards.open("createMetaModel");
        TestApp.onEdt(() -> {
            TestApp.find(d, JTextField.class, f -> true).setText(EEPK);
            return null;
        });
        // The import buttons open a file chooser, so they are clicked without waiting and the file
        // is then picked in that chooser.
        Wizards.clickLater(Wizards.button(d, "wizard.metamodel.img.import.importNodesButton"));
        Wizards.choose(svg.resolve("box.svg").toFile());
        Wizards.clickLater(Wizards.button(d, "wizard.metamodel.img.import.importEdgesButton"));
        Wizards.choose(svg.resolve("link.svg").toFile());
        TestApp.onEdt(() -> {
            // The view page's name field is found by its component name, since the page holds more
            // than one text field.
            TestApp.findButton(d, Messages.get("wizard.next") + " >").doClick();
            TestApp.find(d, JTextField.class, f -> "viewNameTextField".equals(f.getName())).setText("Ee View");
            Wizards.tick(d, "Box");
            Wizards.tick(d, "Link");
            return null;
        });
        Wizards.finishAnswering(d, "submit.no");
        // The new templates load after the wizard closes, so the test waits until the shape loader
        // knows the node shape.
        TestApp.waitFor(() -> Main.getSVGShapeLoader().getShape("eepk/nodes/box") != null);
    }

    /** Deletes the meta model's folder and loads the remaining templates again. */
    private static void removeEepk() throws Exception {
        // The folder is deleted first, so the template files collected next no longer include it.
        FileUtils.deleteDirectory("templates/eepk");
        TestApp.onEdt(() -> {
            Main.getDb().initDatabase(MetaModelUtils.getTemplateFiles());
            MetaModelList.remove(EEPK);
            return null;
        });
    }

    /**
     * Only sets the text; callers wait for the wizard's reaction to it.
     */
    private static void folder(KWizardDialog d, String path) throws Exception {
        TestApp.onEdt(() -> {
            TestApp.find(d, JTextField.class, f -> true).setText(path);
            return null;
        });
    }

    /**
     * Files.readString decodes the file as UTF-8.
     */
    private static String read(File folder, String file) throws Exception {
        return Files.readString(new File(folder, file).toPath());
    }

    private static void close(Project p) throws Exception {
        TestApp.onEdt(() -> {
            p.close();
            return null;
        });
    }
}
