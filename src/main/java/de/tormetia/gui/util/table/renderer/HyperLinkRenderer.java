package de.tormetia.gui.util.table.renderer;

import de.tormetia.gui.util.TableCellSplitButton;
import de.tormetia.gui.util.table.editor.HyperLinkEditor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This class is implementing the Swing-UI-Object to display a JTablecell as a hyperlink
 * The Table will display a SplitButton showing the link
 * 
 */

public class HyperLinkRenderer extends TableCellSplitButton implements TableCellRenderer{

  private static final long serialVersionUID = -5814028139168477717L;

  public HyperLinkRenderer(boolean isBordered) {
    this.getMainButton().setBorderPainted(isBordered);
    setOpaque(true); // MUST do this for background to show up.
  }

  /* (non-Javadoc)
 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
 */
    public Component getTableCellRendererComponent(
                            JTable table, Object object,
                            boolean isSelected, boolean hasFocus,
                            int row, int column) {
        // The cell starts empty and without a link; only a real link below fills it.
        getLinkButton().setEnabled(false);
        getMainButton().setText("");
        this.setToolTipText(null);
        if (!(object instanceof String))
        {
        	return this;
        }
        String link = (String) object;
        // A value equal to the editor's default protocol counts as no link, like an empty string.
        // Both leave the cell empty.
        if (object==null || link.isEmpty() || link.equals(HyperLinkEditor.getDefaultLinkProtocol()))
        {	getLinkButton().setEnabled(false);
        	return this;
        }
    	getLinkButton().setEnabled(true);
		getMainButton().setText(link);
    	this.setToolTipText(link);
        return this;
    }
}
