/*
 * Table model contract that lets the search dialogs clear results, add matched items and map a row
 * back to its item.
 */
package de.tormetia.gui.search;

import de.tormetia.gui.data.IAbstractVisualItem;

import javax.swing.table.TableModel;

public interface ISearchResultTableModel extends TableModel {
	public IAbstractVisualItem getItem(int row);
	public void addItem(IAbstractVisualItem item);
	public void deleteAllItems();
}
