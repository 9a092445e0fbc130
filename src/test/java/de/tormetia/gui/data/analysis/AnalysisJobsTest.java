/*
 * Exercises the Analyze menu against one shared project built by OrderProject, with the models
 * "Order handling" and "Returns" and six nodes in all. Helpers open each bottom panel through its
 * action, press its buttons on the event thread and read the result table, text area or highlight
 * state. The project is made once for the class, but the closed-project test closes it and makes a
 * new one, so tests that need a current model select it first.
 */
package de.tormetia.gui.data.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.tormetia.TestApp;
import de.tormetia.cache.Project;
import de.tormetia.config.Resources;
import de.tormetia.gui.GUI;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.pane.AnalysisResultTabbedPane;
import de.tormetia.gui.pane.analysis.AnalysisPanel;
import de.tormetia.gui.pane.analysis.PathFinderPanel;
import de.tormetia.gui.pane.analysis.SqlStatementPanel;
import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.gui.util.SplitButton;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import prefuse.data.tuple.TupleSet;

/** Jobs of the Analyze menu: predefined analyses, SQL statements and the path finder. */
class AnalysisJobsTest {

    /**
     * Shared by all tests; replaced by the test that closes the project.
     */
    private static Project p;

    @BeforeAll
    static void createProject() throws Exception {
        // Runs once before all tests of the class.
        p = OrderProject.create("Analysis jobs");
    }

    @AfterAll
    static void closeProject() throws Exception {
        OrderProject.close(p);
    }

    @Test
    void predefinedAnalysesGiveTableAndChartForTheProjectAndHighlightInTheModel() throws Exception {
        AnalysisPanel panel = open("openAnalysisPanel", AnalysisPanel.class);
        AnalysisResultTabbedPane overview = run(panel, "Model overview", "gui.sqlStatements.start.wholePrj");
        // Rows are cells joined by "|"; the Sum row adds up the models, 4 + 2 = 6 and 3 + 1 = 4.
        assertEquals(List.of("Order handling|4|3", "Returns|2|1", "Sum|6|4"), rows(overview));
        ChartPanel chart = TestApp.find(overview, ChartPanel.class, c -> true);
        // The chart's "Nodes" value equals the sum of 6.
        assertEquals(6, chart.getChart().getCategoryPlot().getDataset().getValue("Nodes", "").intValue());

        // The current-model scope needs a current model, here "Returns".
        select(OrderProject.model(p, "Returns"));
        AnalysisResultTabbedPane ends = run(panel, "Tasks without successor", "gui.sqlStatements.start.curModel");
        assertEquals(List.of("Returns|Check goods|1", "Sum|0|1"), rows(ends));
        // The found task is highlighted in the model, while a task of the other model is not.
        assertTrue(OrderProject.node(p, "Check goods").isHighlighted());
        assertFalse(OrderProject.node(p, "Write invoice").isHighlighted());
        // Both result tabs are closed, so later tests find their own result as the selected tab.
        close(overview);
        close(ends);
    }

    @Test
    void analysisSummingAPlainCountColumnShowsItsTableWithTheSum() throws Exception {
        // The analysis is written into the templates folder and run by its file name. Its setup
        // statement names headers and columns and asks with sum_2 for a sum of the second column;
        // load gives one node count per model; flush and show come after. Expected rows: Order
        // handling 4, Returns 2, Sum 6.
        File file = new File(Resources.USER_DIR, "templates/process/analysis/Nodes counted.sql");
        Files.writeString(file.toPath(), "SELECT 'setup' AS analysis_query_type, 'Model' AS table_header_1,"
                + " 'Nodes' AS table_header_2, 'model_name' AS table_column_1, 'nodes' AS table_column_2,"
                + " 'nodes' AS sum_2 FROM (VALUES (0));\n"
                + "SELECT 'load' AS analysis_query_type, vm.name AS model_name, COUNT(*) AS nodes FROM node_item n"
                + " INNER JOIN view_model vm ON (n.model = vm.id) GROUP BY vm.name ORDER BY vm.name;\n"
                + "SELECT 'flush' AS analysis_query_type FROM (VALUES (0));\n"
                + "SELECT 'show' AS analysis_query_type FROM (VALUES (0));\n");
        // The finally block deletes the file, so the shipped analyses are left as they were.
        try {
            AnalysisPanel panel = open("openAnalysisPanel", AnalysisPanel.class);
            AnalysisResultTabbedPane counted = run(panel, "Nodes counted", "gui.sqlStatements.start.wholePrj");
            assertEquals(List.of("Order handling|4", "Returns|2", "Sum|6"), TestApp.onEdt(() -> rows(counted)));
            close(counted);
        } finally {
            Files.delete(file.toPath());
        }
    }

