/*
 * Edits the meta attributes of the selected node or edge with a toolbar of three actions above an
 * AttributeTable in a scroll pane. loadAttributes records the item's database id and type. It then
 * looks up the meta attributes that the item's mutant does not use yet and builds two drop-down
 * menus, one for the general scope and one for the special scope, each with one prefilled-row
 * entry per unused attribute. Finally it tells the table to load the item's rows. Every action is
 * a MetaAttributesPanelAction that holds this panel, is told apart by its command string and can
 * read the current item back through getId and getType.
 */
package de.tormetia.gui.pane;

import de.tormetia.action.MetaAttributesPanelAction;
import de.tormetia.cache.AttributeTable;
import de.tormetia.config.Constants;
import de.tormetia.core.Attribute;
import de.tormetia.dao.MetaAttributeDAO;
import de.tormetia.gui.GUI;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.util.SplitButton;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.model.MMetaAttribute;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.FlowLayout;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.apache.ibatis.session.SqlSessionFactory;

public class MetaAttributesPanel extends JPanel {
	private static final long serialVersionUID = 260824932071413490L;
	/**
	 * An id of 0 means no item is loaded; loadAttributes treats 0 as nothing selected.
	 */
	private int itemDbId = 0;
	/**
	 * The type is "n" for a node or "e" for an edge, as tested in loadAttributes.
	 */
	private String itemType = "";

	private Action addGeneralRowAction;
	private Action addSpecialRowAction;
	private Action removeRowsAction;
	
	private JScrollPane attributeScrollPane;
	private AttributeTable attributesTable;
	private JToolBar attributesToolBar;
	
	/**
	 * Each split button wraps a plain add button and can carry a drop-down menu of prefilled
	 * attributes; a null menu means no drop-down.
	 */
	private SplitButton splitGeneralButton;
	private SplitButton splitSpecialButton;
	
	private JButton addGeneralRowButton;
	private JButton addSpecialRowButton;
	private JButton removeRowsButton;
	
	public MetaAttributesPanel() {
		initComponents();
	}
	
