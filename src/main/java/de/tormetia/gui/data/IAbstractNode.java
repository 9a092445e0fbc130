/*
 * Node contract: GUI creation and lookup, width and height, parent id, and listing children
 * directly or recursively.
 */
package de.tormetia.gui.data;

import java.util.List;

public interface IAbstractNode extends IAbstractVisualItem {
		
	public Object addNodeToGui();
	
	public Object getNodeFromGui();
	
	public Double getWidth();

	public void setWidth(Double value);

	public Double getHeight();

	public void setHeight(Double value);
	
	public int getParentId();

	public void setParentId(int parentId);

	public List<IAbstractVisualItem> getChildren(boolean recurse);

}
