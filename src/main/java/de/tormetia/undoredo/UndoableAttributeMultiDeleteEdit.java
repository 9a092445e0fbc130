/*
 * Takes a snapshot, at construction, of the database rows that deleting the selected
 * attribute-table rows removes, so that undo can restore them and redo can remove them again. A
 * special row is stored with its visibility. A general row adds its meta-attribute-to-graphic link
 * and every row that shares that link, each with its visibility. Undo reinserts the links, then
 * the missing attributes and their visibilities, and relinks rows that still exist. Redo detaches
 * rows that hold values, deletes the selected rows and then deletes the links.
 */
package de.tormetia.undoredo;

import de.tormetia.core.Attribute;
import de.tormetia.dao.AttributeDAO;
import de.tormetia.dao.AttributeVisibilityDAO;
import de.tormetia.dao.MetaAttributesToGraphicDAO;
import de.tormetia.gui.GUI;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.model.MAttribute;
import de.tormetia.model.MAttributeVisibility;
import de.tormetia.model.MMetaAttributesToGraphic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * The undoable edit for deleting multiple Attributes from an item
 * 
 *
 */
public class UndoableAttributeMultiDeleteEdit extends AbstractUndoableEdit {

	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = 5330062388901951207L;

	/**
	 * The default globals
	 */
	private static final Globals GLOBALS = Globals.getInstance();

	/**
	 * The meta attribute to graphic mappings which will get deleted 
	 */
	private List<MMetaAttributesToGraphic> metaAttributesToGraphics = new ArrayList<MMetaAttributesToGraphic>();
	
	/**
	 * The attributes affected by this delete (including related general attributes), by attribute ID.
	 */
	private Map<Integer, MAttribute> attributes = new HashMap<Integer, MAttribute>();
	
	/**
	 * The attributes which are deleted in this delete, by attribute ID.
	 */
	private Map<Integer, MAttribute> delAttributes = new HashMap<Integer, MAttribute>();
	
	/**
	 * The attribute visibilities of the attributes above, by attribute ID
	 */
	private Map<Integer, MAttributeVisibility> visibilities = new HashMap<Integer, MAttributeVisibility>();


	public UndoableAttributeMultiDeleteEdit(int itemId, String itemType, List<Object[]> data, int[] rows) {
		SqlSessionFactory sqlFct = GLOBALS.getSqlFactory();
		AttributeDAO attrDAO = new AttributeDAO(sqlFct);
		AttributeVisibilityDAO attrVisDAO = new AttributeVisibilityDAO(sqlFct);
		MetaAttributesToGraphicDAO ma2gDAO = new MetaAttributesToGraphicDAO(sqlFct);
		// Each selected index picks a table row, where column 4 holds the attribute id and column
		// 5 its scope; rows with an id of 0 or less are skipped.
		for (int i = 0; i < rows.length; i++) {
			Object[] row = data.get(rows[i]);
			int attrId = (int) row[4];
			if (attrId > 0) {
				MAttribute attr = attrDAO.selectById(attrId);
				int nodeId = itemType.equals("n") ? itemId : 0;
				int edgeId = itemType.equals("e") ? itemId : 0;
				// delAttributes lists what redo deletes. attributes holds what undo restores,
				// which for general scope also includes other items' rows that share the link.
				delAttributes.put(attrId, attr);
				if ((Attribute.EScope) row[5] == Attribute.EScope.SPECIAL) {
					attributes.put(attrId, attr);
					MAttributeVisibility attrVis =  new MAttributeVisibility(attrId, nodeId, edgeId);
					// The stored visibility row replaces the lookup key; undo restores visibility
					// only for non-null entries.
					attrVis = attrVisDAO.select(attrVis);
					visibilities.put(attrId, attrVis);
				} else if ((Attribute.EScope) row[5] == Attribute.EScope.GENERAL) {
					MMetaAttributesToGraphic ma2g = ma2gDAO.selectById(attr.getMetaAttributesToGraphicId());
					if (ma2g != null) {
						metaAttributesToGraphics.add(ma2g);
					}
					List<MAttribute> relAttributes = attrDAO.selectByMetaAttributeToGraphicsId(attr.getMetaAttributesToGraphicId());
					for (MAttribute relAttr : relAttributes) {
						attributes.put(relAttr.getId(), relAttr);
						MAttributeVisibility attrVis =  new MAttributeVisibility(relAttr.getId(), nodeId, edgeId);
						attrVis = attrVisDAO.select(attrVis);
						visibilities.put(relAttr.getId(), attrVis);
					}
				}

			}
		}
	}

