package de.tormetia.gui.util.table.renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * The renderer fills a Color cell with that color. The tooltip shows its RGB values. If bordered,
 * a matte border in the table's selection or background color frames the color.
 */
public class ColorRenderer extends JLabel implements TableCellRenderer
{
	private static final long serialVersionUID = 6021375904736282953L;

	Border unselectedBorder = null;

	Border selectedBorder = null;

	boolean isBordered = true;

	public ColorRenderer(boolean isBordered)
	{
		super();
		this.isBordered = isBordered;
		setOpaque(true); // MUST do this for background to show up.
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
		// Non-Color values, null included, keep the color of the previously rendered cell.
		if (!(object instanceof Color))
		{
			return this;
		}

		Color newColor = (Color) object;
		setBackground(newColor);
		if (isBordered)
		{
			if (isSelected)
			{
				if (selectedBorder == null)
				{
					selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5,
							table.getSelectionBackground());
				}
				setBorder(selectedBorder);
			}
			else
			{
				if (unselectedBorder == null)
				{
					unselectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5,
							table.getBackground());
				}
				setBorder(unselectedBorder);
			}
		}
		setToolTipText("RGB " + newColor.getRed() + ", " + newColor.getGreen() + ", "
				+ newColor.getBlue());
		return this;
	}
}
