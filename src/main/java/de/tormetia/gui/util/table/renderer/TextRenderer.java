package de.tormetia.gui.util.table.renderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * The renderer shows a String cell value as a label with the same text as tooltip
 */
public class TextRenderer extends JLabel implements TableCellRenderer {
	private static final long serialVersionUID = -2389232753171159875L;
	Border unselectedBorder = null;
	Border selectedBorder = null;
	boolean isBordered = true;

	public TextRenderer(boolean isBordered) {
		super();
		this.isBordered = isBordered;
		setOpaque(true); // MUST do this for background to show up.
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
	 * java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Non-String values, null included, keep the text and tooltip of the previously rendered
		// cell, because JTable paints all cells with this one label.
		if (!(object instanceof String)) {
			return this;
		}

		String newText = (String) object;
		setText(newText);
		// The tooltip repeats the full text so a cut-off cell can still be read.
		this.setToolTipText(newText);
		return this;
	}
}
