package de.tormetia.gui.data.analysis;

import de.tormetia.config.Constants;
import de.tormetia.config.KModelerConfig;
import de.tormetia.dao.EdgeItemDAO;
import de.tormetia.dao.NodeItemDAO;
import de.tormetia.gui.BarDiagramPanel;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.pane.AnalysisResultTabbedPane;
import de.tormetia.gui.util.TableOptimizer;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.model.MEdgeItem;
import de.tormetia.model.MNodeItem;
import de.tormetia.sql.DataStorage;
import de.tormetia.sql.Hsql;
import de.tormetia.sql.Sql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

import org.apache.ibatis.session.SqlSessionFactory;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * This class executes SQL commands to perform analyses on the loaded model
 *
 */

public class Analysis {

	/**
	 * Shared singleton; every call below reads the currently open project and model through it.
	 */
	private static final Globals GLOBALS = Globals.getInstance();

	private String analysisName = ""; // default
	private boolean global = true; // default

	private boolean setupDone = false;

	private String delim = ";"; // default SQL delimiter for query tokenizer

	private AnalysisResultTabbedPane resultPanel;

	// Optional. If available, query output is appended to this JTextPane instead of a text tab.
	// Styles are looked up by name, e.g. error output is "Red".
	private JTextPane output;

	// Column headers of the result table
	private TreeMap<Integer, String> tableColNames = new TreeMap<Integer, String>();

	// Mapping of database column names to the order of columns in the JTable
	private Map<String, Integer> db2TableCols = new HashMap<String, Integer>();
	// Mapping of database column names to the table columns whose values are summed up
	private Map<String, Integer> db2TableSums = new HashMap<String, Integer>();

	// List of entries for a JTable output
	private TreeMap<Integer, TreeMap<Integer, Object>> tableCells = new TreeMap<Integer, TreeMap<Integer, Object>>();
	// Column sums for the last row of the JTable output
	private TreeMap<Integer, Object> tableColSums = new TreeMap<Integer, Object>();

	// title of diagram
	private String diaTitle = "";
	// xAxis of diagram
	private String diaXAxisLabel = "";
	// yAxis of diagram
	private String diaYAxisLabel = "";

	/**
	 * Creates an analysis object. Executes a init SQL file at begin.
	 * The output of the analyses are written in Tables und Diagrams in the middle of KModeler.
	 * @param aName Name of Analysis, e.g. Colored Nodes
	 * @param globalFlag True -> All models of a project are analyzed. False -> Only current model is analyzed.
	 *
	 */
	public Analysis(String aName, boolean globalFlag) {

		// Set name of analysis
		this.analysisName = aName;
		// Global or local analysis
		this.global = globalFlag;

		// Database must be up to date. All models are imported.
		DataStorage.updateModels(GLOBALS.getProject().getModels());

		// Placeholder ${CURRENT_MODEL}
		String curModelId = String.valueOf(global ? "0" : GLOBALS.getModel().getDbId());

		// placeholder ${CURRENT_MODEL} -> 0, e.g. use it as WHERE condition in SQL query to determine the global analysis
		Constants.placeholders.put("${CURRENT_MODEL}", curModelId);

		// Prepare analysis database, import file "view_model.sql"
		GLOBALS.getProject().getDb().importSqlFile("de/tormetia/db/view_model.sql", false);

		// Add component to tabbed pane
		resultPanel = new AnalysisResultTabbedPane(analysisName);
	}

	/**
	 * Creates an analysis object. Executes a init SQL file at begin.
	 * The output of an analysis is written in the given TextPane.
	 * @param analysisName Name of Analysis, e.g. Colored Nodes
	 * @param output TextPane where the output of the analysis is displayed
	 * @param global True -> All models of a project are analyzed. False -> Only current model is analyzed.
	 */
	public Analysis(String analysisName, JTextPane output, boolean global) {

		// The delegated constructor runs the database import and creates the result panel while
		// output is still null.
		this(analysisName, global);

		this.output = output;
	}

