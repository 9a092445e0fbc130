package de.tormetia.gui.util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Helper to size the columns of a table to their content.
 */
public class TableOptimizer {

	/**
	 * Sets the preferred width of every column to the widest of its header and its cells, as
	 * rendered by the table's renderers, plus the column margin.
	 *
	 * @param table the table whose columns are sized
	 */
	public static void calcColumnWidths(JTable table) {
		JTableHeader header = table.getTableHeader();
		TableCellRenderer defaultHeaderRenderer = (header != null) ? header.getDefaultRenderer() : null;
		TableColumnModel columns = table.getColumnModel();
		int margin = columns.getColumnMargin();
		int rowCount = table.getRowCount();

		for (int col = 0; col < columns.getColumnCount(); col++) {
			TableColumn column = columns.getColumn(col);
			int width = 0;

			// header width
			TableCellRenderer headerRenderer = column.getHeaderRenderer();
			if (headerRenderer == null) {
				headerRenderer = defaultHeaderRenderer;
			}
			if (headerRenderer != null) {
				Component comp = headerRenderer.getTableCellRendererComponent(table, column.getHeaderValue(),
						false, false, -1, col);
				width = comp.getPreferredSize().width;
			}

			// widest cell
			for (int row = 0; row < rowCount; row++) {
				Component comp = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
				width = Math.max(width, comp.getPreferredSize().width);
			}

			column.setPreferredWidth(width + margin);
		}
	}
}
