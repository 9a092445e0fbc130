/*
 * Builds a two-column Swing table of property names and values from an ordered attribute map, and
 * gives each row a renderer and an editor chosen by the attribute's type. update stores the
 * property cache, both maps, the row editor and the row renderer, then initTable rebuilds the cell
 * array in map order, so row n is the n-th attribute and the renderer and editor registered at
 * index n belong to it. Edits come back through setValueAt, which finds the attribute by the name
 * in column 0 and writes the new value into that attribute and into the PropertyTable. It marks
 * the current project as changed when the value's text differs. clear drops all references and
 * notifies listeners that the table is now empty.
 */
package de.tormetia.gui.util.table;

import de.tormetia.cache.PropertyTable;
import de.tormetia.core.Attribute;
import de.tormetia.gui.util.table.editor.ColorEditor;
import de.tormetia.gui.util.table.editor.RowEditor;
import de.tormetia.gui.util.table.editor.SpinnerEditor;
import de.tormetia.gui.util.table.editor.TextEditor;
import de.tormetia.gui.util.table.renderer.CheckBoxRenderer;
import de.tormetia.gui.util.table.renderer.ColorRenderer;
import de.tormetia.gui.util.table.renderer.ComboBoxRenderer;
import de.tormetia.gui.util.table.renderer.IconRenderer;
import de.tormetia.gui.util.table.renderer.RowRenderer;
import de.tormetia.gui.util.table.renderer.SpinnerRenderer;
import de.tormetia.gui.util.table.renderer.TextRenderer;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

/**
 * A table model for displaying the properties of GraphObject.
 */
public class PropertyTableModel extends AbstractTableModel
{

    /** Class version ID for serialization. */
    private static final long serialVersionUID = -8249859588865031235L;

    /** Name of the columns. */
    private String[] columnNames = { Messages.get("gui.propAttr.prop.table.property"),
            Messages.get("gui.propAttr.prop.table.value") };

    /** Cell values. */
    private Object[][] data = new Object[0][];

    /** Cache of the properties. */
    private PropertyTable propertyTable;

    /** Sorted map of the attributes. */
    LinkedHashMap<String, Attribute> attributeMap = null;

    /** Map of attributes options, like a <propertyname, options[] (if exist) */
    LinkedHashMap<String, Object> attributeOptionsMap = null;

    /** Cell renderers for the table. */
    private RowRenderer rowRenderer;

    /** Cell editors for the table. */
    private RowEditor rowEditor;

    /**
     * Column index of the attribute name in each data row.
     */
    private final int NAME = 0;

    /**
     * Column index of the value, which is the only column isCellEditable allows.
     */
    private final int VALUE = 1;

    /**
     * Creates an instance of PropertyTableModel.
     */
    public PropertyTableModel()
    {

    }

    /**
     * Creates an instance of PropertyTableModel.
     */
    public PropertyTableModel(PropertyTable inPropertyTable,
            LinkedHashMap<String, Attribute> inAttributeMap,
            LinkedHashMap<String, Object> inAttributeOptionsMap, RowEditor rEditor, RowRenderer rRenderer)
    {
        // Delegates to update, so a model built this way is already filled, while the no-argument
        // constructor leaves data empty until update is called.
        update(inPropertyTable, inAttributeMap, inAttributeOptionsMap, rEditor, rRenderer);
    }

    /**
     * Updates the model.
     */
    public void update(PropertyTable inPropertyTable, LinkedHashMap<String, Attribute> inAttributeMap,
            LinkedHashMap<String, Object> inAttributeOptionsMap, RowEditor rEditor, RowRenderer rRenderer)
    {
        propertyTable = inPropertyTable;
        attributeMap = inAttributeMap;
        attributeOptionsMap = inAttributeOptionsMap;
        rowRenderer = rRenderer;
        rowEditor = rEditor;
        // initTable reads all five fields just set, so they must be assigned before it runs, and
        // it fires no table event itself.
        initTable();
    }

    /**
     * Resets to zero rows and fires a data change so attached tables redraw empty; setValueAt
     * reads attributeMap, so update must run again before further edits.
     */
    public void clear()
    {

        propertyTable = null;
        attributeMap = null;
        attributeOptionsMap = null;
        rowRenderer = null;
        rowEditor = null;
        data = new Object[0][0];
        fireTableDataChanged();
    }

