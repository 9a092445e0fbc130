package de.tormetia.gui;

import de.tormetia.cache.Project;
import de.tormetia.dao.AttributeDAO;
import de.tormetia.dao.MetaAttributeDAO;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.i18n.Messages;
import de.tormetia.model.MAttribute;
import de.tormetia.model.MMetaAttribute;

import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JWindow;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Shows the selected model items properties (with a window).
 *
 */
public class AttributeWindow extends JWindow {

	private static final long serialVersionUID = -977645066480510462L;

	/**
	 * Default constructor.
	 */
	public AttributeWindow() {
	}
	
	/**
	 * Constructor with a given GraphicsConfiguration.
	 * @param gc Given GraphicsConfiguration.
	 */
	public AttributeWindow(GraphicsConfiguration gc) {
		super(gc);
	}

	/**
	 * Constructor with a given Frame.
	 * @param owner Given Frame.
	 */
	public AttributeWindow(Frame owner) {
		super(owner);
	}
	
	/**
	 * Constructor with a given Window.
	 * @param owner Given Window.
	 */
	public AttributeWindow(Window owner) {
		super(owner);
	}

	/**
	 * Constructor with a given Window and GraphicsConfiguration.
	 * @param owner Given Window
	 * @param gc Given GraphicsConfiguration
	 */
	public AttributeWindow(Window owner, GraphicsConfiguration gc) {
		super(owner, gc);
	}

	/**
	 * Loads the visible attributes of an item within a given project.
	 * @param project Given project.
	 * @param item Selected item.
	 * @param x x-position.
	 * @param y y-position.
	 */
	public void loadAttributes(Project project, IAbstractVisualItem item, int x, int y) {
		// Returns before clearing, so a null item leaves the previous content on screen.
		if (item == null) return;
		// Clears earlier content so that repeated calls replace rows instead of stacking tables.
		getContentPane().removeAll();

		final SqlSessionFactory sqlFctr = project.getSqlFactory();
		AttributeDAO attrDAO = new AttributeDAO(sqlFctr);
		MetaAttributeDAO metaAttrDAO = new MetaAttributeDAO(sqlFctr);		
		
		final int dbId = item.getDbId();
		
		List<MAttribute> attributes = null;
		// Only nodes and edges are queried; any other item type leaves attributes null and falls
		// through to the "no attributes" label.
		if (item instanceof AbstractNode) {
			attributes = attrDAO.selectVisibleByNodeId(dbId);
		} else if (item instanceof AbstractEdge) {
			attributes = attrDAO.selectVisibleByEdgeId(dbId);
		}
		
		if (attributes == null || attributes.size() == 0) {
			getContentPane().add(new JLabel(Messages.get("gui.propAttr.attr.table.noAttr")));
			pack();
			setLocation(x, y);
			setFocusableWindowState(false);
			setVisible(true);
			return;
		}
		
		final int NAME = 0;
		final int TYPE = 1;
		final int VALUE = 2;
		Object[] colNames = {
				Messages.get("gui.propAttr.attr.table.name"),
				Messages.get("gui.propAttr.attr.table.type"),
				Messages.get("gui.propAttr.attr.table.value")
			};
		// One row per attribute, in the order the query returned them.
		Object[][] rowData = new Object[attributes.size()][colNames.length];

		for (int i = 0; i < attributes.size(); i++) {
			MAttribute attr = attributes.get(i);
			MMetaAttribute metaAttr = (MMetaAttribute)metaAttrDAO.selectById(attr.getMetaAttributeId());
			// A row whose meta attribute is not found keeps null in all three cells, so the row
			// count still equals the attribute count.
			if (metaAttr == null) continue;
			rowData[i][NAME] = metaAttr.getName();
			rowData[i][TYPE] = metaAttr.getDataType();
			rowData[i][VALUE] = attr.getValue();
		}
		
		JTable table = new JTable(rowData, colNames);
		getContentPane().add(table);
		pack();
		// Width is fixed at 500; height follows the table, e.g. three rows at JTable's default
		// 16-pixel row height give 48.
		setBounds(x, y, 500, (int)table.getPreferredSize().getHeight());
		// showing the window must not take the keyboard focus (e.g. from the label editor)
		setFocusableWindowState(false);
		setVisible(true);
	}
}
