/*
 * Builds a scrollable form where SQL text is typed, run as an Analysis, and the result console is
 * shown above the input. The constructor calls initComponents, which creates every widget, places
 * them on a GridBagLayout grid in mainPanel and makes mainPanel the view of this scroll pane. The
 * start button's action reads the input text, the scope radio buttons and the new-tab checkbox
 * only when clicked, then strips comment lines and executes the query. The save split button's
 * three actions each receive this panel, whose statement and file-name accessors expose the input
 * text and the stored file name.
 */
package de.tormetia.gui.pane.analysis;

import de.tormetia.action.SQLStatementSavingAction;
import de.tormetia.config.Constants;
import de.tormetia.gui.data.analysis.Analysis;
import de.tormetia.gui.util.SplitButton;
import de.tormetia.i18n.Messages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * Panel for entering SQL statements, running them and showing the results.
 *
 * @see Analysis
 */
public class SqlStatementPanel extends JScrollPane {

    private static final long serialVersionUID = 5926367978030394404L;

    /**
     * Only stored and returned here; it stays null until setFileName is called.
     */
    private String fileName;
    
	private JPanel mainPanel;

	private JLabel consoleLabel;

	private JScrollPane consoleScrollPane;

	private JTextPane consoleTextPane;

	private JLabel inputLabel;

	private JScrollPane inputScrollPane;

	private JTextPane inputTextPane;

	private JLabel descLabel;

	private JCheckBox openInNewTabCheckBox;

    private JButton sendButton;

    private JRadioButton modelRadioButton;

    private JRadioButton prjRadioButton;
    
    /**
     * Predefined style name for red text
     */
    public static final String STYLE_RED = "Red";
    
    /**
     * Starting text of the input area; its first line begins with "--", so the start action
     * removes it and runs only the two SQL lines.
     */
    private String sampleSqlQuery = "-- Show all nodes of the project/model.\n" +
    		"SELECT * FROM node_item n \n" +
    		"INNER JOIN view_model vm ON (n.model = vm.id);";

	/**
	 * Initiates an (empty) SqlStatementPanel and creates all necessary
	 * components (console and default code input area).
	 *
	 */
	public SqlStatementPanel() {
		initComponents();
	}

