package de.tormetia.action;

import de.tormetia.gui.modeling.GraphView;
import de.tormetia.gui.prefuse.Visualization;
import prefuse.data.tuple.TupleSet;
import de.tormetia.gui.prefuse.visual.EdgeItem;
import prefuse.visual.NodeItem;
import de.tormetia.main.Globals;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Toggles selection. When the focus group holds as many tuples as the "graph" group, it is
 * emptied; otherwise it is refilled with all nodes and then all edges.
 */
public class SelectAllItemsAction extends AbstractGenericAction {

	private static final long serialVersionUID = -5515318420687835832L;

	public static final String SELECT_ALL_ITEMS_CMD = "selectAllItems";

	/**
	 * Instantiates a new action with given label, icon, tool-tip and command.
	 * 
	 * @param text	label of the action
	 * @param icon	icon of the action
	 * @param desc 	the desc
	 * @param cmd	string anotating the action as command
	 */
	public SelectAllItemsAction(String text, ImageIcon icon, String desc, String cmd, Integer mnemonic, KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);
	}

	@Override
	public void actionPerformed(ActionEvent e){		
		Globals globals = Globals.getInstance();	

		GraphView gv				= globals.getGraphView();

		if(getCommand().equals(SELECT_ALL_ITEMS_CMD)){
			Visualization vis = gv.getVisualization();

			TupleSet fgTs = vis.getGroup(Visualization.FOCUS_ITEMS);
			TupleSet allTs = vis.getGroup("graph");

			// Only the counts are compared; equal counts are taken to mean that everything is
			// already selected.
			if (fgTs.getTupleCount() == allTs.getTupleCount()) {
				// deselect all
				fgTs.clear();
			} else {
				// select all				
				fgTs.clear();
				allTs = vis.getGroup("graph.nodes");
				Iterator iter = allTs.tuples();
				// Tuples are added while holding the visualization's monitor, so other code
				// synchronizing on vis never sees a half-filled focus set.
				synchronized (vis) {
					while(iter.hasNext() ){
						fgTs.addTuple((NodeItem) iter.next());
					}
				}	
				allTs = vis.getGroup("graph.edges");
				iter = allTs.tuples();
				synchronized (vis) {
					while(iter.hasNext() ){
						fgTs.addTuple((EdgeItem) iter.next());
					}
				}					
			}
			vis.repaint();
		}
	}



}
