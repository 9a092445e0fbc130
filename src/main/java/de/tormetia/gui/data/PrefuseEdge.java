/*
 * Wraps one graph connection for the prefuse display. It holds the backing data tuple (edge) and
 * its rendered EdgeItem (visItem), and reads or writes each visual and stored attribute through
 * columns of that item. Either end may be a node or another edge, so a connection can attach to a
 * connection. addEdgeToGui finds both ends by dbId, adds the edge to the graph and records which
 * ends are nodes. setVisItem has to run once the edge tuple exists, because most accessors call
 * methods on visItem. Incident connections come from the database through EdgeItemDAO, not from
 * the in-memory graph.
 */
package de.tormetia.gui.data;

import de.tormetia.config.Constants;
import de.tormetia.dao.EdgeItemDAO;
import de.tormetia.gui.modeling.GraphView;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.gui.prefuse.data.Edge;
import prefuse.data.Node;
import prefuse.data.Table;
import prefuse.data.Tuple;
import prefuse.data.tuple.TupleSet;
import de.tormetia.gui.prefuse.util.PrefuseLib;
import prefuse.visual.DecoratorItem;
import de.tormetia.gui.prefuse.visual.EdgeItem;
import prefuse.visual.VisualItem;
import de.tormetia.model.MEdgeItem;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;

public class PrefuseEdge extends AbstractEdge {

	@Override
	public Object addEdgeToGui(int sourceNode, int targetNode, int sourceEdge, int targetEdge) {
		// A positive node id makes that end a node; otherwise the edge id is used. For example,
		// sourceNode 0 with sourceEdge 12 searches "graph.edges" for dbId 12.
		boolean isSourceNode = (sourceNode > 0) ? true : false;
		boolean isTargetNode = (targetNode > 0) ? true : false;
		int srcId = (isSourceNode) ? sourceNode : sourceEdge;
		int trgtId = (isTargetNode) ? targetNode : targetEdge;

		String srcGroup = (isSourceNode) ? "graph.nodes" : "graph.edges";
		String trgtGroup = (isTargetNode) ? "graph.nodes" : "graph.edges";

		Visualization vis = this.model.getGraphView().getDisplay().getVisualization();
		// The predicate is built from the id and only the first match is used. If either end is
		// missing, the method returns null before anything is added to the graph.
		Iterator<?> sourceItem = vis.items(srcGroup, "dbId = " + srcId);
		Tuple srcItem = null;
		if (sourceItem.hasNext()) {
			VisualItem item = (VisualItem) sourceItem.next();
			srcItem = item.getSourceTuple();
		} else {
			return null;
		}

		Iterator<?> targetItem = vis.items(trgtGroup, "dbId = " + trgtId);
		Tuple trgtItem = null;
		if (targetItem.hasNext()) {
			VisualItem item = (VisualItem) targetItem.next();
			trgtItem = item.getSourceTuple();
		} else {
			return null;
		}

		// The graph links data tuples, not visual items, which is why getSourceTuple was taken
		// from each match above.
		Edge e = this.model.getGraph().addEdge(srcItem, trgtItem);

		// The visual item exists as soon as the edge is added. The "srcEdge" and "dstEdge" columns
		// store whether each end is a node (true) or an edge (false).
		VisualItem edgeItem = (EdgeItem) vis.getVisualItem("graph", e);
		edgeItem.setBoolean("srcEdge", isSourceNode);
		edgeItem.setBoolean("dstEdge", isTargetNode);

		return e;
	}

	@Override
	public void hideDecorators() {
		DecoratorItem dItem = PrefuseLib.getDecoratorItem((EdgeItem) visItem);
		if (dItem != null) {
			dItem.setVisible(false);
		}
	}

	@Override
	public int getDbId() {
		// While the edge is in the GUI, the tuple's dbId column is the value read; otherwise the
		// cached dbId field is returned.
		if (isInGui()) {
			return ((Edge) edge).getInt("dbId");
		}
		return dbId;
	}

	@Override
	public void setDbId(int dbId) {
		((Edge) edge).setInt("dbId", dbId);
	}

	@Override
	public void setMutantId(int mutantId) {
		// The canSetInt guard turns this into a no-op when the item table has no int column of
		// that name.
		if (((EdgeItem) visItem).canSetInt("itemMutantID")) {
			((EdgeItem) visItem).setInt("itemMutantID", mutantId);
		}
	}

	@Override
	public int getMutantId() {
		// Returns 0 when the edge is detached or the column cannot be read as an int.
		if (isInGui() && ((EdgeItem) visItem).canGetInt("itemMutantID")) {
			return ((EdgeItem) visItem).getInt("itemMutantID");
		}
		return 0;
	}

