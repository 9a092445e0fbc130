/*
 * Builds the main window's menu bar from actions fetched by string key from GUI's action map,
 * grouped into File, Edit, Tools, Analyze, Window and Help menus. The constructor creates every
 * menu and, through initFileMenu, the File menu, which in turn calls loadRecentProjects to insert
 * recent-project entries at a fixed position. Recent-project entries and constraint-template
 * entries do not load anything themselves; they fire a LOAD_PROJECT event through the EventManager
 * carrying the file path. The bar is also registered for UNDO_REDO_TEXTS events, and update
 * relabels the undo and redo items with the names those events carry.
 */
package de.tormetia.gui;

import de.tormetia.action.AbstractGenericAction;
import de.tormetia.action.ChangeLanguageAction;
import de.tormetia.action.Settings;
import de.tormetia.cache.MetaModelList;
import de.tormetia.config.Constants;
import de.tormetia.config.ImageIcons;
import de.tormetia.config.KModelerConfig;
import de.tormetia.config.Resources;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.core.eventhandling.IListener;
import de.tormetia.gui.security.PasswordDialog;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * <p>
 * Menu bar of the k-Modeler's main window.
 * </p>
 */
public class KMMenuBar extends JMenuBar implements IListener {
	private static final long serialVersionUID = 1652514124104787035L;

	/** The recent-file stack is inserted at that index. */
	private static final int recentFileIndex = 14;

	/** This menu contains the file operations. */
	private final JMenu fileMenu;

	/** This menu contains some edit operations. */
	private final JMenu editMenu;

	/** This menu contains tools that work outside the modeling panel. */
	private final JMenu toolsMenu;

	/** This menu contains the analysis stuff. */
	private final JMenu analyzeMenu;

	/** This menu contains the window operations. */
	private final JMenu windowMenu;

	/** This menu contains all help stuff. */
	private final JMenu helpMenu;

	/** Inital item for undoing actions. */
	private final JMenuItem undoItem;

	/** Inital item for redoing actions. */
	private final JMenuItem redoItem;

	/** Menu items for the recent files that are re-constructed if needed. */
	private final ArrayList<JMenuItem> recentFilesItems;

	/** Checkbox to toggle Meta model constraints checking */
	private JCheckBoxMenuItem toggleConstraintsItem;

	/** Checkbox to toggle highlighting of constraint violations */
	private JCheckBoxMenuItem toggleConstraintsHighlightItem;

