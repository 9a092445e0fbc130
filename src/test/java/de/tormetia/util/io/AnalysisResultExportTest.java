/*
 * Creates a project with a model of two task nodes, then runs the "Nodes per shape" analysis and
 * an SQL statement. Each result is exported through the export button in its own tool bar, and the
 * file is compared with what the GUI shows. The table result becomes a CSV file whose lines are
 * the header and rows joined with ";", while the SQL result here is a text message saved as .txt.
 * Afterwards Ctrl+P must still be bound to printModel, the result tabs are removed, and the
 * project is closed in finally.
 */
package de.tormetia.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.tormetia.TestApp;
import de.tormetia.action.ExportAnalysisResultAction;
import de.tormetia.cache.Project;
import de.tormetia.config.Constants;
import de.tormetia.gui.GUI;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.pane.AnalysisResultTabbedPane;
import de.tormetia.gui.pane.analysis.AnalysisPanel;
import de.tormetia.gui.pane.analysis.SqlStatementPanel;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;

/** Job 42: an analysis result exported from its tool bar as CSV (table) or text file. */
class AnalysisResultExportTest {

    @TempDir
    File dir;

    @Test
    void resultTableGoesToCsvAndResultTextToTxtAndCtrlPStillPrintsTheModel() throws Exception {
        Project p = TestApp.newProject("Result export");
        try {
            ModelView m = TestApp.newModel(p, "Orders");
            TestApp.onEdt(() -> m.addNode("process/nodes/task", 0, 0, "Check order", 100, 100));
            TestApp.onEdt(() -> m.addNode("process/nodes/task", 0, 0, "Ship goods", 300, 100));

            AnalysisPanel analyses = open("openAnalysisPanel", AnalysisPanel.class);
            // The result opens as the selected tab of the modeling pane, which is read in the same
            // event-thread call that starts the analysis.
            AnalysisResultTabbedPane shapes = TestApp.onEdt(() -> {
                TestApp.find(analyses, JList.class, l -> true).setSelectedValue("Nodes per shape", false);
                TestApp.findButton(analyses, Messages.get("gui.sqlStatements.start.curModel")).doClick();
                TestApp.findButton(analyses, Messages.get("gui.sqlStatements.start")).doClick();
                return (AnalysisResultTabbedPane) GUI.getModelingTabbedPane().getSelectedComponent();
            });
            JTable table = TestApp.find(shapes, JTable.class, t -> true);
            List<String> rows = new ArrayList<>();
            // Row -1 produces the header line first, so the list matches the file line by line.
            // With two task nodes it reads: header, "Task;2", "Sum;2".
            for (int r = -1; r < table.getRowCount(); r++) {
                List<String> cells = new ArrayList<>();
                for (int c = 0; c < table.getColumnCount(); c++) {
                    cells.add(r < 0 ? table.getColumnName(c) : String.valueOf(table.getValueAt(r, c)));
                }
                rows.add(String.join(";", cells));
            }
            // The header is skipped here because its column names are not fixed by this test.
            assertEquals(List.of("Task;2", "Sum;2"), rows.subList(1, rows.size()));
            assertEquals(rows, Files.readAllLines(export(shapes, "shapes", ".csv").toPath()));

            SqlStatementPanel sql = open("openSQLStaementPanel", SqlStatementPanel.class);
            AnalysisResultTabbedPane refused = TestApp.onEdt(() -> {
                // The result of this statement is expected as text in a text area, not as a table,
                // and that text is what gets exported.
                sql.setStatement("DROP TABLE node_item;");
                TestApp.findButton(sql, Messages.get("gui.sqlStatements.start.newTabCond")).doClick();
                TestApp.findButton(sql, Messages.get("gui.sqlStatements.start")).doClick();
                TestApp.findButton(sql, Messages.get("gui.sqlStatements.start.newTabCond")).doClick();
                return (AnalysisResultTabbedPane) GUI.getModelingTabbedPane().getSelectedComponent();
            });
            String text = TestApp.find(refused, JTextArea.class, t -> true).getText();
            assertEquals(text, Files.readString(export(refused, "message", ".txt").toPath()));

            KeyStroke ctrlP = KeyStroke.getKeyStroke(KeyEvent.VK_P, Constants.SHORTCUT);
            assertEquals("printModel", Main.getGui().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(ctrlP));
            TestApp.onEdt(() -> {
                GUI.getModelingTabbedPane().remove(shapes);
                GUI.getModelingTabbedPane().remove(refused);
                return null;
            });
        } finally {
            TestApp.onEdt(() -> {
                p.close();
                return null;
            });
        }
    }

    /** Presses the result's export button, chooses the file name and confirms the message; returns the file. */
    private File export(Component result, String name, String extension) throws Exception {
        // Only a showing button whose action is ExportAnalysisResultAction is picked, so the
        // button of the visible result is used.
        JButton button = TestApp.find((java.awt.Container) result, JButton.class,
                b -> b.getAction() instanceof ExportAnalysisResultAction && b.isShowing());
        // Clicked later because the export opens a blocking file chooser.
        SwingUtilities.invokeLater(button::doClick);
        TestApp.chooseFile(new File(dir, name));
        // The returned thread answers the message with OK, and joining it makes the test wait for
        // that answer before it reads the file.
        Thread ok = TestApp.answerDialog("OK");
        ok.join();
        // The name is chosen without an extension and the export adds one, so "shapes" becomes
        // "shapes.csv".
        return new File(dir, name + extension);
    }

    /** Opens the bottom panel of this action as the menu entry does. */
    private static <T extends Component> T open(String cmd, Class<T> type) throws Exception {
        // These bottom panels are not modal, so the action can run directly, and its panel is then
        // the selected tab of the resource pane.
        TestApp.action(cmd);
        return TestApp.onEdt(() -> type.cast(GUI.getRessourceTabbedPane().getSelectedComponent()));
    }
}