    /**
     * Rebuilds data from attributeMap, and each branch writes the value cell and registers the
     * renderer and editor for that row index. Types are compared with Class.toString() text, e.g.
     * "class java.lang.String", "class [Ljava.lang.String;" for String[] and "interface
     * javax.swing.Icon". An attribute of any other type keeps a null value cell and gets no
     * renderer or editor.
     */
    private void initTable()
    {
        Object newData[][] = null;
        if (null != attributeMap && attributeMap.size() > 0)
        {
            int rowNum = 0;
            Attribute attribute;
            // Rows get three slots although getColumnCount reports two, so only indices 0 and 1
            // are ever shown.
            newData = new Object[attributeMap.size()][3];

            // insert model
            for (String key : attributeMap.keySet())
            {
                attribute = attributeMap.get(key);
                newData[rowNum][NAME] = attribute.getName();
                if (attribute.getType().equals(String.class.toString()))
                {
                    setTextCellInRow(newData, rowNum, attribute.getValue(), rowRenderer,
                            rowEditor);
                }
                else if (attribute.getType().equals(Double.class.toString()))
                {
                    // Double.valueOf and Integer.valueOf throw NumberFormatException for text that
                    // does not parse, which ends the rebuild before data is replaced.
                    setDoubleValueInRow(newData, rowNum, Double.valueOf(attribute.getValue()),
                            rowRenderer, rowEditor);
                }
                else if (attribute.getType().equals(Integer.class.toString()))
                {
                    setIntegerValueInRow(newData, rowNum, Integer.valueOf(attribute.getValue()),
                            rowRenderer, rowEditor);
                }
                else if (attribute.getType().equals(Boolean.class.toString()))
                {
                    setBooleanValueInRow(newData, rowNum,
                            Boolean.parseBoolean(attribute.getValue()), rowRenderer, rowEditor);
                }
                else if (attribute.getType().equals(Color.class.toString()))
                {
                    setColorValueInRow(newData, rowNum, attribute.getValue(), rowRenderer,
                            rowEditor);
                }
                else if (attribute.getType().equals(String[].class.toString()))
                {
                    // The options come from attributeOptionsMap under the same key, so a String[]
                    // attribute needs that map and an entry for its key.
                    String[] options = (String[]) attributeOptionsMap.get(key);
                    setComboBoxInRow(newData, rowNum, attribute.getValue(), options, rowRenderer,
                            rowEditor);
                }
                else if (attribute.getType().equals(Icon.class.toString()))
                {
                    setIconValueInRow(newData, rowNum, attribute.getValue(), rowRenderer,
                            rowEditor);
                }
                // rowNum advances for every attribute, including unrecognised types, which keeps
                // row indices aligned with map order.
                rowNum++;
            }
        }
        else
        {
            // With no attributes the table still shows one row whose cells are all null, and
            // getColumnClass then falls back to String.class.
            newData = new String[1][3];
        }
        data = newData;
    }

    /**
     * Colors arrive as hex text: the first two characters are dropped and the rest is parsed by
     * Color.decode, so "12345678" becomes "#345678". A value of "0" is first replaced by a fixed
     * default.
     */
    private void setColorValueInRow(Object[][] newData, int rowNum, String value,
            RowRenderer rowRenderer, RowEditor rowEditor)
    {
        // a value of "0" falls back to a default color
        if (value.equals("0"))
        {
            value = "FFFF33FF";
        }

        // Text shorter than two characters makes substring throw, and non-hex text makes
        // Color.decode throw NumberFormatException.
        Color color = Color.decode("#" + value.substring(2));
        newData[rowNum][VALUE] = color;
        rowRenderer.add(rowNum, new ColorRenderer(false));
        rowEditor.setEditorAt(rowNum, new ColorEditor());
    }

    private void setBooleanValueInRow(Object[][] newData, int rowNum, boolean value,
            RowRenderer rowRenderer, RowEditor rowEditor)
    {
        newData[rowNum][VALUE] = value;
        rowRenderer.add(rowNum, new CheckBoxRenderer());
        // The editor's check box is centred in the cell, and a DefaultCellEditor wrapping a
        // JCheckBox returns a Boolean as its value.
        JCheckBox checkBox = new JCheckBox();
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        DefaultCellEditor checkBoxEditor = new DefaultCellEditor(checkBox);
        rowEditor.setEditorAt(rowNum, checkBoxEditor);
    }

    private void setIconValueInRow(Object[][] newData, int rowNum, String value,
            RowRenderer rowRenderer, RowEditor rowEditor)
    {
        newData[rowNum][VALUE] = value;
        rowRenderer.add(rowNum, new IconRenderer());
        // TODO: add an iconEditor
    }

