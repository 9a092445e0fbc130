package de.tormetia.cache;

import de.tormetia.core.Attribute;
import de.tormetia.gui.GUI;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.modeling.ModelView;
import prefuse.util.ColorLib;
import de.tormetia.gui.util.ProjectLib;
import de.tormetia.gui.util.table.AttributeTableModel;
import de.tormetia.gui.util.table.editor.RowEditor;
import de.tormetia.gui.util.table.renderer.RowRenderer;
import de.tormetia.main.Globals;
import de.tormetia.sql.DataStorage;

import java.awt.Color;
import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Shows the attributes of the one selected node or edge of the current model and rebuilds its
 * table model whenever the selection is reloaded.
 */
public class AttributeTable extends JTable {

    private static final long serialVersionUID = 3758554390759770378L;

    private static final Globals GLOBALS = Globals.getInstance();

    private int itemId;
    private String itemType;
    private Map<Integer, Attribute> attrMap = new LinkedHashMap<>();

    private AttributeTableModel tableModel = null;
    private RowRenderer rowRendererValue = new RowRenderer();
    private RowRenderer rowRendererType = new RowRenderer();

    private RowEditor rowEditorValue = new RowEditor(this);
    private RowEditor rowEditorType = new RowEditor(this);

    /**
     * Calls update at once, so a new table starts with a model that matches the workbench, which
     * is an empty one when there is no model or selection.
     */
    public AttributeTable() {
        super();

        this.update();
    }

    /**
     * Only exactly one selected item gets its attributes loaded, through the meta attribute panel
     * with "n" for nodes and "e" for edges. No model, no selection or several selected items all
     * give an empty model and disabled add and remove buttons.
     */
    public void update() {

        // prepare new table model
        AttributeTableModel attrModel = new AttributeTableModel();

        // get model first
        ModelView guiModel = GLOBALS.getModel();

        // no valid model on workbench
        if (guiModel == null) {

            // clear the attributes table (set new empty model)
            this.setModel(attrModel);

            // set column size
            this.setColumnSize(attrModel);

            // disable add and remove buttons
            try {
                GUI.getMetaAttributePanel().setEnableButtons(false);
            } catch (NullPointerException nullPointerException) {
            }

            return;
        }

        // not only one item is selected
        if (ProjectLib.getSelectedModelItemsCount(guiModel) != 1) {

            // clear the attributes table (set new empty model)
            this.setModel(attrModel);

            // set column size
            this.setColumnSize(attrModel);

            // disable add and remove buttons
            GUI.getMetaAttributePanel().setEnableButtons(false);

        } else {

            // load its attributes and their values
            List<IAbstractVisualItem> selectedItems = ProjectLib.getSelectedModelItems(guiModel);

            // only one item is selected
            IAbstractVisualItem item = selectedItems.get(0);

            // what kind of item is it when we want to load from database
            String type = (item instanceof AbstractNode) ? "n" : "e";

            // great we found an item to load
            GUI.getMetaAttributePanel().loadAttributes(item.getDbId(), type);

            // enable add and remove buttons
            GUI.getMetaAttributePanel().setEnableButtons(true);
        }
    }

    /**
     * Keys keep their insertion order in the LinkedHashMap, and an existing key is replaced.
     */
    public void addAttribute(int key, String name, String type, String value, boolean visible, Attribute.EScope scope) {
        this.attrMap.put(key, new Attribute(name, type, value, visible, scope));
    }