	/**
	 * Executes the single SQL statements from TextArea of the actual analysis
	 * @param queries e.g. SELECT KTEXT FROM NODEITEM WHERE ${KCOLOR} = 'Red'
	 */
	public void execute(String queries) {
		ModelView model = GLOBALS.getModel();
		if (model == null) {
			return;
		}

		// Enable highlighting
		GLOBALS.getGraphView().getHighlightingControl().setHighlighted(true);

		// The first nextToken(delim) switches the tokenizer from whitespace to ";" for the rest of
		// the string. A ";" inside a string literal therefore also splits a statement, and empty
		// pieces between delimiters are skipped.
		StringTokenizer tok = new StringTokenizer(queries);
		while (tok.hasMoreTokens()) {
			String queryTok = tok.nextToken(delim).trim();
			if (!queryTok.isEmpty()) {

				executeQuery(queryTok);
			}
		}
	}

	private void createDiagram(DefaultCategoryDataset dataSet) {
		/**
		 * Add a new diagram for current analysis
		 */

		String rowKey = "";
		// All sums share the empty row key, so they form one category with one bar per summed
		// column.
		for (int i = 1; i < tableColNames.size() + 1; i++) {

			Object sum = tableColSums.get(i);
			if (sum != null) {
				// Currently 'value' has to be of type Number, but tables should be able to contain any type,
				// e.g. col1 = Type Integer, col2 = Type String
				dataSet.addValue((Number) sum, tableColNames.get(i), rowKey);
			}
		}

		BarDiagramPanel gsdp = new BarDiagramPanel(dataSet, diaTitle, diaXAxisLabel, diaYAxisLabel);
		resultPanel.addAnalysisResultComponent(gsdp, diaTitle + " Diagram");
	}

	private void flush() {
		/**
		 * Write the current Data in the Table, create a Diagram and finally build a new tab in
		 * the AnalysisResultTabbedPane
		 */

		DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
		Object rowData[][] = null;
		Object columnNames[] = null; // no static names now

		columnNames = new Object[tableColNames.size()];

		if (tableColNames.size() > 0) {
			System.out.println();

			for (int col : tableColNames.keySet()) {
				columnNames[col - 1] = tableColNames.get(col);
			}
			System.out.println();
		}

		int numRows = 0;
		int numCols = 0;
		if (tableCells.size() > 0) {
			numRows += tableCells.size();
			numCols += tableCells.firstEntry().getValue().size();
		}
		if (tableColSums.size() > 0) {
			// One extra row for the sums. For example, 3 collected rows plus sums give a 4-row
			// array with the sums at index 3.
			numRows += 1;
		}

		// Rows are indexed from 0 in insertion order and columns from 1 (stored at col - 1). The
		// width is taken from the first row, so rows are expected to fill the same columns.
		rowData = new Object[numRows][numCols];

		for (int row : tableCells.keySet()) {
			for (int col : tableCells.get(row).keySet()) {

				Object val = tableCells.get(row).get(col);

				System.out.print(val + "\t");
				rowData[row][col - 1] = val;
			}
			System.out.println();
		}

		if (tableCells.size() > 0) {

			// Put all column sums in the last row of the table (only there when sums are set up)
			for (int i = 1; tableColSums.size() > 0 && i < tableColNames.size() + 1; i++) {

				Object sum = tableColSums.get(i);
				if (sum != null) {
					System.out.print(sum + "\t");
					rowData[tableCells.size()][i - 1] = sum;
				} else {
					// Column 1 carries the "Sum" caption unless it is itself summed. Other
					// unsummed columns show 0.
					if (i == 1) {
						rowData[tableCells.size()][i - 1] = "Sum";
					} else {
						rowData[tableCells.size()][i - 1] = 0;
					}
				}
			}
			System.out.println();

			JTable table = new JTable(rowData, columnNames);
			table.setEnabled(false);
			table.setFillsViewportHeight(true);

			TableOptimizer.calcColumnWidths(table);

			resultPanel.addAnalysisResultComponent(table, Messages.get("gui.analyses.view.table"));
		} else {
			resultPanel.addAnalysisResultComponent(new JLabel(Messages.get("gui.analyses.view.noResults")),
					Messages.get("gui.analyses.view.noResults"));
		}

		// The diagram is added even when there are no results. Then it has no values because the
		// sums are reset only afterwards.
		createDiagram(dataSet);

		// Reset the variables to start again with another analysis
		db2TableCols = new HashMap<String, Integer>();
		db2TableSums = new HashMap<String, Integer>();
		tableCells = new TreeMap<Integer, TreeMap<Integer, Object>>();
		tableColSums = new TreeMap<Integer, Object>();
	}

