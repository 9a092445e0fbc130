/*
 * Exercises both tabs of the competence analysis dialog. On the requirements tab, rows are added,
 * edited and removed, then saved as JSON, saved again and loaded back; the file is read with
 * Jackson to check its entries. A file that is not JSON must load nothing. On the search tab, the
 * skill search runs over a saved project, the match table is checked, and a column header is
 * clicked to open the details dialog. open sets the dialog, and hide closes it after each test.
 */
package de.tormetia.gui.staffing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.tormetia.TestApp;
import de.tormetia.gui.data.analysis.OrderProject;

/** Tools > Competence analysis: the requirements template and the skill search. */
class StaffingJobsTest {

    @TempDir
    File dir;

    /**
     * Set by open and used by hide, so each test has to call open before it ends.
     */
    private CompetenceAnalysisDialog dialog;

    @AfterEach
    void hide() throws Exception {
        TestApp.onEdt(() -> {
            dialog.setVisible(false);
            return null;
        });
    }

    @Test
    void requirementsTemplateIsEditedSavedAndLoaded() throws Exception {
        JPanel panel = open("openStaffingRequirementsDialog", CompetenceAnalysisDialogRequirementsPanel.class);
        JTable table = TestApp.find(panel, JTable.class, t -> true);
        File file = new File(dir, "team.json");
        TestApp.onEdt(() -> {
            // Adds three empty rows, 0 to 2; the saved entries show that a new row starts with
            // quantity 1 and no synonyms.
            for (int i = 0; i < 3; i++) {
                TestApp.findButton(panel, "Neuer Eintrag").doClick();
            }
            table.setValueAt("Java", 0, 0);
            table.setValueAt("Shipping", 1, 0);
            table.setValueAt("goods, invoice", 1, 2);
            // Column 3 marks row 2, and removing the marked rows leaves two rows, so only two
            // entries are saved.
            table.setValueAt(true, 2, 3);
            TestApp.findButton(panel, "Ausgewaehlte entfernen").doClick();
            return null;
        });
        // The first text field shows the current file; it holds the canonical path once saving has
        // finished, and waitFor waits for exactly that.
        JTextField path = TestApp.find(panel, JTextField.class, f -> true);
        String canonical = file.getCanonicalPath();
        click(panel, "Speichern unter");
        TestApp.chooseFile(file);
        TestApp.waitFor(() -> path.getText().equals(canonical));
        // The synonyms cell "goods, invoice" is saved as a two-element list, printed "[goods,
        // invoice]"; the quantity keeps its default of 1.
        assertEquals(List.of("Java 1 []", "Shipping 1 [goods, invoice]"), entries(file));

        TestApp.onEdt(() -> {
            // Save writes to the file chosen before without opening a chooser, so it runs directly
            // on the event thread. The name changed afterwards to "Cooking" is not saved, as the
            // "Java 3" entry shows.
            table.setValueAt(3, 0, 1);
            TestApp.findButton(panel, "Speichern").doClick();
            table.setValueAt("Cooking", 0, 0);
            return null;
        });
        assertEquals(List.of("Java 3 []", "Shipping 1 [goods, invoice]"), entries(file));
        click(panel, "Laden");
        TestApp.chooseFile(file);
        // Loading must bring "Java" back into row 0, replacing the unsaved "Cooking".
        TestApp.waitFor(() -> shows(table, "Java"));
    }

    @Test
    void requirementsFileThatIsNotJsonLoadsNothing() throws Exception {
        JPanel panel = open("openStaffingRequirementsDialog", CompetenceAnalysisDialogRequirementsPanel.class);
        File bad = new File(dir, "bad.json");
        // The content is not a JSON array.
        Files.writeString(bad.toPath(), "Java, Shipping");
        JTable table = TestApp.find(panel, JTable.class, t -> true);
        TestApp.onEdt(() -> {
            // A row is added first, so an empty table afterwards shows that the failed load
            // cleared it; the path field must not show the bad file either.
            TestApp.findButton(panel, "Neuer Eintrag").doClick();
            return null;
        });
        click(panel, "Laden");
        TestApp.chooseFile(bad);
        TestApp.waitFor(() -> table.getRowCount() == 0);
        assertNotEquals(bad.getCanonicalPath(), TestApp.find(panel, JTextField.class, f -> true).getText());
    }

