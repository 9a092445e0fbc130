package de.tormetia.gui.util.table.renderer;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * The renderer shows the cell value as the selected entry of a combo box, so the cell looks like
 * the combo box editor it opens. A null value shows an empty box.
 */
public class ComboBoxRenderer extends JComboBox<String> implements TableCellRenderer
{
	private static final long serialVersionUID = 1694861962962383460L;

	public ComboBoxRenderer()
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
		String text = (object == null) ? null : object.toString();
		// The only entry is the cell value; adding it to the empty list also selects it. The list
		// is only rebuilt when the value changed, so repeated painting fires no list events.
		if (text == null ? getItemCount() > 0 : !text.equals(getSelectedItem()))
		{
			removeAllItems();
			if (text != null)
			{
				addItem(text);
			}
		}
		setToolTipText(text);
		return this;
	}
}