	@Override
	public String getPresentationName() {
		// The count comes from attributes, not from the selected rows: one general attribute
		// shared by three items gives the plural message.
		return Messages.get(attributes.size() == 1? "undo.deleteAttribute" : "undo.deleteAttributes");  
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		KMUndoManager undoMgr = GLOBALS.getUndoManager();
		undoMgr.setUndoingAllowed(false);
		SqlSessionFactory sqlFct = GLOBALS.getSqlFactory();
		AttributeDAO attrDAO = new AttributeDAO(sqlFct);
		AttributeVisibilityDAO attrVisDAO = new AttributeVisibilityDAO(sqlFct);
		MetaAttributesToGraphicDAO ma2gDAO = new MetaAttributesToGraphicDAO(sqlFct);
		// Links are reinserted first so that restored attribute rows can refer to them.
		for (MMetaAttributesToGraphic ma2g : metaAttributesToGraphics) {
			ma2gDAO.insert(ma2g);
		}
		for (int attrId : attributes.keySet()) {
			MAttribute attribute = attributes.get(attrId);
			MAttributeVisibility visibility = visibilities.get(attrId);
			// Rows that still exist, such as rows that redo only detached, just get their link
			// back. Missing rows are inserted from the snapshot with their visibility, which is
			// deleted first so it is not stored twice.
			MAttribute oldAttr = attrDAO.selectById(attrId);
			if (oldAttr == null) {
				attrDAO.insert(attribute);
				if (visibility != null) {
					attrVisDAO.delete(visibility);
					attrVisDAO.insert(visibility);
				}
			} else {
				oldAttr.setMetaAttributesToGraphicId(attribute.getMetaAttributesToGraphicId());
				attrDAO.update(oldAttr);
			}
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
		AttributeDAO attrDAO = new AttributeDAO(sqlFct);
		MetaAttributesToGraphicDAO ma2gDAO = new MetaAttributesToGraphicDAO(sqlFct);
		for (MAttribute attribute : attributes.values()) {
			// Scope is derived again from the snapshot's link id, as in the add edit.
			Attribute.EScope scope = attribute.getMetaAttributesToGraphicId() == 0 ? Attribute.EScope.SPECIAL : Attribute.EScope.GENERAL;
			if (scope == Attribute.EScope.GENERAL){
				List<MAttribute> attributes = attrDAO.selectByMetaAttributeToGraphicsId(attribute.getMetaAttributesToGraphicId());
				for (MAttribute attr : attributes) {
					// Rows under the link that hold values survive as special attributes by losing
					// the link; empty rows keep it.
					if (!attr.getValue().isEmpty()) {
						attr.setMetaAttributesToGraphicId(0);
						attrDAO.update(attr);
					}
				}
			}
			// Only rows that were selected at construction are deleted; rows taken in only because
			// they share a link are not.
			if (delAttributes.containsKey(attribute.getId())) {
				attrDAO.delete(attribute.getId());
			}
		}
		// Links are deleted last, after the rows that refer to them have been detached or deleted.
		for (MMetaAttributesToGraphic ma2g : metaAttributesToGraphics) {
			ma2gDAO.delete(ma2g.getId());
		}
		undoMgr.setUndoingAllowed(true);
		GUI.updateAttributeTable();
	}

}
