package de.tormetia.gui.prefuse.controls;

import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.core.eventhandling.IListener;
import de.tormetia.dao.NodeItemDAO;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.Visualization;
import prefuse.data.tuple.TupleSet;
import prefuse.visual.NodeItem;
import de.tormetia.main.Globals;
import de.tormetia.model.MNodeItem;

import java.util.Iterator;
import java.util.List;

/**
 * Receives messages when the user selects items in the project tree.
 * Constraint: Only model elements shown on the display will be (focused) selected.
 * 
 * Events handled: 
 * 	 SELECT_TREE_NODE: 	Selects and highlights items on the graph display
 *
 */
public class ProjectTreeSelectionControl implements IListener {

	private Display display;
	private ZoomToFitControl zoomToFitCtl;
	private String group = Visualization.FOCUS_ITEMS;
	private Visualization vis;
	
	/**
	 * Creates a new ProjectTreeSelectionControl that reacts to selections in the project tree and selects the 
	 * corresponding items in the modeldisplay. 
	 * 
	 * @param display the display.
	 * @param ztfctl The control for zooming to selected objects.
	 * @param group The group the nodeitems that should be selected are assigned to.
	 */
	public ProjectTreeSelectionControl(Display display, ZoomToFitControl ztfctl, String group) {
		// The group passed here replaces the FOCUS_ITEMS default.
		this.display = display;
		this.setZoomToFitCtl(ztfctl);
		this.group = group;
		// Registers only for SELECT_TREE_NODE.
		this.vis = this.display.getVisualization();
		
	    // registration at EventManager to take over events with type EEventType.SELECT_TREE_NODE
	    EventManager.getInstance().addListener(this, EEventType.SELECT_TREE_NODE);
	}
	
    /**
     * @see de.tormetia.core.eventhandling.IListener#update(de.tormetia.core.eventhandling.EEventType, java.lang.Object[])
     */
    public void update(EEventType etype, Object... arguments) {
    	
    	
    	// arguments[0] is expected to be a list of mutant object ids, and any other value is
    	// ignored. An empty argument array throws ArrayIndexOutOfBoundsException.
    	if (etype == EEventType.SELECT_TREE_NODE) {
    	
	    	// get the ids of the selected mutant objects from the arguments
	    	if (arguments[0] instanceof List) {

	    		// Unchecked cast: an element that is not an Integer fails with ClassCastException
	    		// only when it is read below.
	    		List<Integer> list = (List<Integer>) arguments[0];
	    		
			    // if we've got NO userselected nodes -> clear all selections
	    		if (list.isEmpty()) {   			
	    			
				    // clear current selection on graph model
	    			synchronized (vis) {
				    			 
			    		// An empty list clears the selection instead of leaving the previous one
			    		// in place.
			    		vis.getFocusGroup(group).clear();
			    		
			    		// Force a repaint, as otherwise the changes in focus groups do not get reflected, when caused by a ControlListener.
			    		vis.repaint();
			    	}
			    	return;
	    		}
		    	
		    	Iterator iter = list.iterator();
		    	
		    	// NodeItemDAO maps the selected mutant objects to their MNodeItems
				NodeItemDAO nodeItemDAO = new NodeItemDAO(Globals.getInstance().getSqlFactory());
		    	
				
		    	// The lock on vis covers the whole rebuild, including the database lookups, so
		    	// other code synchronizing on vis waits until the new selection is complete.
		    	synchronized (vis) {
				    TupleSet ts = vis.getFocusGroup(group);
				    // Cleared first so the new tree selection replaces, rather than adds to, the
				    // old one.
				    ts.clear();
				    
					// Switch all Decorators Off...!
					vis.setVisible("edgeDeco", null, false);
				    vis.setVisible("nodeDeco", null, false);
				    display.stopEditing();
				    
		    		// Now iterate through selected user-objects (more than one could be selected)
		    		while (iter.hasNext()) {
		    			// determine MNodeItems of the mutant object
		    			List<MNodeItem> mNodeItems = null;
		    			Integer id = (Integer) iter.next();
	
		    			// One mutant object can map to several node items, and each is looked up
		    			// on the display.
		    			mNodeItems = nodeItemDAO.selectByMutantObjectId(id); 
		    			Iterator<?> sourceItem;
		    				    			
		    			// determine GraphNodes from MNodeItems
		    			for (MNodeItem mNodeItem: mNodeItems) {
		    		    	sourceItem = vis.items("graph.nodes", "dbId = " + mNodeItem.getId());
		    		    	// Nodes not present on the display are skipped, so only displayed
		    		    	// elements become selected. At most the first match per dbId is added.
		    		    	if (sourceItem.hasNext()) {
		    		    		NodeItem item = (NodeItem)sourceItem.next(); 
		  					  	ts.addTuple(item);
		    		    	}
		    			}
		    		}
		    	}
	
	    		// Force a repaint, as otherwise the changes in focus groups do not get reflected, when caused by a ControlListener.
	    		vis.repaint();
	    	}
    	}
    }

	/**
	 * Get the zoom to fit Control
	 * @return The zoom to Fit Control
	 */
	public ZoomToFitControl getZoomToFitCtl() {
		return zoomToFitCtl;
	}
	
	/**
	 * Sets the ZoomToFitControl
	 * @param zoomToFitCtl The ZoomToFitControl to set
	 */
	public void setZoomToFitCtl(ZoomToFitControl zoomToFitCtl) {
		this.zoomToFitCtl = zoomToFitCtl;
	}
}
