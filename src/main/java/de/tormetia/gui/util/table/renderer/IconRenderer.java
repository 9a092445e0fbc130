/*
 * Renders a table cell as an image loaded from the cell value read as a URL, sizing the label and
 * that table row to the image.
 */
package de.tormetia.gui.util.table.renderer;

import java.awt.Component;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class IconRenderer extends JLabel implements TableCellRenderer
{

	private static final long serialVersionUID = 9132921424163889841L;

	public IconRenderer()
	{
		super();
		setHorizontalAlignment(JLabel.LEFT);
	}

	@Override
	public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column)
	{
		try
		{
			// A null value becomes the text "null", which has no protocol and so lands in the
			// catch.
			ImageIcon icon = new ImageIcon(new URL(String.valueOf(value)));
			setIcon(icon);
			setSize(icon.getIconWidth(), icon.getIconHeight());
			table.setRowHeight(row, icon.getIconHeight());
		}
        catch (MalformedURLException e)
        {
			// The label then keeps the icon from its previous render.
			e.printStackTrace();
		}

		return this;
	}

}
