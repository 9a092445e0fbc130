/*
 * Table model for searching the active project: it stores matched items in a list and shows each
 * as a shape icon, shape name, model name and item text.
 */
package de.tormetia.gui.search;

import de.tormetia.config.Constants;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.util.ImageConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class SearchResultTableModel extends AbstractTableModel implements ISearchResultTableModel {
	private static final long serialVersionUID = 1L;
	private List<IAbstractVisualItem> items = new ArrayList<IAbstractVisualItem>();
	private static String[] columnNames = { "", "Shape", "Model", "Name" };

	@Override
	public int getColumnCount() {
		// Has to match the four entries of columnNames.
		return 4;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == 0? ImageIcon.class : String.class;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public int getRowCount() {
		return this.items.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		final IAbstractVisualItem item = this.items.get(row);
		// Column 0 renders the shape's SVG icon on every call; the default branch serves column 3,
		// the item text.
		switch(column) {
		case 0:
			return new ImageIcon(ImageConverter.getImage(Constants.TEMPLATE_PATH + item.getShape().replace("/", File.separator) + ".svg", 0, 16));
		case 1:
			return item.getShape();
		case 2:
			return item.getModel().getName();
		default:
			return item.getText();
		}
	}

	@Override
	public IAbstractVisualItem getItem(int row) {
		return this.items.get(row);
	}

	@Override
	public void addItem(IAbstractVisualItem item) {
		this.items.add(item);
		this.fireTableDataChanged();
	}

	@Override
	public void deleteAllItems() {
		// A new list replaces the old one instead of clearing it, and fireTableDataChanged makes
		// the table and sorter reread the now zero row count.
		this.items = new ArrayList<IAbstractVisualItem>();
		this.fireTableDataChanged();
	}

}