	/**
	 * Calls the parent constructor and prepares the layout. Registers this
	 * menu bar as listener for undo/redo text changes.
	 */
	public KMMenuBar() {
		// Registering here is what makes update get called; update acts only on UNDO_REDO_TEXTS
		// and ignores every other event type.
		EventManager.getInstance().addListener(this, EEventType.UNDO_REDO_TEXTS);

		// Replaces the default menu bar layout: LEADING aligns the menus to the left, with a 15 px
		// horizontal gap and no vertical gap between them.
		this.setLayout(new FlowLayout(FlowLayout.LEADING, 15, 0));

		// Must exist before initFileMenu runs, because initFileMenu calls loadRecentProjects,
		// which iterates, clears and refills this list.
		recentFilesItems = new ArrayList<>();

		// Menu File
		fileMenu = new JMenu(Messages.get("menuBar.file"));
		// The mnemonic is the first character of the localized label, so it follows the language;
		// an empty message would make charAt(0) throw StringIndexOutOfBoundsException.
		fileMenu.setMnemonic(Messages.get("menuBar.file").charAt(0));

		// Needs fileMenu and recentFilesItems to be assigned already, since initFileMenu fills the
		// one and loadRecentProjects uses the other.
		initFileMenu();

		this.add(fileMenu);

		// Menu Edit
		JMenuItem menuItem;
		editMenu = new JMenu(Messages.get("menuBar.edit"));
		editMenu.setMnemonic(Messages.get("menuBar.edit").charAt(0));
		// Each item is built from an Action, so by standard Swing behaviour it takes its text,
		// icon, accelerator and enabled state from that action; the cast throws ClassCastException
		// if the map holds another Action type under this key.
		AbstractGenericAction action = (AbstractGenericAction) GUI.getActionControlMap().get("openSearchDialog");
		menuItem = new JMenuItem(action);
		editMenu.add(menuItem);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("openSearchInFilesDialog");
		menuItem = new JMenuItem(action);
		editMenu.add(menuItem);
		editMenu.addSeparator();

		action = (AbstractGenericAction) GUI.getActionControlMap().get("undoCtl");
		// Kept in a field so update can replace its text when the undo history changes.
		undoItem = new JMenuItem(action);
		editMenu.add(undoItem);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("redoCtl");
		redoItem = new JMenuItem(action);
		editMenu.add(redoItem);
		editMenu.addSeparator();

		action = (AbstractGenericAction) GUI.getActionControlMap().get("cutSelectedItem");
		menuItem = new JMenuItem(action);
		editMenu.add(menuItem);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("copySelectedItem");
		menuItem = new JMenuItem(action);
		editMenu.add(menuItem);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("pasteSelectedItem");
		menuItem = new JMenuItem(action);
		editMenu.add(menuItem);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("pasteMOSelectedItem");
		menuItem = new JMenuItem(action);
		editMenu.add(menuItem);
		editMenu.addSeparator();

		action = (AbstractGenericAction) GUI.getActionControlMap().get("deleteSelectedItems");
		menuItem = new JMenuItem(action);
		editMenu.add(menuItem);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("selectAllItems");
		menuItem = new JMenuItem(action);
		editMenu.add(menuItem);
		editMenu.addSeparator();

		action = (AbstractGenericAction) GUI.getActionControlMap().get("editProject");
		menuItem = new JMenuItem(action);
		editMenu.add(menuItem);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("startModelEditingCtl");
		menuItem = new JMenuItem(action);
		editMenu.add(menuItem);
		editMenu.addSeparator();

		action = (AbstractGenericAction) GUI.getActionControlMap().get("startModelDeletingCtl");
		menuItem = new JMenuItem(action);
		editMenu.add(menuItem);

		this.add(editMenu);

		JMenu subMenu;
		// Menu Tools
		toolsMenu = new JMenu(Messages.get("menuBar.tools"));
		toolsMenu.setMnemonic(Messages.get("menuBar.tools").charAt(0));

		action = (AbstractGenericAction) GUI.getActionControlMap().get("openBulkExportDialog");
		menuItem = new JMenuItem(action);
		toolsMenu.add(menuItem);

		subMenu = new JMenu(Messages.get("menuBar.tools.staffing"));
		subMenu.setIcon(ImageIcons.GLYPH_16_STAFFING);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("openStaffingRequirementsDialog");
		menuItem = new JMenuItem(action);
		subMenu.add(action);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("openStaffingSearchDialog");
		menuItem = new JMenuItem(action);
		subMenu.add(action);

		toolsMenu.add(subMenu);

		this.add(toolsMenu);

		// Menu Analyze
		analyzeMenu = new JMenu(Messages.get("menuBar.analyze"));
		analyzeMenu.setMnemonic(Messages.get("menuBar.analyze").charAt(0));

		action = (AbstractGenericAction) GUI.getActionControlMap().get("openAnalysisPanel");
		menuItem = new JMenuItem(action);
		analyzeMenu.add(menuItem);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("openSQLStaementPanel");
		menuItem = new JMenuItem(action);
		analyzeMenu.add(menuItem);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("openPathFinderPanel");
		menuItem = new JMenuItem(action);
		analyzeMenu.add(menuItem);

		analyzeMenu.addSeparator();

		subMenu = new JMenu(Messages.get("menuBar.analyze.constraints"));

		action = (AbstractGenericAction) GUI.getActionControlMap().get("toggleConstraints");
		// A check box built from an Action follows the action's selected state in Swing; the item
		// is kept in a field so other code can reach it through getToggleConstraintsItem.
		toggleConstraintsItem = new JCheckBoxMenuItem(action);
		subMenu.add(toggleConstraintsItem);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("toggleInvalidsHighlight");
		toggleConstraintsHighlightItem = new JCheckBoxMenuItem(action);
		subMenu.add(toggleConstraintsHighlightItem);

		subMenu.addSeparator();

		action = (AbstractGenericAction) GUI.getActionControlMap().get("deleteInvalids");
		menuItem = new JMenuItem(action);
		subMenu.add(menuItem);

		analyzeMenu.add(subMenu);

		this.add(analyzeMenu);

		// Menu Window
		windowMenu = new JMenu(Messages.get("menuBar.window"));
		windowMenu.setMnemonic(Messages.get("menuBar.window").charAt(0));

		// language menu
		subMenu = new JMenu(Messages.get("menuBar.window.language"));
		// add language sub-menu items to be able to change language
		ButtonGroup langGroup = new ButtonGroup();
		// Adds one radio item per entry of Messages.LOCALES, each backed by the action registered
		// for that locale; the shared ButtonGroup lets at most one language be selected at a time.
		for (String locale : Messages.LOCALES) {
			// find right action for the locale
			JRadioButtonMenuItem radioMenuItem = new JRadioButtonMenuItem(ChangeLanguageAction.LOCALE_ACTIONS
					.get(locale));
			langGroup.add(radioMenuItem);
			subMenu.add(radioMenuItem);

			// handle initally selected language
			if (KModelerConfig.LOCALE.getValue().equals(locale)) {
				// Only the item whose locale equals the configured KModelerConfig.LOCALE value
				// starts selected; if no locale matches, the group starts with none selected.
				radioMenuItem.setSelected(true);
			}
		}
		windowMenu.add(subMenu);

		// windows menu
		subMenu = new JMenu(Messages.get("menuBar.window.views"));
		action = (AbstractGenericAction) GUI.getActionControlMap().get("activateOutlineFrame");
		menuItem = new JMenuItem(action);
		subMenu.add(menuItem);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("activateMetaAttributeFrame");
		menuItem = new JMenuItem(action);
		subMenu.add(menuItem);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("activateVisPropertiesFrame");
		menuItem = new JMenuItem(action);
		subMenu.add(menuItem);
		// This separator lands between the language submenu and the views submenu added next.
		windowMenu.addSeparator();
		windowMenu.add(subMenu);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("activatePresentationFrame");
		menuItem = new JMenuItem(action);
		windowMenu.addSeparator();
		windowMenu.add(menuItem);

		this.add(windowMenu);

		// Menu Help
		helpMenu = new JMenu(Messages.get("menuBar.help"));
		helpMenu.setMnemonic(Messages.get("menuBar.help").charAt(0));

		action = (AbstractGenericAction) GUI.getActionControlMap().get("openTutorialsWebsite");
		menuItem = new JMenuItem(action);
		helpMenu.add(menuItem);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("openFAQWebsite");
		menuItem = new JMenuItem(action);
		helpMenu.add(menuItem);
		helpMenu.addSeparator();

		action = (AbstractGenericAction) GUI.getActionControlMap().get("openAboutDialog");
		menuItem = new JMenuItem(action);
		helpMenu.add(menuItem);

		this.add(helpMenu);
	}

