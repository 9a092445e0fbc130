/*
 * Edits a file-path cell through a split button: the main button opens a file chooser and stores
 * the chosen absolute path, and the link button opens the current path with the desktop's default
 * application. getTableCellEditorComponent seeds currentFilePath from the cell, actionPerformed
 * may replace it, and getCellEditorValue hands it back once editing stops.
 */
package de.tormetia.gui.util.table.editor;

import de.tormetia.config.Resources;
import de.tormetia.gui.util.TableCellSplitButton;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;
import de.tormetia.util.io.KModFileChooser;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class FileEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
    /** Class version ID for serialization. */
    private static final long serialVersionUID = 3419313481354900192L;

    private static final Logger s_logger = java.util.logging.Logger.getLogger(FileEditor.class
            .getName());

    private String currentFilePath;

    /**
     * A single button serves every row this editor edits, and which row it edits is known only
     * through currentFilePath.
     */
    private TableCellSplitButton tableButton = new TableCellSplitButton();

    private KModFileChooser fileChooser;

    /**
     * Holds the chooser result so that only APPROVE_OPTION replaces the path.
     */
    private int fileChReturnVal;

    protected static final String EDIT = "edit";

    protected static final String OPEN_FILE = "openFile";

    public FileEditor()
    {
        // The action commands let the shared actionPerformed tell the two buttons apart.
        tableButton.addMainButtonActionListener(this);
        tableButton.getMainButton().setActionCommand(EDIT);
        tableButton.getLinkButton().addActionListener(this);
        tableButton.getLinkButton().setActionCommand(OPEN_FILE);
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
            // The link button is disabled while the modal chooser is open and is enabled again
            // afterwards.
            tableButton.getLinkButton().setEnabled(false);
            fileChooser = new KModFileChooser(Messages.get("gui.propAttr.attr.table.file"),
                    JFileChooser.FILES_ONLY, null);

            // The chooser always starts in Resources.USER_DIR, not in the folder of the current
            // path.
            fileChooser.setCurrentDirectory(new File(Resources.USER_DIR));
            fileChReturnVal = fileChooser.showOpenDialog(Main.getGui());
            if (fileChReturnVal == JFileChooser.APPROVE_OPTION)
            {
                File file = null;
                file = fileChooser.getSelectedFile();
                currentFilePath = file.getAbsolutePath();
            }
            tableButton.getLinkButton().setEnabled(true);
            // Editing stops on both approve and cancel, and on cancel the path read back is the
            // one the cell already held, so the value is unchanged.
            fireEditingStopped();
        }
        else if (OPEN_FILE.equals(e.getActionCommand()))
        {
            if (currentFilePath != null && !currentFilePath.isEmpty())
            {
                s_logger.info("execute " + currentFilePath);
                try
                {
                    // Desktop.open throws IOException when the file cannot be opened; it is logged
                    // and the cell value is not touched.
                    Desktop.getDesktop().open(new File(currentFilePath));
                }
                catch (IOException e1)
                {
                    s_logger.warning("file execution failed " + e1.getMessage());
                }
            }
            else
            {
                // With no path the link button is disabled, and it stays disabled until the next
                // chooser run enables it.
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
        return currentFilePath;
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
        currentFilePath = (String) value;

        return tableButton;
    }
}