	private void setup(String label, Object obj) {
		/**
		 * Execute all commands with "analysis_query_type" = 'setup'
		 */

		// current column of CellNo_n should be written to KColName_n
		if (label.toLowerCase().startsWith(KModelerConfig.ANALYSIS_TABLE_HEADER.getValue())) {
			// cell is in Column n

			int col = Integer.parseInt(label.substring(KModelerConfig.ANALYSIS_TABLE_HEADER.getValue().length()));
			tableColNames.put(col, (String) obj);

			// current column of DB_TABLE_COLUMN_n should be written to CellNo_n
		} else if (label.toLowerCase().startsWith(KModelerConfig.ANALYSIS_TABLE_COLUMN.getValue())) {
			// cell is in Column n

			int col = Integer.parseInt(label.substring(KModelerConfig.ANALYSIS_TABLE_COLUMN.getValue().length()));
			db2TableCols.put(obj.toString().toUpperCase(), col);

			// Find the numeric values for sum and include them in a graph
		} else if (label.toLowerCase().startsWith(KModelerConfig.ANALYSIS_SUM.getValue())) {
			// cell is in Column n

			int col = Integer.parseInt(label.substring(KModelerConfig.ANALYSIS_SUM.getValue().length()));
			db2TableSums.put(obj.toString().toUpperCase(), col);
			// Seeds the sum so load can add to it. It also marks the column as summed, and flush
			// and createDiagram use that mark.
			tableColSums.put(col, 0);

			// diagram title
		} else if (label.toLowerCase().startsWith(KModelerConfig.ANALYSIS_DIA_TITLE.getValue())) {

			diaTitle = (String) obj.toString();
			// diagram x-label
		} else if (label.toLowerCase().startsWith(KModelerConfig.ANALYSIS_DIA_X_LABEL.getValue())) {

			diaXAxisLabel = (String) obj.toString();

			// diagram y-label
		} else if (label.toLowerCase().startsWith(KModelerConfig.ANALYSIS_DIA_Y_LABEL.getValue())) {

			diaYAxisLabel = (String) obj.toString();
		}
	}

