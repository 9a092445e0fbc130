/*
 * Binds an abstract graph node to the prefuse library. It keeps two handles: `node`, the data
 * tuple in the model's graph, and `visItem`, the matching visual NodeItem that `setVisItem` looks
 * up. Most properties are read and written as named columns on the visual item, so `setVisItem`
 * must run before those accessors are used. `getDbId` prefers the tuple's dbId column whenever
 * `isInGui` confirms the tuple is still live. `edges` reads incident edges from the database,
 * while `getChildren` walks the visualization to gather descendant nodes, their comments and the
 * edges that connect them.
 */
package de.tormetia.gui.data;

import de.tormetia.config.Constants;
import de.tormetia.dao.EdgeItemDAO;
import de.tormetia.gui.modeling.GraphView;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Visualization;
import prefuse.data.Node;
import prefuse.data.Table;
import prefuse.data.Tuple;
import prefuse.data.tuple.TupleSet;
import de.tormetia.gui.prefuse.util.PrefuseLib;
import prefuse.visual.DecoratorItem;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;
import de.tormetia.model.MEdgeItem;

import java.awt.BasicStroke;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * This class uses the used graph visualisation library to add, select, highlight and visualise visual nodes and their items.
 *
 */
public class PrefuseNode extends AbstractNode {

	@Override
	public Object addNodeToGui()
	{
		// Adds an empty row to the model's graph and returns it; no visual item is bound yet, so
		// callers still need `setVisItem` before using the visual accessors.
		return this.model.getGraph().addNode();
	}

	@Override
	public void hideDecorators()
	{
		// The decorator lookup can return null when no decorator is attached, so nothing is hidden
		// in that case.
		DecoratorItem dItem = PrefuseLib.getDecoratorItem((NodeItem)this.visItem);
		if (dItem != null) dItem.setVisible(false);
	}

	@Override
	public int getDbId()
	{
		// While the tuple is live, its dbId column is authoritative; otherwise the cached field is
		// returned.
		if (isInGui())
			return ((Node)node).getInt("dbId");
		else
			return dbId;
	}

	@Override
	public void setMutantId(int mutantId)
	{
		// The write is skipped silently when the visual schema has no settable itemMutantID
		// column.
		if (((NodeItem) visItem).canSetInt("itemMutantID"))
		{
			((NodeItem) visItem).setInt("itemMutantID", mutantId);
		}
	}

	@Override
	public int getMutantId()
	{
		// Returns 0 both when the node is not displayed and when the column is missing.
		if (isInGui() && ((NodeItem) this.visItem).canGetInt("itemMutantID"))
		{
			return (((NodeItem) this.visItem).getInt("itemMutantID"));
		}
		return 0;
	}

	@Override
	public void setDbId(int dbId)
	{
		((Node)node).setInt("dbId", dbId);
	}

	@Override
	public Object getNodeFromGui()
	{
		// Matches on the cached field, not the tuple column, so this works before `node` is bound;
		// for example, dbId 42 yields the expression "dbId = 42".
		Iterator<?> items = model.getGraphView().getDisplay().getVisualization().items("graph.nodes", "dbId = " + dbId);	//items with the given dbId property, only the first one is used

		if (!items.hasNext()) {
			return null;
		}

		NodeItem item = (NodeItem) items.next();
		if (item != null)
			return item.getSourceTuple();
		else
			return null;
	}

	@Override
	public Object getItemByAttribute(String attribute, String value)
	{
		// The value goes into the expression exactly as given, so attribute "dbId" with value "7"
		// becomes "dbId = 7".
		Iterator<?> items = model.getGraphView().getDisplay().getVisualization().items("graph.nodes", attribute + " = " + value);	//items with the given attribute value, only the first one is used

		if (!items.hasNext()) {
			return null;
		}

		return ((NodeItem) items.next()).getSourceTuple();
	}

	@Override
	public Object getVisItem()
	{
		return visItem;
	}

	@Override
	public void setVisItem()
	{
		// Looks up the visual counterpart of the data node in the "graph" group; the visual
		// accessors below cast this field.
		this.visItem = (NodeItem) this.model.getGraphView().getDisplay().getVisualization().getVisualItem("graph", (Node) node);
	}

