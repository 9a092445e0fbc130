package de.tormetia.gui.util.table.renderer;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * The renderer shows a Boolean cell value as a centered check box, matching the check box editor.
 */
public class CheckBoxRenderer extends JCheckBox implements TableCellRenderer
{
	private static final long serialVersionUID = -4470335866379917236L;

	public CheckBoxRenderer()
	{
		super();
		setHorizontalAlignment(SwingConstants.CENTER);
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
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		// Anything but Boolean.TRUE, null included, shows an unchecked box.
		setSelected(Boolean.TRUE.equals(object));
		return this;
	}
}
