/*
 * Collects analysis results as tabs, each wrapped in an AnalysisResultPanel with a toolbar, and
 * then docks itself as one tab of the modeling tabbed pane. Callers add results with
 * addAnalysisResultComponent and then call showAnalysisResultTabbedPane. If nothing was added by
 * then, a single tab with the "no results" message and no toolbar is created first. The name given
 * to the constructor labels both the docked tab and that message tab.
 */
package de.tormetia.gui.pane;

import de.tormetia.config.Constants;
import de.tormetia.gui.GUI;
import de.tormetia.gui.util.ButtonTabComponent;
import de.tormetia.i18n.Messages;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public class AnalysisResultTabbedPane extends JTabbedPane {
	private static final long serialVersionUID = -4448246513381334532L;
	private String name;
	
	public AnalysisResultTabbedPane(String name) {
		super();
		
		this.name = name;
		initComponents();
	}
	
	private void initComponents() {
		setMinimumSize(new Dimension(240, 120));
		setPreferredSize(new Dimension(1024, 768));
		setName("analysisResultTabbedPane");
	}
	
	public void addAnalysisResultComponent(Component result, String name) {
		AnalysisResultPanel arPanel = new AnalysisResultPanel(true);
		arPanel.addResultComponent(result);
		addTab(name, arPanel);
		// The tab just added is always the last one, so getTabCount()-1 addresses it.
		setTabComponentAt(getTabCount()-1,
				new ButtonTabComponent(this,
                new ImageIcon(Constants.getImagePathGui() + "oxygen/16x16/categories/applications-utilities.png"), false));
	}
	
	public void showAnalysisResultTabbedPane() {		
		// The message tab is built with toolbar disabled, so a plain text area gets no print or
		// export buttons.
		if(getTabCount() == 0) {
			JTextArea textArea = new JTextArea(Messages.get("gui.analyses.view.noResults"));
			AnalysisResultPanel arPanel = new AnalysisResultPanel(false);
			arPanel.addResultComponent(textArea);
			addTab(Messages.get("gui.analyses.view.resultsFrom") + " " + name, arPanel);
			setTabComponentAt(getTabCount()-1,
					new ButtonTabComponent(this,
	                new ImageIcon(Constants.getImagePathGui() + "oxygen/16x16/categories/applications-utilities.png"), false));
		}
		
		ModelingTabbedPane mtPane = GUI.getModelingTabbedPane();
		ButtonTabComponent btComponent =
			new ButtonTabComponent(mtPane,
		        new ImageIcon(Constants.getImagePathGui() + "oxygen/16x16/categories/applications-utilities.png"), true);
		// Selecting this pane fires ModelingTabbedPane's change listener, which disables the
		// toolbars because this pane is not a ModelingPanel.
		mtPane.addTab(name, this);
		mtPane.setTabComponentAt(mtPane.getTabCount()-1, btComponent);
		mtPane.setSelectedComponent(this);
	}
}
