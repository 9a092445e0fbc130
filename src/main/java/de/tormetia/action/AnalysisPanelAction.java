/*
 * Opens the shared analysis panel as a closable tab in the resource tabbed pane, but only for the
 * openAnalysisPanel command. It refreshes the panel's data list, appends the tab, gives it a
 * button tab component with an icon and selects it.
 */
package de.tormetia.action;

import de.tormetia.config.Constants;
import de.tormetia.gui.GUI;
import de.tormetia.gui.pane.Resource;
import de.tormetia.gui.pane.analysis.AnalysisPanel;
import de.tormetia.gui.util.ButtonTabComponent;
import de.tormetia.i18n.Messages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * This class provides the action for opening the analysis panel in the GUI.
 * 
 */
public class AnalysisPanelAction extends AbstractGenericAction {

	private static final long serialVersionUID = -685839593798832698L;
	/**
	 * Static, so every instance shares it, and each constructor call replaces it; all instances
	 * then open the panel passed in last.
	 */
	private static AnalysisPanel analysisPanel;

	// Command
	public static final String OPEN_ANALYSIS_PANEL_CMD = "openAnalysisPanel";

	/**
	 * Constructor of the <code>AnalysisPanelAction</code>.
	 */
	public AnalysisPanelAction(AnalysisPanel aPanel, String text,
			ImageIcon icon, String desc, String cmd, Integer mnemonic,
			KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);
		analysisPanel = aPanel;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		if (getCommand().equals(OPEN_ANALYSIS_PANEL_CMD)) {
			// add new tab and remember tab number
			analysisPanel.initDataList();
			Resource ressource = GUI.getRessourceTabbedPane();
			ressource.addTab(Messages.get("menuBar.analyze.analyses"),
					analysisPanel);
			// The last index is taken as the new tab's index, e.g. a count of 4 after adding gives
			// index 3 for the tab component.
			int tabNo = ressource.getTabCount() - 1;
			ButtonTabComponent buttonTabComp = new ButtonTabComponent(
					GUI.getRessourceTabbedPane(), new ImageIcon(
							Constants.getImagePathGui() +
							"oxygen/16x16/categories/applications-utilities.png"),
					true);
			ressource.setTabComponentAt(tabNo, buttonTabComp);
			ressource.setSelectedComponent(analysisPanel);
		}
	}
}
