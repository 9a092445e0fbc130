package de.tormetia.gui.util.table.editor;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerModel;
import javax.swing.table.TableCellEditor;

/**
 * Number cell editor built on a JSpinner. The value is the spinner's Number, of the class the
 * model holds (Integer or Double). Typed text is committed when editing stops or Enter is pressed.
 */
public class SpinnerEditor extends AbstractCellEditor implements TableCellEditor
{
    /** Class version ID for serialization. */
    private static final long serialVersionUID = 5128413722640178627L;

    private final JSpinner spinner;

    public SpinnerEditor(SpinnerModel model)
    {
        spinner = new JSpinner(model);
        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().addActionListener(
                e -> stopCellEditing());
    }

    /**
     * Text that does not parse as a number within the bounds keeps editing open.
     */
    @Override
    public boolean stopCellEditing()
    {
        try
        {
            spinner.commitEdit();
        }
        catch (ParseException e)
        {
            return false;
        }
        return super.stopCellEditing();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    @Override
    public Object getCellEditorValue()
    {
        return spinner.getValue();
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
        // The cell value must suit the spinner model, e.g. a Double for a double number model.
        spinner.setValue(value);
        return spinner;
    }
}
