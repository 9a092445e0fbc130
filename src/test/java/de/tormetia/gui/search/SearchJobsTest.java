/*
 * Drives the Edit > Search and Edit > Search in files dialogs from end to end. Each test opens a
 * dialog through its action and types a term into the dialog's last text field. It then presses
 * the search button and reads the result table back as sorted strings. The first test also
 * double-clicks a result and checks that the model holding that node becomes current and the node
 * is highlighted. Both dialogs are modal, so they are opened later and then awaited, and every
 * Swing access goes through TestApp.onEdt.
 */
package de.tormetia.gui.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.tormetia.TestApp;
import de.tormetia.cache.Project;
import de.tormetia.gui.GUI;
import de.tormetia.gui.data.analysis.OrderProject;
import de.tormetia.gui.pane.ModelingPanel;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;

/** Edit > Search and Edit > Search in files. */
class SearchJobsTest {

    @Test
    void searchListsMatchesOfTheProjectAndDoubleClickShowsOne() throws Exception {
        Project p = OrderProject.create("Search job");
        SearchDialog dialog = open("openSearchDialog", SearchDialog.class);
        // The upper-case term still finds texts written "Check", so these assertions rely on the
        // search ignoring case.
        JTable table = search(dialog, "CHECK");
        assertEquals(List.of("Order handling|Check order Java", "Returns|Check goods"), rows(table));
        TestApp.onEdt(() -> {
            int row = 0;
            // The table may be sorted, so each view row is mapped to its model row before its item
            // is read; the loop walks view rows until it reaches the "Check goods" item.
            while (!((ISearchResultTableModel) table.getModel()).getItem(table.convertRowIndexToModel(row)).getText()
                    .equals("Check goods")) {
                row++;
            }
            table.setRowSelectionInterval(row, row);
            // The press lands two pixels inside the top-left corner of column 3 of the chosen row.
            Rectangle cell = table.getCellRect(row, 3, true);
            // A single MOUSE_PRESSED event with a click count of 2 stands for the double click, so
            // the test relies on the table reacting to the press and its count.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                    cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1));
            return null;
        });
        // The double click must make "Returns", the model holding "Check goods", both the current
        // model and the selected modeling tab.
        assertEquals("Returns", Globals.getInstance().getModel().getName());
        assertEquals("Returns", ((ModelingPanel) GUI.getModelingTabbedPane().getSelectedComponent()).getModelView().getName());
        assertTrue(OrderProject.node(p, "Check goods").isHighlighted());
        hide(dialog);
        OrderProject.close(p);
    }

    @Test
    void searchWithoutMatchListsNothing() throws Exception {
        Project p = OrderProject.create("Search no match");
        SearchDialog dialog = open("openSearchDialog", SearchDialog.class);
        // No text in the project contains "Payment", so the table ends up empty.
        assertEquals(0, search(dialog, "Payment").getRowCount());
        hide(dialog);
        OrderProject.close(p);
    }

    @Test
    void searchInFilesListsMatchesWithTheirFile(@TempDir File dir) throws Exception {
        // The project is saved into dir and then closed, so the search in files has to read it
        // back from the file.
        OrderProject.close(OrderProject.saved("Files search", dir));
        SearchInFilesDialog dialog = open("openSearchInFilesDialog", SearchInFilesDialog.class);
        // The Select button opens a blocking file chooser, so it is pressed later and chooseFile
        // answers it with dir.
        SwingUtilities.invokeLater(() -> TestApp.findButton(dialog, "Select").doClick());
        TestApp.chooseFile(dir);
        JTable table = search(dialog, "goods");
        String file = new File(dir, "Files search.xml").getAbsolutePath();
        assertEquals(List.of("Order handling|" + file + "|Ship goods", "Returns|" + file + "|Check goods"), rows(table));
        hide(dialog);
        // The search loaded the project from the file, and that project is closed through the
        // model of the first result.
        OrderProject.close(((ISearchResultTableModel) table.getModel()).getItem(0).getModel().getProject());
    }

    /** Opens the dialog of this action as the menu entry does (later, as it is modal). */
    private static <T extends JDialog> T open(String cmd, Class<T> type) throws Exception {
        // actionLater returns before the modal dialog starts to block, and the predicate accepts
        // the first window of the type that appears.
        TestApp.actionLater(cmd);
        return TestApp.waitForWindow(type, d -> true);
    }

    /** Types the term into the last text field of the dialog and presses Search. */
    private static JTable search(JDialog dialog, String term) throws Exception {
        return TestApp.onEdt(() -> {
            List<JTextField> fields = new ArrayList<>();
            // ArrayList.add returns true, so the predicate always answers false: no field is ever
            // picked, and the list collects every field the search visits.
            TestApp.find(dialog, JTextField.class, f -> !fields.add(f));
            fields.get(fields.size() - 1).setText(term);
            TestApp.findButton(dialog, Messages.get("submit.search")).doClick();
            return TestApp.find(dialog, JTable.class, t -> true);
        });
    }

    /** Model, (file,) text of each result row, sorted. */
    private static List<String> rows(JTable table) throws Exception {
        return TestApp.onEdt(() -> {
            ISearchResultTableModel model = (ISearchResultTableModel) table.getModel();
            List<String> rows = new ArrayList<>();
            for (int r = 0; r < table.getRowCount(); r++) {
                List<String> cells = new ArrayList<>();
                // Columns 0 and 1 are skipped. From column 2 on, the cells are the model, the file
                // (search in files only) and the text, joined with "|" as in the expected strings.
                for (int c = 2; c < table.getModel().getColumnCount(); c++) {
                    cells.add(String.valueOf(model.getValueAt(table.convertRowIndexToModel(r), c)));
                }
                rows.add(String.join("|", cells));
            }
            // Sorting in natural order makes the comparison independent of the table's own row
            // order.
            rows.sort(null);
            return rows;
        });
    }

    /**
     * The dialog is only hidden, not disposed.
     */
    private static void hide(JDialog dialog) throws Exception {
        TestApp.onEdt(() -> {
            dialog.setVisible(false);
            return null;
        });
    }
}