	/**
	 * Initialize all components of the panel: the result console, the SQL
	 * input area, the analysis options and the start and save buttons.
	 */
	private void initComponents() {
		mainPanel = new JPanel();
		consoleLabel = new JLabel();
		consoleScrollPane = new JScrollPane();
		// The anonymous subclass keeps the console at its preferred width, so long result lines
		// get a horizontal scrollbar in consoleScrollPane instead of wrapping.
		consoleTextPane = new JTextPane() {
			/**
			 * Disables line wrapping, so long lines scroll horizontally.
			 */
			@Override
			public boolean getScrollableTracksViewportWidth() {
			    return false;
			}
		};
		inputLabel = new JLabel();
		inputScrollPane = new JScrollPane();
		inputTextPane = new JTextPane();
		descLabel = new JLabel();
		openInNewTabCheckBox = new JCheckBox();
		sendButton = new JButton();
        modelRadioButton = new JRadioButton();
		prjRadioButton = new JRadioButton();

		JPopupMenu saveStmtPopupMenu = new JPopupMenu();
		saveStmtPopupMenu.setAutoscrolls(true);
		
		// The button and the first popup item share this one action instance, so both run the same
		// save command; reassigning absAction below does not change what they hold.
		AbstractAction absAction = new SQLStatementSavingAction(this, Messages.get("menuBar.file.save"),
				new ImageIcon(Constants.IMAGE_PATH_GUI + "oxygen/16x16/actions/document-save.png"),
                "",	"saveSQLStatement", null, null);
		JButton saveStmtButton = new JButton(absAction);
		saveStmtButton.setMnemonic(KeyEvent.VK_UNDEFINED);
        JMenuItem saveStmtMenuItem = new JMenuItem(absAction);
        saveStmtMenuItem.setMnemonic(KeyEvent.VK_UNDEFINED);
        saveStmtPopupMenu.add(saveStmtMenuItem);
        saveStmtButton.setBorderPainted(false);
        
        // A separate action with its own command string, so the popup can tell "save as" apart
        // from plain save.
        absAction = new SQLStatementSavingAction(this, Messages.get("menuBar.file.saveAs"),
				new ImageIcon(Constants.IMAGE_PATH_GUI + "oxygen/16x16/actions/document-save-as.png"),
                "",	"saveSQLStatenentAs", null, null);
        saveStmtMenuItem = new JMenuItem(absAction);
        saveStmtMenuItem.setMnemonic(KeyEvent.VK_UNDEFINED);
        saveStmtPopupMenu.add(saveStmtMenuItem);
        
        absAction = new SQLStatementSavingAction(this, Messages.get("menuBar.file.open"),
                new ImageIcon(Constants.IMAGE_PATH_GUI + "oxygen/16x16/actions/document-open-folder.png"),
                "",	"loadSQLStatenent", null, null);
        saveStmtMenuItem = new JMenuItem(absAction);
        saveStmtMenuItem.setMnemonic(KeyEvent.VK_UNDEFINED);
        saveStmtPopupMenu.add(saveStmtMenuItem);
		
		// The split button shows saveStmtButton as its main part and opens the popup holding save,
		// save-as and open.
		SplitButton saveStmtSplitButton = new SplitButton(saveStmtButton);
        saveStmtSplitButton.setMenu(saveStmtPopupMenu);
        saveStmtSplitButton.setBorderPainted(false);

		// ======== mainPanel ========
		{
			// Six columns and eleven rows: column 0 is a fixed 10 px left margin, column 1 has
			// weight 1.0 and takes the extra width, the last column's tiny weight only absorbs
			// rounding, and row 1 with weight 1.0 lets the console grow vertically.
			mainPanel.setLayout(new GridBagLayout());
			((GridBagLayout) mainPanel.getLayout()).columnWidths = new int[] {
					10, 0, 0, 0, 0, 0 };
			((GridBagLayout) mainPanel.getLayout()).rowHeights = new int[] { 0,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
			((GridBagLayout) mainPanel.getLayout()).columnWeights = new double[] {
					0.0, 1.0, 0.0, 0.0, 0.0, 1.0E-4 };
			((GridBagLayout) mainPanel.getLayout()).rowWeights = new double[] {
					0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };

			// ---- consoleLabel ----
			consoleLabel.setText(Messages.get("gui.sqlStatements.results"));
			mainPanel
					.add(consoleLabel, new GridBagConstraints(1, 0, 1, 1, 0.0,
							0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0,
							0));

			// ======== consoleScrollPane ========
			{
				// ---- consoleTextPane ----
				consoleTextPane.setBackground(Color.white);
				consoleTextPane.setText("");
				// Not editable but enabled, so results can still be selected and copied while no
				// typing is possible.
				consoleTextPane.setEditable(false);
				consoleTextPane.setEnabled(true);
			    // Create styles
			    Style style = consoleTextPane.addStyle(STYLE_RED, null);
			    // Registers a named style on the console pane with a red foreground, so code
			    // holding the console can fetch it through STYLE_RED.
			    StyleConstants.setForeground(style, Color.red);

				consoleScrollPane.setViewportView(consoleTextPane);
				consoleScrollPane.setAutoscrolls(true);
				consoleScrollPane.setMinimumSize(new Dimension(400, 100));
				consoleScrollPane.setPreferredSize(new Dimension(400, 100));
				consoleScrollPane.setMaximumSize(new Dimension(400, 200));
			}
			// The console spans columns 1 to 4 and rows 1 to 2, covering the width of all controls
			// below it.
			mainPanel
					.add(consoleScrollPane, new GridBagConstraints(1, 1, 4, 2,
							0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0,
							0));

			// ---- inputLabel ----
			inputLabel.setText(Messages.get("gui.sqlStatements.input"));
			mainPanel.add(inputLabel, new GridBagConstraints(1, 3, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

			// ======== inputScrollPane ========
			{
				// ---- inputTextPane ----
				inputTextPane.setText(sampleSqlQuery);
				inputScrollPane.setAutoscrolls(true);
				inputScrollPane.setMaximumSize(new Dimension(150, 100));
				inputScrollPane.setPreferredSize(new Dimension(150, 100));
				inputScrollPane.setMinimumSize(new Dimension(150, 100));

				inputScrollPane.setViewportView(inputTextPane);
			}
			// The input spans rows 4 to 8 of column 1, so the description, radio buttons, checkbox
			// and buttons sit to its right in columns 2 to 4.
			mainPanel
					.add(inputScrollPane, new GridBagConstraints(1, 4, 1, 5,
							0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0,
							0));

			// ---- descLabel ----
			descLabel.setText("<html>"
                    + Messages.get("gui.sqlStatements.description") + "</html>");
			descLabel.setBackground(Color.white);
			descLabel.setEnabled(false);
			descLabel.setVerticalAlignment(SwingConstants.TOP);
			mainPanel.add(descLabel, new GridBagConstraints(2, 4, 2, 1, 0.0,
					0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 3, 5), 0, 0));

            modelRadioButton.setText(Messages.get("gui.sqlStatements.start.curModel"));
            // The model scope is preselected, so an untouched form runs with globalAnalysis false.
            modelRadioButton.setSelected(true);
            modelRadioButton.setEnabled(true);
            mainPanel.add(modelRadioButton, 	new GridBagConstraints(2, 5, 1, 1, 0, 0,
            GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 3, 5), 0, 0));

			prjRadioButton.setText(Messages.get("gui.sqlStatements.start.wholePrj"));
			prjRadioButton.setEnabled(true);
			mainPanel.add(prjRadioButton, 	new GridBagConstraints(2, 6, 1, 1, 0, 0,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 3, 5), 0, 0));

            // Radio buttons
            ButtonGroup buttonGroup1 = new ButtonGroup();
            // The group makes the two scopes mutually exclusive; only prjRadioButton is checked at
            // run time, so any other state means the current model.
            buttonGroup1.add(modelRadioButton);
            buttonGroup1.add(prjRadioButton);

			// ---- openInNewTabCheckBox ----
			openInNewTabCheckBox.setText(Messages.get("gui.sqlStatements.start.newTabCond"));
			openInNewTabCheckBox.setSelected(false);
			openInNewTabCheckBox.setEnabled(true);
			mainPanel.add(openInNewTabCheckBox, new GridBagConstraints(3, 5, 2,
					1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 3, 5), 0, 0));

			// ---- sendButton ----
			sendButton.setAction(new AbstractAction() {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e) {
					// All inputs are read at click time, so changes made after construction take
					// effect on the next run.
					String query = inputTextPane.getText();
                    boolean globalAnalysis = prjRadioButton.isSelected();

					Analysis analysis;
					// When a new tab is requested, the Analysis is built without the console pane;
					// otherwise this panel's console pane is handed to it.
					if (openInNewTabCheckBox.isSelected()) {
						analysis = new Analysis(Messages
                            .get("gui.sqlStatements.start.name"), globalAnalysis);
					} else {
						analysis = new Analysis(Messages
								.get("gui.sqlStatements.start.name"),
								consoleTextPane, globalAnalysis);
					}
					// Remove comment lines
					query = query.replaceAll("(?m)^--.*$", "");
					// The (?m) flag makes ^ and $ match per line, so every line starting with "--"
					// at column 0 is emptied but its line break kept; "SELECT 1 -- x" stays intact
					// because its "--" is not at line start.
					analysis.execute(query);
				}
			});
			sendButton.setText(Messages.get("gui.sqlStatements.start"));
			sendButton.setEnabled(true);
			mainPanel.add(sendButton, new GridBagConstraints(2, 8, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			mainPanel.add(saveStmtSplitButton, 
					new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0,
							GridBagConstraints.LINE_START, GridBagConstraints.NONE,
							new Insets(0, 0, 5, 5), 0, 0));
		}
		// Wrapping mainPanel in this scroll pane lets the whole form scroll when the frame is
		// smaller than the layout.
		setViewportView(mainPanel);
	}

	/**
	 * 
	 * @return all SQL statements
	 */
	public String getStatement() {
		// Returns the raw input, comment lines included; stripping happens only inside the start
		// action.
		return inputTextPane.getText();
	}

	/**
	 * 
	 * @param t
	 *            : the SQL statement
	 */
	public void setStatement(String t) {
		// Replaces the whole input text; the stored file name is left unchanged.
		inputTextPane.setText(t);
	}
	
	public String getFileName() {
        return fileName;
    }

    /**
     * Holds the name only; no file is read or written here.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
