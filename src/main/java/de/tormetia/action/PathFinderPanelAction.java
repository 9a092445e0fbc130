/*
 * Handles four commands around a path finder panel: showing the panel as a tab, running a search
 * on the active model's visualization and highlighting the path it finds, and switching the search
 * between directed and undirected. The path finder is read from the panel once, at construction,
 * so a direction set by the switch commands carries over to every later search made through this
 * instance.
 */
package de.tormetia.action;

import de.tormetia.config.Constants;
import de.tormetia.gui.GUI;
import de.tormetia.gui.data.analysis.PathFinder;
import de.tormetia.gui.pane.analysis.PathFinderPanel;
import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.gui.prefuse.controls.analysis.PathFinderControl;
import prefuse.util.collections.Queue;
import de.tormetia.gui.util.ButtonTabComponent;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class PathFinderPanelAction extends AbstractGenericAction {
	private static final long serialVersionUID = -3244840553228486994L;

	/** Command name to load PathFinderPanel */
	public static final String OPEN_PATH_FINDER_CMD = "openPathFinderPanel";
	
	/** Command name to start a path search */
	public static final String START_PATH_FINDER_SEARCH_CMD = "startPathFinder";	
	
	/** Command name to set the PathFinder to a directed search */
	public static final String SET_DIRECTED_GRAPH_SEARCH_CMD = "setDirectedSearch";
	
	/** Command name to set the PathFinder to a undirected search */
	public static final String SET_UNDIRECTED_GRAPH_SEARCH_CMD = "setUndirectedSearch";
	
	/** the pathfinding algorithm */
	private PathFinder pathFinder;

	/** the PathFinder panel managed by the PathFinderPanelAction */
	private PathFinderPanel pathFinderPanel;
	
    public PathFinderPanelAction(PathFinderPanel pfPanel, String text, ImageIcon icon, 
    		String desc, String cmd, Integer mnemonic, KeyStroke accel) {
    	super(text, icon, desc, cmd, mnemonic, accel);
    	// The panel must not be null, since its path finder is read on the next line; a path
    	// finder the panel gets later isn't seen by this action.
    	pathFinderPanel = pfPanel;
    	pathFinder = pathFinderPanel.getPathFinder();
    }

	@Override
	public void actionPerformed(ActionEvent arg0) {
		if(getCommand().equals(OPEN_PATH_FINDER_CMD)) {
			GUI.getRessourceTabbedPane()
				.addTab(Messages.get("menuBar.analyze.pf"), pathFinderPanel);
			// The tab just added is the last one, so it sits at tab count minus one, and its
			// header is replaced there by a ButtonTabComponent carrying an icon.
			GUI.getRessourceTabbedPane().setTabComponentAt(
					GUI.getRessourceTabbedPane().getTabCount() - 1,
					new ButtonTabComponent(
							GUI.getRessourceTabbedPane(), 
							new ImageIcon(Constants.getImagePathGui() + "oxygen/16x16/categories/applications-utilities.png"), 
							true));
			GUI.getRessourceTabbedPane().setSelectedComponent(pathFinderPanel);
		} else if(getCommand().equals(START_PATH_FINDER_SEARCH_CMD)) {	
			Visualization vis = Globals.getInstance().getVisualization();
			// The graph view is checked for null before its control is read; without a graph view
			// or a visualization the search is dropped with a message on standard error.
			PathFinderControl prefusePathFinderCtl = Globals.getInstance().getGraphView() == null
					? null : Globals.getInstance().getGraphView().getPthFCtl();
			if (vis == null || prefusePathFinderCtl == null) {
				System.err.println("Unexpected Error: PathFinder has no ModelingView as source.");
				return;
			}		
			// The search is pointed at the current visualization, its focus group and the panel's
			// result area on every run, so it follows whichever model is active at that time.
			pathFinder.setComponents(vis, Visualization.FOCUS_ITEMS, pathFinderPanel.getResultTestArea());
			Queue path = pathFinder.search();
			// When the search returns no path, this method leaves the control's highlight
			// untouched.
			if (path != null){
				prefusePathFinderCtl.setHighlightedPath(path);
			}
		} else if(getCommand().equals(SET_DIRECTED_GRAPH_SEARCH_CMD)) {	
			pathFinder.setDirected(true);
		} else if(getCommand().equals(SET_UNDIRECTED_GRAPH_SEARCH_CMD)) {
			pathFinder.setDirected(false);
		} 
	}

}
