package de.tormetia.gui.util.table.editor;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * Column editor that hands each cell to the editor registered for its model row ("each row
 * editor"). Rows without an editor use a plain text field. The row editors report to this editor,
 * which passes their editing-stopped and editing-canceled events on to the table, so a finished
 * edit reaches the table model's setValueAt.
 */
public class RowEditor extends AbstractCellEditor implements TableCellEditor, CellEditorListener
{
    /** Class version ID for serialization. */
    private static final long serialVersionUID = -2702862185961931254L;

    /** Editors by model row index. */
    private final Map<Integer, TableCellEditor> editors = new HashMap<Integer, TableCellEditor>();

    private final TableCellEditor defaultEditor = new DefaultCellEditor(new JTextField());

    /** The editor of the row that is being edited. */
    private TableCellEditor editor = defaultEditor;

    private final JTable table;

    public RowEditor(JTable table)
    {
        this.table = table;
        defaultEditor.addCellEditorListener(this);
    }

    /**
     * Registers the editor for a model row, replacing an earlier one for that row.
     */
    public void setEditorAt(int row, TableCellEditor rowEditor)
    {
        TableCellEditor old = editors.put(row, rowEditor);
        if (old != null && old != rowEditor)
        {
            old.removeCellEditorListener(this);
        }
        rowEditor.removeCellEditorListener(this);
        rowEditor.addCellEditorListener(this);
    }

    /**
     * Picks the editor for a view row.
     */
    private void selectEditor(int viewRow)
    {
        editor = defaultEditor;
        if (viewRow >= 0 && viewRow < table.getRowCount())
        {
            TableCellEditor rowEditor = editors.get(table.convertRowIndexToModel(viewRow));
            if (rowEditor != null)
            {
                editor = rowEditor;
            }
        }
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
        selectEditor(row);
        return editor.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    @Override
    public Object getCellEditorValue()
    {
        return editor.getCellEditorValue();
    }

    /**
     * JTable asks this before it knows the row, so the row comes from the mouse position, or for
     * keyboard and programmatic starts from the lead selection.
     */
    @Override
    public boolean isCellEditable(EventObject anEvent)
    {
        if (anEvent instanceof MouseEvent)
        {
            selectEditor(table.rowAtPoint(((MouseEvent) anEvent).getPoint()));
        }
        else
        {
            selectEditor(table.getSelectionModel().getLeadSelectionIndex());
        }
        return editor.isCellEditable(anEvent);
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent)
    {
        return editor.shouldSelectCell(anEvent);
    }

    /**
     * The row editor fires editingStopped itself, which editingStopped below passes on.
     */
    @Override
    public boolean stopCellEditing()
    {
        return editor.stopCellEditing();
    }

    @Override
    public void cancelCellEditing()
    {
        editor.cancelCellEditing();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.event.CellEditorListener#editingStopped(javax.swing.event.ChangeEvent)
     */
    @Override
    public void editingStopped(ChangeEvent e)
    {
        fireEditingStopped();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.event.CellEditorListener#editingCanceled(javax.swing.event.ChangeEvent)
     */
    @Override
    public void editingCanceled(ChangeEvent e)
    {
        fireEditingCanceled();
    }
}
