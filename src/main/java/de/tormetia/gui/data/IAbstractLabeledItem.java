/*
 * Visual item that carries text and exposes its visual item.
 */
package de.tormetia.gui.data;

public interface IAbstractLabeledItem extends IAbstractVisualItem {
		
	public Object getVisItem();

	public void setText(String value);

	public String getText();

}