	private void load(StringBuffer outputBody, String label, Object obj, TreeMap<Integer, Object> newTableRow,
			int tableRow) {
		// In table mode a value is kept only if setup mapped its label to a column or sum.
		// Otherwise it goes to the text output.
		if (setupDone && output == null) {
			// Found a valid column
			if (db2TableCols.containsKey(label.toUpperCase())) {

				int col = db2TableCols.get(label.toUpperCase());
				// newTableRow is shared by every column of the same SQL row, so storing it again
				// for each mapped column only re-puts the same map.
				newTableRow.put(col, obj);
				tableCells.put(tableRow, newTableRow);
			}

			// Found a valid order_sum column
			if (db2TableSums.containsKey(label.toUpperCase())) {

				int col = db2TableSums.get(label.toUpperCase());

				Object sum = 0;
				Object prev = tableColSums.get(col);
				if (obj instanceof Integer && prev instanceof Integer) {
					sum = (Integer) prev + (Integer) obj;
				} else if ((obj instanceof Integer || obj instanceof Long) && (prev instanceof Integer || prev instanceof Long)) {
					sum = ((Number) prev).longValue() + ((Number) obj).longValue();
				} else {
					sum = ((Number) prev).doubleValue() + ((Number) obj).doubleValue();
				}

				tableColSums.put(col, sum);
			}
		} else {
			outputBody.append(obj + "\t");
		}

		// Show all nodes of the current SQL query in the graph view
		if (label.toLowerCase().startsWith(KModelerConfig.ANALYSIS_FOCUS_NODES.getValue())) {

			// const focus nodes
			if (obj instanceof Integer) {

				int id = (Integer) obj;
				SqlSessionFactory sqlSessionFactory = GLOBALS.getSqlFactory();

				// since a project can have more than one model, the 'nodeItem' must be taken form its exact model
				NodeItemDAO nodeItemDAO = new NodeItemDAO(sqlSessionFactory);
				MNodeItem mNodeItem = nodeItemDAO.selectById(id);

				// A global analysis can return items from any model of the project, so the model
				// is looked up by the item's own model id. Items whose model is not loaded, or
				// that are not in the GUI, are not highlighted.
				ModelView model = this.getModel(mNodeItem.getModelId());
				if (model == null) {
					// Returning leaves load entirely, so no focus-edge handling happens for this
					// value.
					return;
				}

				AbstractNode absNode = model.getNode(id);
				if (!absNode.isInGui()) {
					return;
				}

				absNode.setHighlighted(true);
			}
		}
		// Show all edges of the current SQL query in the graph view
		if (label.toLowerCase().startsWith(KModelerConfig.ANALYSIS_FOCUS_EDGES.getValue())) {

			// const focus edges
			try {

				if (!(obj instanceof Integer)) {
					return;
				}

				int id = (Integer) obj;
				SqlSessionFactory sqlSessionFactory = GLOBALS.getSqlFactory();

				// since a project can have more than one model, the 'edgeItem' must be taken form its exact model
				EdgeItemDAO edgeItemDAO = new EdgeItemDAO(sqlSessionFactory);
				MEdgeItem mEdgeItem = edgeItemDAO.selectById(id);

				ModelView model = this.getModel(mEdgeItem.getModelId());
				if (model == null) {
					return;
				}

				AbstractEdge absEdge = model.getEdge(id);
				if (!absEdge.isInGui()) {
					return;
				}

				absEdge.setHighlighted(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Execute a SQL query, e.g. SELECT KTEXT FROM NODEITEM WHERE ${KCOLOR} = 'Red'
	 * @param query SQL query
	 */
	protected void executeQuery(String query) {
		try {
			Sql sql = GLOBALS.getProject().getDb();

			if (!isAllowedCommand(query)) {
				outputAppend("\n" + Messages.get("gui.sqlStatements.error") + ": "
						+ Messages.get("gui.sqlStatements.valid"), "Red");
				return;
			}

			ResultSet rs = null;
			try {
				rs = sql.query(query);
			} catch (SQLSyntaxErrorException exc) {
				outputAppend("\n" + Messages.get("gui.sqlStatements.error") + " " + exc.getLocalizedMessage(), "Red");
			}

			if (rs == null) {
				return;
			}

			StringBuffer outputHead = new StringBuffer();
			StringBuffer outputBody = new StringBuffer();

			boolean setup = false;
			boolean load = true;
			boolean flush = false;
			boolean show = false;

			Object obj = null;
			int colCount = rs.getMetaData().getColumnCount();

			// Table rows are collected until a flush query sends them to the result table and diagram
			int tableRow = tableCells.size();
			// The query-type flags below are declared outside the row loop, so a mode set by one
			// row also applies to every later row of the same result set.
			int sqlRow = 1;

			// iterate analyses result set
			try {
			while (rs.next()) {

				TreeMap<Integer, Object> newTableRow = new TreeMap<Integer, Object>();

				if (sqlRow == 1) {
					outputHead.append("\t");
				}
				outputBody.append(sqlRow + ".\t");

				// one computation
				for (int i = 1; i < colCount + 1; i++) {

					obj = rs.getObject(i);
					rs.getMetaData().getColumnName(i);
					String label = rs.getMetaData().getColumnLabel(i);
					rs.getMetaData().getColumnClassName(i);

					if (sqlRow == 1) {
						outputHead.append(label + "\t");
					}

					// determine analysis entries
					if (label.equalsIgnoreCase(KModelerConfig.ANALYSIS_QUERY_TYPE.getValue())) {

						if (obj.toString().equalsIgnoreCase(KModelerConfig.ANALYSIS_SETUP.getValue())) {
							load = false;
							setup = true;
							// Once any setup query has run, this instance sends all later load
							// rows to the table instead of the text tab.
							this.setupDone = true;
						} else if (obj.toString().equalsIgnoreCase(KModelerConfig.ANALYSIS_LOAD.getValue())) {
							load = true;
						} else if (obj.toString().equalsIgnoreCase(KModelerConfig.ANALYSIS_FLUSH.getValue())) {
							load = false;
							flush = true;
						} else if (obj.toString().equalsIgnoreCase(KModelerConfig.ANALYSIS_SHOW.getValue())) {
							load = false;
							show = true;
						}

						// switch between setup and load phase of analysis
					} else {
						if (setup) {
							setup(label, obj);
						} else if (load) {
							load(outputBody, label, obj, newTableRow, tableRow);
						}
					}
				}

				outputBody.append("\n");

				tableRow++;
				sqlRow++;
			}

			} finally {
				rs.close();
			}

			// output
			if ((load && !setupDone) || (this.output != null)) {

				if (output == null) {
					show = true;
					JTextArea textArea = new JTextArea(outputHead + "\n" + outputBody.toString());

					// An empty result set gives an empty head and body, so no text tab is added
					// for it.
					if (!outputHead.toString().isEmpty() && !outputBody.toString().isEmpty()) {
						resultPanel.addAnalysisResultComponent(textArea, Messages.get("gui.analyses.view.text"));
					}

				} else {// Textarea with style
					outputAppend("\n" + outputHead + "\n" + outputBody.toString(), "");
				}
			}

			if (flush) {
				this.flush();
			} else if (show) {
				resultPanel.showAnalysisResultTabbedPane();
			}

			if (global) {
				// Update all loaded models
				for (ModelView model : GLOBALS.getProject().getModels().values()) {
					model.repaint();
				}
			} else {
				GLOBALS.getModel().repaint();
			}
		} catch (SQLException sqlExc) {
			sqlExc.printStackTrace();
			outputAppend("\n" + Messages.get("gui.sqlStatements.error") + " " + sqlExc.getLocalizedMessage(), "Red");
		}
	}

	/**
	 * Wraps a SQL file query
	 */
	public void importSqlFile(String sqlFile) {
		System.out.println("Reading SQL file: " + sqlFile);

		// Read the queries of the file
		String queries = new Hsql("", "mem", "sa", "").readFile(sqlFile);

		this.execute(queries);

		System.out.println();
	}

	///
	/// HELPERS
	///

	/**
	 * Check for valid SQL commands.
	 */
	private boolean isAllowedCommand(String command) {

		String[] allowedCommands = new String[] { "SELECT" };
		String[] forbiddenCommands = new String[] { "DELETE", "DROP", "ALTER", "INSERT", "UPDATE", "CREATE" };

		// check for allowed commands
		boolean isAllowed = false;
		for (String allowedCommand : allowedCommands) {
			// Matching is by substring anywhere in the text, not by the leading keyword. A
			// forbidden word inside an identifier or literal also rejects the statement.
			if (command.toLowerCase().contains(allowedCommand.toLowerCase())) {
				isAllowed = true;
				break;
			}
		}

		if (!isAllowed) {
			return false;
		}

		// command contains an allowed string too, but maybe also a forbidden string?
		for (String forbiddenCommand : forbiddenCommands) {
			if (command.toUpperCase().contains(forbiddenCommand)) {
				return false;
			}
		}

		return true;
	}

	/*
	 * Query method. Returns a model by its database id.
	 */
	protected ModelView getModel(int id) {
		// Returns the first model with the given database id, or null if none is loaded.
		ModelView model = null;
		for (ModelView entry : GLOBALS.getProject().getModels().values()) {
			if (entry.getDbId() == id) {
				model = entry;
				break;
			}
		}
		return model;
	}

	private void outputAppend(String t, String style) {
		// Without an output pane (results in a new tab) the message gets a text tab of its own.
		if (this.output == null) {
			resultPanel.addAnalysisResultComponent(new JTextArea(t.trim()), Messages.get("gui.analyses.view.text"));
			resultPanel.showAnalysisResultTabbedPane();
			return;
		}
		// The offset is taken before appending, so the style covers only the new text.
		StyledDocument doc = this.output.getStyledDocument();
		int offset = doc.getLength();
		try {
			doc.insertString(offset, t, (style != null && !style.isEmpty()) ? this.output.getStyle(style) : null);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

}