    @Test
    void sqlStatementShowsItsResultAndIsSavedAndOpened(@TempDir File dir) throws Exception {
        // The command name is used exactly as the action map holds it.
        SqlStatementPanel panel = open("openSQLStaementPanel", SqlStatementPanel.class);
        // A comment line, then a query of the texts of all nodes through labels, nodes and models.
        String texts = "-- texts of all nodes\nSELECT l.text FROM label_item l INNER JOIN node_item n ON (l.node = n.id)"
                + " INNER JOIN view_model vm ON (n.model = vm.id);\n";
        TestApp.onEdt(() -> {
            panel.setStatement(texts);
            TestApp.findButton(panel, Messages.get("gui.sqlStatements.start.wholePrj")).doClick();
            TestApp.findButton(panel, Messages.get("gui.sqlStatements.start")).doClick();
            return null;
        });
        // The output console is the text pane that cannot be edited.
        String console = TestApp.find(panel, JTextPane.class, t -> !t.isEditable()).getText();
        assertTrue(console.contains("Write invoice") && console.contains("Check goods"), console);

        File file = new File(dir, "texts.sql");
        // The name is chosen without an extension; the file waited for is texts.sql.
        menu(panel, "menuBar.file.saveAs");
        TestApp.chooseFile(new File(dir, "texts"));
        // Waits, because the save runs after the menu click queued by the menu helper.
        TestApp.waitFor(() -> file.length() > 0);
        TestApp.onEdt(() -> {
            panel.setStatement("SELECT name FROM view_model;");
            return null;
        });
        // Save writes to the file already chosen, without a chooser, and replaces its content with
        // the new statement.
        menu(panel, "menuBar.file.save");
        TestApp.waitFor(() -> read(file).equals("SELECT name FROM view_model;"));
        File texts2 = new File(dir, "texts2.sql");
        // A second file with the first query is written so that opening it can be checked.
        Files.writeString(texts2.toPath(), texts);
        menu(panel, "menuBar.file.open");
        TestApp.chooseFile(texts2);
        TestApp.waitFor(() -> panel.getStatement().contains("SELECT l.text"));
        // a file that cannot be written is reported
        menu(panel, "menuBar.file.saveAs");
        // The folder "missing" does not exist, so the write fails and an error dialog titled with
        // the save-statement text appears.
        TestApp.chooseFile(new File(dir, "missing/texts.sql"));
        JOptionPane error = TestApp.waitForOptionPane();
        assertEquals(Messages.get("menuBar.analyze.sql.saveStatement"),
                TestApp.onEdt(() -> ((JDialog) SwingUtilities.getWindowAncestor(error)).getTitle()));
        TestApp.onEdt(() -> {
            error.setValue(JOptionPane.OK_OPTION);
            return null;
        });
    }

    @Test
    void sqlStatementOtherThanSelectIsRefused() throws Exception {
        SqlStatementPanel panel = open("openSQLStaementPanel", SqlStatementPanel.class);
        AnalysisResultTabbedPane result = TestApp.onEdt(() -> {
            // The new-tab option is turned on before Start and off again after, so the result
            // opens in a new selected tab and later tests find the option as before.
            panel.setStatement("DELETE FROM node_item WHERE id IN (SELECT id FROM node_item);");
            TestApp.findButton(panel, Messages.get("gui.sqlStatements.start.newTabCond")).doClick();
            TestApp.findButton(panel, Messages.get("gui.sqlStatements.start")).doClick();
            TestApp.findButton(panel, Messages.get("gui.sqlStatements.start.newTabCond")).doClick();
            return (AnalysisResultTabbedPane) GUI.getModelingTabbedPane().getSelectedComponent();
        });
        String text = TestApp.find(result, JTextArea.class, t -> true).getText();
        assertTrue(text.contains(Messages.get("gui.sqlStatements.valid")), text);
        // All six nodes are still there: the DELETE was refused. The result set is closed by
        // try-with-resources.
        try (ResultSet rs = p.getDb().query("SELECT COUNT(*) FROM node_item")) {
            rs.next();
            assertEquals(6, rs.getInt(1));
        }
        close(result);
    }

    @Test
    void pathFinderFindsTheDirectedOrUndirectedPathAndHighlightsIt() throws Exception {
        select(OrderProject.model(p, "Order handling"));
        PathFinderPanel panel = open("openPathFinderPanel", PathFinderPanel.class);
        // The first selected node is the start, the second the target.
        focus("Ship goods", "Order received");
        // There is no directed path from "Ship goods" to "Order received", but there is an
        // undirected one.
        assertTrue(start(panel, "gui.pathFinder.directed").endsWith("No path found!"));
        String text = start(panel, "gui.pathFinder.undirected");
        assertTrue(text.contains("Target: [process/nodes/event] \"Order received\""), text);
        // A node on the found path is highlighted; a node off it is not.
        assertTrue(OrderProject.node(p, "Check order Java").isHighlighted());
        assertFalse(OrderProject.node(p, "Write invoice").isHighlighted());
    }

