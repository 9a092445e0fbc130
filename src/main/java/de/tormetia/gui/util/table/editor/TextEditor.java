/*
 * Edits a text cell by showing a borderless button in the cell, whose click opens a modal
 * TextEditorDialog loaded with the current text. The dialog's OK and cancel buttons send their
 * commands back to this same listener. OK copies the dialog text into currentText and cancel keeps
 * the old text; both close the dialog and stop editing so the table reads getCellEditorValue.
 */
package de.tormetia.gui.util.table.editor;

import de.tormetia.gui.util.TextEditorDialog;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class TextEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
    /** Class version ID for serialization. */
    private static final long serialVersionUID = -3080135186466755980L;

    private String currentText;

    /**
     * This button is the editor component, and clicking it is the only way to open the dialog.
     */
    private JButton tableButton = new JButton();

    private TextEditorDialog textEditor;

    private static final String EDIT = "edit";

    private static final String OK = "ok";

    private static final String CANCEL = "cancel";

    public TextEditor()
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
            // A new dialog is built on each click and disposed on OK or cancel.
            textEditor = new TextEditorDialog(Main.getFrame(),
                    Messages.get("gui.propAttr.attr.table.texteditor"), true, this, OK, CANCEL);

            textEditor.setText(currentText);

            textEditor.setVisible(true);
        }
        else if (OK.equals(e.getActionCommand()))
        {
            currentText = textEditor.getText();
            textEditor.setVisible(false);
            textEditor.dispose();
            fireEditingStopped();
        }
        else if (CANCEL.equals(e.getActionCommand()))
        {
            textEditor.setVisible(false);
            textEditor.dispose();
            // Cancel stops rather than cancels editing, so the unchanged text is committed back to
            // the model.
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
        return currentText;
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
        currentText = (String) value;
        return tableButton;
    }
}
