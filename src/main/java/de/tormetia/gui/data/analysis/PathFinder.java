/*
 * Finds a path between the two nodes selected in a visualization group and writes it to a text
 * area. search checks the selection, and findPath runs a depth-limited recursive search, raising
 * the limit until it succeeds. Each success records the path into two queues as the recursion
 * unwinds. printGoalQueue drains one queue for the text output, and the other is returned to the
 * caller. setComponents must run before search, either directly or through the three-argument
 * constructor, because search reads the visualization, group and text area it sets.
 */
package de.tormetia.gui.data.analysis;

import de.tormetia.config.Constants;
import de.tormetia.dao.NodeItemDAO;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.gui.prefuse.data.Edge;
import prefuse.data.Node;
import prefuse.data.Tuple;
import prefuse.data.tuple.TupleSet;
import prefuse.util.collections.Queue;
import de.tormetia.main.Globals;

import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.JTextArea;

/**
 * Searches paths through the graph.
 */
public class PathFinder {

	private static final Logger s_logger = Logger.getLogger(PathFinder.class.getName());

	/**
	 * Both queues receive the same items in the same order, target first and source last;
	 * printQueue is emptied by printing, while goalQueue stays intact as the result of search.
	 */
	private Queue goalQueue;
	private Queue printQueue;
	private JTextArea outputTextArea;

	private Visualization vis;
	private String group = Visualization.FOCUS_ITEMS;

	/**
	 * When true, only edges leaving a node are followed; when false, an edge ending at the node is
	 * also walked back to its source.
	 */
	private boolean directed = true;

	public PathFinder() {
		goalQueue = new Queue();
		printQueue = new Queue();
	}

	public PathFinder(Visualization inVis, String inGroup, JTextArea opTArea) {
		goalQueue = new Queue();
		printQueue = new Queue();
		this.setComponents(inVis, inGroup, opTArea);
	}

	public void setComponents(Visualization inVis, String inGroup, JTextArea opTArea) {
		vis = inVis;
		group = inGroup;
		outputTextArea = opTArea;
	}

	/**
	 * Returns null on any selection problem, otherwise goalQueue, which is empty if no path was
	 * found. The first tuple the group iterates is the source and the second the target.
	 */
	public Queue search() {
		s_logger.info("Start search in Pathfinder ...");
		TupleSet ts = vis.getGroup(group);
		goalQueue.clear();
		printQueue.clear();

		if (ts.getTupleCount() != 2) {
			if (ts.getTupleCount() == 0) {
				outputTextArea.append("WARNING: Please select 2 nodes" + " and press the search Button again.\n");
			}
			if (ts.getTupleCount() > 2) {
				outputTextArea.append("WARNING: Please select only 2 nodes" + " and press the search Button again.\n");
			}
			return null;
		}

		Node src = null;
		Node dst = null;
		Iterator iter = ts.tuples();
		if (iter.hasNext()) {

			Object osrc = iter.next();
			if (!(osrc instanceof Node)) {
				outputTextArea.append("WARNING: Please choose a node as your start point!\n");
				s_logger.warning("Tried to search with non-Node object as start object!");
				return null;
			}
			src = (Node) osrc;
			if (!iter.hasNext()) {
				outputTextArea.append("WARNING: Try it again!\n");
				s_logger.warning("Stop search with error in FocusGroup Queue!");
				return null;
			}
			Object odst = iter.next();
			if (!(odst instanceof Node)) {
				outputTextArea.append("WARNING: Please choose a node as your end point!\n");
				s_logger.warning("Tried to search with non-Node object as end object!");
				return null;
			}
			dst = (Node) odst;
		}

		if (src != null && dst != null) {
			outputTextArea.append("Search the path ...\n");
			findPath(src, dst);
			printGoalQueue();
			s_logger.info("search done.");
		} else {
			s_logger.warning("Stop search, Source and Destination Node Error");
			outputTextArea.append("WARNING: Try it again!\n");
			return null;
		}

		return goalQueue;
	}