	@Override
	public String getShape()
	{
		return ((NodeItem) this.visItem).getString("shapePath");
	}

	@Override
	public void setShape(String shapeName)
	{
		((NodeItem) this.visItem).setString("shapePath", shapeName);
	}

	@Override
	public Double getX()
	{
		return ((NodeItem) this.visItem).getX();
	}

	@Override
	public void setX(Double x)
	{
		PrefuseLib.setX((NodeItem) this.visItem, null, x);
	}

	@Override
	public Double getY()
	{
		return ((NodeItem) this.visItem).getY();
	}

	@Override
	public void setY(Double y)
	{
		PrefuseLib.setY((NodeItem) this.visItem, null, y);
	}

	@Override
	public int getZ()
	{
		return PrefuseLib.getVisualItemZ((NodeItem) this.visItem);
	}

	@Override
	public void setZ(int z)
	{
		PrefuseLib.setVisualItemZ((NodeItem) this.visItem, z);
	}

	@Override
	public Double getWidth()
	{
		return ((NodeItem) this.visItem).getDouble("nodeWidth");
	}

	@Override
	public void setWidth(Double width)
	{
		((NodeItem) this.visItem).setDouble("nodeWidth", width);
	}

	@Override
	public Double getHeight()
	{
		return ((NodeItem) this.visItem).getDouble("nodeHeight");
	}

	@Override
	public void setHeight(Double height)
	{
		((NodeItem) this.visItem).setDouble("nodeHeight", height);
	}

	@Override
	public Double getSize()
	{
		return ((NodeItem) this.visItem).getSize();
	}

	@Override
	public void setSize(Double size)
	{
		((NodeItem) this.visItem).setSize(size);
	}

	@Override
	public String getText()
	{
		// A missing visual item yields an empty string; the other visual accessors have no such
		// check.
		if (this.visItem == null)
			return "";

		return ((NodeItem) this.visItem).getString(Constants.ITEM_LABEL_FIRST);
	}

	@Override
	public void setText(String text)
	{
		((NodeItem) this.visItem).setString(Constants.ITEM_LABEL_FIRST, text);
	}

	@Override
	public int getFillColor()
	{
		return ((NodeItem) this.getVisItem()).getFillColor();
	}

	@Override
	public void setFillColor(int color)
	{
		((NodeItem) this.getVisItem()).setFillColor(color);
	}

	@Override
	public BasicStroke getStroke()
	{
		return ((NodeItem) this.getVisItem()).getStroke();
	}

	@Override
	public void setStroke(BasicStroke stroke)
	{
		((NodeItem) this.getVisItem()).setStroke(stroke);
	}

	@Override
	public int getStrokeColor()
	{
		return ((NodeItem) this.getVisItem()).getStrokeColor();
	}

	@Override
	public void setStrokeColor(int color)
	{
		((NodeItem) this.getVisItem()).setStrokeColor(color);
	}

	@Override
	public void repaint() {
		getModel().repaint();
	}

	@Override
	public boolean isLabeled()
	{
		// Defaults to true when the visual schema has no Boolean canLabeled column.
		if (((NodeItem) this.visItem).canGet("canLabeled", Boolean.class))
		{
			return (Boolean) ((NodeItem) this.visItem).get("canLabeled");
		}
		return true;
	}

	@Override
	public void setLabeled(boolean labeled)
	{
		// Writes only when canLabeled exists as a Boolean column; otherwise the call has no
		// effect.
		if (((NodeItem) this.visItem).canGet("canLabeled", Boolean.class))
			((NodeItem) this.visItem).set("canLabeled", labeled);
	}

	@Override
	public boolean isVisible()
	{
		return (((NodeItem) this.visItem).isVisible());
	}

	@Override
	public void setVisible(boolean visible)
	{
		// The label is hidden or shown together with the node.
		this.getLabel().setVisible(visible);
		((NodeItem) this.visItem).setVisible(visible);
	}

	@Override
	public String getDataGroup()
	{
		// Membership in the Comments group overrides the item's own group name; the check uses the
		// source tuple because that is what `setDataGroup` adds to the group.
		TupleSet commentTSet = ((NodeItem)visItem).getVisualization().getGroup("Comments");

		if (commentTSet.containsTuple(((NodeItem)visItem).getSourceTuple())) {
			return "Comments";
		}

		return ((NodeItem) this.visItem).getGroup();
	}

