package de.tormetia.gui.util.table.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * The cell shows a borderless button in the current color that opens a modal color chooser. The
 * chooser is titled with the property name from the first column. The value changes only when OK
 * is pressed.
 */
public class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
    /** Class version ID for serialization. */
    private static final long serialVersionUID = -6346547186316618264L;

    private Color currentColor;

    private String title;

    private JButton tableButton = new JButton();

    private JColorChooser colorChooser = new JColorChooser();

    private static final String EDIT = "edit";

    public ColorEditor()
    {
        tableButton.setActionCommand(EDIT);
        tableButton.addActionListener(this);
        tableButton.setBorderPainted(false);
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (EDIT.equals(e.getActionCommand()))
        {
            colorChooser.setColor(currentColor);
            // Only the OK button takes the chosen color. The dialog is modal, so setVisible
            // returns after OK or cancel.
            JDialog dialog = JColorChooser.createDialog(tableButton, title, true, colorChooser,
                    okEvent -> currentColor = colorChooser.getColor(), null);
            dialog.setVisible(true);
            dialog.dispose();
            // Cancel stops editing as well, so the table reads back the unchanged color.
            fireEditingStopped();
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    @Override
    public Object getCellEditorValue()
    {
        return currentColor;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable ,
     * java.lang.Object, boolean, int, int)
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column)
    {
        // The cell value must be a Color, otherwise the cast throws ClassCastException.
        currentColor = (Color) value;
        tableButton.setBackground(currentColor);
        title = String.valueOf(table.getValueAt(row, 0));
        return tableButton;
    }
}