	/**
	 * Add the given recent project to the recent-file stack.
	 *
	 * @param idx
	 *            position within the recent-projects stack
	 * @param path
	 *            path of project file
	 */
	private void setRecentProject(final int idx, final String path) {
		// The label shows the stack position and the full path, e.g. idx 3 and "/home/p.kmod" give
		// "3: /home/p.kmod".
		final JMenuItem menuItem = new JMenuItem(idx + ": " + path);

		menuItem.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				EventArgument arg = new EventArgument();
				// The path is captured by the listener, so each item always requests the file it
				// was built for; loading is left to whoever handles LOAD_PROJECT.
				arg.add("KMod_LOAD_PROJECT_projectPath", path);
				EventManager.getInstance().fireEvent(EEventType.LOAD_PROJECT, arg);
			}
		});

		// VK_0 to VK_9 are consecutive key codes, so idx 1 to 9 map to keys 1 to 9; idx 10 wraps
		// to key 0, and idx 11 and above get no mnemonic.
		if (idx < 10) {
			menuItem.setMnemonic(KeyEvent.VK_0 + idx);
		} else if (idx == 10) {
			menuItem.setMnemonic(KeyEvent.VK_0);
		} else {
			// no more short keys for > 10
			menuItem.setMnemonic(0);
		}

		// The item is only collected here; loadRecentProjects inserts it into the File menu
		// afterwards.
		recentFilesItems.add(menuItem);
	}

	/**
	 * Loads the recent projects files settings and prepares the project stack.
	 * Only entries whose files still exist are put in the recent-project
	 * stack; missing or empty entries are skipped.
	 */
	public synchronized void loadRecentProjects() {
		// remove old entries
		for (JMenuItem item : recentFilesItems) {
			// Old entries are removed first so that repeated calls do not stack duplicate entries;
			// Container.remove does nothing for an item that is no longer in the menu, e.g. after
			// initFileMenu's removeAll.
			fileMenu.remove(item);
		}
		// The list has to mirror exactly what the menu holds, since the next call removes
		// precisely these items.
		recentFilesItems.clear();

		String[] recentPrjs = Settings.getProjects();
		for (int i = 0; i < recentPrjs.length; i++) {
			String value = recentPrjs[i];
			if ((value != null) && !value.isEmpty()) {
				if (new File(value).exists()) {
					// Numbers come from the position in the settings array plus one, so a skipped
					// entry leaves a gap: if entry 2 is missing or its file is gone, the items
					// read 1 and 3.
					setRecentProject(i + 1, value);
				}
			}
		}

		// re-build menu
		int insertIndex = recentFileIndex;
		// Inserting at increasing indexes from recentFileIndex keeps the entries in list order;
		// e.g. three items land at positions 14, 15 and 16, ahead of whatever followed position 14
		// before.
		for (JMenuItem item : recentFilesItems) {
			fileMenu.insert(item, insertIndex);
			insertIndex++;
		}
	}

	/**
	 * Create the file menu.
	 */
	public void initFileMenu() {
		// Clears everything, recent-project entries included, so calling this method again
		// rebuilds the File menu instead of appending to it.
		fileMenu.removeAll();
		JMenuItem menuItem;

		JMenu subMenu;

		// File > New
		subMenu = new JMenu(Messages.get("menuBar.file.new"));

		AbstractGenericAction action = (AbstractGenericAction) GUI.getActionControlMap().get("createProject");
		menuItem = new JMenuItem(action);
		subMenu.add(menuItem);
		action = (AbstractGenericAction) GUI.getActionControlMap().get("createModel");
		menuItem = new JMenuItem(action);
		subMenu.add(menuItem);
		subMenu.addSeparator();

		action = (AbstractGenericAction) GUI.getActionControlMap().get("createView");
		menuItem = new JMenuItem(action);
		subMenu.add(menuItem);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("createMetaModel");
		menuItem = new JMenuItem(action);
		subMenu.add(menuItem);

		fileMenu.add(subMenu);
		fileMenu.addSeparator();

		// File > Metamodel
		subMenu = new JMenu(Messages.get("menuBar.file.metamodel"));

		action = (AbstractGenericAction) GUI.getActionControlMap().get("editMetaModel");
		menuItem = new JMenuItem(action);
		subMenu.add(menuItem);

		// File > Metamodel > Constraint
		JMenu constraintMenu = new JMenu(Messages.get("menuBar.file.metamodel.constraint.edit"));

		// add static contained meta constraints
		for (final String name : MetaModelList.getTemplates().keySet()) {

			// One item per key of MetaModelList.getTemplates(); its text is set to the template
			// name after construction because the anonymous action carries no name.
			menuItem = new JMenuItem(new AbstractAction() {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(final ActionEvent e) {
					// Nothing happens unless PasswordDialog.authorize() returns true; the file is
					// then opened like a project, at USER_DIR, a separator, TEMPLATE_PATH, the
					// lower-cased name, a separator and "constraints.xml", so template "BPMN" maps
					// to TEMPLATE_PATH followed by "bpmn" and "constraints.xml".
					if (PasswordDialog.authorize()) {
						EventArgument arg = new EventArgument();
						arg.add(
								"KMod_LOAD_PROJECT_projectPath",
								Resources.USER_DIR + File.separator + Constants.TEMPLATE_PATH + name.toLowerCase()
										+ File.separator + "constraints.xml");
						EventManager.getInstance().fireEvent(EEventType.LOAD_PROJECT, arg);
					}
				}
			});
			menuItem.setText(name);
			constraintMenu.add(menuItem);
		}

		subMenu.add(constraintMenu);

		fileMenu.add(subMenu);
		fileMenu.addSeparator();

		// File > Open
		action = (AbstractGenericAction) GUI.getActionControlMap().get("openProject");
		menuItem = new JMenuItem(action);
		fileMenu.add(menuItem);

		// In addition to local file also server location can be specified
		action = (AbstractGenericAction) GUI.getActionControlMap().get("openRemoteProject");
		menuItem = new JMenuItem(action);
		fileMenu.add(menuItem);
		fileMenu.addSeparator();

		// File > Save
		action = (AbstractGenericAction) GUI.getActionControlMap().get("saveProject");
		menuItem = new JMenuItem(action);
		fileMenu.add(menuItem);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("saveProjectAs");
		menuItem = new JMenuItem(action);
		fileMenu.add(menuItem);
		fileMenu.addSeparator();

		// File > Export
		subMenu = new JMenu(Messages.get("menuBar.file.export"));
		action = (AbstractGenericAction) GUI.getActionControlMap().get("exportActiveModelImage");
		menuItem = new JMenuItem(action);
		subMenu.add(menuItem);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("exportSelectedSubModelImage");
		menuItem = new JMenuItem(action);
		subMenu.add(menuItem);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("exportActiveModelPdf");
		menuItem = new JMenuItem(action);
		subMenu.add(menuItem);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("exportActiveProjectHTML");
		menuItem = new JMenuItem(action);
		subMenu.add(menuItem);

		fileMenu.add(subMenu);
		fileMenu.addSeparator();

		// File > Print
		subMenu = new JMenu(Messages.get("menuBar.file.print"));
		subMenu.setIcon(ImageIcons.GLYPH_16_PRINT);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("printModel");
		menuItem = new JMenuItem(action);
		subMenu.add(menuItem);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("printSelectedSubModel");
		menuItem = new JMenuItem(action);
		subMenu.add(menuItem);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("printPreviewActiveModel");
		menuItem = new JMenuItem(action);
		subMenu.add(menuItem);

		fileMenu.add(subMenu);
		fileMenu.addSeparator();

		// At this point the File menu holds exactly 14 components (four submenus, seven separators
		// and the open, remote-open, save and save-as items), so recentFileIndex points just past
		// the separator after Print; adding or removing anything above this line shifts the
		// entries unless recentFileIndex changes with it.
		loadRecentProjects();
		// Separates the recent-project entries from the close, settings and exit items that
		// follow; on later reloads, entries are inserted before this separator.
		fileMenu.addSeparator();

		action = (AbstractGenericAction) GUI.getActionControlMap().get("closeProject");

		menuItem = new JMenuItem(action);
		fileMenu.add(action);

		action = (AbstractGenericAction) GUI.getActionControlMap().get("openSettings");
		menuItem = new JMenuItem(action);
		fileMenu.add(action);

		AbstractAction absAction = new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Exiting goes through Main.quit with the main frame instead of closing the window
				// directly.
				Main.quit(Main.getFrame());
			}
		};
		menuItem = new JMenuItem(absAction);
		// The text and icon are set by hand because this anonymous action carries neither a name
		// nor an icon.
		menuItem.setText(Messages.get("menuBar.file.exitKmod"));
		menuItem.setIcon(ImageIcons.GLYPH_16_EXIT);
		fileMenu.add(menuItem);
	}

	@Override
	public void update(final EEventType etype, final Object... arguments) {
		// The argument is cast before the switch, so every event this bar receives must pass an
		// EventArgument as its first argument; an empty argument array throws
		// ArrayIndexOutOfBoundsException.
		EventArgument arg = (EventArgument) arguments[0];
		switch (etype) {
		case UNDO_REDO_TEXTS:
			String undoText = ((String) arg.get("undoName"));
			String redoText = ((String) arg.get("redoName"));
			// Only the labels change here; enabling and disabling the items stays with the undo
			// and redo actions themselves.
			undoItem.setText(undoText);
			redoItem.setText(redoText);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the constraints checkbox menu item
	 * 
	 * @return
	 *         Returns the constraints checkbox menu item
	 */
	public JCheckBoxMenuItem getToggleConstraintsItem() {
		// Returns the item held in the field, which is the one placed in the constraints submenu
		// unless the setter has replaced it.
		return toggleConstraintsItem;
	}

	/**
	 * Sets the constraints checkbox menu item
	 * 
	 * @param toggleConstraintsItem
	 *            Constraints checkbox menu item
	 */
	public void setToggleConstraintsItem(JCheckBoxMenuItem toggleConstraintsItem) {
		// Only the field is replaced; the menu keeps showing the item it was built with, so
		// getToggleConstraintsItem and the visible item can differ afterwards.
		this.toggleConstraintsItem = toggleConstraintsItem;
	}

	/**
	 * Returns the invalids highlighting checkbox menu item
	 * 
	 * @return
	 *         Returns the invalids highlighting checkbox menu item
	 */
	public JCheckBoxMenuItem getToggleConstraintsHighlightItem() {
		// Returns the highlight check box from the field, the one shown in the constraints submenu
		// unless the setter has replaced it.
		return toggleConstraintsHighlightItem;
	}

	/**
	 * Sets the invalids highlighting checkbox menu item
	 * 
	 * @param toggleConstraintsHighlightItem
	 *            Invalids highlighting checkbox menu item
	 */
	public void setToggleConstraintsHighlightItem(JCheckBoxMenuItem toggleConstraintsHighlightItem) {
		// Like setToggleConstraintsItem, this swaps only the reference and leaves the constraints
		// submenu unchanged.
		this.toggleConstraintsHighlightItem = toggleConstraintsHighlightItem;
	}
}
