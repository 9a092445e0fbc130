/*
 * Records one change to a field of an attribute in the attribute panel, and reverts or reapplies
 * it in the database. The name field picks the target: name and type change the meta attribute
 * with the given id, while value and visibility change the attribute row with that id. Undo writes
 * the value given at construction and keeps what it replaces in savedValue; redo writes savedValue
 * back. This means undo must run before redo, which the inherited redo check enforces.
 */
package de.tormetia.undoredo;

import de.tormetia.config.Constants;
import de.tormetia.dao.AttributeDAO;
import de.tormetia.dao.AttributeVisibilityDAO;
import de.tormetia.dao.MetaAttributeDAO;
import de.tormetia.gui.GUI;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.model.MAttribute;
import de.tormetia.model.MAttributeVisibility;
import de.tormetia.model.MMetaAttribute;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * The undoable edit for Attribute modification in the Attribute Panel
 * 
 *
 */
public class UndoableAttributeEdit extends AbstractUndoableEdit {

	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = 937209201958683233L;

	/**
	 * The default globals
	 */
	private static final Globals GLOBALS = Globals.getInstance();
	
	/** attribute or meta attribute id */
	private int id;

	/** element id */
	private int itemId;

	/** type of the element (e: edge or n: node) */
	private String itemType;
	
	/** The name of the attribute to edit */
	private String name;
	
	/** The value to set */
	private Object value;
	
	/** The value before the change (needed for undo/redo) */
	private Object savedValue;

	
	public UndoableAttributeEdit(int id, int itemId, String itemType, String name, Object value) {
		this.id = id;
		this.itemId = itemId;
		this.itemType = itemType;
		this.name = name;
		this.value = value;
	}

	
	@Override
	public String getPresentationName() {
		return Messages.get("undo.editAttribute") + ": " + name;
	}

	
	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		KMUndoManager undoMgr = GLOBALS.getUndoManager();
		undoMgr.setUndoingAllowed(false);
		SqlSessionFactory sqlFct = GLOBALS.getSqlFactory();
		MetaAttributeDAO metaAttrDAO = new MetaAttributeDAO(sqlFct);
		AttributeDAO attrDAO = new AttributeDAO(sqlFct);
		// In every branch, a missing row ends the call early after recording is switched back on,
		// and the table refresh is skipped.
		if (name.equals(Constants.ITEM_ATTRIBUTE_NAME)) {
			MMetaAttribute metaAttr = metaAttrDAO.selectById(id);
			if (metaAttr == null) {
				undoMgr.setUndoingAllowed(true);
				return;
			}
			// Example: the stored name is "size" and value is "width"; undo sets "width" and saves
			// "size", and redo sets "size" again.
			savedValue = metaAttr.getName();
			metaAttr.setName(value.toString());
			metaAttrDAO.update(metaAttr);
		} else if (name.equals(Constants.ITEM_ATTRIBUTE_TYPE)) {
			MMetaAttribute metaAttr = metaAttrDAO.selectById(id);
			if (metaAttr == null) {
				undoMgr.setUndoingAllowed(true);
				return;
			}
			savedValue = metaAttr.getDataType();
			metaAttr.setDataType(value.toString());
			metaAttrDAO.update(metaAttr);
		} else if (name.equals(Constants.ITEM_ATTRIBUTE_VALUE)) {
			MAttribute attr = attrDAO.selectById(id);
			if (attr == null) {
				undoMgr.setUndoingAllowed(true);
				return;
			}
			savedValue = attr.getValue();
			attr.setValue(value.toString());
			attrDAO.update(attr);
		} else if (name.equals(Constants.ITEM_ATTRIBUTE_VISIBILITY)) {
			MAttribute attr = attrDAO.selectById(id);
			if (attr == null) {
				undoMgr.setUndoingAllowed(true);
				return;
			}
			AttributeVisibilityDAO attrVisDAO = new AttributeVisibilityDAO(sqlFct);
			// For visibility, savedValue is the negation of value rather than a database read.
			// Visibility is stored as the presence of a row keyed by attribute id and node or edge
			// id, so the row is deleted and inserted again only when value is true. Example: with
			// value true the row exists after undo, savedValue is false, and redo removes it.
			savedValue = !(Boolean) value;
			// Only one of the node id and edge id is nonzero, chosen by item type "n" or "e"; any
			// other type makes both 0.
			int nodeId = itemType.equals("n") ? itemId : 0;
			int edgeId = itemType.equals("e") ? itemId : 0;
			MAttributeVisibility attrVis = new MAttributeVisibility(id, nodeId, edgeId);
			attrVisDAO.delete(attrVis);
			if ((Boolean) value)
				attrVisDAO.insert(attrVis);
		}
		undoMgr.setUndoingAllowed(true);
		GUI.updateAttributeTable();
	}

	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		KMUndoManager undoMgr = GLOBALS.getUndoManager();
		undoMgr.setUndoingAllowed(false);
		SqlSessionFactory sqlFct = GLOBALS.getSqlFactory();
		MetaAttributeDAO metaAttrDAO = new MetaAttributeDAO(sqlFct);
		AttributeDAO attrDAO = new AttributeDAO(sqlFct);
		if (name.equals(Constants.ITEM_ATTRIBUTE_NAME)) {
			MMetaAttribute metaAttr = metaAttrDAO.selectById(id);
			if (metaAttr == null) {
				undoMgr.setUndoingAllowed(true);
				return;
			}
			// super.redo() throws unless an undo came first, so by this point savedValue has been
			// set by that undo.
			metaAttr.setName(savedValue.toString());
			metaAttrDAO.update(metaAttr);
		} else if (name.equals(Constants.ITEM_ATTRIBUTE_TYPE)) {
			MMetaAttribute metaAttr = metaAttrDAO.selectById(id);
			if (metaAttr == null) {
				undoMgr.setUndoingAllowed(true);
				return;
			}
			metaAttr.setDataType(savedValue.toString());
			metaAttrDAO.update(metaAttr);
		} else if (name.equals(Constants.ITEM_ATTRIBUTE_VALUE)) {
			MAttribute attr = attrDAO.selectById(id);
			if (attr == null) {
				undoMgr.setUndoingAllowed(true);
				return;
			}
			attr.setValue(savedValue.toString());
			attrDAO.update(attr);
		} else if (name.equals(Constants.ITEM_ATTRIBUTE_VISIBILITY)) {
			MAttribute attr = attrDAO.selectById(id);
			if (attr == null) {
				undoMgr.setUndoingAllowed(true);
				return;
			}
			AttributeVisibilityDAO attrVisDAO = new AttributeVisibilityDAO(sqlFct);
			int nodeId = itemType.equals("n") ? itemId : 0;
			int edgeId = itemType.equals("e") ? itemId : 0;
			MAttributeVisibility attrVis = new MAttributeVisibility(id, nodeId, edgeId);
			// Deleting first means the insert below never adds a second visibility row for the
			// same key.
			attrVisDAO.delete(attrVis);
			if ((Boolean) savedValue)
				attrVisDAO.insert(attrVis);
		}
		undoMgr.setUndoingAllowed(true);
		GUI.updateAttributeTable();
	}

}
