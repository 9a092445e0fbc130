/*
 * Backs a Swing table that lists and edits the attributes of one node or edge item. Rows are built
 * from a caller-supplied map of attributes keyed by id. Each row also carries that id and a scope,
 * which sit outside the four visible columns. Cell edits in setValueAt go to a per-column handler,
 * which persists the change through the DAOs or DataStorage, registers an undoable edit and
 * updates the shared map. Per-row editors and renderers for the type and value columns are bound
 * by row index, so every add, rebuild or removal re-binds them for the rows as they now stand.
 */
package de.tormetia.gui.util.table;

import de.tormetia.cache.AttributeTable;
import de.tormetia.config.Constants;
import de.tormetia.core.Attribute;
import de.tormetia.dao.AttributeDAO;
import de.tormetia.dao.AttributeVisibilityDAO;
import de.tormetia.dao.EdgeItemDAO;
import de.tormetia.dao.MetaAttributeDAO;
import de.tormetia.dao.NodeItemDAO;
import de.tormetia.gui.GUI;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.util.ProjectLib;
import de.tormetia.gui.util.table.editor.FileEditor;
import de.tormetia.gui.util.table.editor.HyperLinkEditor;
import de.tormetia.gui.util.table.editor.ModelLinkEditor;
import de.tormetia.gui.util.table.editor.RowEditor;
import de.tormetia.gui.util.table.editor.TextEditor;
import de.tormetia.gui.util.table.renderer.ComboBoxRenderer;
import de.tormetia.gui.util.table.renderer.FileRenderer;
import de.tormetia.gui.util.table.renderer.HyperLinkRenderer;
import de.tormetia.gui.util.table.renderer.ModelLinkRenderer;
import de.tormetia.gui.util.table.renderer.RowRenderer;
import de.tormetia.gui.util.table.renderer.TextRenderer;
import de.tormetia.main.Globals;
import de.tormetia.model.MAttribute;
import de.tormetia.model.MAttributeVisibility;
import de.tormetia.model.MEdgeItem;
import de.tormetia.model.MMetaAttribute;
import de.tormetia.model.MNodeItem;
import de.tormetia.sql.DataStorage;
import de.tormetia.undoredo.UndoableAttributeAddEdit;
import de.tormetia.undoredo.UndoableAttributeEdit;
import de.tormetia.undoredo.UndoableAttributeMultiDeleteEdit;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.table.AbstractTableModel;

import org.apache.ibatis.session.SqlSessionFactory;

