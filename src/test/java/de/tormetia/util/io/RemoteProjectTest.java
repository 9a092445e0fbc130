/*
 * Saves and opens projects over SFTP against a server running on this same machine, through the
 * remote file browser dialog, and checks the written files directly in the server's models folder
 * on the local disk. Before each test, setPassword copies the user's known_hosts into the tests'
 * home folder and swaps in the test user's password. Each test records its server-side file in
 * serverFile and the project to close in project; restore then puts the stored password back,
 * closes that project and deletes the file. The tests cover save-as of an XML project, opening an
 * XML project, and saving then opening a .kmod project.
 */
package de.tormetia.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import de.tormetia.TestApp;
import de.tormetia.cache.Project;
import de.tormetia.config.KModelerConfig;
import de.tormetia.i18n.Messages;

/**
 * Jobs 7 and 9 against the SFTP server of the server.* settings: the local OpenSSH server with
 * the user and models folder that .ci/run sets up (see README). The password of that test user is
 * set here, in the test's copy of kmodeler.properties, and restored afterwards.
 */
class RemoteProjectTest {

    /** Password of the local test user (.ci/run). */
    private static final String PASSWORD = "modeler-test";

    /**
     * The password setting from before the test, put back by restore.
     */
    private String storedPassword;

    /**
     * The project left open by the test, closed by restore.
     */
    private Project project;

    /**
     * The server-side file as a local path, deleted by restore; this works because the server's
     * models folder is on this machine.
     */
    private Path serverFile;

    @BeforeEach
    void setPassword() throws Exception {
        // the tests run with a home of their own (pom.xml): the server's key comes from the user's known_hosts
        Path knownHosts = Paths.get(System.getProperty("user.home"), ".ssh", "known_hosts");
        // HOME still names the real home folder, while user.home points to the tests' own home;
        // the browser's SFTP options demand a known host key, so it has to be there.
        Files.createDirectories(knownHosts.getParent());
        Files.copy(Paths.get(System.getenv("HOME"), ".ssh", "known_hosts"), knownHosts, StandardCopyOption.REPLACE_EXISTING);
        // The application is started before the setting is read, so the value stored is the one
        // restore puts back.
        TestApp.start();
        storedPassword = KModelerConfig.SERVER_PASSWORD.getValue();
        KModelerConfig.SERVER_PASSWORD.setValue(PASSWORD);
    }

    @AfterEach
    void restore() throws Exception {
        KModelerConfig.SERVER_PASSWORD.setValue(storedPassword);
        TestApp.onEdt(() -> {
            project.close();
            return null;
        });
        // the server is this machine
        Files.deleteIfExists(serverFile);
    }

    /**
     * The nanoTime suffix gives each run a new name; the method returns only the file name and
     * keeps the local path in serverFile.
     */
    private String newServerFile() {
        String name = "remote" + System.nanoTime() + ".xml";
        serverFile = Paths.get(KModelerConfig.SERVER_MODELS_PATH.getValue(), name);
        return name;
    }

    /** The file browser's location field, once the browser shows its start folder. */
    private static JTextField location(JDialog browser) throws Exception {
        // The first text field the browser shows is its location field.
        JTextField location = TestApp.onEdt(() -> TestApp.find(browser, JTextField.class, f -> true));
        // The browser shows its start folder only after it is visible, through a later event-queue
        // task that fills this field, so an empty field means it is not ready yet.
        TestApp.waitFor(() -> !location.getText().isEmpty());
        return location;
    }

    /** Types a name into the file browser's file name field and approves it. */
    private static void approve(JDialog browser, String name) throws Exception {
        JTextField location = location(browser);
        TestApp.onEdt(() -> {
            // The file name field is the dialog's other text field; firing its action approves the
            // name, resolved against the current folder.
            JTextField fileName = TestApp.find(browser, JTextField.class, f -> f != location);
            fileName.setText(name);
            fileName.postActionEvent();
            return null;
        });
    }

