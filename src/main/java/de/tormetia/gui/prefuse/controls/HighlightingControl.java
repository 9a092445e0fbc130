/*
 * Clears and sets highlighting on the items of a prefuse-based visualization. Pressing an item
 * clears every highlight, but only after setHighlighted(true) has been called. Hovering a project
 * tree node whose content is an Integer id highlights each model node item stored for that id that
 * has a GUI node. Those nodes are kept in a shared set, which is emptied before each new hover.
 */
package de.tormetia.gui.prefuse.controls;

import de.tormetia.cache.ProjectTreeNode;
import de.tormetia.dao.NodeItemDAO;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.GuiFactory;
import de.tormetia.gui.data.IAbstractFactory;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Visualization;
import prefuse.controls.ControlAdapter;
import prefuse.visual.VisualItem;
import de.tormetia.main.Globals;
import de.tormetia.model.MNodeItem;

import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HighlightingControl extends ControlAdapter {

	/**
	 * Set only from outside through setHighlighted, and reset by setAllUnhighlighted.
	 */
	private boolean isHighlighted = false;
	private Visualization vis;
	private Set<AbstractNode> hoverTreeNodeSet;

	public HighlightingControl(Visualization inVis) {
		vis = inVis;
		hoverTreeNodeSet = new HashSet<AbstractNode>();
	}

	public void setHighlighted(boolean isHighlighted) {
		this.isHighlighted = isHighlighted;
	}

	@Override
	public void itemPressed(VisualItem item, MouseEvent e) {
		if (isHighlighted) {
			setAllUnhighlighted();
		}
		super.itemPressed(item, e);
	}

	public void setAllUnhighlighted() {
		Iterator<VisualItem> iter = vis.items();
		while (iter.hasNext()) {
			VisualItem item = iter.next();
			// Invalid items are skipped and keep their highlight state.
			if (item.isValid()) {
				item.setHighlighted(false);
			}
		}
		isHighlighted = false;
	}

	public void setHoverProjectTreeNode(int formerId,
			ProjectTreeNode hoverTreeNode, ModelView modelView) {
		Object content = hoverTreeNode.getContent();
		if (content instanceof Integer) {

			int dbId = ((Integer) content).intValue();

			// object is already selected -> nothing to do...
			if (formerId == dbId) {
				return;
			}
			formerId = dbId;

			NodeItemDAO nodeItemDAO = new NodeItemDAO(Globals.getInstance()
					.getSqlFactory());
			List<MNodeItem> mNodeItems = nodeItemDAO.selectByMutantObjectId(dbId);

			IAbstractFactory fact = GuiFactory.createFactory();
			AbstractNode absNode = null;

			// Removes the previous hover highlights and empties the set first, so only the current
			// id's items stay highlighted.
			setHoverHighlightItems(false);

			// Locks on the same visualization as setHoverHighlightItems, so the shared set is not
			// changed while it is iterated.
			synchronized (vis) {
				
			for (MNodeItem mNodeItem : mNodeItems) {
				
				absNode = fact.createNode();
				absNode.loadGuiItemById(modelView, mNodeItem.getId());

				// Nodes without a GUI item are neither highlighted nor remembered.
				if (absNode.isInGui()) {
					absNode.setHighlighted(true);
					hoverTreeNodeSet.add(absNode);
				}		
			}
			}

		} else {
			// Content that is not an Integer only clears the hover highlights.
			setHoverHighlightItems(false);
			formerId = 0;
		}
		vis.repaint();
	}

	public void setHoverHighlightItems(boolean flag) {
		
				synchronized (vis) {
				Iterator<AbstractNode> it = hoverTreeNodeSet.iterator();
				AbstractNode absNode = null;
				while (it.hasNext()) {
					absNode = it.next();
					if (absNode.isInGui()) {
						absNode.setHighlighted(flag);
					}
				}
				
				// The set is emptied for either flag, so a call with true highlights the nodes and
				// then forgets them.
				hoverTreeNodeSet.clear();
		}
				
		vis.repaint();
	}	
	
}