	/**
	 * Outputs the path from the goal Queue. First element is Start-Node.
	 */
	public void printGoalQueue() {

		if (printQueue.isEmpty()) {
			outputTextArea.append("No path found!");
			return;
		}

		int i = 0;
		while (!printQueue.isEmpty()) {
			// Items come off the end, so the source, added last, prints first. For A -e-> B the
			// queue holds B, e, A: A prints as Source, e is skipped as a non-node but still
			// counts, and B prints as Target because the queue is then empty.
			Tuple t = (Tuple) printQueue.removeLast();

			if (t instanceof Node) {
				Node node = (Node) t;
				if (i == 0) {
					outputTextArea.append("Source: ");
				} else if (printQueue.isEmpty()) {
					outputTextArea.append("Target: ");
				}
				outputTextArea.append("[" + node.getString("shapePath") + "] "
						+ "\"" + node.get(Constants.ITEM_LABEL_FIRST) + "\"" + "\n");
				if (printQueue.isEmpty()) {
					outputTextArea.append("\n");
				}

			}
			i++;
		}
	}

	/**
	 * Find a path from src to dst with increasing search depth.
	 * @param src start node.
	 * @param dst destination node
	 */
	private void findPath(Node src, Node dst) {
		NodeItemDAO nodeDAO = new NodeItemDAO(Globals.getInstance().getSqlFactory());

		// A path without repeated nodes among n nodes has at most n-1 edges, so with 5 nodes
		// depths 1 to 4 are tried, and the first depth that succeeds gives a path with the fewest
		// edges.
		int nodeCount = nodeDAO.selectNodeCountByModelId(Globals.getInstance().getModel().getDbId());

		for (int i = 1; i < nodeCount; i++) {
			if (findPath(src, dst, i)) {
				break;
			}
		}
	}

	/**
	 * Recursive search for the path.
	 */
	@SuppressWarnings("unchecked")
	private boolean findPath(Node node, Node dst, int depth) {

		// The target is checked before the depth limit, so reaching it with a budget of 0 still
		// counts.
		if (node.equals(dst)) {
			goalQueue.add(node, depth);
			printQueue.add(node, depth);
			return true;

		} else if (depth == 0) {
			return false;

		} else {
			// recursively search the edges of this node
			ModelView model = Globals.getInstance().getModel();
			// No visited set is kept, so a cycle may revisit nodes; only the depth budget ends the
			// recursion.
			AbstractNode aNode = model.getNodeByTuple(node);

			if (!aNode.isInGui()) {
				return false;
			} else {
				for (AbstractEdge aEdge : aNode.getEdges()) {

					IAbstractVisualItem srcItem = aEdge.getSourceItem();
					IAbstractVisualItem dstItem = aEdge.getTargetItem();

					if (srcItem instanceof AbstractNode && dstItem instanceof AbstractNode) {
						Node edgeDst = (Node) dstItem.getVisItem();
						if (node.equals(edgeDst)) {
							if (this.isDirected()) {
								continue;
							}

							Node edgeSrc = (Node) srcItem.getVisItem();
							if (findPath(edgeSrc, dst, depth - 1)) {
								// The edge and then the current node are appended after the deeper
								// call succeeded, so the path builds backward from the target.
								goalQueue.add((Edge) aEdge.getVisItem(), depth);
								goalQueue.add(node, depth);
								printQueue.add((Edge) aEdge.getVisItem(), depth);
								printQueue.add(node, depth);
								return true;
							}
						} else {
							if (findPath(edgeDst, dst, depth - 1)) {
								goalQueue.add((Edge) aEdge.getVisItem(), depth);
								goalQueue.add(node, depth);
								printQueue.add((Edge) aEdge.getVisItem(), depth);
								printQueue.add(node, depth);
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	public boolean isDirected() {
		return directed;
	}

	public void setDirected(boolean directed) {
		this.directed = directed;
	}
}