	@Override
	public void setDataGroup(String dataGroup)
	{
		// Only "Comments" has an effect; any other value is ignored, and nothing is removed from
		// the Comments group.
		if (dataGroup.equals("Comments")) {
			TupleSet tSet = ((NodeItem)visItem).getVisualization().getGroup(dataGroup);
			tSet.addTuple(((NodeItem)visItem).getSourceTuple());
		}		
	}

	@Override
	public Rectangle2D getBounds()
	{
		return ((NodeItem) this.visItem).getBounds();
	}

	@Override
	public void setHighlighted(boolean isHighlighted)
	{
		((VisualItem) this.visItem).setHighlighted(isHighlighted);
	}

	@Override
	public boolean isHighlighted()
	{
		return ((VisualItem) this.visItem).isHighlighted();
	}

	@Override
	public void setModelReferenceEnabled(boolean value)
	{
		if(((NodeItem)this.visItem).canGetBoolean("itemLinkedToModel"))
		{
			((NodeItem)this.visItem).setBoolean("itemLinkedToModel", value);
		}
	}

	@Override
	public boolean isModelReferenceEnabled()
	{
		return (((NodeItem)this.visItem).getBoolean("itemLinkedToModel"));
	}

	@Override
	public void setSelected(boolean isSelected)
	{
		ModelView modelView = this.model;
		// Selection means membership of the visual item itself in the focus group; adding or
		// removing it switches selection.
		TupleSet focusSet = modelView.getGraphView().getVisualization().getGroup(Visualization.FOCUS_ITEMS);

		if(isSelected)
		{
			focusSet.addTuple((VisualItem) this.visItem);
		}
		else
		{
			focusSet.removeTuple((VisualItem) this.visItem);
		}
	}

	@Override
	public boolean delete()
	{
		// The base deletion runs first, and its result is returned regardless of the visual
		// cleanup below.
		boolean success = super.delete();
		ModelView m = this.model;
		GraphView gv = m.getGraphView();
		Visualization vis = gv.getVisualization();

		if ( isInGui() )
		{

			// Removal and repaint hold the Visualization's monitor, so they cannot interleave with
			// other code that synchronizes on it.
			synchronized (vis)
			{
				gv.getGraphCtl().removeVisItem((VisualItem) this.visItem, m.getGraph());
				vis.repaint();
			}

		}

		return success;
	}

	@Override
	public Iterator<Integer> edges()
	{		
		// Edges are taken from the database through the project's session factory rather than from
		// the visual graph, and only their ids are returned.
		SqlSessionFactory sqlFct = this.model.getProject().getSqlFactory();

		EdgeItemDAO edgeDAO = new EdgeItemDAO(sqlFct);

		List<MEdgeItem> edges = edgeDAO.selectIncidentNodeEdges(this.getDbId());

		List<Integer> edgeIds = new ArrayList<Integer>();
		for (int i = 0; i < edges.size(); i++)
			edgeIds.add(edges.get(i).getId());

		return edgeIds.iterator();		
	}

	/**
	 * Returns the parent ID of the visualitem.
	 * 
	 * @return parent database ID of type int
	 */
	@Override
	public int getParentId()
	{
		if (isInGui() && ((NodeItem) this.visItem).canGetInt("itemParentID"))
		{
			return (((NodeItem) this.visItem).getInt("itemParentID"));
		}
		return 0;
	}

	/**
	 * Sets the parent ID of the visualitem.
	 * 
	 * @param parentId id of the corresponding parent node
	 */
	@Override
	public void setParentId(int parentId)
	{
		if (((NodeItem) this.visItem).canSetInt("itemParentID"))
		{
			((NodeItem) this.visItem).setInt("itemParentID", parentId);
		}
	}

