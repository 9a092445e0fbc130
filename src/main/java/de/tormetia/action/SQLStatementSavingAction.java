/*
 * Saves the statement text of its panel or loads a statement into it, each time by starting a
 * worker that is built with the panel. Save passes the panel's current file name, while save-as
 * passes an empty name.
 */
package de.tormetia.action;

import de.tormetia.gui.SQLStatementLoadingSwingWorker;
import de.tormetia.gui.SQLStatementSavingSwingWorker;
import de.tormetia.gui.pane.analysis.SqlStatementPanel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class SQLStatementSavingAction extends AbstractGenericAction {
	private static final long serialVersionUID = 6562971168185740096L;
	
	/** Command name to save an SQL statement */
	public static final String SAVE_STATEMENT_CMD = "saveSQLStatement";
	
	/** Command name to save an SQL statement as */
	public static final String SAVE_STATEMENT_AS_CMD = "saveSQLStatenentAs";
	
	/** Command name to load an SQL statement */
	public static final String LOAD_STATEMENT_CMD = "loadSQLStatenent";
	
	/** The Panel to get the Statement */
	SqlStatementPanel stmtPane = null;
	
    /**
     * The panel is kept for the life of the action, and each command reads the statement and the
     * file name from it at the moment it runs.
     */
    public SQLStatementSavingAction(SqlStatementPanel stmtPane, String text, ImageIcon icon, String desc, String cmd, Integer mnemonic, KeyStroke accel) {
    	super(text, icon, desc, cmd, mnemonic, accel);
    	this.stmtPane = stmtPane;
    }

	@Override
	public void actionPerformed(ActionEvent e) {
		if (getCommand().equals(SAVE_STATEMENT_CMD)) {
			String text = stmtPane.getStatement();
			SQLStatementSavingSwingWorker spTask = new SQLStatementSavingSwingWorker(text, stmtPane.getFileName(), stmtPane);
			spTask.execute();
		} else if (getCommand().equals(SAVE_STATEMENT_AS_CMD)) {	
			String text = stmtPane.getStatement();
			// The empty file name is the only thing that sets save-as apart from save.
			SQLStatementSavingSwingWorker spTask = new SQLStatementSavingSwingWorker(text, "", stmtPane);
			spTask.execute();
		} else if(getCommand().equals(LOAD_STATEMENT_CMD)) {		
			// Loading gets only the panel and no file name.
			SQLStatementLoadingSwingWorker spTask = new SQLStatementLoadingSwingWorker(stmtPane);
			spTask.execute();
		}
	}
}