    @Test
    void skillSearchFindsMatchingModelsAndNodesAndShowsTheirDetails() throws Exception {
        OrderProject.close(OrderProject.saved("Skills", dir));
        File requirements = new File(dir, "team.json");
        // Two requirements: "Java" with no synonyms and "Shipping" with the synonym "goods",
        // written with the fields that entries reads.
        Files.writeString(requirements.toPath(), "[{\"name\":\"Java\",\"quantity\":1,\"synonyms\":[],\"checked\":false},"
                + "{\"name\":\"Shipping\",\"quantity\":1,\"synonyms\":[\"goods\"],\"checked\":false}]");
        JPanel panel = open("openStaffingSearchDialog", CompetenceAnalysisDialogSearchPanel.class);
        JTable table = TestApp.onEdt(() -> {
            List<JTextField> fields = new ArrayList<>();
            // The same collect-all trick as in search: field 0 takes the requirements file and
            // field 1 the folder to search.
            TestApp.find(panel, JTextField.class, f -> !fields.add(f));
            fields.get(0).setText(requirements.getPath());
            fields.get(1).setText(dir.getPath());
            TestApp.findButton(panel, "Start").doClick();
            return TestApp.find(panel, JTable.class, t -> true);
        });
        assertEquals(List.of("Skill", "Check order Java", "Order handling", "Order received", "Return received",
                "Returns", "Ship goods", "Write invoice"), columns(table));
        // Rows 0 and 1 hold the Java and Shipping skills, and each match cell is a Boolean per
        // skill and column.
        assertEquals(List.of(true, true), column(table, 2));
        assertEquals(List.of(true, false), column(table, 6));
        assertEquals(List.of(false, true), column(table, 7));

        JTableHeader header = table.getTableHeader();
        // The header click is posted later because it opens a modal details dialog.
        SwingUtilities.invokeLater(() -> {
            // Model column 6 is converted to its view index before the header cell is located, so
            // a moved column still gets the click.
            Point p = header.getHeaderRect(table.convertColumnIndexToView(6)).getLocation();
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    p.x + 2, p.y + 2, 1, false, MouseEvent.BUTTON1));
        });
        SkillMatchingObjectDialog details = TestApp.waitForWindow(SkillMatchingObjectDialog.class, d -> true);
        List<String> shown = TestApp.onEdt(() -> {
            List<String> texts = new ArrayList<>();
            // Collects each field's text in search order. The checks below expect the kind "NODE"
            // first, then the name, and the saved file in the fourth field.
            TestApp.find(details, JTextField.class, f -> !texts.add(f.getText()));
            details.setVisible(false);
            return texts;
        });
        assertEquals("NODE", shown.get(0));
        assertEquals("Ship goods", shown.get(1));
        assertTrue(shown.get(3).endsWith("Skills.xml"), shown.get(3));
    }

    /** Opens the competence analysis as the menu entry does (later, as it is modal) and returns its tab. */
    private <T extends JPanel> T open(String cmd, Class<T> tab) throws Exception {
        TestApp.actionLater(cmd);
        dialog = TestApp.waitForWindow(CompetenceAnalysisDialog.class, d -> true);
        // Returns the tab of the given class that is showing, which is the one the action
        // selected.
        return TestApp.find(dialog, tab, t -> t.isShowing());
    }

    /** Presses the button later, as it opens a file chooser. */
    private static void click(JPanel panel, String text) {
        SwingUtilities.invokeLater(() -> TestApp.findButton(panel, text).doClick());
    }

    /** Whether the first requirement is this one, read on the event thread. */
    private static boolean shows(JTable table, String name) {
        try {
            // Any failure while reading counts as "not yet", so waitFor keeps polling.
            return TestApp.onEdt(() -> table.getRowCount() > 0 && name.equals(table.getValueAt(0, 0)));
        } catch (Exception e) {
            return false;
        }
    }

    private static List<String> entries(File file) throws Exception {
        List<String> entries = new ArrayList<>();
        // Reads the public fields of each entry; synonyms is printed with its toString, for
        // example "[goods, invoice]".
        for (SkillRequirementEntry e : new ObjectMapper().readValue(file, SkillRequirementEntry[].class)) {
            entries.add(e.name + " " + e.quantity + " " + e.synonyms);
        }
        return entries;
    }

    /** The Java and Shipping cells of a match column. */
    private static List<Object> column(JTable table, int c) {
        // Reads model rows 0 and 1 directly, so the view's sort order has no effect on the result.
        return List.of(table.getModel().getValueAt(0, c), table.getModel().getValueAt(1, c));
    }

    private static List<String> columns(JTable table) {
        List<String> names = new ArrayList<>();
        for (int c = 0; c < table.getModel().getColumnCount(); c++) {
            names.add(table.getModel().getColumnName(c));
        }
        return names;
    }
}
