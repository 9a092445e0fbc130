package de.tormetia.gui.prefuse.controls;

import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.gui.prefuse.visual.EdgeItem;
import prefuse.controls.ControlAdapter;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Manages a group/list of visual items that have been selected
 *
 */
public class SelectionGroupManager extends ControlAdapter
{
	/**
	 * Only nodes are mirrored into the visualization group; edges are kept in selectedEdges alone.
	 */
	private HashSet<NodeItem> selectedNodes;
	private HashSet<EdgeItem> selectedEdges;
	
	/**
	 * The group that this control will manage selected nodes for. By default
	 * this is the {@link Visualization#FOCUS_ITEMS} group.
	 */
	protected String group = Visualization.FOCUS_ITEMS;
	private Visualization vis;
	
	/**
	 * Setzt die Visualisierung, in deren Gruppe die selektierten Knoten
	 * gespeichert werden.
	 * @param inVis
	 */
	public SelectionGroupManager(Visualization inVis) 
	{
		vis = inVis;
		
		selectedEdges = new HashSet<EdgeItem>();
		selectedNodes = new HashSet<NodeItem>();		
	}
	
	/**
	 * Setzt die Gruppe group in die selektierte Knoten gespeichert werden.
	 * @param inVis
	 * @param group
	 */
	public SelectionGroupManager(Visualization inVis, String group) 
	{
		this(inVis);		
		this.group = group;
	}
	
	/**
	 * Kontrolliert die Itemtypen und ruft die zug. Methode auf (Einzelauswahl)
	 * @param item
	 */
	public void addSelectedItem(VisualItem item)
	{
		if (item instanceof EdgeItem)
			addSelectedEdge((EdgeItem)item);
		else if (item instanceof NodeItem) 
			addSelectedNode((NodeItem)item);
	}
	
	public void addSelectedItem(VisualItem item, boolean removeIfInSelection)
	{
		// True makes this a toggle; false always adds.
		if (removeIfInSelection) 
		{
			if (isSelected(item)) {
				removeSelectedItem(item);
			}
			else 
			{
				addSelectedItem(item);
			}
		}
		else {
			addSelectedItem(item);
		}
	}
	
	/**
	 * Fügt Knoten zum Selektionset hinzu.
	 * @param item
	 */
	public void addSelectedNode(NodeItem item)
	{
		selectedNodes.add(item);
		// Adding the node to the group is what lets the visualization show it as focused.
		vis.getGroup(group).addTuple(item);
	}

	/**
	 * Fügt eine Kante zum Selektionsset hinzu.
	 * @param item
	 */
	public void addSelectedEdge(EdgeItem item)
	{
		// Edges are recorded only in this set; the visualization group is left unchanged.
		selectedEdges.add(item);
	}
	
	/**
	 * Kontrolliert die Itemtypen und ruft die zug. Methode auf (Einzelabwahl)
	 * @param item
	 */
	public void removeSelectedItem(VisualItem item)
    {
        if (item instanceof EdgeItem) 
			removeSelectedEdge((EdgeItem)item);
    	else if (item instanceof NodeItem) 
			removeSelectedNode((NodeItem)item);
    }

	/**
	 * Entferne Knoten aus Selektionsset
	 * @param node
	 */
	public void removeSelectedNode(NodeItem node)
    {
		selectedNodes.remove(node);
		vis.getGroup(group).removeTuple(node);
    }
	
	/**
	 * Entferne Edge aus Selektionsset
	 * @param edge
	 */
    public void removeSelectedEdge(EdgeItem edge)
    {
    	selectedEdges.remove(edge);
    }
	
    /**
     * Entfernt alle Items aus den Sets.
     */
	private void clearAll()
	{
		selectedEdges.clear();
		selectedNodes.clear();
	}
	
	
	/**
	 * Leert das SelectionSet kompl.
	 */
	public void clearSelectedGroup()
	{
		// Holds the visualization lock while the group is emptied.
		synchronized (vis) 
		{
			// A fresh iterator is taken after each removal, since removing from the HashSet under
			// a live iterator would make that iterator throw ConcurrentModificationException; the
			// loop ends when the set is empty.
			for (Iterator<EdgeItem> iter = this.edges(); iter.hasNext(); iter = this.edges())
			{
			    EdgeItem item = (EdgeItem) iter.next();
			    this.removeSelectedEdge(item);
            }
			for (Iterator<NodeItem> iter = this.nodes(); iter.hasNext(); iter = this.nodes())
			{
			    NodeItem item = (NodeItem) iter.next();
			    this.removeSelectedNode(item);
            }
			// Both sets are already empty here; this is a final sweep.
			clearAll();
		}
    }
	
	/**
	 * Kontrolliert die Itemtypen und ruft die zug. Methode auf
	 * @param item
	 */
	public boolean isSelected(VisualItem item) 
	{
        // Items that are neither node nor edge count as unselected.
        if (item instanceof NodeItem)
        {
            return isSelected((NodeItem)item);
        } 
        else if (item instanceof EdgeItem) 
        {
            return isSelected((EdgeItem)item);
        } else {
            return false;
        }
    }

	/**
	 * Prüft ob Knoten in Auswahl
	 * @param node
	 */
    public boolean isSelected(NodeItem node) 
    {
    	return selectedNodes.contains(node);
    }

    /**
     * Prüft ob Kante in Auswahl
     * @param edge
     */
    public boolean isSelected(EdgeItem edge) 
    {
    	return selectedEdges.contains(edge);
    }

    /**
     * Iterator für ausgewählte Kanten
     */
	public Iterator<EdgeItem> edges()
    {
    	Iterator<EdgeItem> iter = selectedEdges.iterator();	
    	return iter; 
    }
	
	/**
	 * Iterator für ausgewählte Knoten
	 */
	public Iterator<NodeItem> nodes() 
	{
		Iterator<NodeItem> iter = selectedNodes.iterator();	
		return iter; 
	}
	
	public String getGroup()
	{
		return this.group;
	}
	
	/* (non-Javadoc)
	 * @see de.tormetia.gui.prefuse.controls.ControlAdapter#itemDragged(de.tormetia.gui.prefuse.visual.VisualItem, java.awt.event.MouseEvent)
	 */
	public void itemDragged(VisualItem item, MouseEvent e) 
	{
		// Dragging, clicking or pressing an item, or pressing or clicking the background, empties
		// the whole selection.
		clearSelectedGroup();
		vis.repaint();
	}
	
	/* (non-Javadoc)
	 * @see de.tormetia.gui.prefuse.controls.ControlAdapter#itemClicked(de.tormetia.gui.prefuse.visual.VisualItem, java.awt.event.MouseEvent)
	 */
	public void itemClicked (VisualItem item, MouseEvent e) 
	{
		clearSelectedGroup();
		vis.repaint();
	}
	
	/* (non-Javadoc)
	 * @see de.tormetia.gui.prefuse.controls.ControlAdapter#itemPressed(de.tormetia.gui.prefuse.visual.VisualItem, java.awt.event.MouseEvent)
	 */
	public void itemPressed (VisualItem item, MouseEvent e)
	{
		clearSelectedGroup();
		vis.repaint();
	}
	
	/* (non-Javadoc)
	 * @see de.tormetia.gui.prefuse.controls.ControlAdapter#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) 
	{
		clearSelectedGroup();
		vis.repaint();
	}

	/* (non-Javadoc)
	 * @see de.tormetia.gui.prefuse.controls.ControlAdapter#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e) 
	{
		clearSelectedGroup();
		vis.repaint();
	}
}