	@Override
	public Object getEdgeFromGui() {
		// Searches by the cached dbId field rather than the tuple, so it works before the edge is
		// attached. It returns the first match's source tuple, or null if there is none.
		Iterator<?> iter = this.model.getGraphView().getDisplay().getVisualization().items("graph.edges", "dbId = " + dbId);
		if (!iter.hasNext()) {
			return null;
		}
		// Note: attention with this cast!
		return ((EdgeItem) iter.next()).getSourceTuple();
	}

	@Override
	public Object getItemByAttribute(String attribute, String value) {
		// The attribute and value are joined into the predicate exactly as given; for example,
		// ("dbId", "12") becomes "dbId = 12". String values need their own quoting.
		Iterator<?> iter = this.model.getGraphView().getDisplay().getVisualization()
				.items("graph.edges", attribute + " = " + value);
		if (!iter.hasNext()) {
			return null;
		}
		// Note: attention with this cast!
		return ((EdgeItem) iter.next()).getSourceTuple();
	}

	@Override
	public Object getVisItem() {
		return visItem;
	}

	@Override
	public void setVisItem() {
		// The edge tuple must already be set, because its item is looked up in the "graph" group.
		visItem = (EdgeItem) this.model.getGraphView().getDisplay().getVisualization()
				.getVisualItem("graph", (Edge) edge);
	}

	@Override
	public Shape getShapeData() {
		// "edgeShape" holds the computed Shape object, while getShape and setShape use the
		// separate "shapePath" string column.
		return (Shape) ((EdgeItem) visItem).get("edgeShape");
	}

	@Override
	public void setShapeData(Shape shape) {
		((EdgeItem) visItem).set("edgeShape", shape);
	}

	@Override
	public String getShape() {
		return ((EdgeItem) visItem).getString("shapePath");
	}

	@Override
	public void setShape(String shapeName) {
		((EdgeItem) visItem).setString("shapePath", shapeName);
	}

	@Override
	public Double getX() {
		return ((EdgeItem) visItem).getX();
	}

	@Override
	public void setX(Double x) {
		// Passes null as the second item, whereas PrefuseLabel passes its owner's item there.
		PrefuseLib.setX((EdgeItem) visItem, null, x);
	}

	@Override
	public Double getY() {
		return ((EdgeItem) visItem).getY();
	}

	@Override
	public void setY(Double y) {
		PrefuseLib.setY((EdgeItem) visItem, null, y);
	}

	@Override
	public int getZ() {
		return PrefuseLib.getVisualItemZ((EdgeItem) visItem);
	}

	@Override
	public void setZ(int z) {
		PrefuseLib.setVisualItemZ((EdgeItem) visItem, z);
	}

	@Override
	public int getSourceNodeId() {
		// Depending on the end's kind and state, getSourceNode may throw or return null. Both
		// cases give 0, so 0 means "no node at this end"; the seven methods below follow the same
		// pattern.
		Node n;
		try {
			n = ((Edge) edge).getSourceNode();
		} catch (java.lang.IllegalArgumentException ex) {
			return 0;
		} catch (java.lang.NullPointerException ex) {
			return 0;
		}
		if (n == null) {
			return 0;
		}
		return n.getInt("dbId");
	}

	@Override
	public int getTargetNodeId() {
		Node n;
		try {
			n = ((Edge) edge).getTargetNode();
		} catch (java.lang.IllegalArgumentException ex) {
			return 0;
		} catch (java.lang.NullPointerException ex) {
			return 0;
		}
		if (n == null) {
			return 0;
		}
		return n.getInt("dbId");
	}

	@Override
	public int getSourceEdgeId() {
		Edge e;
		try {
			// Same as getSourceNodeId, but resolves the source end as an edge and reads its dbId.
			e = ((Edge) edge).getSourceEdge();
		} catch (java.lang.IllegalArgumentException ex) {
			return 0;
		} catch (java.lang.NullPointerException ex) {
			return 0;
		}
		if (e == null) {
			return 0;
		}
		return e.getInt("dbId");
	}

	@Override
	public int getTargetEdgeId() {
		Edge e;
		try {
			e = ((Edge) edge).getTargetEdge();
		} catch (java.lang.IllegalArgumentException ex) {
			return 0;
		} catch (java.lang.NullPointerException ex) {
			return 0;
		}
		if (e == null) {
			return 0;
		}
		return e.getInt("dbId");
	}

	@Override
	public int getSourceMutantObjectId() {
		Node n;
		try {
			// Same lookup as getSourceNodeId, but it reads the "itemMutantID" column of the end
			// node instead of its dbId.
			n = ((Edge) edge).getSourceNode();
		} catch (java.lang.IllegalArgumentException ex) {
			return 0;
		} catch (java.lang.NullPointerException ex) {
			return 0;
		}
		if (n == null) {
			return 0;
		}
		return n.getInt("itemMutantID");
	}