    @Test
    void pathFinderWantsTwoSelectedNodes() throws Exception {
        select(OrderProject.model(p, "Order handling"));
        PathFinderPanel panel = open("openPathFinderPanel", PathFinderPanel.class);
        focus("Ship goods");
        // With one selected node the search does not begin.
        assertFalse(start(panel, "gui.pathFinder.directed").contains("Search the path"));
        focus();
        // With no selected node the panel asks for two.
        assertTrue(start(panel, "gui.pathFinder.directed").endsWith("Please select 2 nodes and press the search Button again.\n"));
    }

    @Test
    void pathFinderStartWithTheProjectClosedOnlyLogsAnError() throws Exception {
        select(OrderProject.model(p, "Order handling"));
        PathFinderPanel panel = open("openPathFinderPanel", PathFinderPanel.class);
        // The project is closed while the panel stays open.
        OrderProject.close(p);
        try {
            assertNull(TestApp.onEdt(() -> Globals.getInstance().getModel()));
            // Start then writes nothing to the result area.
            assertEquals("", start(panel, "gui.pathFinder.directed"));
        } finally {
            // A new project is made so later tests still have one.
            p = OrderProject.create("Analysis jobs");
        }
    }

    /** Opens the bottom panel of this action as the menu entry does. */
    private static <T extends Component> T open(String cmd, Class<T> type) throws Exception {
        // The action selects its panel in the resource tabs; the cast fails if another panel is
        // selected.
        TestApp.action(cmd);
        return TestApp.onEdt(() -> type.cast(GUI.getRessourceTabbedPane().getSelectedComponent()));
    }

    /** Runs the named analysis in this scope and returns the result pane it opens. */
    private static AnalysisResultTabbedPane run(AnalysisPanel panel, String name, String scopeKey) throws Exception {
        return TestApp.onEdt(() -> {
            // The analysis is picked by its list value, then the scope button and Start are
            // pressed; the result is the selected tab of the modeling pane.
            TestApp.find(panel, JList.class, l -> true).setSelectedValue(name, false);
            TestApp.findButton(panel, Messages.get(scopeKey)).doClick();
            TestApp.findButton(panel, Messages.get("gui.sqlStatements.start")).doClick();
            return (AnalysisResultTabbedPane) GUI.getModelingTabbedPane().getSelectedComponent();
        });
    }

    /**
     * Cells go through String.valueOf, so an empty cell reads "null"; cells of a row are joined
     * with "|".
     */
    private static List<String> rows(Container result) {
        JTable table = TestApp.find(result, JTable.class, t -> true);
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < table.getRowCount(); r++) {
            List<String> cells = new ArrayList<>();
            for (int c = 0; c < table.getColumnCount(); c++) {
                cells.add(String.valueOf(table.getValueAt(r, c)));
            }
            rows.add(String.join("|", cells));
        }
        return rows;
    }

    private static void close(AnalysisResultTabbedPane result) throws Exception {
        TestApp.onEdt(() -> {
            GUI.getModelingTabbedPane().remove(result);
            return null;
        });
    }

    /** Makes the model the current one, as a click on its tab does. */
    private static void select(ModelView m) throws Exception {
        TestApp.onEdt(() -> {
            // Both calls are needed to make the model current, as a tab click does.
            m.setActive();
            GUI.selectModelTab(m);
            return null;
        });
    }

    /** Selects these nodes of the current model, in this order, as clicks on the canvas do. */
    private static void focus(String... texts) throws Exception {
        TestApp.onEdt(() -> {
            // The focus group always belongs to "Order handling", whatever the texts.
            TupleSet focus = OrderProject.model(p, "Order handling").getGraphView().getVisualization()
                    .getGroup(Visualization.FOCUS_ITEMS);
            // Cleared first, so nodes selected by an earlier call do not stay selected.
            focus.clear();
            for (String text : texts) {
                focus.addTuple((prefuse.data.Tuple) OrderProject.node(p, text).getVisItem());
            }
            return null;
        });
    }

    /** Chooses the search direction, presses Start and returns the result text. */
    private static String start(PathFinderPanel panel, String directionKey) throws Exception {
        return TestApp.onEdt(() -> {
            // The result area is cleared first, so the returned text comes only from this search.
            panel.getResultTestArea().setText("");
            TestApp.findButton(panel, Messages.get(directionKey)).doClick();
            TestApp.findButton(panel, Messages.get("gui.sqlStatements.start")).doClick();
            return panel.getResultTestArea().getText();
        });
    }

    /** Presses the entry of the statement panel's save menu; later, as it may open a file chooser. */
    private static void menu(SqlStatementPanel panel, String key) {
        // invokeLater, because the entry may open a modal file chooser. Every item with the
        // matching text is clicked.
        SwingUtilities.invokeLater(() -> {
            for (Component c : TestApp.find(panel, SplitButton.class, b -> true).getMenu().getComponents()) {
                if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(Messages.get(key))) {
                    ((JMenuItem) c).doClick();
                }
            }
        });
    }

    /**
     * Gives "" on any error, for example when the file is not written yet, so waitFor keeps
     * polling.
     */
    private static String read(File file) {
        try {
            return Files.readString(file.toPath());
        } catch (Exception e) {
            return "";
        }
    }
}
