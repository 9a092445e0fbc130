package de.tormetia.gui.util.table.renderer;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Column renderer that paints each cell with the renderer registered for its model row ("each
 * row renderer"). Rows without a renderer use the default table cell renderer.
 */
public class RowRenderer implements TableCellRenderer
{
	/** Renderers by model row index. */
	private final Map<Integer, TableCellRenderer> renderers = new HashMap<Integer, TableCellRenderer>();

	private final TableCellRenderer defaultRenderer = new DefaultTableCellRenderer();

	/**
	 * Registers the renderer for a model row, replacing an earlier one for that row.
	 */
	public void add(int row, TableCellRenderer renderer)
	{
		renderers.put(row, renderer);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
	 * java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		TableCellRenderer renderer = renderers.get(table.convertRowIndexToModel(row));
		if (renderer == null)
		{
			renderer = defaultRenderer;
		}
		return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
				column);
	}
}