	@Override
	public int getTargetMutantObjectId() {
		Node n;
		try {
			n = ((Edge) edge).getTargetNode();
		} catch (java.lang.IllegalArgumentException ex) {
			return 0;
		} catch (java.lang.NullPointerException ex) {
			return 0;
		}
		if (n == null) {
			return 0;
		}
		return n.getInt("itemMutantID");
	}

	@Override
	public int getSourceMutantConnectionId() {
		Edge e;
		try {
			// Resolves the source end as an edge and returns its "itemMutantID", or 0 if the end
			// is missing or not an edge.
			e = ((Edge) edge).getSourceEdge();
		} catch (java.lang.IllegalArgumentException ex) {
			return 0;
		} catch (java.lang.NullPointerException ex) {
			return 0;
		}
		if (e == null) {
			return 0;
		}
		return e.getInt("itemMutantID");
	}

	@Override
	public int getTargetMutantConnectionId() {
		Edge e;
		try {
			e = ((Edge) edge).getTargetEdge();
		} catch (java.lang.IllegalArgumentException ex) {
			return 0;
		} catch (java.lang.NullPointerException ex) {
			return 0;
		}
		if (e == null) {
			return 0;
		}
		return e.getInt("itemMutantID");
	}

	@Override
	public void setType(int type) {
		// The check with Integer.class skips the write when the column is missing or has another
		// type, so the type is then ignored without notice.
		if (((EdgeItem) this.getVisItem()).canSet("edgeLineType", Integer.class)) {
			((EdgeItem) this.getVisItem()).set("edgeLineType", type);
		}

	}

	@Override
	public int getType() {
		if (((EdgeItem) this.getVisItem()).canGet("edgeLineType", Integer.class)) {
			// Unboxes the stored Integer; 0 is returned whenever the column cannot be read as an
			// Integer.
			return ((int) ((EdgeItem) this.getVisItem()).get("edgeLineType"));
		} else {
			return 0;
		}
	}

	@Override
	public Double getSize() {
		return ((EdgeItem) visItem).getSize();
	}

	@Override
	public void setSize(Double size) {
		((EdgeItem) visItem).setSize(size);
	}

	@Override
	public String getText() {
		return ((EdgeItem) visItem).getString(Constants.ITEM_LABEL_FIRST);
	}

	@Override
	public void setText(String text) {
		((EdgeItem) visItem).setString(Constants.ITEM_LABEL_FIRST, text);
	}

	@Override
	public int getFillColor() {
		return ((EdgeItem) visItem).getFillColor();
	}

	@Override
	public void setFillColor(int color) {
		((EdgeItem) visItem).setFillColor(color);
	}

	@Override
	public BasicStroke getStroke() {
		return ((EdgeItem) this.getVisItem()).getStroke();
	}

	@Override
	public void setStroke(BasicStroke stroke) {
		((EdgeItem) this.getVisItem()).setStroke(stroke);
	}

	@Override
	public int getStrokeColor() {
		return ((EdgeItem) visItem).getStrokeColor();
	}

	@Override
	public void setStrokeColor(int color) {
		((EdgeItem) visItem).setStrokeColor(color);
	}

	@Override
	public void repaint() {
		this.getModel().repaint();
	}

	@Override
	public boolean isLabeled() {
		// An item without a Boolean "canLabeled" column counts as labeled.
		if (((EdgeItem) this.visItem).canGet("canLabeled", Boolean.class)) {
			return (boolean) ((EdgeItem) this.visItem).get("canLabeled");
		}
		// default: item is labeled = true!!!
		return true;
	}

	@Override
	public void setLabeled(boolean labeled) {
		// The write happens only when the Boolean column can be read.
		if (((EdgeItem) this.visItem).canGet("canLabeled", Boolean.class)) {
			((EdgeItem) this.visItem).set("canLabeled", labeled);
		}
	}

	@Override
	public boolean isVisible() {
		return ((EdgeItem) this.visItem).isVisible();
	}

	@Override
	public void setVisible(boolean visible) {
		// The label is switched first and then the edge item, so both end up in the same state.
		// getLabel must not return null here.
		this.getLabel().setVisible(visible);
		((EdgeItem) this.visItem).setVisible(visible);
	}

	@Override
	public String getDataGroup() {
		// Being in the "Comments" group takes priority over the item's own group. A commented edge
		// therefore reports "Comments" rather than, for example, "graph.edges".
		TupleSet commentTSet = ((EdgeItem) visItem).getVisualization().getGroup("Comments");
		if (commentTSet.containsTuple(((EdgeItem) visItem).getSourceTuple())) {
			return "Comments";
		}
		return ((EdgeItem) visItem).getGroup();
	}

