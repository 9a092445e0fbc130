/*
 * Opens, saves and reopens project files the way a user would: from the start panel, the file
 * menu's recent list, the save and open file choosers, or a LOAD_PROJECT event fired on the Swing
 * event thread. Projects are written both as XML and as kmod files, and a round trip is judged by
 * comparing content read from the project database before saving with content read after loading.
 * Failing cases are covered too: a missing file, a file that is not a project, a save into a
 * folder that does not exist, and a load that changes the project, each answered through its
 * option pane. Most tests close the projects they open in finally blocks.
 */
package de.tormetia.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.tormetia.TestApp;
import de.tormetia.action.Settings;
import de.tormetia.config.Constants;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.gui.GUI;
import de.tormetia.gui.StartPanel;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;
import prefuse.util.io.SimpleFileFilter;

/** Jobs 6, 8 and 9: open, reopen and save project files from the program's start. */
class ProjectFileJobsTest {

    @TempDir
    Path dir;

    /** Models, nodes, edges, labels and attributes as the project database holds them. */
    private static String content(Project p) throws Exception {
        // One line per table, each holding the sorted values of one column joined by '|', so two
        // databases with the same rows give the same string whatever their row order; models named
        // Order knowledge and Order handling, for example, give the line Order handling|Order
        // knowledge.
        String s = "";
        for (String[] t : new String[][] { { "model", "name" }, { "node_item", "graphic" }, { "edge_item", "graphic" },
                { "label_item", "text" }, { "attribute", "value" } }) {
            s += Jobs.value(p, "SELECT GROUP_CONCAT(" + t[1] + " ORDER BY " + t[1] + " SEPARATOR '|') FROM " + t[0]) + "\n";
        }
        return s;
    }

    /** Save as through the file browser, with a local file typed into its file name field. */
    private static void saveAs(Project p, Path file) throws Exception {
        // The action is queued so that this thread can work the browser, which is found by the
        // start of its title.
        TestApp.actionLater("saveProjectAs");
        JDialog browser = TestApp.waitForWindow(JDialog.class,
                d -> d.getTitle().startsWith(Messages.get("gui.chooser.savePrj")));
        // The text field found first is taken as the location field; waiting until it is filled,
        // the other text field then gets the full path, and its action event approves the save as
        // Enter would.
        JTextField location = TestApp.onEdt(() -> TestApp.find(browser, JTextField.class, f -> true));
        TestApp.waitFor(() -> !location.getText().isEmpty());
        TestApp.onEdt(() -> {
            JTextField name = TestApp.find(browser, JTextField.class, f -> f != location);
            name.setText(file.toString());
            name.postActionEvent();
            return null;
        });
        // written, and listed as the most recent project
        TestApp.waitFor(() -> file.toString().equals(Settings.getProjects()[0]) && !p.isChanged());
        assertEquals(file.toString(), p.getFile());
    }