    @Test
    void saveAsWritesTheProjectToTheServer() throws Exception {
        project = TestApp.newProject("RemoteSave");
        TestApp.newModel(project, "M1");
        String name = newServerFile();
        TestApp.actionLater("saveProjectAs");
        JDialog browser = TestApp.waitForWindow(JDialog.class,
                d -> d.getTitle().startsWith(Messages.get("gui.chooser.savePrj")));
        // the user goes to the server folder, then names the file
        JTextField location = location(browser);
        // A URL with a scheme is resolved with the dialog's SFTP options; the user name, password
        // and host come from the server settings, with the models folder as the path.
        TestApp.onEdt(() -> {
            location.setText("sftp://" + KModelerConfig.SERVER_USERNAME.getValue() + ":" + PASSWORD + "@"
                    + KModelerConfig.SERVER_ADDRESS.getValue() + KModelerConfig.SERVER_MODELS_PATH.getValue());
            location.postActionEvent();
            return null;
        });
        approve(browser, name);
        // The write is complete once the closing </dataset> is there; a read that fails while the
        // file is still being written counts as not yet.
        TestApp.waitFor(() -> {
            try {
                return Files.exists(serverFile) && Files.readString(serverFile, StandardCharsets.UTF_8).contains("</dataset>");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(Files.readString(serverFile, StandardCharsets.UTF_8).contains("NAME=\"RemoteSave\""));
        // After save-as, the project's file is the SFTP URL ending in the chosen name.
        assertTrue(project.getFile().startsWith("sftp://") && project.getFile().endsWith("/" + name), project.getFile());
    }

    @Test
    void openFromServerLoadsTheProject() throws Exception {
        Project saved = TestApp.newProject("RemoteOpen");
        TestApp.newModel(saved, "M1");
        String name = newServerFile();
        String url = "sftp://" + KModelerConfig.SERVER_USERNAME.getValue() + ":" + PASSWORD + "@"
                + KModelerConfig.SERVER_ADDRESS.getValue() + KModelerConfig.SERVER_MODELS_PATH.getValue() + "/" + name;
        // The project is written straight to the URL and closed, so the open below has to load it
        // from the server.
        TestApp.onEdt(() -> {
            saved.setFile(url);
            saved.save(false);
            saved.close();
            return null;
        });
        TestApp.actionLater("openRemoteProject");
        JDialog browser = TestApp.waitForWindow(JDialog.class,
                d -> d.getTitle().equals(Messages.get("gui.chooser.loadPrj")));
        // Approving only the name works just when the browser starts in the server's models
        // folder, since opening rejects a file that does not exist.
        approve(browser, name);
        project = TestApp.waitForLoad(url);
        assertEquals("RemoteOpen", project.getName());
        assertTrue(project.getModels().values().stream().anyMatch(m -> "M1".equals(m.getName())));
    }

    @Test
    void kmodSavedToTheServerOpensFromThereWithoutReadOnlyWarning() throws Exception {
        Project saved = TestApp.newProject("RemoteKmod");
        // A .kmod name is built here instead of through newServerFile, but serverFile is set the
        // same way so restore deletes it.
        String name = "remote" + System.nanoTime() + ".kmod";
        serverFile = Paths.get(KModelerConfig.SERVER_MODELS_PATH.getValue(), name);
        String url = "sftp://" + KModelerConfig.SERVER_USERNAME.getValue() + ":" + PASSWORD + "@"
                + KModelerConfig.SERVER_ADDRESS.getValue() + KModelerConfig.SERVER_MODELS_PATH.getValue() + "/" + name;
        try {
            TestApp.newModel(saved, "M1");
            TestApp.onEdt(() -> {
                saved.setFile(url);
                saved.save(false);
                return null;
            });
        } finally {
            // Closed in finally so the project is not left open if saving fails.
            TestApp.onEdt(() -> {
                saved.close();
                return null;
            });
        }
        // The .kmod file holds the project name in single quotes, unlike the XML attribute checked
        // by the save-as test.
        assertTrue(Files.readString(serverFile, StandardCharsets.UTF_8).contains("'RemoteKmod'"));
        TestApp.actionLater("openRemoteProject");
        JDialog browser = TestApp.waitForWindow(JDialog.class,
                d -> d.getTitle().equals(Messages.get("gui.chooser.loadPrj")));
        approve(browser, name);
        // a read-only warning would hold the load's end
        project = TestApp.waitForLoad(url);
        assertTrue(project.getModels().values().stream().anyMatch(m -> "M1".equals(m.getName())));
    }
}
