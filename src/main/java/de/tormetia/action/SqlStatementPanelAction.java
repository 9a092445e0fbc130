/*
 * Opens a SQL statement panel as a closable tab. When the command matches, the panel handed to the
 * constructor is added to the shared resource tabbed pane under a localized title, given a button
 * tab header, and selected.
 */
package de.tormetia.action;

import de.tormetia.config.Constants;
import de.tormetia.gui.GUI;
import de.tormetia.gui.pane.analysis.SqlStatementPanel;
import de.tormetia.gui.util.ButtonTabComponent;
import de.tormetia.i18n.Messages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class SqlStatementPanelAction extends AbstractGenericAction {

	private static final long serialVersionUID = -8345287401222105570L;

	/**
	 * actionPerformed compares the action's command with this exact spelling, so callers must pass
	 * it unchanged as cmd.
	 */
	public static final String OPEN_SQLSTATEMENT_PANEL_CMD = "openSQLStaementPanel";

	private SqlStatementPanel sqlStatementPanel;

	public SqlStatementPanelAction(
			SqlStatementPanel sqlSPanel, 
			String text, 
			ImageIcon icon,
			String desc, 
			String cmd,
			Integer mnemonic, 
			KeyStroke accel) {
		
		super(text, icon, desc, cmd, mnemonic, accel);
		
		sqlStatementPanel = sqlSPanel;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		if(getCommand().equals(OPEN_SQLSTATEMENT_PANEL_CMD)){

			GUI.getRessourceTabbedPane().addTab(Messages.get("menuBar.analyze.sql"), sqlStatementPanel);
			// getTabCount()-1 addresses the tab just appended by addTab, so the header can only be
			// set after that call.
			GUI.getRessourceTabbedPane().setTabComponentAt(
					GUI.getRessourceTabbedPane().getTabCount()-1, 
					new ButtonTabComponent(
							GUI.getRessourceTabbedPane(), 
							new ImageIcon(Constants.getImagePathGui()+"oxygen/16x16/categories/applications-utilities.png"),
							true));
			GUI.getRessourceTabbedPane().setSelectedComponent(sqlStatementPanel);			
		}
	}
}
