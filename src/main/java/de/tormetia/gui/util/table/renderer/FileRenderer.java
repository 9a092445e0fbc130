package de.tormetia.gui.util.table.renderer;

import de.tormetia.gui.util.TableCellSplitButton;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This class is implementing the Swing-UI-Object to display a JTablecell as a Fileabstraction
 * The Table will display a SplitButton showing the file path
 * 
 */

public class FileRenderer extends TableCellSplitButton implements TableCellRenderer{

  private static final long serialVersionUID = -9109575476323377767L;
	boolean isBordered = true;

  public FileRenderer(boolean isBordered) {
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
        // A non-String value leaves the component as it is, so the cell shows the text and link
        // state left by the previously rendered cell, since JTable paints every cell with this one
        // instance.
        if (!(object instanceof String))
        {
        	return this;
        }
        String link = (String) object;
        // An empty path only disables the link button; the text and tooltip of the previous cell
        // stay.
        if (object==null || link.isEmpty())
        {	getLinkButton().setEnabled(false);
        	return this;
        }
    	getMainButton().setText(link);
    	getLinkButton().setEnabled(true);
    	this.setToolTipText(link);
        return this;
    }
}
