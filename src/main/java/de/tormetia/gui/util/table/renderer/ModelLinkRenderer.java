package de.tormetia.gui.util.table.renderer;

import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.util.TableCellSplitButton;
import de.tormetia.main.Globals;

import java.awt.Component;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This class is implementing the Swing-UI-Object to display a JTablecell as a KModeler-Model-Link
 * The Table will display a SplitButton showing the name of the linked model
 * 
 */

public class ModelLinkRenderer extends TableCellSplitButton implements TableCellRenderer{

  private static final long serialVersionUID = 9150184458022599846L;

  public ModelLinkRenderer(boolean isBordered) {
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
        getMainButton().setText("");
        this.setToolTipText(null);
        getLinkButton().setEnabled(false);
        if (!(object instanceof String))
        {
        	return this;
        }
        // The value is a model's database id as text, matched against String.valueOf(getDbId()).
        String uid = (String) object;
        String name="";
        boolean found=false;
        if (object==null || uid.isEmpty())
        {	getLinkButton().setEnabled(false);
        	return this;
        }
        // Every paint of the cell scans all project models. If no id matches, the name stays
        // empty, so the button shows blank text and the link button is disabled.
        Map<String, ModelView> models = Globals.getInstance().getProject().getModels();
        for (ModelView model : models.values())
        	if (String.valueOf(model.getDbId()).equals(uid))
        	{	name=model.getName();
        		found=true;
        		break;
        	}
    	getMainButton().setText(name);
    	this.setToolTipText(name);
    	getLinkButton().setEnabled(found);
        return this;
    }
}