    private void setIntegerValueInRow(Object[][] newData, int rowNum, int value,
            RowRenderer rowRenderer, RowEditor rowEditor)
    {

        newData[rowNum][VALUE] = value;
        // SpinnerNumberModel throws IllegalArgumentException when the start value lies outside
        // -65535..65535, so stored integers must be in that range; each spinner step is 1.
        SpinnerModel spModel = new SpinnerNumberModel(value, -65535, 65535, 1);
        rowRenderer.add(rowNum, new SpinnerRenderer());
        rowEditor.setEditorAt(rowNum, new SpinnerEditor(spModel));
    }

    private void setDoubleValueInRow(Object[][] newData, int rowNum, double value,
            RowRenderer rowRenderer, RowEditor rowEditor)
    {

        newData[rowNum][VALUE] = value;
        // value is a double, so the double overload of SpinnerNumberModel is chosen with bounds
        // widened to -65535.0 and 65535.0, and the same range rule applies.
        SpinnerModel spModel = new SpinnerNumberModel(value, -65535, 65535, 1);
        rowRenderer.add(rowNum, new SpinnerRenderer());
        rowEditor.setEditorAt(rowNum, new SpinnerEditor(spModel));
    }

    private void setComboBoxInRow(Object[][] newData, int rowNum, String value, String[] options,
            RowRenderer rowRenderer, RowEditor rowEditor)
    {

        newData[rowNum][VALUE] = value;
        rowRenderer.add(rowNum, new ComboBoxRenderer());

        // The combo lists only the supplied options and preselects the current value, and a value
        // not among them leaves the selection unchanged.
        JComboBox comboBox = new JComboBox<String>(options);
        comboBox.setSelectedItem(value);
        DefaultCellEditor comboBoxEditor = new DefaultCellEditor(comboBox);
        rowEditor.setEditorAt(rowNum, comboBoxEditor);
    }

    private void setTextCellInRow(Object[][] newData, int rowNum, String value,
            RowRenderer rowRenderer, RowEditor rowEditor)
    {
        newData[rowNum][VALUE] = value;
        // TextEditor edits through a dialog opened from a button, not in place.
        rowEditor.setEditorAt(rowNum, new TextEditor());
        rowRenderer.add(rowNum, new TextRenderer(false));
    }

    @Override
    public int getColumnCount()
    {
        return columnNames.length;
    }

    @Override
    public int getRowCount()
    {
        return data.length;
    }

    @Override
    public String getColumnName(int col)
    {
        return columnNames[col];
    }

    @Override
    public Object getValueAt(int row, int col)
    {
        return data[row][col];
    }

    @Override
    public Class<? extends Object> getColumnClass(int c)
    {
        try
        {
            // The column class comes from row 0, so all value cells are reported as the class of
            // the first attribute's value, e.g. Boolean if that attribute is a boolean. A null at
            // row 0 raises NullPointerException and yields String.class.
            return getValueAt(0, c).getClass();
        }
        catch (NullPointerException e)
        {
            return String.class;
        }
        catch (NoSuchElementException e)
        {
            return String.class;
        }

    }

    /**
     * Returns true if cell is editable. Only allowed for the value column.
     * 
     * @param row
     *            cell row
     * @param col
     *            cell column
     * @return true if cell is editable
     */
    @Override
    public boolean isCellEditable(int row, int col)
    {

        // Only the value column can be edited from the table, so the name column changes only
        // through direct setValueAt calls.
        return col == 1;
    }

    @Override
    public void setValueAt(Object value, int row, int col)
    {
        String key;

        // Rows are matched to attributes by their shown name, not by row index.
        Object oldName = data[row][0];

        // get the corresponding element...
        for (String akey : attributeMap.keySet())
        {

            // The loop takes the first attribute whose name equals the row's name and then stops,
            // so with duplicate names only the first is updated.
            Attribute attribute = attributeMap.get(akey);

            // TODO: get the correct entry for Tuples

            if (attribute.getName().equals(oldName))
            {
                key = akey;
                switch (col) {
                case 0:
                    attribute.setName((String) value);
                    break;
                case 1:
                    // store and notify modification
                    attribute.setValue(String.valueOf(value));
                    // The attribute keeps the String form of the value while the PropertyTable
                    // gets the original object, e.g. a Boolean true is stored as "true" in the
                    // attribute.
                    propertyTable.updateProperty(key, value);
                    break;
                }
                break;
            }
        }
        // The project is flagged only when the text differs from the old cell, so committing an
        // unchanged value, as the dialog editors do on cancel, leaves the flag as it was.
        if (data[row][col] == null || !data[row][col].toString().equals(value.toString()))
        {
            Globals.getInstance().getProject().setChanged(true);
        }
        // The cell is overwritten even when no attribute matched, and fireTableCellUpdated
        // repaints just this cell.
        data[row][col] = value;

        fireTableCellUpdated(row, col);
    }

}
