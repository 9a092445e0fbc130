/*
 * Lays out one analysis result in a single-column TableLayout: a toolbar row sized to its minimum
 * height sits above a row that fills the remaining space and holds the result in a scroll pane.
 * The constructor flag decides whether a toolbar may appear at all. addResultComponent then adds
 * the toolbar only for a JTable or JTextArea while that flag is set.
 */
package de.tormetia.gui.pane;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class AnalysisResultPanel extends JPanel {
	private static final long serialVersionUID = -6487968300745901416L;
	private AnalysisResultToolBar analysisResultToolBar;
	private boolean withToolBar;

	public AnalysisResultPanel(boolean addToolBar) {
		withToolBar = addToolBar;
		
		setName("analysisResultPanel");
		// Row 0 is MINIMUM and row 1 is FILL, so when no toolbar is added, row 0 collapses and the
		// result gets nearly all the height.
		setLayout(new TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.MINIMUM, TableLayout.FILL}}));
		((TableLayout)getLayout()).setHGap(5);
		((TableLayout)getLayout()).setVGap(5);
	}	
	
	public void addResultComponent(Component c) {
		if((c instanceof JTable || c instanceof JTextArea) && withToolBar) {
			analysisResultToolBar = new AnalysisResultToolBar(c);
			add(analysisResultToolBar, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

			JScrollPane scrollPane = new JScrollPane(c);
			add(scrollPane, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));
		} else {
			JScrollPane scrollPane = new JScrollPane(c);
			add(scrollPane, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.CENTER, TableLayout.CENTER));
		}
	}
}
