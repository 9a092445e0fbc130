/*
 * Checks that the settings dialog stores the values of several pages in configuration keys and in
 * the properties file, and that one invalid value blocks all storing. Before each test the
 * application is started, the current values of the five keys are remembered and the dialog is
 * opened. After each test the dialog is hidden and the keys are written back, so later tests see
 * the old settings. Each field is located as the component that follows its label in the same
 * container.
 */
package de.tormetia.gui.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import de.tormetia.TestApp;
import de.tormetia.cache.Project;
import de.tormetia.config.KModelerConfig;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;

/** Job 55: the settings dialog stores the keys of its pages, and the code reads them. */
class SettingsDialogTest {

    /**
     * These are exactly the keys that restore writes back; a key that a test changes must be
     * listed here.
     */
    private static final KModelerConfig[] KEYS = { KModelerConfig.WHEEL_ZOOM_ACTIVATED, KModelerConfig.SERVER_MODELS_PATH,
            KModelerConfig.HSQLDB_TYPE, KModelerConfig.HSQLDB_FILE_PATH, KModelerConfig.EXPORT_LABEL_MAX_LENGTH };

    /**
     * Filled in open before the dialog appears; LinkedHashMap keeps the order of KEYS.
     */
    private final Map<KModelerConfig, String> stored = new LinkedHashMap<>();

    private SettingsDialog dialog;

    @BeforeEach
    void open() throws Exception {
        TestApp.start();
        for (KModelerConfig key : KEYS) {
            stored.put(key, key.getValue());
        }
        // File > Settings
        TestApp.actionLater("openSettings");
        dialog = TestApp.waitForWindow(SettingsDialog.class, d -> true);
    }

    @AfterEach
    void restore() throws Exception {
        TestApp.onEdt(() -> {
            dialog.setVisible(false);
            return null;
        });
        for (KModelerConfig key : KEYS) {
            key.setValue(stored.get(key));
        }
    }

    /** The field beside the label of a key on its page. */
    private JComponent field(String labelKey) {
        // The label shows the message followed by a colon, so the text is built the same way
        // before comparing.
        JLabel label = TestApp.find(dialog, JLabel.class, l -> (Messages.get(labelKey) + ":").equals(l.getText()));
        java.awt.Container page = label.getParent();
        // The loop stops one component early, so i + 1 is always in range. A label that is last in
        // its container, or not found among its siblings, ends in the AssertionError naming the
        // key.
        for (int i = 0; i < page.getComponentCount() - 1; i++) {
            if (page.getComponent(i) == label) {
                return (JComponent) page.getComponent(i + 1);
            }
        }
        throw new AssertionError(labelKey);
    }

    private JCheckBox wheelZoom() {
        return TestApp.find(dialog, JCheckBox.class, c -> Messages.get("settings.general.wheelZoom").equals(c.getText()));
    }

    private void ok() throws Exception {
        // OK is clicked later because it may open a modal message, which would block the event
        // thread while the test waits.
        SwingUtilities.invokeLater(() -> TestApp.find(dialog, javax.swing.JButton.class,
                b -> Messages.get("submit.ok").equals(b.getText())).doClick());
    }

    @Test
    void eachPageStoresItsKeysAndTheCodeReadsThem() throws Exception {
        // The checkbox is flipped from its current state, so the assertion sees a change whatever
        // value it started with.
        boolean wheelZoom = KModelerConfig.WHEEL_ZOOM_ACTIVATED.getBooleanValue();
        Path dbFolder = Files.createTempDirectory("settingsdb");
        TestApp.onEdt(() -> {
            wheelZoom().setSelected(!wheelZoom);
            ((JTextField) field("settings.server.modelsPath")).setText("/models/test");
            ((JComboBox<?>) field("settings.database.hsqldbType")).getEditor().setItem("FILE");
            ((JTextField) field("settings.database.hsqldbFilePath")).setText(dbFolder + File.separator);
            ((JTextField) field("settings.export.labelMaxLength")).setText("12");
            return null;
        });
        ok();
        // The dialog only closes after a successful store, so waiting for this makes sure the keys
        // were written.
        TestApp.waitFor(() -> !dialog.isShowing());
        assertEquals(!wheelZoom, KModelerConfig.WHEEL_ZOOM_ACTIVATED.getBooleanValue());
        assertEquals("/models/test", KModelerConfig.SERVER_MODELS_PATH.getValue());
        // The properties file is read from the class path with ISO-8859-1, the encoding that
        // java.util.Properties uses when it stores a file.
        String file = Files.readString(Paths.get(Main.class.getClassLoader().getResource("kmodeler.properties").toURI()),
                StandardCharsets.ISO_8859_1);
        assertTrue(file.contains("export.label.max.length=12") && file.contains("hsqldb.type=FILE"), file);
        // a new project's database is a file database in the chosen folder
        Project p = TestApp.newProject("FileDb");
        try {
            assertTrue(Files.list(dbFolder).findAny().isPresent());
        } finally {
            // Runs in finally, so the project is closed and the folder removed even when the
            // assertion fails.
            TestApp.onEdt(() -> {
                p.close();
                return null;
            });
            try (java.util.stream.Stream<Path> files = Files.walk(dbFolder)) {
                // Reverse order lists children before their parents, so each folder is already
                // empty when it is deleted.
                files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
    }

    @Test
    void aLabelLengthThatIsNoNumberIsRefusedAndNothingIsStored() throws Exception {
        boolean wheelZoom = KModelerConfig.WHEEL_ZOOM_ACTIVATED.getBooleanValue();
        TestApp.onEdt(() -> {
            wheelZoom().setSelected(!wheelZoom);
            ((JTextField) field("settings.export.labelMaxLength")).setText("twelve");
            return null;
        });
        ok();
        // The refusal is a modal option pane; setting its value closes it.
        JOptionPane refusal = TestApp.waitForOptionPane();
        assertEquals(Messages.get("settings.export.labelMaxLength.invalid"), refusal.getMessage());
        TestApp.onEdt(() -> {
            refusal.setValue(JOptionPane.OK_OPTION);
            return null;
        });
        // The dialog stays open and the checkbox key is unchanged as well, so one refused value
        // stops every key from being stored, not only its own.
        assertTrue(dialog.isShowing());
        assertEquals(wheelZoom, KModelerConfig.WHEEL_ZOOM_ACTIVATED.getBooleanValue());
        assertEquals(stored.get(KModelerConfig.EXPORT_LABEL_MAX_LENGTH), KModelerConfig.EXPORT_LABEL_MAX_LENGTH.getValue());
    }
}