	@Override
	public void setDataGroup(String dataGroup) {
		// Only "Comments" is acted on, by adding the source tuple to that group. Other values
		// leave membership unchanged, and a null argument throws.
		if (dataGroup.equals("Comments")) {
			TupleSet tSet = ((EdgeItem) visItem).getVisualization().getGroup(dataGroup);
			tSet.addTuple(((EdgeItem) visItem).getSourceTuple());
		}
	}

	@Override
	public Rectangle2D getBounds() {
		return ((EdgeItem) visItem).getBounds();
	}

	@Override
	public void setHighlighted(boolean isHighlighted) {
		((VisualItem) this.visItem).setHighlighted(isHighlighted);
	}

	@Override
	public boolean isHighlighted() {
		return ((VisualItem) this.visItem).isHighlighted();
	}

	@Override
	public void setModelReferenceEnabled(boolean value) {
		if (((EdgeItem) visItem).canGetBoolean("itemLinkedToModel")) {
			((EdgeItem) visItem).setBoolean("itemLinkedToModel", value);
		}
	}

	@Override
	public boolean isModelReferenceEnabled() {
		// Reads the column without the canGetBoolean check that the setter uses.
		return ((EdgeItem) visItem).getBoolean("itemLinkedToModel");
	}

	@Override
	public void setSelected(boolean isSelected) {
		// Base selection state is updated first; then the item joins or leaves the visualization's
		// focus group to match the selection.
		super.setSelected(isSelected);

		TupleSet focusSet = this.model.getGraphView().getVisualization()
				.getGroup(Visualization.FOCUS_ITEMS);

		if (isSelected) {
			focusSet.addTuple((VisualItem) visItem);
		} else {
			focusSet.removeTuple((VisualItem) visItem);
		}
	}

	@Override
	public boolean delete() {
		// The base delete runs first and its result is returned. The visual item is removed only
		// if the row still exists, while holding a lock on the Visualization object.
		boolean success = super.delete();

		ModelView m = this.model;
		GraphView gv = m.getGraphView();
		Visualization vis = gv.getVisualization();

		if (isInGui()) {
			synchronized (vis) {
				gv.getGraphCtl().removeVisItem((VisualItem) visItem, m.getGraph());
				vis.repaint();
			}
		}

		return success;
	}

	@Override
	public boolean isSourceNode() {
		return PrefuseLib.isEdgeSourceNode((EdgeItem) this.getVisItem());
	}

	@Override
	public void setSourceNode(boolean isSourceNode) {
		PrefuseLib.setEdgeSourceNode((EdgeItem) this.getVisItem(), isSourceNode);
	}

	@Override
	public boolean isTargetNode() {
		return PrefuseLib.isEdgeTargetNode((EdgeItem) this.getVisItem());
	}

	@Override
	public void setTargetNode(boolean isTargetNode) {
		PrefuseLib.setEdgeTargetNode((EdgeItem) this.getVisItem(), isTargetNode);
	}

	@Override
	public Iterator<Integer> edges() {
		// A new DAO is built for each call. It loads the edges attached to this edge's dbId and
		// turns them into an iterator of ids; an empty result gives an empty iterator.
		SqlSessionFactory sqlFct = model.getProject().getSqlFactory();
		EdgeItemDAO edgeDAO = new EdgeItemDAO(sqlFct);
		List<MEdgeItem> edges = edgeDAO.selectIncidentEdgeEdges(this.getDbId());
		List<Integer> edgeIds = new ArrayList<Integer>();
		for (int i = 0; i < edges.size(); i++) {
			edgeIds.add(Integer.valueOf(edges.get(i).getId()));
		}
		return edgeIds.iterator();
	}

	@Override
	public boolean isInGui() {
		boolean isInGui = super.isInGui();

		if (isInGui == false) {
			return false;
		}

		// the edge's row must still be present in its table
		Tuple tuple = (Tuple) this.getEdge();
		Table table = tuple.getTable();
		int col = table.getColumnNumber("dbId");
		int row = tuple.getRow();
		// getColumnRow yields -1 for a row that is no longer valid. After a delete, for example,
		// the stale tuple then makes this return false even though the base check passed.
		row = table.getColumnRow(row, col);

		return (isInGui && (row != -1)) ? true : false;
	}

	@Override
	public void moveBy(double dx, double dy) {
		PrefuseLib.moveEdgeByOffset((EdgeItem) this.getVisItem(), dx, dy);
	}

	@Override
	public void setHover(boolean value) {
		super.setHover(value);

		// The null check lets the base hover state be set before any visual item exists.
		if (this.getVisItem() != null) {
			((VisualItem) this.getVisItem()).setHover(value);
		}
	}
}
