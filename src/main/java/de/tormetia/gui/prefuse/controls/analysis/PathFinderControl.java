/*
 * Shows a path, given as a queue of tuples, either by adding its nodes to a visualization group or
 * by highlighting its nodes and edges. Both methods take tuples from the queue's tail until it is
 * empty, so the caller's queue is consumed. They hold the visualization's lock while touching
 * items, then repaint and set a flag that the next mouse or key press clears.
 */
package de.tormetia.gui.prefuse.controls.analysis;

import de.tormetia.gui.prefuse.Visualization;
import prefuse.controls.ControlAdapter;
import de.tormetia.gui.prefuse.data.Edge;
import prefuse.data.Node;
import prefuse.data.Tuple;
import prefuse.data.tuple.TupleSet;
import prefuse.util.collections.Queue;
import prefuse.visual.VisualItem;
import de.tormetia.main.Globals;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

public class PathFinderControl extends ControlAdapter {

	private static final Logger s_logger = Logger
			.getLogger(PathFinderControl.class.getName());

	private Queue pathQueue;
	private Visualization vis;
	/**
	 * Used as the target group until setFocusGroupPath replaces it.
	 */
	private String group = Visualization.FOCUS_ITEMS;
	/**
	 * Set after a path is shown; reset by the next item press, mouse press or key press.
	 */
	private boolean showPath;

	public PathFinderControl(Visualization inVis) {
		this.vis = inVis;
		showPath = false;
	}

	/**
	 * Shows the path by adding its nodes to the focus group
	 * 
	 * @param pQ
	 *            Queue
	 * @param inGoup
	 *            String
	 */
	public void setFocusGroupPath(Queue pQ, String inGoup) {
		this.pathQueue = pQ;
		this.group = inGoup;

		s_logger.info("Show path in FocusGroup.");
		TupleSet ts = vis.getGroup(group);

		Tuple t;
		VisualItem item;


		// synchronize access to graph
		synchronized (vis) {
			while (!pathQueue.isEmpty()) {
				t = (Tuple) pathQueue.removeLast();

				if (t instanceof Node) {
					// Nodes already in the group are skipped, so repeated tuples are added only
					// once.
					item = vis.getVisualItem("graph.nodes", t);

					if (!item.isInGroup(group))
						ts.addTuple(t);

				} else if (t instanceof Edge) {
					System.out.println("EDGE");
				}

			}
		}
		
		vis.repaint();

		showPath = true;

	}
	
	/**
	 * Shows the path via highlighted nodes and edges
	 * 
	 * @param pQ
	 *            Queue
	 */
	public void setHighlightedPath(Queue pQ) {

		this.pathQueue = pQ;

		s_logger.info("Show highlighted path");
		
		// Highlighting is switched on before the path items are marked.
		Globals.getInstance().getGraphView().getHighlightingControl().setHighlighted(true);

		Tuple t;
		VisualItem item;


		// synchronize access to graph
		synchronized (vis) {
			while (!pathQueue.isEmpty()) {
				t = (Tuple) pathQueue.removeLast();

				if (t instanceof Node) {
					item = vis.getVisualItem("graph.nodes", t);
					
					item.setHighlighted(true);

				} else if (t instanceof Edge) {
					// Edges come from the edge table, unlike the focus-group method, which
					// highlights only nodes.
					item = vis.getVisualItem( "graph.edges", t );
					
					item.setHighlighted(true);
				}

			}
		}
		
		vis.repaint();

		showPath = true;
	
	}

	@Override
	public void itemPressed(VisualItem item, MouseEvent e) {

		if (showPath) {
			showPath = false;
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {

		if (showPath) {
			showPath = false;
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {

		if (showPath) {
			showPath = false;
		}

	}

}