    /**
     * The type must not be null and is matched against "n" and "e" only. Renderers and editors are
     * bound after setModel because setModel rebuilds the columns, which would drop settings made
     * earlier.
     */
    public void loadAttributes(int id, String type) {
        this.itemId = id;
        this.itemType = type;

        // clear attributes Map
        this.attrMap.clear();

        // find the item in the model
        IAbstractVisualItem aItem = null;

        // check type of the item
        if (this.itemType.equals("n")) {
            // it's a node get it
            aItem = Globals.getInstance().getModel().getNode(this.itemId);

        } else if (this.itemType.equals("e")) {
            // it's an edge get it
            aItem = Globals.getInstance().getModel().getEdge(this.itemId);
        }

        // nothing to collect here
        if (aItem == null) {
            // An unknown type or id ends here with attrMap already cleared, while the previous
            // table model stays shown.
            return;
        }

        // load attributes only if the item is in the GUI
        if (aItem.isInGui()) {
            // load attributes from the data storage
            this.attrMap = DataStorage.getAttributes(aItem);
        }

        // create new table model
        this.tableModel = new AttributeTableModel(this, this.attrMap, this.itemId, this.itemType, this.rowEditorType, this.rowRendererType, this.rowEditorValue, this.rowRendererValue);

        // set model to table
        this.setModel(this.tableModel);

        // set renderer to table columns
        this.getColumn(this.tableModel.getColumnNameValue()).setCellRenderer(this.rowRendererValue);
        this.getColumn(this.tableModel.getColumnNameType()).setCellRenderer(this.rowRendererType);

        // set editor to table columns
        this.getColumn(this.tableModel.getColumnNameValue()).setCellEditor(this.rowEditorValue);
        this.getColumn(this.tableModel.getColumnNameType()).setCellEditor(this.rowEditorType);

        // set column size
        this.setColumnSize(this.tableModel);
    }

    /**
     * Non-selected rows are tinted by the scope in model column 5, darker for GENERAL and lighter
     * for SPECIAL. Any other scope keeps the table background, and selected cells use the
     * selection background.
     */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int colIndex) {
        Component c = super.prepareRenderer(renderer, rowIndex, colIndex);

        // get default background color
        Color bgColor = this.getBackground();

        // cell is selected
        if (isCellSelected(rowIndex, colIndex)) {

            bgColor = this.getSelectionBackground();

        } else {

            // get current table model
            AttributeTableModel tabModel = (AttributeTableModel) this.getModel();
            // Column 5 must hold an Attribute.EScope, or this cast fails.
            Attribute.EScope attrType = (Attribute.EScope) tabModel.getValueAt(rowIndex, 5);

            if (attrType == Attribute.EScope.GENERAL) {
                bgColor = ColorLib.getColor(ColorLib.hex("#d0d0ff"));
            } else if (attrType == Attribute.EScope.SPECIAL) {
                bgColor = ColorLib.getColor(ColorLib.hex("#eeeeff"));
            }
        }
        // The background is set on every call, the default included, because Swing reuses one
        // renderer component for many cells.
        c.setBackground(bgColor);

        return c;
    }

    /**
     * This and the following row methods assume the current model is an AttributeTableModel, which
     * update and loadAttributes always set.
     */
    public void addRow(Attribute.EScope scope) {
        // get current table model
        AttributeTableModel tabModel = (AttributeTableModel) this.getModel();

        // add a new row
        tabModel.addRow(scope);
    }

    public void addFilledRow(int id, Attribute.EScope scope) {
        // get current table model
        AttributeTableModel attrTabModel = (AttributeTableModel) this.getModel();

        // add a row for the given id
        attrTabModel.addRow(id, scope);
    }

    /**
     * With no selection, an empty index array is passed on.
     */
    public void removeSelectedRows() {
        // get current table model
        AttributeTableModel attrTabModel = (AttributeTableModel) this.getModel();

        // remove the selected rows
        attrTabModel.removeRows(this.getSelectedRows());
    }

    /**
     * Setting the columns size with minimum, maximum and preferred values.
     *
     * @param model The attribute table model
     */
    private void setColumnSize(AttributeTableModel model) {
        // get the column name of the visible column
        TableColumn col = this.getColumn(model.getColumnNameVisibility());

        // set visible column size
        col.setResizable(false);
        // The visibility column is fixed at 60 px because its minimum equals its maximum and
        // resizing is off.
        col.setMinWidth(60);
        col.setMaxWidth(60);
        col.setPreferredWidth(60);

        // get the column name of the type column
        col = this.getColumn(model.getColumnNameType());

        // set type column size
        col.setResizable(true);
        // The type column starts at 80 px and can grow to 300.
        col.setMinWidth(80);
        col.setMaxWidth(300);
        col.setPreferredWidth(80);

        // get the column name of the value column
        col = this.getColumn(model.getColumnName(0));

        // set value column size
        col.setResizable(true);
        // The column named by model index 0 starts at 120 px and can grow to 300.
        col.setMinWidth(120);
        col.setMaxWidth(300);
        col.setPreferredWidth(120);
    }
}
