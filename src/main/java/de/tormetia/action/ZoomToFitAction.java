package de.tormetia.action;

import de.tormetia.gui.GUI;
import de.tormetia.gui.modeling.GraphView;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.gui.prefuse.controls.ZoomToFitControl;
import prefuse.data.Tuple;
import prefuse.data.tuple.TupleSet;
import de.tormetia.gui.prefuse.visual.EdgeItem;
import prefuse.visual.NodeItem;
import de.tormetia.main.Globals;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * The Class ZoomToFitAction.
 * Handles zoom to fit action of the graph view
 */
public class ZoomToFitAction extends AbstractGenericAction {

	private static final long serialVersionUID = 8420733953969100058L;

	/** The Constant ZOOM_IN_CMD. */
	public static final String ZOOM_IN_CMD	= "zoomIn";

	/**
	 * Instantiates a new action with given label, icon, tool-tip and command.
	 * 
	 * @param text  label of the action
	 * @param icon  icon of the action
	 * @param desc the desc
	 * @param cmd  string anotating the action as command
	 */
	public ZoomToFitAction(String text, ImageIcon icon, String desc, String cmd, Integer mnemonic, KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		Globals globals = Globals.getInstance();
		GraphView gv = globals.getGraphView();
		Display display = globals.getDisplay();		
		// The control belongs to the graph view, so it is shared with other users of that view.
		ZoomToFitControl zoomtoFitCtrl = gv.getZoomToFitControl();

		if(getCommand().equals(ZOOM_IN_CMD)){		

			GUI.getStatusBar().clearMessage();
			// zooms to fit the whole graph or zoom to fit a selected node or edge depending on what is currently selected
			Visualization vis = display.getVisualization();			
			TupleSet ts = vis.getGroup(Visualization.FOCUS_ITEMS);			
			// Exactly one focused item zooms to that item; zero or several items fit the whole
			// graph.
			if (ts.getTupleCount() == 1) { // only if one item is selected			
				Iterator iter = ts.tuples();
				// If the set is empty despite the count of 1, the method returns without updating
				// the zoom label.
				if (!iter.hasNext()) return; // don't do anything if nothing is selected
				Tuple t = (Tuple) iter.next();			
				// An item that is neither a NodeItem nor an EdgeItem gets no zoom, but the label
				// is still updated.
				if (t instanceof NodeItem) {
					zoomtoFitCtrl.AnimateZoomToItem(display,vis.getVisualItem("graph.nodes", t));
				}
				if (t instanceof EdgeItem) {
					zoomtoFitCtrl.AnimateZoomToItem(display,vis.getVisualItem("graph.edges", t));
				}						
			} else { // otherwise zoom to fit the whole graph
				zoomtoFitCtrl.ZoomIn(display);
			}
			// Runs after either branch so that the label matches the new scale.
			GUI.getFileMenuPanel().updateZoomLabel();
		}
	}
}
