/*
 * Records that an attribute was added to a node or edge, and undoes or redoes that addition in the
 * database through DAOs. Scope is fixed at construction: an attribute with no
 * meta-attribute-to-graphic link is SPECIAL and touches one row; otherwise it is GENERAL, and the
 * link ties attribute rows across all items that share a graphic. Undo of a general attribute
 * deletes empty rows (saving them by mutant id), detaches rows that hold values and deletes the
 * link. Redo rebuilds the link and reattaches or reinserts a row for each item. Both switch
 * recording off on the undo manager while they run and refresh the attribute table.
 */
package de.tormetia.undoredo;

import de.tormetia.core.Attribute;
import de.tormetia.dao.AttributeDAO;
import de.tormetia.dao.EdgeItemDAO;
import de.tormetia.dao.GraphicsToViewDAO;
import de.tormetia.dao.MetaAttributesToGraphicDAO;
import de.tormetia.dao.NodeItemDAO;
import de.tormetia.dao.ViewDAO;
import de.tormetia.gui.GUI;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.model.MAttribute;
import de.tormetia.model.MEdgeItem;
import de.tormetia.model.MGraphicsToView;
import de.tormetia.model.MMetaAttributesToGraphic;
import de.tormetia.model.MNodeItem;
import de.tormetia.model.MView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * The undoable edit for adding an Attribute to an item
 * 
 *
 */
public class UndoableAttributeAddEdit extends AbstractUndoableEdit {

	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = 5330062388901951207L;

	/**
	 * The default globals
	 */
	private static final Globals GLOBALS = Globals.getInstance();

	/** element id */
	private int itemId;

	/** type of the element (e: edge or n: node) */
	private String itemType;
	
	/** the attribute of the element */
	private MAttribute attribute;
	
	/** The scope of the attribute */
	private Attribute.EScope scope;
	