public class AttributeTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1231232977443798697L;
	private static final Globals GLOBALS = Globals.getInstance();
	
	/**
	 * Together these pick the item: a type of "n" means a node and "e" means an edge; the handlers
	 * and setValueAt branch on exactly these two strings.
	 */
	private int itemId;
	private String itemType;
	/**
	 * Only these four captions are reported, so getColumnCount returns 4 and the ID and SCOPE
	 * entries of each row stay hidden from the table.
	 */
	private final String[] columnNames =
	{
		Constants.ITEM_ATTRIBUTE_NAME,
		Constants.ITEM_ATTRIBUTE_TYPE,
		Constants.ITEM_ATTRIBUTE_VALUE,
		Constants.ITEM_ATTRIBUTE_VISIBILITY
	};
	/**
	 * Each row is an Object array of length NUM_DATA, indexed by the constants below.
	 */
	private List<Object[]> data = new ArrayList<Object[]>();
	private AttributeTable attributeTable;
	/**
	 * Keyed by attribute id and changed in place by adds, renames and deletes. While it is null,
	 * addRow, removeRows and setValueAt do nothing.
	 */
	private Map<Integer, Attribute> attributeMap = null;
	
	/**
	 * The first four indexes double as column numbers. ID and SCOPE lie beyond the column count,
	 * so they are reachable through getValueAt but are never shown.
	 */
	public static final int NAME = 0;
	public static final int DATA_TYPE = 1;
	public static final int VALUE = 2;
	public static final int VISIBILITY = 3;
	public static final int ID = 4;
	public static final int SCOPE = 5;
	public static final int NUM_DATA = 6;
	
	/**
	 * Source of ids for rows that are not yet stored: -1, -2 and so on. A positive id in a row
	 * means the attribute exists in storage; setValueAt treats only ids above zero as existing.
	 */
	private int tempId = -1;
	
	/**
	 * These are addressed by row number, so entry i must always describe data row i.
	 */
	private RowRenderer rowRendererValue;
	private RowRenderer rowRendererType;
	private RowEditor rowEditorValue;
	private RowEditor rowEditorType;
		
	/**
	 * These strings are the combo box choices for the type column and the keys
	 * setCellRendererAndEditorInRow matches to choose a value editor.
	 */
	private final String META_ATTR_TEXT = "Text";
	private final String META_ATTR_FILE_URL = "File URL";
	private final String META_ATTR_HYPERLINK = "Weblink";
	private final String META_ATTR_MODEL = "Model";

	private String[] metaAttrTypes =
	{
		META_ATTR_TEXT,
		META_ATTR_FILE_URL,
		META_ATTR_HYPERLINK,
		META_ATTR_MODEL
	};
	
	/**
	 * Resolves to "Text", the type given to blank rows added with metaAttributeId 0.
	 */
	private String defaultMetaAttrType = metaAttrTypes[0];

	public AttributeTableModel(){}
	
	public AttributeTableModel(AttributeTable attrTable, Map<Integer, Attribute> attrMap, int id, String type, RowEditor rEditorType, RowRenderer rRendererType, RowEditor rEditorValue, RowRenderer rRendererValue)
	{
		update(attrTable, attrMap, id, type, rEditorType, rRendererType, rEditorValue, rRendererValue);
	}
	
	/**
	 * Replaces all state and rebuilds the rows, but fires no table event itself.
	 */
	public void update(AttributeTable attrTable, Map<Integer, Attribute> attrMap, int id, String type, RowEditor rEditorType, RowRenderer rRendererType, RowEditor rEditorValue, RowRenderer rRendererValue)
	{
	  setAttributeTable(attrTable);
		attributeMap = attrMap;
		itemId = id;
		itemType = type;
		rowEditorType = rEditorType;
		rowEditorValue = rEditorValue;
		rowRendererValue = rRendererValue;
		rowRendererType = rRendererType;
		initTable();
	}

	/**
	 * Rows follow the map's key iteration order, and row i gets type and value editors bound to
	 * index i. The new list is swapped in only at the end. A null or empty map yields an empty
	 * table.
	 */
	private void initTable()
	{
		List<Object[]> newData = new ArrayList<Object[]>();
		
		if(attributeMap != null  &&  attributeMap.size() > 0)
		{
			int rowNum = 0;
			Object[] newRow = new Object[NUM_DATA];
			Attribute attr;
      for (Iterator<Integer> iterator = attributeMap.keySet().iterator(); iterator.hasNext();) 
      {
        int key = iterator.next();

        attr = attributeMap.get(key);
        newRow = new Object[NUM_DATA];
        newRow[NAME] = attr.getName();
        newRow[DATA_TYPE] = attr.getType();
        newRow[VALUE] = attr.getValue();
        newRow[VISIBILITY] = attr.isVisible();
        setComboBoxInRow(rowNum, attr.getType(), rowRendererType, rowEditorType);
        setCellRendererAndEditorInRow(rowNum, attr.getType());
        newRow[ID] = key;
        newRow[SCOPE] = attr.getScope();
        // rowNum always equals the list's current size here, so this inserts at the end.
        newData.add(rowNum, newRow);
        rowNum++;
      }
		}

		data = newData;
	}
	/**
	 * Each of these four helpers installs a matching editor and renderer for the value column at
	 * one row.
	 */
	private void setTextCellInRow(int rowNum)
	{
		rowEditorValue.setEditorAt(rowNum, new TextEditor());
		rowRendererValue.add(rowNum, new TextRenderer(false));
	}
	
	private void setHyperlinkCellInRow(int rowNum)
	{
		rowEditorValue.setEditorAt(rowNum, new HyperLinkEditor());
		rowRendererValue.add(rowNum, new HyperLinkRenderer(false));
	}

	private void setFileURLCellInRow(int rowNum)
	{
		rowEditorValue.setEditorAt(rowNum, new FileEditor());
		rowRendererValue.add(rowNum, new FileRenderer(false));	
	}
	
	private void setPrjModelCellInRow(int rowNum)
	{
		rowEditorValue.setEditorAt(rowNum, new ModelLinkEditor());
		rowRendererValue.add(rowNum, new ModelLinkRenderer(false));			
	}
	
	/**
	 * A type that matches none of the four names installs nothing for that row's value column.
	 */
	private void setCellRendererAndEditorInRow(int rowNum, String type)
	{
		if(type.equals(META_ATTR_TEXT))
			setTextCellInRow(rowNum);
		else if(type.equals(META_ATTR_HYPERLINK))
			setHyperlinkCellInRow(rowNum);
		else if(type.equals(META_ATTR_FILE_URL))
			setFileURLCellInRow(rowNum);
		else if(type.equals(META_ATTR_MODEL))
			setPrjModelCellInRow(rowNum);
	}
	
	/**
	 * Adds a blank, unsaved row. Id 0 selects the blank branch of the overload below.
	 */
	public void addRow(Attribute.EScope scope)
	{
		addRow(0, scope);
	}
	
	/**
	 * Each call builds a fresh combo box over the type list with the row's current type
	 * preselected. One DefaultCellEditor wraps that box for this row only.
	 */
	private void setComboBoxInRow(int rowNum, String value, RowRenderer rowRenderer, RowEditor rowEditor)
	{
		rowRenderer.add(rowNum, new ComboBoxRenderer());
		JComboBox<String> comboBox = new JComboBox<String>(metaAttrTypes);
		comboBox.setSelectedItem(value);
		DefaultCellEditor comboBoxEditor = new DefaultCellEditor(comboBox);
		rowEditor.setEditorAt(rowNum, comboBoxEditor);
	}
			
	/**
	 * With id 0 the row exists only in memory: it has an empty name and a negative temp id, and
	 * isCellEditable keeps its value locked until a name is set. Any other id loads that meta
	 * attribute and saves a matching attribute for the item at once. It then records an undoable
	 * add and enters the attribute in the map under its new positive id.
	 */
	public void addRow(int metaAttributeId, Attribute.EScope scope)
	{
		if(attributeMap == null)
			return;
		
		Object[] newRow = new Object[NUM_DATA];

		if(metaAttributeId == 0)
		{
			newRow[NAME] = "";
			newRow[DATA_TYPE] = defaultMetaAttrType;
			// data.size() is still the index the row will get once it is appended below.
			setComboBoxInRow(this.data.size(), defaultMetaAttrType, rowRendererType, rowEditorType);
			newRow[VALUE] = "";
			setCellRendererAndEditorInRow(this.data.size(), defaultMetaAttrType);
			newRow[VISIBILITY] = false;
			newRow[ID] = tempId;
			newRow[SCOPE] = scope;
			tempId--;
		}
		else
		{
			SqlSessionFactory sqlFctr = GLOBALS.getSqlFactory();
			MetaAttributeDAO metaAttributeDAO = new MetaAttributeDAO(sqlFctr);
			MMetaAttribute mMetaAttribute = metaAttributeDAO.selectById(metaAttributeId);
			MAttribute mAttribute = DataStorage.saveMetaAttribute(itemId, itemType, mMetaAttribute.getName(), mMetaAttribute.getDataType(), scope);
			UndoableAttributeAddEdit anEdit = new UndoableAttributeAddEdit(itemId, itemType, mAttribute);
			GLOBALS.getUndoManager().addEdit(anEdit);
			
			newRow[NAME] = mMetaAttribute.getName();
			newRow[DATA_TYPE] = mMetaAttribute.getDataType();
			newRow[VALUE] = "";
			newRow[VISIBILITY] = false;
			setComboBoxInRow(this.data.size(), mMetaAttribute.getDataType(), rowRendererType, rowEditorType);
			setCellRendererAndEditorInRow(this.data.size(), mMetaAttribute.getDataType());
			newRow[ID] = mAttribute.getId();
			newRow[SCOPE] = scope;

			Attribute newAttr = new Attribute(mMetaAttribute.getName(), mMetaAttribute.getDataType(), "", false, scope);
			attributeMap.put(mAttribute.getId(), newAttr);
		}
		
		this.data.add(this.data.size(), newRow);
		
		fireTableDataChanged();
 	}
	
	/**
	 * Indices are taken as ascending, and diff counts rows already removed so that later indices
	 * are shifted down. Example: removing {1, 3} deletes row 1, then finds old row 3 at 3 - 1 = 2.
	 */
	public void removeRows(int[] selectedRows)
	{
		if(attributeMap == null)
			return;
		
		// The undo edit is created before any row is removed.
		UndoableAttributeMultiDeleteEdit anEdit = new UndoableAttributeMultiDeleteEdit(itemId, itemType, this.data, selectedRows);
		GLOBALS.getUndoManager().addEdit(anEdit);

		int diff = 0;
		for (int index : selectedRows)
		{
			Object[] row = data.get(index - diff);
			int attrId = (Integer) row[ID];
			
			// Stored attributes (positive id) are deleted from the project and the map. Rows with
			// temp ids are only dropped from the list.
			if(attrId > 0)
			{
				GLOBALS.getProject().deleteAttribute(attrId);
				attributeMap.remove(attrId);
			}
			
			data.remove(index - diff);
			diff++;
		}

		// Removal shifts rows up, so every remaining row gets its type and value editors re-bound
		// to its new index.
		for (int rowNum = 0; rowNum < data.size(); rowNum++)
		{
			setComboBoxInRow(rowNum, (String) data.get(rowNum)[DATA_TYPE], rowRendererType, rowEditorType);
			setCellRendererAndEditorInRow(rowNum, (String) data.get(rowNum)[DATA_TYPE]);
		}

		fireTableDataChanged();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount()
	{
		return columnNames.length;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount()
	{
		return this.data.size();
	}
	
	@Override
	public String getColumnName(int col)
	{
		return columnNames[col];
  }

	@Override
	public Object getValueAt(int row, int col) 
	{
		return this.data.get(row)[col];
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends Object> getColumnClass(int c) 
	{
		// The class is read from row 0's value, so for example the visibility column reports
		// Boolean.
		return (Class<? extends Object>) getValueAt(0, c).getClass();
	}

	@Override
	public boolean isCellEditable(int row, int col) 
	{
		// A row's value cell stays read-only until it has a name; every other cell is editable.
		String attrName = getValueAt(row, 0).toString();
		
		if(col == VALUE  &&  attrName.isEmpty())
			return false;
		
		return true;
	}
	
	/**
	 * Returns true when the row should take the new name. An unchanged name, or one already held
	 * by any meta attribute, returns false; the latter also posts a status message with a cancel
	 * icon. A row with no name yet is saved here for the first time, and its temp id is replaced
	 * by the real one. A named row instead renames its meta attribute and the first map entry
	 * bearing the old name.
	 */
	private boolean setDataNameColumnAt(Object value, int row, String oldName, String oldType, String oldValue, MetaAttributeDAO metaAttrDAO, MMetaAttribute mMetaAttr)
	{
		String newName = (String) value;
		if(newName.equals(oldName))
			return false;
		MMetaAttribute mMetaAttrExist = metaAttrDAO.selectByName(newName);
		
		if(mMetaAttrExist != null)
		{
			value = oldName;
			// The image path is written with '/' and converted to the platform separator.
			ImageIcon img = new ImageIcon((Constants.getImagePathGui() + "oxygen/16x16/actions/dialog-cancel.png").replace("/", File.separator));
			GUI.setStatusMessage("An attribute with the name \"" + newName + "\" already exists.");
			GUI.getStatusBar().setIcon(img);
			return false;
		}
		else
		{
			if(oldName == null  ||  oldName.isEmpty())
			{
				MAttribute mAttribute = DataStorage.saveMetaAttribute(itemId, itemType, newName, oldType, (Attribute.EScope) getValueAt(row, SCOPE));
				UndoableAttributeAddEdit anEdit = new UndoableAttributeAddEdit(itemId, itemType, mAttribute);
				GLOBALS.getUndoManager().addEdit(anEdit);
				this.data.get(row)[ID] = mAttribute.getId();
				
				Attribute newAttr = new Attribute(newName, oldType, oldValue, ((Boolean) getValueAt(row, VISIBILITY)).booleanValue(), ((Attribute.EScope) getValueAt(row, SCOPE)));
				attributeMap.put(mAttribute.getId(), newAttr);
			}
			else
			{
				mMetaAttr = metaAttrDAO.selectByName(oldName);
				UndoableAttributeEdit anEdit = new UndoableAttributeEdit(mMetaAttr.getId(), itemId, itemType, Constants.ITEM_ATTRIBUTE_NAME, (String) oldName);
				GLOBALS.getUndoManager().addEdit(anEdit);
				mMetaAttr.setName(newName);
				metaAttrDAO.update(mMetaAttr);
				
				for (Attribute attr : attributeMap.values())
				{
					if(attr.getName().equals(oldName))
					{
						attr.setName(newName);
						break;
					}
				}
			}
			
			return true;
		}
	}

	/**
	 * On a type change the row's value is blanked in memory first, even when this method goes on
	 * to return false. Only stored rows with a name whose meta attribute is found get their type
	 * saved. The method returns true only if a map entry with the old name is found and retyped.
	 */
	private boolean setDataTypeColumnAt(Object value, int row, boolean attrExists, String oldName, String oldType, String oldValue, MetaAttributeDAO metaAttrDAO, MMetaAttribute mMetaAttr)
	{
		String newType = (String) value;
		
		if(oldType != null  &&  !(oldType.equals(newType)))
			this.data.get(row)[VALUE] = "";
		
		if(attrExists)
		{
			if(oldName == null  ||  oldName.isEmpty())
				return false;
			
			mMetaAttr = metaAttrDAO.selectByName(oldName);
			
			if(mMetaAttr == null)
			{
				return false;
			}
			
			UndoableAttributeEdit anEdit = new UndoableAttributeEdit(mMetaAttr.getId(), itemId, itemType, Constants.ITEM_ATTRIBUTE_TYPE, (String) oldType);
			GLOBALS.getUndoManager().addEdit(anEdit);
			
			mMetaAttr.setDataType(newType);
			metaAttrDAO.update(mMetaAttr);
			
			// The stored value is cleared too, through the value handler with "". It receives the
			// original old value, which it records in its undo edit.
			if(oldType != null  &&  !(oldType.equals(newType))  &&  oldValue != null  &&  !(oldValue.isEmpty()))
				setDataValueColumnAt("", row, attrExists, (Integer) this.data.get(row)[ID], oldName, oldType, oldValue, GLOBALS.getSqlFactory(), metaAttrDAO, mMetaAttr);
			
			for (Attribute attr : attributeMap.values())
			{
				if(attr.getName().equals(oldName))
				{
					attr.setType(newType);
					return true;
				}
			}
			
			return false;
		}
	    
		return false;
	}
	
	/**
	 * Resolves the visual item from the model, refuses items not in the GUI, then locates the
	 * stored attribute by meta attribute id and mutant id. Nodes look it up by mutant object and
	 * edges by mutant connection. For a stored row the value is written with an undo record. A row
	 * without a positive id still returns true, so only the table cell changes.
	 */
	private boolean setDataValueColumnAt(Object value, int row, boolean attrExists, int attrId, String oldName, String oldType, String oldValue, SqlSessionFactory sqlFctr, MetaAttributeDAO metaAttrDAO, MMetaAttribute mMetaAttr)
	{
		if(oldName != null  &&  !(oldName.isEmpty()))
		{
			String newValue = (String) value;
			IAbstractVisualItem aItem = null;
			
			if(itemType.equals("n"))
				aItem = GLOBALS.getModel().getNode(itemId);
			else if(itemType.equals("e"))
				aItem = GLOBALS.getModel().getEdge(itemId);
			
			if(!(aItem.isInGui()))
			{
				return false;
			}
				
			mMetaAttr = metaAttrDAO.selectByName(oldName);
			
			if(mMetaAttr == null)
				return false;
			
			AttributeDAO attributeDAO = new AttributeDAO(sqlFctr);
			MAttribute mAttribute = null;
			
			if (aItem instanceof AbstractNode)
				mAttribute = attributeDAO.selectByMetaAttributeAndMutantObjectId(mMetaAttr.getId(), aItem.getMutantId());
			else if(aItem instanceof AbstractEdge)
				mAttribute = attributeDAO.selectByMetaAttributeAndMutantConnectionId(mMetaAttr.getId(), aItem.getMutantId());
			else
				return false;

			if(attrExists)
			{
				UndoableAttributeEdit anEdit = new UndoableAttributeEdit(mAttribute.getId(), itemId, itemType, Constants.ITEM_ATTRIBUTE_VALUE, (String) oldValue);
				GLOBALS.getUndoManager().addEdit(anEdit);
				
				mAttribute.setValue(newValue);
				attributeDAO.update(mAttribute);
				Attribute attribute = (Attribute) attributeMap.get(attrId);
				attribute.setValue(newValue);
			}
			
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Visibility is stored as the presence of a visibility record for the attribute and the node
	 * or edge. The record is always deleted first and reinserted only when the new state is true.
	 * The undo edit records the previous state as the negation of the new one.
	 */
	private boolean setDataVisibilityColumnAt(Object value, int row, boolean attrExists, int attrId, String oldName, String oldType, String oldValue, SqlSessionFactory sqlFctr, MetaAttributeDAO metaAttrDAO, MMetaAttribute mMetaAttr)
	{
		if(oldName != null  &&  !(oldName.isEmpty()))
		{
			boolean newValue = ((Boolean) value).booleanValue();
			
			mMetaAttr = metaAttrDAO.selectByName(oldName);
					
			if(mMetaAttr == null)
			{
				return false;
			}
		
			int moId = 0;
			int mcId = 0;
			int nodeId = 0;
			int edgeId = 0;
	
			// The stored item supplies both the mutant id used for the attribute lookup and the
			// item id put into the visibility record.
			if(itemType.equals("n"))
			{
				NodeItemDAO nodeItemDAO = new NodeItemDAO(sqlFctr);
				MNodeItem mNodeItem = nodeItemDAO.selectById(itemId);
				moId = mNodeItem.getMutantObjectId();
				nodeId = mNodeItem.getId();
			}
			else if(itemType.equals("e"))
			{
				EdgeItemDAO edgeItemDAO = new EdgeItemDAO(sqlFctr);
				MEdgeItem mEdgeItem = edgeItemDAO.selectById(itemId);
				mcId = mEdgeItem.getMutantConnectionId();
				edgeId = mEdgeItem.getId();
			}
			
			AttributeDAO attributeDAO = new AttributeDAO(sqlFctr);
			MAttribute mAttribute = null;
			
			// If neither a node nor an edge item was resolved, both ids stay 0 and nothing is
			// changed.
			if(moId != 0)
				mAttribute = attributeDAO.selectByMetaAttributeAndMutantObjectId(mMetaAttr.getId(), moId);
			else if(mcId != 0)
				mAttribute = attributeDAO.selectByMetaAttributeAndMutantConnectionId(mMetaAttr.getId(), mcId);					
			else
				return false;
	
			if(attrExists)
			{
				UndoableAttributeEdit anEdit = new UndoableAttributeEdit(mAttribute.getId(), itemId, itemType, Constants.ITEM_ATTRIBUTE_VISIBILITY, !(newValue));
				GLOBALS.getUndoManager().addEdit(anEdit);
				AttributeVisibilityDAO attrVisDAO = new AttributeVisibilityDAO(sqlFctr);
				MAttributeVisibility mAttrVis = new MAttributeVisibility(mAttribute.getId(), nodeId, edgeId);
				attrVisDAO.delete(mAttrVis);
				
				if(newValue)
					attrVisDAO.insert(mAttrVis);
				
				Attribute attribute = (Attribute) attributeMap.get(attrId);
				attribute.setVisible(newValue);
			}

			return true;
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public void setValueAt(Object value, int row, int col)
	{
		if(attributeMap == null)
			return;
		
		// Old name, type and value are read before dispatch because the handlers change the row
		// themselves: naming sets ID, and retyping clears VALUE.
		int attrId = Integer.parseInt(getValueAt(row, ID).toString());
		boolean attrExists = attrId > 0;
		SqlSessionFactory sqlFctr = GLOBALS.getSqlFactory();
		MetaAttributeDAO metaAttributeDAO = new MetaAttributeDAO(sqlFctr);
		MMetaAttribute mMetaAttribute = null;

		String oldName = (String) getValueAt(row, NAME);
		String oldType = (String) getValueAt(row, DATA_TYPE);
		String oldValue = (String) getValueAt(row, VALUE);
		
		boolean edit = false;
		
		switch (col)
		{
			case NAME:
				edit = setDataNameColumnAt(value, row, oldName, oldType, oldValue, metaAttributeDAO, mMetaAttribute);
				break;
			case DATA_TYPE:
				edit = setDataTypeColumnAt(value, row, attrExists, oldName, oldType, oldValue, metaAttributeDAO, mMetaAttribute);
				break;
			case VALUE:
				edit = setDataValueColumnAt(value, row, attrExists, attrId, oldName, oldType, oldValue, sqlFctr, metaAttributeDAO, mMetaAttribute);
				break;
			case VISIBILITY:
				edit = setDataVisibilityColumnAt(value, row, attrExists, attrId, oldName, oldType, oldValue, sqlFctr, metaAttributeDAO, mMetaAttribute);
				break;
			default:
				break;
		}
	
		tempId--;

		// String forms are compared before the cell is written. Example: visibility false to true
		// compares "false" with "true", so the project is marked changed, even if the handler
		// rejected the edit.
		if(!(getValueAt(row, col).toString().equals(value.toString())))
			GLOBALS.getProject().setChanged(true);
		
		if(!edit)
			return;
		
		// The cell is written only when the handler accepted the edit.
		this.data.get(row)[col] = value;
	    fireTableCellUpdated(row, col);

	    //update the cell renderer/editor if data type is changed
		if(col == DATA_TYPE)
		{
			// A new type needs the matching value editor and renderer, and the value cell is
			// repainted because it may have been cleared.
			setCellRendererAndEditorInRow(row, (String) value);
			fireTableCellUpdated(row, VALUE);
		}
		
		// in case the attribute type is changed to something other then Model or the other way round
		// recheck the node's model reference - might need to be enabled/disabled
		if(col==1 && ((oldType.equals(META_ATTR_MODEL) && (!oldType.equals(value))) || (value.equals(META_ATTR_MODEL) && (!value.equals(oldType)))))
		{
			List<AbstractNode> nodes = ProjectLib.getNodes(Globals.getInstance().getProject());
			for (Iterator<AbstractNode> iterator = nodes.iterator(); iterator.hasNext();)
			{
				AbstractNode node = iterator.next();
				node.setModelReferenceEnabled(node.checkModelReference());
			}
		}
		else
		{
			// For any other edit only this item is rechecked, and only when it is in the GUI.
			// Nodes also sync their sibling nodes.
			IAbstractVisualItem aItem = null;
			
			if(itemType.equals("n"))
				aItem = GLOBALS.getModel().getNode(itemId);
			else if(itemType.equals("e"))
				aItem = GLOBALS.getModel().getEdge(itemId);
			
			if(aItem == null)
				return;
			
			if(aItem.isInGui())
			{
				aItem.setModelReferenceEnabled(aItem.checkModelReference());	
				
				if (aItem instanceof AbstractNode)
				{
					AbstractNode aNode = (AbstractNode) aItem;
					aNode.syncSiblingNodes(false);
				}
			}
		}
	}

	/**
	 * These expose the column captions so that callers can match columns by name.
	 */
	public String getColumnNameType()
	{
		return columnNames[DATA_TYPE];
	}

	public String getColumnNameValue()
	{
		return columnNames[VALUE];
	}

	public String getColumnNameVisibility()
	{
		return columnNames[VISIBILITY];
	}
	
	public AttributeTable getAttributeTable() {
		return attributeTable;
	}

	public void setAttributeTable(AttributeTable attrTable) {
		this.attributeTable = attrTable;
	}
}
