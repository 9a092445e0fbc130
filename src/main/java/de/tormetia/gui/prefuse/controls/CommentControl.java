/*
 * Creates comment nodes and finds, shows, hides or removes them in a prefuse graph. Every comment
 * tuple is recorded in commentTupleSet, and the visibility and lookup methods use that set to tell
 * comments from ordinary nodes. A node comment is a comment node plus the edge joining it to the
 * annotated item; a graph comment is a comment node with no edges. Creation goes through the
 * global model, which returns the new node's visual item, and edges are added through
 * GraphControl. Node visuals are looked up in the "graph.nodes" group and edge visuals in
 * "graph.edges".
 */
package de.tormetia.gui.prefuse.controls;

import de.tormetia.config.Constants;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.gui.prefuse.data.Edge;
import de.tormetia.gui.prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.Tuple;
import prefuse.data.tuple.TupleSet;
import de.tormetia.gui.prefuse.util.GraphLib;
import de.tormetia.gui.prefuse.util.PrefuseLib;
import de.tormetia.gui.prefuse.visual.LabelerItem;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;
import de.tormetia.main.Globals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentControl {

   private String commentShapeID;
   private String commentLabel;
   private TupleSet commentTupleSet;

   private GraphControl graphCtl;
   private Visualization vis;
   private Display display;
   private Graph graph;

   /**
    * The visualization and graph are both taken from the display, so display must be non-null
    * here.
    */
   public CommentControl(String shapeID, String label, TupleSet cGroup, GraphControl graphCtl, Display display) {
      this.commentShapeID = shapeID;
      this.commentLabel = label;
      this.commentTupleSet = cGroup;
      this.graphCtl = graphCtl;
      this.display = display;
      this.vis = this.display.getVisualization();
      this.graph = GraphLib.getGraphFromVis(this.vis);
   }

   public void createNodeComment(final VisualItem item2annotate) {
      // Place the comment node up and to the right of the annotated item
      final VisualItem curItem2Annotate = item2annotate;
      final double x, y;
      // The offset is 85 on each axis and screen y grows downward: an item centred at (100, 200)
      // gets its comment at (185, 115).
      x = curItem2Annotate.getBounds().getCenterX() + 85;
      y = curItem2Annotate.getBounds().getCenterY() - 85;
      // Copying the annotated item's z onto the comment draws both at the same depth.
      final int z = PrefuseLib.getVisualItemZ(item2annotate);

      final VisualItem commentItem = (VisualItem) Globals.getInstance().getModel()
            .addNode(commentShapeID, 0, 0, commentLabel, x, y).getVisItem();

      PrefuseLib.setVisualItemZ(commentItem, z);

      VisualItem edgeItem2Comment =
            graphCtl.addShapedEdge(curItem2Annotate, commentItem, graph, vis,
                  "general/edges/association", 0, 0, 0);

      // The flag is written only when the edge has a Boolean "canLabeled" field, so edges without
      // that column are left unchanged; size 1 draws a thin link line.
      if (edgeItem2Comment.canSet("canLabeled", Boolean.class))
         edgeItem2Comment.set("canLabeled", false);
      edgeItem2Comment.setSize(1);
      // Add edge tuple to commentTupleSet as well, so we can later
      // distinguish between graphcomments (just 1 node) and nodecomments (1
      // node + 1 edge)
      commentTupleSet.addTuple(commentItem.getSourceTuple());
      commentTupleSet.addTuple(edgeItem2Comment.getSourceTuple());

      vis.repaint();
   }

   /**
    * A graph comment has no edge, so only its node goes into the set.
    */
   public VisualItem createGraphComment(int xCoord, int yCoord) {
      VisualItem item = (VisualItem) Globals.getInstance().getModel()
            .addNode("general/nodes/comment", 0, 0, Constants.GMO_COMMENT_DEFAULT_LABEL,
                  xCoord, yCoord).getVisItem();
      commentTupleSet.addTuple(item.getSourceTuple());
      return item;
   }

   /**
    * Checks every edge of the item's node; when the node at the other end is a comment, it shows
    * or hides that node, its label item and the joining edge together.
    */
   public void setAllNodeCommentsVisible(final VisualItem curItem, final boolean flag) {
      final Node node = (Node) curItem.getSourceTuple();
      @SuppressWarnings("unchecked")
      Iterator<Edge> iter = node.edges();
      while (iter.hasNext()) {
         Edge e = iter.next();
         Node n = (Node) e.getAdjacentNode(node);
         if (commentTupleSet.containsTuple(n)) {
            VisualItem nItem = (VisualItem) vis.getVisualItem("graph.nodes", n);
            nItem.setVisible(flag);
            LabelerItem lItem = PrefuseLib.getLabelerItem(nItem);
            if (lItem != null) {
               lItem.setVisible(flag);
            }
            VisualItem eItem = (VisualItem) vis.getVisualItem("graph.edges", e);
            if (eItem != null) {
               eItem.setVisible(flag);
            }
         }
      }
   }

   /**
    * A recorded node that is still valid and has no edges counts as a graph comment. Node comments
    * are skipped because they always have their edge.
    */
   public void setAllGraphCommentsVisible(final boolean flag) {
      @SuppressWarnings("unchecked")
      Iterator<Object> iter = commentTupleSet.tuples();
      while (iter.hasNext()) {
         Object tupleObj = iter.next();
         if (tupleObj instanceof Node) {
            Node node = (Node) tupleObj;
            if (node.isValid()) {
               @SuppressWarnings("unchecked")
               Iterator<Edge> nIter = node.edges();
               if (!nIter.hasNext()) {
                  VisualItem item = (VisualItem) vis.getVisualItem("graph.nodes", node);
                  LabelerItem lItem = PrefuseLib.getLabelerItem(item);
                  if (item != null) {
                     item.setVisible(flag);
                  }
                  if (lItem != null) {
                     lItem.setVisible(flag);
                  }
               }
            }
         }
      }
   }

   /**
    * Shows or hides every recorded comment node with its label, and every recorded comment edge.
    * Tuples that are neither nodes nor edges are ignored.
    */
   public void setAllCommentsVisible(final boolean flag) {
      @SuppressWarnings("unchecked")
      Iterator<Object> iter = commentTupleSet.tuples();
      while (iter.hasNext()) {
         Object tupleObj = iter.next();
         if (tupleObj instanceof Node) {
            Node node = (Node) tupleObj;
            VisualItem item = (VisualItem) vis.getVisualItem("graph.nodes", node);
            LabelerItem lItem = PrefuseLib.getLabelerItem(item);
            if (item != null) {
               item.setVisible(flag);
            }
            if (lItem != null) {
               lItem.setVisible(flag);
            }
         } else if (tupleObj instanceof Edge) {
            Edge edge = (Edge) tupleObj;
            VisualItem item = (VisualItem) vis.getVisualItem("graph.edges", edge);
            if (item != null) {
               item.setVisible(flag);
            }
         }
      }
   }

   public void removeAllNodeComments(final VisualItem item) {
      if (item == null) {
         return;
      }

      // This reads the visualization's "Comments" group, not the commentTupleSet field.
      final TupleSet commentTSet = item.getVisualization().getGroup("Comments");
      // The item must be a NodeItem, or the cast throws.
      NodeItem n = (NodeItem) item;
      Iterator<?> iter = n.outNeighbors();

      VisualItem neighbour = null;
      while (iter.hasNext()) {
         neighbour = (VisualItem) iter.next();
         if (commentTSet.containsTuple(neighbour.getSourceTuple())) {
            graphCtl.removeVisItem(neighbour, graph);
            // Removing a neighbour changes the neighbour set, so iteration restarts from the
            // beginning. The loop ends after a full pass finds no comment left.
            iter = n.outNeighbors();
         }
      }
   }

   /**
    * Returns the comment nodes joined to the node by any edge, or an empty list if there are none.
    * A comment joined by two edges appears twice. The tuple must be a Node.
    */
   public List<Tuple> getAllNdeComments(final Tuple tuple) {
      final Node node = (Node) tuple;
      List<Tuple> commentList = new ArrayList<Tuple>();
      Iterator<?> iter = node.edges();
      while (iter.hasNext()) {
         Edge e = (Edge) iter.next();
         Node n = (Node) e.getAdjacentNode(node);
         if (commentTupleSet.containsTuple(n)) {
            commentList.add(n);
         }
      }
      return commentList;
   }
}