	/** The saved mutants attributes (removed on undo of propagated attributes, restored on redo) */
	private Map<Integer, MAttribute> savedAttributes = new HashMap<Integer, MAttribute>();

	
	public UndoableAttributeAddEdit(int itemId, String itemType, MAttribute attribute) {
		this.itemId = itemId;
		this.itemType = itemType;
		this.attribute = attribute;
		// Example: a link id of 0 gives SPECIAL, a link id of 7 gives GENERAL.
		scope = attribute.getMetaAttributesToGraphicId() == 0? Attribute.EScope.SPECIAL : Attribute.EScope.GENERAL;
	}

	
	@Override
	public String getPresentationName() {
		return Messages.get("undo.addAttribute");  
	}

	
	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		KMUndoManager undoMgr = GLOBALS.getUndoManager();
		// With recording switched off, any edit offered to the undo manager while the DAO calls
		// run is rejected by addEdit.
		undoMgr.setUndoingAllowed(false);
		SqlSessionFactory sqlFct = GLOBALS.getSqlFactory();
		AttributeDAO attrDAO = new AttributeDAO(sqlFct);
		MetaAttributesToGraphicDAO ma2gDAO = new MetaAttributesToGraphicDAO(sqlFct);
		if (scope == Attribute.EScope.SPECIAL) {
			attrDAO.delete(attribute.getId());
		} else if (scope == Attribute.EScope.GENERAL) {
			// Cleared on each undo so that redo only sees the rows removed by the latest undo.
			savedAttributes.clear();
			int ma2gId = attribute.getMetaAttributesToGraphicId();
			List<MAttribute> attributes = attrDAO.selectByMetaAttributeToGraphicsId(ma2gId);
			for (MAttribute attr : attributes) {
				// Rows with an empty value are saved by mutant object id, or by mutant connection
				// id when the object id is 0, and then deleted; rows that hold a value stay but
				// lose their link (id 0) and so become special-scope attributes.
				if (attr.getValue().isEmpty()) {
					if (attr.getMutantObjectId() != 0) {
						savedAttributes.put(attr.getMutantObjectId(), attr);
					} else if (attr.getMutantConnectionId() != 0) {
						savedAttributes.put(attr.getMutantConnectionId(), attr);
					}
					attrDAO.delete(attr.getId());
				} else {
					attr.setMetaAttributesToGraphicId(0);
					attrDAO.update(attr);
				}
			}
			// The link row is deleted last, once no attribute row refers to it.
			ma2gDAO.delete(ma2gId);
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
		GraphicsToViewDAO g2vDAO = new GraphicsToViewDAO(sqlFct);
		ViewDAO viewDAO = new ViewDAO(sqlFct);
		if (scope == Attribute.EScope.SPECIAL) {
			attrDAO.insert(attribute);
		} else if (scope == Attribute.EScope.GENERAL) {
			// The current view is found by the project's meta-model name and the model's view
			// name.
			MView mView = viewDAO.selectByMetaModelNameAndViewName(GLOBALS.getProject().getMetaModelName(), GLOBALS.getModel().getViewName());
			NodeItemDAO nodeItemDAO = new NodeItemDAO(sqlFct);
			EdgeItemDAO edgeItemDAO = new EdgeItemDAO(sqlFct);
			Object curMItem = null;
			String graphicId = "";
			if (itemType.equals("n")){
				curMItem = nodeItemDAO.selectById(itemId);
				graphicId = ((MNodeItem)curMItem).getGraphicId();
			}
			else if (itemType.equals("e")){
				curMItem = edgeItemDAO.selectById(itemId);
				graphicId = ((MEdgeItem)curMItem).getGraphicId();
			}
			int moId = 0;
			if (curMItem instanceof MNodeItem){
				moId = ((MNodeItem)curMItem).getMutantObjectId();
			}
			int mcId = 0;
			if (curMItem  instanceof MEdgeItem){
				mcId = ((MEdgeItem)curMItem ).getMutantConnectionId();
			}
			int ma2gId = attribute.getMetaAttributesToGraphicId();
			int maId = attribute.getMetaAttributeId();
			// The graphic-to-view row is looked up in the current view first, then in the view
			// given by the project's GMOV id.
			MGraphicsToView g2v = g2vDAO.selectByViewAndGraphicId(mView.getId(), graphicId);
			if (g2v == null) {
				g2v = g2vDAO.selectByViewAndGraphicId(GLOBALS.getProject().getGMOVId(), graphicId);
			}
			String graphics2ViewId = g2v.getId();
			MetaAttributesToGraphicDAO mA2GDAO = new MetaAttributesToGraphicDAO(sqlFct);
			// The link is reinserted with its earlier id, which the rows kept in savedAttributes
			// still carry, so they match it again.
			MMetaAttributesToGraphic ma2g = new MMetaAttributesToGraphic(ma2gId, maId, graphics2ViewId);
			mA2GDAO.insert(ma2g);
			List<?> mItems = null;
			// Every node or edge item that shares the graphic id gets the attribute back.
			if (itemType.equals("n")){
				mItems = nodeItemDAO.selectByGraphicId(graphicId);
			}
			else if (itemType.equals("e")){
				mItems = edgeItemDAO.selectByGraphicId(graphicId);
			}
			for (Iterator<?> iterator = mItems.iterator(); iterator.hasNext();) {
				Object mItem = (Object) iterator.next();
				moId = 0;
				if (mItem instanceof MNodeItem){
					moId = ((MNodeItem)mItem).getMutantObjectId();
				}
				mcId = 0;
				if (mItem  instanceof MEdgeItem){
					mcId = ((MEdgeItem)mItem ).getMutantConnectionId();
				}
				
				// An existing row is searched for by meta attribute and mutant object id, or by
				// mutant connection id when the object id is 0.
				MAttribute mAttribute = null;
				if (moId != 0) {
					mAttribute =attrDAO.selectByMetaAttributeAndMutantObjectId(maId, moId);
				} else {
					mAttribute =attrDAO.selectByMetaAttributeAndMutantConnectionId(maId, mcId);
				}
				// A row that undo detached (link 0) is linked again; any other row for this meta
				// attribute whose link is 0 is linked too.
				if (mAttribute != null) {
					if (mAttribute.getMetaAttributesToGraphicId() == 0) {
						mAttribute.setMetaAttributesToGraphicId(ma2gId);
						attrDAO.update(mAttribute);
					}
				}
				// With no row in the database, the row saved by undo under the item's mutant id is
				// inserted again.
				if (mAttribute == null) {
					if (moId != 0) {
						mAttribute = savedAttributes.get(moId);
						attrDAO.insert(mAttribute);
					} else if (mcId != 0) {
						mAttribute = savedAttributes.get(mcId);
						attrDAO.insert(mAttribute);
					}
				}
			}

		}
		undoMgr.setUndoingAllowed(true);
		GUI.updateAttributeTable();
	}

}