	private void initComponents() {
		attributeScrollPane = new JScrollPane();
		attributesTable = new AttributeTable();
		attributeScrollPane.setViewportView(attributesTable);
		
		// The command string is "addRow" followed by the scope's string form, which lets one
		// action class tell a general add from a special add.
		addGeneralRowAction =
			new MetaAttributesPanelAction(this, 
								Messages.get("gui.propAttr.attr.add.general"), 
								GUI.createIcon(Constants.getImagePathGui()
										+ "oxygen/16x16/actions/list-add-global.png"),
								Messages.get("gui.propAttr.attr.add.general.text"), 
								"addRow" + Attribute.EScope.GENERAL.toString(), 
								null, 
								null);
		addGeneralRowButton = new JButton(addGeneralRowAction);
		// Clearing the text leaves the button with only the action's icon; the action keeps its
		// name.
		addGeneralRowButton.setText("");
		splitGeneralButton = new SplitButton(addGeneralRowButton);
		// The menus stay empty until loadAttributes finds unused attributes.
		splitGeneralButton.setMenu(null);
		splitGeneralButton.setBorderPainted(false);
		
		addSpecialRowAction =
			new MetaAttributesPanelAction(this, 
								Messages.get("gui.propAttr.attr.add.special"), 
								GUI.createIcon(Constants.getImagePathGui()
										+ "oxygen/16x16/actions/list-add.png"),
								Messages.get("gui.propAttr.attr.add.special.text"), 
								"addRow" + Attribute.EScope.SPECIAL.toString(), 
								null, 
								null);
		addSpecialRowButton = new JButton(addSpecialRowAction);
		addSpecialRowButton.setText("");
		addSpecialRowButton.setBorderPainted(false);
		splitSpecialButton = new SplitButton(addSpecialRowButton);
		splitSpecialButton.setMenu(null);
		splitSpecialButton.setBorderPainted(false);
		
		removeRowsAction =
			new MetaAttributesPanelAction(this, 
								Messages.get("gui.propAttr.attr.remove"), 
								GUI.createIcon(Constants.getImagePathGui()
										+ "oxygen/16x16/actions/list-remove.png"),
								Messages.get("gui.propAttr.attr.remove.text"), 
								"removeRows", 
								null, 
								null);
		removeRowsButton = new JButton(removeRowsAction);
		removeRowsButton.setText("");
		removeRowsButton.setBorderPainted(false);
		
		attributesToolBar = new JToolBar();
        // Replaces the toolbar's default layout with a left-aligned flow layout that has 3-pixel
        // horizontal gaps and no vertical gap.
        attributesToolBar.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 0));
        attributesToolBar.setFloatable(false);
        attributesToolBar.setRollover(true);
		attributesToolBar.add(splitGeneralButton);
        attributesToolBar.add(splitSpecialButton);
        attributesToolBar.add(removeRowsButton);
		
		// One filling column; the toolbar row takes its preferred height and the table row takes
		// the rest, with 5-pixel gaps.
		setLayout(new TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.FILL}}));
		((TableLayout)getLayout()).setHGap(5);
		((TableLayout)getLayout()).setVGap(5);
		
		add(attributesToolBar, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
		add(attributeScrollPane, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));
	}
	
	public void loadAttributes(int id, String type) {
		// This early return happens before the id and type are stored, so getId and getType keep
		// the previous item and the table is not reloaded.
		if(id == 0) {
			setPopupMenu(null, null);
			return;
		}
		this.itemDbId = id;
		this.itemType = type;
		
		// Add actions dynamically to menu
		// Check if current Node already has all attributes
		SqlSessionFactory sqlSessionFactory = de.tormetia.main.Globals.getInstance().getProject().getSqlFactory();
		IAbstractVisualItem absItem = null;
		// Any type other than "n" or "e" leaves absItem null. The method then returns after the id
		// and type were already stored.
		if(type.equals("n")) {
			absItem = Globals.getInstance().getModel().getNode(id);
		} else if(type.equals("e")) {
			absItem = Globals.getInstance().getModel().getEdge(id);
		}
		// On this return the menus keep whatever the previous load put there, and the table is not
		// reloaded.
		if(absItem == null || !absItem.isInGui())
			return;
			
		int mutantId = absItem.getMutantId();
		MetaAttributeDAO metaAttributeDAO = new MetaAttributeDAO(sqlSessionFactory);
		List<MMetaAttribute> mMetaAttributes = null;
		
		mMetaAttributes = metaAttributeDAO.selectUnusedByMutantIdAndType(mutantId, type);

		// Add all MetaAttributes that are not in use on this node to popup menue
		int numMetaAttrs = 0;
		// The menus are built fresh on each load and replace the old ones only at the end.
		JPopupMenu generalMetaAttrMenu = new JPopupMenu();
		generalMetaAttrMenu.setAutoscrolls(true);
		JPopupMenu specialMetaAttrMenu = new JPopupMenu();
		specialMetaAttrMenu.setAutoscrolls(true);
		// Each unused attribute yields two entries, one per scope. Their commands join
		// "addFilledRow", the scope and the attribute id with no separator; for example, an
		// attribute with id 7 gives commands ending in the scope followed by 7.
		for (MMetaAttribute mMetaAttribute : mMetaAttributes) {
			Action generalAction =
					new MetaAttributesPanelAction(this, 
							mMetaAttribute.getName(),
							GUI.createIcon(Constants.getImagePathGui()
									+ "oxygen/16x16/actions/list-add.png"),
							Messages.get("gui.propAttr.attr.add.prefilled.text"), 
							"addFilledRow" + Attribute.EScope.GENERAL + mMetaAttribute.getId(),
							null,
							null);
			JMenuItem mi = new JMenuItem(generalAction);
			generalMetaAttrMenu.add(mi);
			
			Action specialAction =
				new MetaAttributesPanelAction(this, 
								mMetaAttribute.getName(),
								GUI.createIcon(Constants.getImagePathGui()
										+ "oxygen/16x16/actions/list-add.png"),
								Messages.get("gui.propAttr.attr.add.prefilled.text"), 
								"addFilledRow" + Attribute.EScope.SPECIAL + mMetaAttribute.getId(),
								null,
								null);
			mi = new JMenuItem(specialAction);			
			specialMetaAttrMenu.add(mi);	
			
			// The count ends up equal to the list size and only decides whether the menus are
			// installed.
			numMetaAttrs++;
		}
		
		// With no unused attributes, both split buttons lose their drop-down instead of showing an
		// empty menu.
		if(numMetaAttrs > 0) {
			setPopupMenu(generalMetaAttrMenu, specialMetaAttrMenu);
		}
		else {
			setPopupMenu(null, null);
		}

		// The table is loaded last and only on the path where a node or edge in the GUI was found.
		getAttributesTable().loadAttributes(id, type);
	}
	
	/**
	 * Passing null for either menu removes the drop-down from that split button.
	 */
	public void setPopupMenu(JPopupMenu generalMetaAttrMenu, JPopupMenu specialMetaAttrMenu) {
		splitGeneralButton.setMenu(generalMetaAttrMenu);
		splitSpecialButton.setMenu(specialMetaAttrMenu);
	}
	
	public void setAttributesTable(AttributeTable attributesTable) {
		this.attributesTable = attributesTable;
	}
	
	public AttributeTable getAttributesTable() {
		return this.attributesTable;
	}

	public Action getAddGeneralRowAction() {
		return addGeneralRowAction;
	}

	public void setAddGeneralRowAction(Action addGeneralRowAction) {
		this.addGeneralRowAction = addGeneralRowAction;
	}
	
	public Action getAddSpecialRowAction() {
		return addSpecialRowAction;
	}

	public void setAddSpecialRowAction(Action addSpecialRowAction) {
		this.addSpecialRowAction = addSpecialRowAction;
	}
	
	public Action getRemoveRowsAction() {
		return removeRowsAction;
	}

	public void setRemoveRowsAction(Action removeRowsAction) {
		this.removeRowsAction = removeRowsAction;
	}
	
	/**
	 * Returns the item from the last loadAttributes call with a non-zero id; it stays 0, with an
	 * empty type, until then.
	 */
	public int getId() {
		return itemDbId;
	}
	
	public String getType() {
		return itemType;
	}

	/**
	 * Enabling does not bring the menus back; only a later loadAttributes rebuilds them.
	 */
	public void setEnableButtons(boolean flag) {
		splitGeneralButton.setEnabled(flag);
		splitSpecialButton.setEnabled(flag);
		
		// Make sure there is no popup menu if buttons are set to disabled
		if(flag == false) setPopupMenu(null, null);
		
		addGeneralRowButton.setEnabled(flag);
		addSpecialRowButton.setEnabled(flag);
		removeRowsButton.setEnabled(flag);
	}
}
