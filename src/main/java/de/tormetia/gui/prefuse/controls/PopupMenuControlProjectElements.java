package de.tormetia.gui.prefuse.controls;

import de.tormetia.gui.GUI;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.BevelBorder;

/**
 * Builds the context menus for project and model entries. The items take their text and behaviour
 * from actions in GUI's action map, so those actions must be registered before construction.
 */
public class PopupMenuControlProjectElements {
	
	/**
	 *  Project and model popup menus.
	 */
	private JPopupMenu projectPopupMenu = new JPopupMenu();
	private JPopupMenu modelPopupMenu;
	
	/**
	 * Project menu items
	 */
	private JMenuItem editProjectMenuItem;
	private JMenuItem closeProjectMenuItem; 
	private JMenuItem createModelMenuItem;
	
	/**
	 * Model menu items
	 */
	private JMenuItem editModelMenuItem;
	private JMenuItem deleteModelMenuItem;
	
		
	public PopupMenuControlProjectElements() {
		
		// init projectPopupMenu
		projectPopupMenu.setBorder(new BevelBorder(BevelBorder.RAISED));
		
		// init modelPopupMenu (right click menu)
		modelPopupMenu = new JPopupMenu();
		modelPopupMenu.setBorder(new BevelBorder(BevelBorder.RAISED));

				
		// init the menu items
		initMenuItems();
		
		// init the context menus
		initPopupMenu();
	}
	
	
	
	/**
	 * Must run before initPopupMenu, which adds the items created here.
	 */
	private void initMenuItems() {		
		// init project menu items...
		// get actions registered by GUI
		AbstractAction ea = (AbstractAction) GUI.getActionControlMap().get("editProject");
		editProjectMenuItem = new JMenuItem(ea);
		AbstractAction ca = (AbstractAction) GUI.getActionControlMap().get("closeProject");
		if (ca==null)
			ca = (AbstractAction) GUI.getActionControlMap().get("closeProject");
		closeProjectMenuItem = new JMenuItem(ca);
		AbstractAction cm = (AbstractAction) GUI.getActionControlMap().get("createModel"); 
		createModelMenuItem = new JMenuItem(cm);
		
		// init model menu items...
		AbstractAction eam = (AbstractAction) GUI.getActionControlMap().get("startModelEditingCtl");
		editModelMenuItem = new JMenuItem(eam);
		AbstractAction dm = (AbstractAction) GUI.getActionControlMap().get("startModelDeletingCtl");
		if (dm==null)
			dm = (AbstractAction) GUI.getActionControlMap().get("startModelDeletingCtl");
		deleteModelMenuItem = new JMenuItem(dm);
	}
	
	
	
	private void initPopupMenu() {
		
		// init the menu items
		projectPopupMenu.add(editProjectMenuItem);
		projectPopupMenu.add(closeProjectMenuItem);
		projectPopupMenu.addSeparator();
		projectPopupMenu.add(createModelMenuItem);
		
		modelPopupMenu.add(editModelMenuItem);
		modelPopupMenu.add(deleteModelMenuItem);
	}



	/**
	 * @return the projectPopupMenu
	 */
	public JPopupMenu getProjectPopupMenu() {
		return projectPopupMenu;
	}



	/**
	 * @param projectPopupMenu the projectPopupMenu to set
	 */
	public void setProjectPopupMenu(JPopupMenu projectPopupMenu) {
		// Replacing a menu discards the one built in the constructor together with its items. The
		// new menu is returned by the getter as given.
		this.projectPopupMenu = projectPopupMenu;
	}



	/**
	 * @return the modelPopupMenu
	 */
	public JPopupMenu getModelPopupMenu() {
		return modelPopupMenu;
	}



	/**
	 * @param modelPopupMenu the modelPopupMenu to set
	 */
	public void setModelPopupMenu(JPopupMenu modelPopupMenu) {
		this.modelPopupMenu = modelPopupMenu;
	}

}