    @Test
    void exampleSavedAsXmlReopensFromTheRecentListWithTheSameContent() throws Exception {
        TestApp.start();
        // The example button is taken from a new start panel and found by its label text;
        // String.valueOf guards buttons without text.
        JButton example = TestApp.onEdt(() -> TestApp.find(new StartPanel(), JButton.class,
                b -> String.valueOf(b.getText()).contains(Messages.get("startPanel.kmdl.openExampleProject"))));
        SwingUtilities.invokeLater(example::doClick);
        Project p = TestApp.waitForLoad(Constants.SAMPLE_FILE_KMDL_PATH);
        String stored = content(p);
        // The example's content must hold its two sorted model names and an attribute value; the
        // whole string is the failure message.
        assertTrue(stored.contains("Order handling|Order knowledge") && stored.contains("15 minutes"), stored);

        Path file = dir.resolve("copy.xml");
        saveAs(p, file);
        Jobs.close(p);
        // The entry is searched in the menu bar's first menu by its text, '1: ' followed by the
        // path, since saveAs put the file first in the recent list; getItem returns null for
        // separators, hence the null check.
        JMenuItem entry = TestApp.onEdt(() -> {
            JMenu menu = GUI.getMenuBar().getMenu(0);
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (menu.getItem(i) != null && ("1: " + file).equals(menu.getItem(i).getText())) {
                    return menu.getItem(i);
                }
            }
            return null;
        });
        SwingUtilities.invokeLater(entry::doClick);
        Project copy = TestApp.waitForLoad(file.toString());
        // The reopened copy must hold the same content, table by table, as the example before it
        // was saved.
        assertEquals(stored, content(copy));
        Jobs.close(copy);
    }

    @Test
    void projectWithoutModelIsSavedAsXml() throws Exception {
        Project p = TestApp.newProject("Empty");
        Path file = dir.resolve("empty.xml");
        try {
            saveAs(p, file);
        } finally {
            Jobs.close(p);
        }
        // The file is read after the project is closed; an XML project file carries the project's
        // name in a NAME attribute.
        assertTrue(Files.readString(file).contains("NAME=\"Empty\""));
    }

    @Test
    void projectWithoutModelOpenedAloneHasItsProjectActions() throws Exception {
        Project p = TestApp.newProject("Empty");
        String file = dir.resolve("empty.kmod").toString();
        try {
            TestApp.onEdt(() -> {
                // The file is written directly with save(false), and the project is then closed
                // through the closeProject action rather than Jobs.close.
                p.setFile(file);
                p.save(false);
                return null;
            });
        } finally {
            TestApp.action("closeProject");
        }
        EventArgument arg = new EventArgument();
        // Loading is requested by a LOAD_PROJECT event whose argument carries the path under this
        // key, fired from the event thread.
        arg.add("KMod_LOAD_PROJECT_projectPath", file);
        SwingUtilities.invokeLater(() -> EventManager.getInstance().fireEvent(EEventType.LOAD_PROJECT, arg));
        Project loaded = TestApp.waitForLoad(file);
        try {
            TestApp.onEdt(() -> {
                // A project loaded without any model must still have its close, edit and
                // create-model actions enabled.
                for (String cmd : new String[] { "closeProject", "editProject", "createModel" }) {
                    assertTrue(GUI.getActionControlMap().get(cmd).isEnabled(), cmd);
                }
                return null;
            });
        } finally {
            Jobs.close(loaded);
        }
    }

    @Test
    void exampleOpensBesideAProjectWithoutModel() throws Exception {
        Project p = TestApp.newProject("Empty");
        try {
            JButton example = TestApp.onEdt(() -> TestApp.find(new StartPanel(), JButton.class,
                    b -> String.valueOf(b.getText()).contains(Messages.get("startPanel.kmdl.openExampleProject"))));
            // The example is opened while the empty project stays open; waitForLoad must return it
            // so that it can be closed.
            SwingUtilities.invokeLater(example::doClick);
            Jobs.close(TestApp.waitForLoad(Constants.SAMPLE_FILE_KMDL_PATH));
        } finally {
            Jobs.close(p);
        }
    }

    @Test
    void kmodFileSavedAsOpensFromTheOpenDialog() throws Exception {
        Project p = TestApp.newProject("Script");
        ModelView m = TestApp.newModel(p, "M1");
        TestApp.onEdt(() -> m.addNode("process/nodes/task", 0, 0, "Check", 100, 100));
        Path file = dir.resolve("script.kmod");
        saveAs(p, file);
        // The saved kmod file must contain an INSERT INTO LABEL_ITEM statement for the Check
        // label.
        assertTrue(Files.readString(file).contains("INSERT INTO LABEL_ITEM"));
        Jobs.close(p);

        TestApp.actionLater("openProject");
        JDialog dialog = TestApp.waitForWindow(JDialog.class, d -> TestApp.find(d, JFileChooser.class, c -> true) != null);
        TestApp.onEdt(() -> {
            JFileChooser chooser = TestApp.find(dialog, JFileChooser.class, c -> true);
            // The chooser's filter with extension kmod is selected before the file is set and
            // approved; the cast expects every filter to be a SimpleFileFilter.
            for (FileFilter f : chooser.getChoosableFileFilters()) {
                if ("kmod".equals(((SimpleFileFilter) f).getExtension())) {
                    chooser.setFileFilter(f);
                }
            }
            chooser.setSelectedFile(file.toFile());
            chooser.approveSelection();
            return null;
        });
        Project loaded = TestApp.waitForLoad(file.toString());
        assertEquals("M1", Jobs.value(loaded, "SELECT name FROM model"));
        assertEquals("Check", Jobs.value(loaded, "SELECT text FROM label_item"));
        Jobs.close(loaded);
    }

    @Test
    void missingOrForeignFileIsReportedAndNotOpened() throws Exception {
        TestApp.start();
        File foreign = dir.resolve("page.xml").toFile();
        Files.writeString(foreign.toPath(), "<html><body>no project</body></html>");
        // Each case pairs a path with text its error message must contain: a file that does not
        // exist, and an HTML file that is not a project.
        String[][] cases = { { dir.resolve("missing.xml").toString(), "File not found" },
                { foreign.toString(), "could not be loaded" } };
        for (String[] c : cases) {
            // Number of open projects before the load; it must be the same after the message is
            // dismissed, so a failed load adds no project.
            int open = TestApp.onEdt(() -> Main.getProjects().size());
            EventArgument arg = new EventArgument();
            arg.add("KMod_LOAD_PROJECT_projectPath", c[0]);
            SwingUtilities.invokeLater(() -> EventManager.getInstance().fireEvent(EEventType.LOAD_PROJECT, arg));
            Jobs.answer(c[1], UIManager.getString("OptionPane.okButtonText"));
            TestApp.onEdt(() -> null);
            assertEquals(open, TestApp.onEdt(() -> Main.getProjects().size()));
        }
    }

    @Test
    void kmodFileKeepsValuesWithSemicolons() throws Exception {
        TestApp.start();
        // list fields as the project wizard stores them
        Project p = TestApp.onEdt(() -> GUI.createProject("Lists", "Process", "", "", "", "1", "Berlin;Hamburg;", "", "",
                "", "tester", "", "", "", "", "", false));
        String file = dir.resolve("lists.kmod").toString();
        try {
            ModelView m = TestApp.newModel(p, "M1");
            TestApp.onEdt(() -> m.addNode("process/nodes/decision", 0, 0, "Yes; No", 100, 100));
            TestApp.onEdt(() -> {
                p.setFile(file);
                p.save(false);
                return null;
            });
        } finally {
            Jobs.close(p);
        }
        EventArgument arg = new EventArgument();
        arg.add("KMod_LOAD_PROJECT_projectPath", file);
        SwingUtilities.invokeLater(() -> EventManager.getInstance().fireEvent(EEventType.LOAD_PROJECT, arg));
        Project loaded = TestApp.waitForLoad(file);
        try {
            assertEquals("Berlin;Hamburg;", Jobs.value(loaded, "SELECT location FROM project"));
            assertEquals("Yes; No", Jobs.value(loaded, "SELECT text FROM label_item"));
        } finally {
            Jobs.close(loaded);
        }
    }

    @Test
    void kmodSaveIntoAMissingFolderIsReportedAndKeepsTheProjectChanged() throws Exception {
        Project p = TestApp.newProject("Unwritten");
        // The folder missing inside the temporary folder is never created, so the file cannot be
        // written.
        Path file = dir.resolve("missing").resolve("unwritten.kmod");
        try {
            TestApp.newModel(p, "M1");
            TestApp.onEdt(() -> {
                p.setChanged(true);
                p.setFile(file.toString());
                return null;
            });
            // The save is queued on the event thread, which leaves this thread free to answer the
            // error message it shows.
            SwingUtilities.invokeLater(() -> p.save(false));
            // comes through once the save has ended or shows its message
            TestApp.onEdt(() -> null);
            // The project must still be marked changed while the error is up, and after it is
            // dismissed no file may exist.
            assertTrue(TestApp.onEdt(p::isChanged), "still marked changed");
            Jobs.answer(Messages.get("gui.chooser.savePrj.error"), UIManager.getString("OptionPane.okButtonText"));
            assertFalse(Files.exists(file));
        } finally {
            Jobs.close(p);
        }
    }

    @Test
    void projectChangedWhileLoadingIsToldOnTheEventThread() throws Exception {
        TestApp.start();
        // a node whose graphic the meta model lacks gets a general one while loading
        Path file = dir.resolve("changed.xml");
        // The copy of the example differs only in the first node graphic that matches this
        // attribute, renamed to one the meta model lacks.
        Files.writeString(file, Files.readString(Path.of(Constants.SAMPLE_FILE_KMDL_PATH))
                .replaceFirst(" GRAPHIC=\"process_node_event\"", " GRAPHIC=\"process_node_gone\""));
        EventArgument arg = new EventArgument();
        arg.add("KMod_LOAD_PROJECT_projectPath", file.toString());
        SwingUtilities.invokeLater(() -> EventManager.getInstance().fireEvent(EEventType.LOAD_PROJECT, arg));
        TestApp.waitForOptionPane();
        // While the message is up, a thread named AWT-EventQueue must have JOptionPane in its
        // stack, which shows the message runs on the event thread.
        assertTrue(Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey().getName().startsWith("AWT-EventQueue")
                && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().equals(JOptionPane.class.getName()))));
        Jobs.answer(Messages.get("gui.chooser.loadPrj.changedWhileLoaded.message"), UIManager.getString("OptionPane.okButtonText"));
        Project p = TestApp.waitForLoad(file.toString());
        // A project changed while loading must stay marked changed once it is open.
        assertTrue(TestApp.onEdt(p::isChanged));
        Jobs.close(p);
    }

    @Test
    void startPanelOpensTheExampleAfterAFailedLoad() throws Exception {
        TestApp.start();
        Path foreign = dir.resolve("foreign.xml");
        Files.writeString(foreign, "<html><body>no project</body></html>");
        // The foreign file is made the newest recent project, so a new start panel offers a button
        // for it, found by its path in the tooltip.
        Settings.addRecentProject(foreign.toString());
        StartPanel panel = TestApp.onEdt(StartPanel::new);
        JButton entry = TestApp.onEdt(() -> TestApp.find(panel, JButton.class, b -> foreign.toString().equals(b.getToolTipText())));
        SwingUtilities.invokeLater(entry::doClick);
        Jobs.answer("could not be loaded", UIManager.getString("OptionPane.okButtonText"));
        // After the load error is dismissed, the same panel's example button must still open the
        // example.
        JButton example = TestApp.onEdt(() -> TestApp.find(panel, JButton.class,
                b -> String.valueOf(b.getText()).contains(Messages.get("startPanel.kmdl.openExampleProject"))));
        SwingUtilities.invokeLater(example::doClick);
        Jobs.close(TestApp.waitForLoad(Constants.SAMPLE_FILE_KMDL_PATH));
    }
}
