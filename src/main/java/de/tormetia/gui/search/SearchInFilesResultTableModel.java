/*
 * Table model for the multi-file search: it keeps the matched items in a list and shows each as a
 * shape icon, shape name, model name, project file and item text. Adding or clearing items fires a
 * full data-changed event so the table and its sorter reload.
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

public class SearchInFilesResultTableModel extends AbstractTableModel implements ISearchResultTableModel {
	private static final long serialVersionUID = 1L;
	private List<IAbstractVisualItem> items = new ArrayList<IAbstractVisualItem>();
	private static String[] columnNames = { "", "Shape", "Model", "File", "Name" };

	@Override
	public int getColumnCount() {
		// Must equal columnNames.length; a larger value would make getColumnName index past the
		// array.
		return 5;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == 0? ImageIcon.class : String.class;
	}

	@Override
	public String getColumnName(int column) {
		return SearchInFilesResultTableModel.columnNames[column];
	}

	@Override
	public int getRowCount() {
		return this.items.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		final IAbstractVisualItem item = this.items.get(row);
		switch(column) {
		case 0:
			// The icon is rendered anew on every call from an SVG under TEMPLATE_PATH; a shape
			// "a/b" becomes "a", the platform separator and "b.svg", so on Windows the slash turns
			// into a backslash.
			return new ImageIcon(ImageConverter.getImage(Constants.TEMPLATE_PATH + item.getShape().replace("/", File.separator) + ".svg", 0, 16));
		case 1:
			return item.getShape();
		case 2:
			return item.getModel().getName();
		case 3:
			return item.getModel().getProject().getFile();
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
		this.items = new ArrayList<IAbstractVisualItem>();
		this.fireTableDataChanged();
	}

}
