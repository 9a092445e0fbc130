/*
 * Edits a web-link cell through a split button: the main button opens a modal
 * HyperLinkEditorDialog, and the link button opens the stored link in a browser through
 * BrowserLauncher. The dialog gets this editor as its listener along with the OK and CANCEL
 * commands, so its buttons report back to the same actionPerformed. That method keeps or discards
 * the dialog text and then stops editing. currentLink is seeded from the cell in
 * getTableCellEditorComponent and returned by getCellEditorValue.
 */
package de.tormetia.gui.util.table.editor;

import de.tormetia.gui.util.HyperLinkEditorDialog;
import de.tormetia.gui.util.TableCellSplitButton;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;
import de.tormetia.util.BrowserLauncher;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class HyperLinkEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
    /** Class version ID for serialization. */
    private static final long serialVersionUID = 2149636228981168728L;

    private static final Logger s_logger = java.util.logging.Logger.getLogger(HyperLinkEditor.class
            .getName());

    private String currentLink;

    private TableCellSplitButton tableButton = new TableCellSplitButton();

    /**
     * Created anew for each edit and disposed on OK or cancel.
     */
    private HyperLinkEditorDialog linkEditor;

    /**
     * Put into the dialog when the cell has no link; it is static, so all instances share it, and
     * getDefaultLinkProtocol exposes it.
     */
    private static String defaultLinkProtocol = "http://";

    private static final String EDIT = "edit";

    /**
     * OK and CANCEL are handed to the dialog as the action commands of its buttons.
     */
    private static final String OK = "ok";

    private static final String CANCEL = "cancel";

    private static final String OPEN_WEB_LINK = "openHyperLink";

    public HyperLinkEditor()
    {
        tableButton.getMainButton().setActionCommand(EDIT);
        tableButton.addMainButtonActionListener(this);
        tableButton.getLinkButton().setActionCommand(OPEN_WEB_LINK);
        tableButton.getLinkButton().addActionListener(this);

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
            // The link button stays disabled while the dialog is open, and the OK and cancel
            // branches enable it again.
            tableButton.getLinkButton().setEnabled(false);
            linkEditor = new HyperLinkEditorDialog(Main.getFrame(),
                    Messages.get("gui.propAttr.attr.table.link"), true, this, OK, CANCEL);
            if (currentLink == null || currentLink.isEmpty())
            {
                linkEditor.setLink(defaultLinkProtocol);
            }
            else
            {
                linkEditor.setLink(currentLink);
            }
            linkEditor.setVisible(true);

        }
        else if (OK.equals(e.getActionCommand()))
        {
            // The dialog text is taken as it is, so a link left as just the default protocol is
            // stored like any other.
            currentLink = linkEditor.getLink();
            linkEditor.setVisible(false);
            linkEditor.dispose();
            tableButton.getLinkButton().setEnabled(true);
            fireEditingStopped();
        }
        else if (CANCEL.equals(e.getActionCommand()))
        {
            linkEditor.setVisible(false);
            linkEditor.dispose();
            tableButton.getLinkButton().setEnabled(true);
            // Cancel stops rather than cancels editing, so the table reads back currentLink, which
            // still holds the original link.
            fireEditingStopped();
        }
        else if (OPEN_WEB_LINK.equals(e.getActionCommand()))
        {
            if (currentLink != null && !currentLink.isEmpty())
            {
                s_logger.info("Open the WebSite: " + currentLink);
                BrowserLauncher.showDocument(currentLink);
            }
            else
            {
                // An empty link disables the link button until the dialog is next closed with OK
                // or cancel.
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
        return currentLink;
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
        currentLink = (String) value;

        return tableButton;
    }

    public static String getDefaultLinkProtocol()
    {
        return defaultLinkProtocol;
    }
}
