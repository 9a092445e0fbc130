package de.tormetia.gui.util.table.renderer;

import java.awt.Component;

import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * The renderer shows a Number cell value in a spinner, so the cell looks like the spinner editor
 * it opens.
 */
public class SpinnerRenderer extends JSpinner implements TableCellRenderer
{
	private static final long serialVersionUID = -3417706913557613270L;

	public SpinnerRenderer()
	{
		super();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
	 * java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object object,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Non-Number values, null included, keep the number of the previously rendered cell.
		if (object instanceof Number)
		{
			setValue(object);
		}
		return this;
	}
}
