/*
 * Edits a cell that refers to another model by its database id, using a split button. The main
 * button opens a modal AttrToLinkModelDialog preselected with the current id. That dialog's OK and
 * cancel buttons report back to actionPerformed, where OK takes the selected model's id and both
 * stop editing. The link button looks the id up among the current project's models and selects
 * that model's tab through ProjectLib.
 */
package de.tormetia.gui.util.table.editor;

import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.util.AttrToLinkModelDialog;
import de.tormetia.gui.util.ProjectLib;
import de.tormetia.gui.util.TableCellSplitButton;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.main.Main;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ModelLinkEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
    /** Class version ID for serialization. */
    private static final long serialVersionUID = 7709429800698118124L;

    private static final Logger s_logger = java.util.logging.Logger.getLogger(ModelLinkEditor.class
            .getName());

    /**
     * Kept as a String and compared with String.valueOf of each model's getDbId.
     */
    private String currentModelDbId;

    private TableCellSplitButton tableButton = new TableCellSplitButton();

    private AttrToLinkModelDialog modelLinkEditor;

    private static final String EDIT = "edit";

    private static final String OK = "ok";

    private static final String CANCEL = "cancel";

    private static final String OPEN_MODEL_LINK = "openModel";

    public ModelLinkEditor()
    {
        tableButton.addMainButtonActionListener(this);
        tableButton.getMainButton().setActionCommand(EDIT);
        tableButton.getLinkButton().addActionListener(this);
        tableButton.getLinkButton().setActionCommand(OPEN_MODEL_LINK);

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
            tableButton.getLinkButton().setEnabled(false);
            modelLinkEditor = new AttrToLinkModelDialog(Main.getFrame(),
                    Messages.get("gui.propAttr.attr.table.reference"), true, this, OK, CANCEL);

            // The dialog is preselected from the id taken from the cell, which may be null or
            // empty.
            modelLinkEditor.setSelectedModel(currentModelDbId);
            modelLinkEditor.setVisible(true);
        }
        else if (OK.equals(e.getActionCommand()))
        {

            currentModelDbId = modelLinkEditor.getDbIdFromSelectedModelView();
            // OK with nothing selected stores an empty string, so the cell is cleared rather than
            // left unchanged.
            if (currentModelDbId == null)
            {
                currentModelDbId = "";
                s_logger.info("Ok Button was clicked, but no choice was taken!");
            }
            tableButton.getLinkButton().setEnabled(true);
            modelLinkEditor.setVisible(false);
            modelLinkEditor.dispose();
            fireEditingStopped();
        }
        else if (CANCEL.equals(e.getActionCommand()))
        {
            modelLinkEditor.setVisible(false);
            modelLinkEditor.dispose();
            tableButton.getLinkButton().setEnabled(true);
            // Editing stops even on cancel, and the table then reads currentModelDbId, which
            // cancel did not change.
            fireEditingStopped();
        }
        else if (OPEN_MODEL_LINK.equals(e.getActionCommand()))
        {
            // The id is logged before the empty check, so a null or empty id is logged too.
            s_logger.info("Open the Model with UID: " + currentModelDbId);
            if (currentModelDbId != null && !currentModelDbId.isEmpty())
            {
                Map<String, ModelView> models = Globals.getInstance().getProject().getModels();

                // Scans the models and selects the first whose id text matches, e.g. a stored "42"
                // matches a model whose getDbId gives 42; if no model matches, nothing happens.
                for (ModelView model : models.values())
                {
                    if (String.valueOf(model.getDbId()).equals(currentModelDbId))
                    {
                        ProjectLib.selectModelTab(model);
                        break;
                    }
                }
            }
            else
            {
                // Without an id the link button is disabled until the next OK or cancel enables
                // it.
                tableButton.getLinkButton().setEnabled(false);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    @Override
    public Object getCellEditorValue()
    {
        return currentModelDbId;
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
        // The cell value must be a String or null, or the cast throws ClassCastException.
        currentModelDbId = (String) value;

        return tableButton;
    }
}
