/*
 * Builds the concrete items, nodes, edges and labels for the GUI.
 */
package de.tormetia.gui.data;

public interface IAbstractFactory {
	
	public IAbstractVisualItem createItem(Object visItem);
	
	public AbstractNode createNode();

	public AbstractEdge createEdge();
	
	public AbstractLabel createLabel(IAbstractLabeledItem item);
	
}