	@Override
	public List<IAbstractVisualItem> getChildren(boolean getAllLevels)
	{
		List<IAbstractVisualItem> items = new ArrayList<IAbstractVisualItem>();

		Map<Integer, IAbstractVisualItem> nodes = new LinkedHashMap<Integer, IAbstractVisualItem>();
		Map<Integer, IAbstractVisualItem> edges = new LinkedHashMap<Integer, IAbstractVisualItem>();


		// A node that is not displayed has no children.
		if (this.getVisItem() == null || !isInGui())
			return items;

		// Collects direct children, or all descendants when getAllLevels is set, by this node's
		// dbId.
		List<VisualItem> children = PrefuseLib.getNodeChildren(((NodeItem)this.getVisItem()).getVisualization(), this.getDbId(), getAllLevels);

		for (VisualItem vi : children) {
			// Maps each visual item to its wrapper; entries are keyed by dbId, so duplicates
			// collapse to one.
			IAbstractVisualItem avi = this.getModel().getItem(vi); 
			nodes.put(avi.getDbId(), avi);

			if (avi instanceof AbstractNode) {
				AbstractNode node = (AbstractNode) avi;

				// Comment nodes attached to each child count as members too, so edges to them can
				// qualify below.
				for (AbstractNode comment : node.getComments()) {
					nodes.put(comment.getDbId(), comment);
				}
			}
		}

		// Fixed-point loop: it repeats until a full pass adds no edge, because edges can attach to
		// other edges, and an edge qualifies only once both of its endpoints are members.
		int size = 0;

		do {
			size = edges.size();

			for (IAbstractVisualItem avi : nodes.values())
			{
				for (AbstractEdge edge : avi.getEdges())
				{
					if (edges.get(edge.getDbId()) != null) continue;

					// An id of 0 means there is no endpoint of that kind, so each end must be a
					// member node or an already included edge.
					boolean srcExists = (edge.getSourceNodeId() != 0 && nodes.containsKey(edge.getSourceNodeId())) || (edge.getSourceEdgeId() != 0 && edges.containsKey(edge.getSourceEdgeId()));
					boolean destExists = (edge.getTargetNodeId() != 0 && nodes.containsKey(edge.getTargetNodeId())) || (edge.getTargetEdgeId() != 0 && edges.containsKey(edge.getTargetEdgeId()));

					if (srcExists && destExists)
					{
						edges.put(edge.getDbId(),  edge);
					}
				}
			}

			// Second pass: edges attached to included edges. For example, if E1 joins children A
			// and B, an edge from A to E1 qualifies here even when E1 was added in this same
			// round.
			Iterator<Integer> iter = edges.keySet().iterator();

			while (iter.hasNext())
			{
				int childEdgeId = iter.next();

				IAbstractVisualItem avi = edges.get(childEdgeId);

				for (AbstractEdge edge : avi.getEdges())
				{
					if (edges.get(edge.getDbId()) != null) continue;

					boolean srcExists = (edge.getSourceNodeId() != 0 && nodes.containsKey(edge.getSourceNodeId())) || (edge.getSourceEdgeId() != 0 && edges.containsKey(edge.getSourceEdgeId()));
					boolean destExists = (edge.getTargetNodeId() != 0 && nodes.containsKey(edge.getTargetNodeId())) || (edge.getTargetEdgeId() != 0 && edges.containsKey(edge.getTargetEdgeId()));

					if (srcExists && destExists)
					{
						edges.put(edge.getDbId(),  edge);

						// the map changed, so restart the iteration
						iter = edges.keySet().iterator();
					}
				}
			}

		} while ( size != edges.size() );

		// Nodes come first, then edges, each in insertion order because of the LinkedHashMap.
		items.addAll(nodes.values());
		items.addAll(edges.values());

		return items;
	}

	@Override
	public boolean isInGui()
	{
		boolean isInGui = super.isInGui();

		if (!isInGui)
			return false;

		Tuple tuple = (Tuple)this.getNode();
		Table table = tuple.getTable();

		// Beyond the base check, the tuple's dbId cell must still resolve; getColumnRow returns -1
		// for a row that no longer exists in the table.
		int col = table.getColumnNumber("dbId");
		int row = table.getColumnRow(tuple.getRow(), col);

		return isInGui && (row != -1);		
	}

	@Override
	public void setHover(boolean value) {
		super.setHover(value);
		// Base hover state is always updated; the visual item is updated only when one is bound.
		if (this.getVisItem() == null) return;
		((VisualItem)this.getVisItem()).setHover(value);
	}
}
