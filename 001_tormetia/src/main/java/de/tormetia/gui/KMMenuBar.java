/*
 * Builds the application's menu bar from actions looked up by key in GUI.getActionControlMap(),
 * plus three menus filled from other sources: recent projects from Settings, constraint templates
 * from MetaModelList, and scripts listed in a JSON file. Picking a recent project or a template
 * does not open it directly; it fires a LOAD_PROJECT event through EventManager with the file
 * path. The bar also listens for UNDO_REDO_TEXTS events and relabels its undo and redo items from
 * the event's argument. A script item runs its command on a new thread and sends each output line
 * to standard output and to a log file appended by writeModelangeloLogFile.
 */
package de.tormetia.gui;

import de.tormetia.action.AbstractGenericAction;
import de.tormetia.action.ChangeLanguageAction;
import de.tormetia.action.Settings;
import de.tormetia.cache.MetaModelList;
import de.tormetia.config.Constants;
import de.tormetia.config.ImageIcons;
import de.tormetia.config.KModelerConfig;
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
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

import net.sf.saxon.ma.map.DictionaryMap;
import net.sf.saxon.om.GroundedValue;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XPathExecutable;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmArray;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmMap;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.StringValue;

/**
 * This class implements all menu points/entries with their submenu's and
 * corresponding entries (JMenuItems).
 */
public class KMMenuBar extends JMenuBar implements IListener {

	private static final long serialVersionUID = 1652514124104787035L;

	/**
	 * Position in fileMenu where the recent-project items are inserted. initFileMenu adds fourteen
	 * components before it calls loadRecentProjects (New menu, separator, meta-model menu,
	 * separator, two open items, separator, two save items, separator, export menu, separator,
	 * print menu, separator), so index 14 is just after the separator that follows the print menu.
	 */
	private static final int recentFileIndex = 14;

	/**
	 * Each menu is created once in the constructor; only fileMenu's contents are rebuilt later, by
	 * initFileMenu.
	 */
	private final JMenu fileMenu, editMenu, toolsMenu, scriptsMenu, analyzeMenu,
			windowMenu, helpMenu;

	/**
	 * Kept as fields so update() can replace their labels when undo or redo descriptions change.
	 */
	private final JMenuItem undoItem, redoItem;

	/**
	 * The recent-project items that are currently inserted in fileMenu. loadRecentProjects needs
	 * this list to remove exactly those items before it inserts fresh ones.
	 */
	private final ArrayList<JMenuItem> recentFilesItems;

	/**
	 * These check boxes are reached from outside through the getters below.
	 */
	private JCheckBoxMenuItem toggleConstraintsItem,
			toggleConstraintsHighlightItem;

	/**
	 * Creates a new KMMenuBar
	 */
	public KMMenuBar() {
		// Registers only for UNDO_REDO_TEXTS, which is the one event type that update() acts on.
		EventManager.getInstance().addListener(this, EEventType.UNDO_REDO_TEXTS);

		// Replaces the menu bar's default layout so the menus sit left-aligned with 15 pixels
		// between them and no vertical gap.
		this.setLayout(new FlowLayout(FlowLayout.LEADING, 15, 0));

		this.recentFilesItems = new ArrayList<JMenuItem>();

		this.fileMenu = new JMenu(Messages.get("menuBar.file"));
		// The mnemonic is the first character of the localized label, so each of these labels must
		// be non-empty or charAt(0) throws.
		this.fileMenu.setMnemonic(Messages.get("menuBar.file").charAt(0));
		this.initFileMenu();
		this.add(fileMenu);

		this.editMenu = new JMenu(Messages.get("menuBar.edit"));
		this.editMenu.setMnemonic(Messages.get("menuBar.edit").charAt(0));
		// Every item in this constructor wraps an action taken from the shared action map by key;
		// the item's text and icon come from that action.
		AbstractGenericAction action = (AbstractGenericAction) GUI
				.getActionControlMap().get("openSearchDialog");
		JMenuItem menuItem = new JMenuItem(action);
		this.editMenu.add(menuItem);
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"openSearchInFilesDialog");
		menuItem = new JMenuItem(action);

		this.editMenu.add(menuItem);
		this.editMenu.addSeparator();
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"undoCtl");
		// Unlike the other edit items, this item is stored in a field so that update() can relabel
		// it.
		this.undoItem = new JMenuItem(action);
		this.editMenu.add(undoItem);

		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"redoCtl");
		this.redoItem = new JMenuItem(action);
		this.editMenu.add(redoItem);
		this.editMenu.addSeparator();
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"cutSelectedItem");
		menuItem = new JMenuItem(action);
		this.editMenu.add(menuItem);
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"copySelectedItem");
		menuItem = new JMenuItem(action);
		this.editMenu.add(menuItem);
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"pasteSelectedItem");
		menuItem = new JMenuItem(action);
		this.editMenu.add(menuItem);
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"pasteMOSelectedItem");
		menuItem = new JMenuItem(action);
		this.editMenu.add(menuItem);
        this.editMenu.addSeparator();
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"deleteSelectedItems");
		menuItem = new JMenuItem(action);
		this.editMenu.add(menuItem);
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"selectAllItems");
		menuItem = new JMenuItem(action);
		this.editMenu.add(menuItem);
		this.editMenu.addSeparator();
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"editProject");
		menuItem = new JMenuItem(action);
		this.editMenu.add(menuItem);
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"startModelEditingCtl");
		menuItem = new JMenuItem(action);
		this.editMenu.add(menuItem);
		this.editMenu.addSeparator();
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"startModelDeletingCtl");
		menuItem = new JMenuItem(action);
		this.editMenu.add(menuItem);
		this.add(editMenu);

		this.toolsMenu = new JMenu(Messages.get("menuBar.tools"));
		this.toolsMenu.setMnemonic(Messages.get("menuBar.tools").charAt(0));

		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"openBulkExportDialog");
		menuItem = new JMenuItem(action);
		this.toolsMenu.add(menuItem);

		// A submenu inside the tools menu that groups the two staffing dialogs.
		JMenu staffingToolsMenu = new JMenu(
				Messages.get("menuBar.tools.staffing"));
		staffingToolsMenu.setIcon(ImageIcons.GLYPH_16_STAFFING);

		// =========================================================================================
		// Staffing requirement dialog
		// =========================================================================================
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"openStaffingRequirementsDialog");
		menuItem = new JMenuItem(action);
		// JMenu.add(Action) builds its own menu item from the action.
		staffingToolsMenu.add(action);

		// =========================================================================================
		// Staffing search dialog
		// =========================================================================================
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"openStaffingSearchDialog");
		menuItem = new JMenuItem(action);
		staffingToolsMenu.add(action);

		this.toolsMenu.add(staffingToolsMenu);
		this.add(toolsMenu);
		
		//=========================================================================================
		// Scripts menu
		//=========================================================================================
		this.scriptsMenu = new JMenu(Messages.get("menuBar.scripts"));
		this.scriptsMenu.setMnemonic(Messages.get("menuBar.scripts").charAt(0));
		try {
			// Reads the whole scripts JSON file from the script directory and decodes the bytes
			// with the platform's default charset. If the file is missing, the IOException is
			// caught below and the scripts menu is added with no entries.
			String content = new String ( Files.readAllBytes( Paths.get( Constants.getScriptPath() + "script-executions.json" ) ) );
			// A Saxon processor is used only to evaluate the XPath function parse-json on the file
			// text.
			Processor processor = new Processor( true );
		    XPathCompiler compiler = processor.newXPathCompiler();
	        // The $json variable must be declared before compiling, and it must be bound on the
	        // selector before evaluate(), since the expression refers to it.
	        compiler.declareVariable( new net.sf.saxon.s9api.QName( "json" ) );
		    XPathExecutable executable = compiler.compile( "parse-json($json)" );
	        XPathSelector selector = executable.load();
	        selector.setVariable( new net.sf.saxon.s9api.QName( "json" ), new XdmAtomicValue( content ) );
			// Expects a top-level JSON object whose "scriptExecutions" key holds an array; the
			// casts assume that shape.
			XdmArray arr = (XdmArray)((XdmMap)selector.evaluate()).get( "scriptExecutions" );
			StringValue svName = StringValue.makeStringValue( "name" );
			StringValue svPath = StringValue.makeStringValue( "path" );
			StringValue svCmd = StringValue.makeStringValue( "command" );
			// Each array member is expected to be a JSON object with string fields name, path and
			// command. It becomes one menu item labelled with name.
			for (GroundedValue scriptExecution : arr.getUnderlyingValue().members()) {
				String name = ((DictionaryMap)scriptExecution).get(svName).getStringValue();
				String path = ((DictionaryMap)scriptExecution).get(svPath).getStringValue();
				String command = ((DictionaryMap)scriptExecution).get(svCmd).getStringValue();
				// The action built here captures this entry's path and command, so each menu item
				// runs its own script.
				JMenuItem mi = new JMenuItem( new AbstractAction() {
				    public void actionPerformed( ActionEvent e ) {
				    // The script runs on its own thread, so reading its output does not block the GUI.
				    new Thread(() -> {
				 		                    
	                    // Any os.name containing "win", in any case, takes the Windows branch;
	                    // every other system runs the command through bash.
	                    if(System.getProperty("os.name").toLowerCase().indexOf("win") >= 0){
	                    	try {
		                    	String terminalPath = 
		                    		     Constants.getScriptPath() + path;
		                    	
                    	        // sourceFolderSplit splits the entry's path at the first slash
                    	        // into at most two parts.
                    	        String[] sourceFolderSplit = path.split("/", 2);
		                    	String sourceFolder = Constants.getScriptPath() + sourceFolderSplit[0];	     
					            String tmpDir = System.getProperty("java.io.tmpdir");
					            
				    	        //1. create extracted folder in temporary directory
								String newFolder = "Modelangelo/scripts/";
								// cmd needs backslashes, so the same relative folder is also kept
								// in Windows form.
								String newWinFolder = newFolder.replace("/", "\\");
								String line;
				    	        // Creates the scripts folder under the temp directory; cmd's mkdir
				    	        // also creates the missing parent folder. If the folder already
				    	        // exists, mkdir prints an error, and that text ends up in the log
				    	        // like any other output.
				    	        ProcessBuilder pb = new ProcessBuilder( "cmd","/c","mkdir", newWinFolder);
				    	        pb.directory(new File(tmpDir));
	        	    	        // With the error stream merged into standard output, the first
	        	    	        // read loop receives both kinds of output.
	        	    	        pb.redirectErrorStream(true);
            	                Process proc = pb.start();
            	                BufferedReader reader = 
               	                      new BufferedReader(new InputStreamReader(proc.getInputStream()));
            	                BufferedReader readerError = 
                	                      new BufferedReader(new InputStreamReader(proc.getErrorStream()));
	        	    	        // The loop reads until the process closes its output, so this step
	        	    	        // in practice waits for mkdir to finish before the copy starts.
	        	    	        while ((line = reader.readLine()) != null) {
               	                    System.out.println(line);
               	                    writeModelangeloLogFile(line);
            	                }
	        	    	        while ((line = readerError.readLine()) != null) {
               	                    System.out.println(line);
               	                    writeModelangeloLogFile(line);
            	                }
							    // Copies the whole script directory tree into the temp scripts
							    // folder. The Xcopy switches include subfolders (even empty ones)
							    // and hidden files, keep going on errors, and treat the target as
							    // a folder.
							    Process process = Runtime.getRuntime().exec("cmd /c Xcopy \""
							            + Constants.getScriptPath().replace("/", "\\") + "\" \""+
							    		tmpDir.replace("/", "\\") + newWinFolder+ "\" /E /H /C /I", null,
							            new java.io.File(tmpDir));
				            	// Reads the copy's output and waits until the copy has finished.
				            	reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				            	while ((line = reader.readLine()) != null) {
				            	    System.out.println(line);
				            	    writeModelangeloLogFile(line);
				            	}
				            	// The copy must be complete before the script runs, because the
				            	// script's working directory lies inside the copied tree.
				            	process.waitFor();
				    	        pb = new ProcessBuilder( "cmd","/c",command);			    	        
						    	// The command runs inside the temp copy, in the entry's path below
						    	// the scripts folder, not in the original script directory.
						    	pb.directory(new File(tmpDir + newFolder + path));
	        	    	        pb.redirectErrorStream(true);
            	                proc = pb.start();
            	                reader = 
               	                      new BufferedReader(new InputStreamReader(proc.getInputStream()));		            	   
            	                readerError = 
                	                      new BufferedReader(new InputStreamReader(proc.getErrorStream()));
	        	    	        // Every output line of the script is echoed to the console and
	        	    	        // appended to the log. An IOException thrown while writing the log
	        	    	        // ends this run and is printed by the catch below.
	        	    	        while ((line = reader.readLine()) != null) {
               	                    System.out.println(line);		        	    	
	        	    	        	
             	                    writeModelangeloLogFile(line);
            	                }
	        	    	        while ((line = readerError.readLine()) != null) {
               	                    System.out.println(line);
             	                    writeModelangeloLogFile(line);
            	                }

	        	    	        // After the script's output stream has ended, opens an Explorer
	        	    	        // window on the temp scripts folder.
	        	    	        process = Runtime.getRuntime().exec("cmd /c start %windir%\\explorer.exe" +
	        	    	        		" \""+  tmpDir.replace("/", "\\") + newWinFolder + "\"" , null, new java.io.File(tmpDir + newFolder + path));         

	                    	}catch(IOException ex){
	                			// Failures are only printed; the menu item stays usable and the
	                			// user gets no dialog.
	                			ex.printStackTrace();
	                		}catch(InterruptedException ex){
	                			ex.printStackTrace();
	                		}
	                    	
	                    		                    	
	                    }  else {
		 				try
		 				{
		 					  // bash -c hands the whole command string to the shell, so the
		 					  // command may use pipes, redirection or several statements.
		 					  ProcessBuilder pb = new ProcessBuilder("/bin/bash", "-c", command);
		 					  pb.redirectErrorStream(true);
		                	  Map<String, String> process_evn = pb.environment();
		                	  // Prints every inherited environment variable to the console, then
		                	  // writes each value back under its own key.
		                	  for (String key: process_evn.keySet() ) {
		                		  System.out.println(key+": " + process_evn.get(key));
		                		  process_evn.put(key, process_evn.get(key));
		                	  }
		                	  String terminalPath = 
		                		     Constants.getScriptPath() + path;
		                	  // On this branch the command runs directly in the script directory
		                	  // plus the entry's path; no temp copy is made.
		                	  pb.directory(new File(terminalPath));
		                	  Process proc = pb.start();
		                	  BufferedReader reader = 
		                	      new BufferedReader(new InputStreamReader(proc.getInputStream()));
		                	  BufferedReader readerError = 
		                	      new BufferedReader(new InputStreamReader(proc.getErrorStream()));
		                	  String line = null;
		                	  // Reads output until the process closes it, which keeps this
		                	  // background thread busy until the script ends. Because every click
		                	  // starts a new thread, several scripts can run at once and all of
		                	  // them append to the same log file.
		                	  while ((line = reader.readLine()) != null) {
		                	      System.out.println(line);
		                	      writeModelangeloLogFile(line);
		                	  }
		                	  while ((line = readerError.readLine()) != null) {
		                	      System.out.println(line);
		                	      writeModelangeloLogFile(line);
		                	  }
						}
						catch (IOException ex)
						{
							ex.printStackTrace();
						}
	                	                    	 		                    
						}
				    }).start();
				    }
				} );
				// The anonymous action has no name of its own, so the label is set on the item
				// here.
				mi.setText(name);
				this.scriptsMenu.add(mi);
			}
		} catch (IOException | SaxonApiException | XPathException e) {
			e.printStackTrace();
		}
		this.add(scriptsMenu);     
		
		//=========================================================================================
		// Analysis menu
		//=========================================================================================
		this.analyzeMenu = new JMenu(Messages.get("menuBar.analyze"));
		// The analyze menu holds the analysis, SQL and path-finder panels, then a constraints
		// submenu.
		this.analyzeMenu.setMnemonic(Messages.get("menuBar.analyze").charAt(0));
		// =========================================================================================
		// Model Analysis
		// =========================================================================================
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"openAnalysisPanel");
		menuItem = new JMenuItem(action);
		this.analyzeMenu.add(menuItem);
		// =========================================================================================
		// SQL Statement
		// =========================================================================================
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"openSQLStaementPanel");
		menuItem = new JMenuItem(action);
		this.analyzeMenu.add(menuItem);
		// =========================================================================================
		// Path Finder
		// =========================================================================================
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"openPathFinderPanel");
		menuItem = new JMenuItem(action);
		this.analyzeMenu.add(menuItem);
		this.analyzeMenu.addSeparator();
		// =========================================================================================
		// Constraints
		// =========================================================================================
		JMenu constraintsMenu = new JMenu(
				Messages.get("menuBar.analyze.constraints"));
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"toggleConstraints");
		// Check-box items take their selected state from the toggle actions; the fields keep
		// references for the getters.
		this.toggleConstraintsItem = new JCheckBoxMenuItem(action);
		constraintsMenu.add(toggleConstraintsItem);
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"toggleInvalidsHighlight");
		this.toggleConstraintsHighlightItem = new JCheckBoxMenuItem(action);
		constraintsMenu.add(toggleConstraintsHighlightItem);
		constraintsMenu.addSeparator();
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"deleteInvalids");
		menuItem = new JMenuItem(action);
		constraintsMenu.add(menuItem);

		this.analyzeMenu.add(constraintsMenu);
		this.add(analyzeMenu);

		this.windowMenu = new JMenu(Messages.get("menuBar.window"));
		this.windowMenu.setMnemonic(Messages.get("menuBar.window").charAt(0));

		// =========================================================================================
		// Language menu
		// =========================================================================================
		JMenu languageMenu = new JMenu(Messages.get("menuBar.window.language"));
		// The button group allows only one language radio item to be selected at a time.
		ButtonGroup langGroup = new ButtonGroup();

		// One radio item per supported locale, each bound to that locale's prepared
		// ChangeLanguageAction.
		for (String locale : Messages.LOCALES) {
			JRadioButtonMenuItem radioMenuItem = new JRadioButtonMenuItem(
					ChangeLanguageAction.LOCALE_ACTIONS.get(locale));

			langGroup.add(radioMenuItem);
			languageMenu.add(radioMenuItem);

			// Pre-selects the item whose locale string equals the configured locale; if none
			// matches, no item starts selected.
			if (KModelerConfig.LOCALE.getValue().equals(locale)) {
				radioMenuItem.setSelected(true);
			}
		}

		this.windowMenu.add(languageMenu);
		// =========================================================================================
		// Views sub-menu
		// =========================================================================================
		JMenu viewsMenu = new JMenu(Messages.get("menuBar.window.views"));

		// =========================================================================================
		// Outline tab
		// =========================================================================================
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"activateOutlineFrame");
		menuItem = new JMenuItem(action);
		viewsMenu.add(menuItem);
		// =========================================================================================
		// Meta attributes tab
		// =========================================================================================
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"activateMetaAttributeFrame");
		menuItem = new JMenuItem(action);
		viewsMenu.add(menuItem);
		// =========================================================================================
		// Visual properties tab
		// =========================================================================================
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"activateVisPropertiesFrame");
		menuItem = new JMenuItem(action);
		viewsMenu.add(menuItem);

		// The separator comes before the views submenu, so language settings sit apart from view
		// switching.
		this.windowMenu.addSeparator();
		this.windowMenu.add(viewsMenu);

		// =========================================================================================
		// Presentation Tab
		// =========================================================================================
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"activatePresentationFrame");
		menuItem = new JMenuItem(action);
		// The presentation item sits directly in the window menu, after its own separator, rather
		// than inside the views submenu.
		this.windowMenu.addSeparator();
		this.windowMenu.add(menuItem);
		// =========================================================================================
		this.add(windowMenu);

		this.helpMenu = new JMenu(Messages.get("menuBar.help"));
		this.helpMenu.setMnemonic(Messages.get("menuBar.help").charAt(0));
		// The help menu lists two website actions, then the about dialog after a separator.
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"openTutorialsWebsite");
		menuItem = new JMenuItem(action);
		this.helpMenu.add(menuItem);
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"openFAQWebsite");
		menuItem = new JMenuItem(action);
		this.helpMenu.add(menuItem);
		this.helpMenu.addSeparator();
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"openAboutDialog");
		menuItem = new JMenuItem(action);
		this.helpMenu.add(menuItem);
		this.add(helpMenu);
	}

	/**
	 * Generates the entries for the menu point recently opened projects and
	 * adds a new JMenuItem to the fileMenu.
	 * 
	 * @param idx
	 *            (int) the number of the recently opened.
	 * @param path
	 *            (String) the recently opened.
	 */
	private void setRecentProject(int idx, final String path) {

		// The label is the position in the settings list, then a colon, then the stored path, for
		// example "3: " followed by the path.
		JMenuItem menuItem = new JMenuItem(idx + ": " + path);

		menuItem.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The path travels in the event argument under this key; opening the project is
				// left to whatever handles LOAD_PROJECT.
				EventArgument arg = new EventArgument();
				arg.add("KMod_LOAD_PROJECT_projectPath", path);

				EventManager.getInstance().fireEvent(EEventType.LOAD_PROJECT,
						arg);
			}
		});
		// Positions 1 to 9 get the digit keys 1 to 9, position 10 gets 0, and later positions get
		// no mnemonic. For idx 3, 48 + 3 = 51, which is '3'.
		if (idx < 10) {
			// character '0'
			menuItem.setMnemonic((char) ((char) 48 + idx));
		} else if (idx == 10) {
			// character '0'
			menuItem.setMnemonic((char) 48);
		} else {
			menuItem.setMnemonic(KeyEvent.VK_UNDEFINED);
		}
		// Only records the item; loadRecentProjects inserts it into fileMenu afterwards.
		this.recentFilesItems.add(menuItem);
	}

	/**
	 * Clears the menu point recently opened projects, gets the actual string
	 * array of this projects and generates the new menu point entries.
	 */
	public synchronized void loadRecentProjects() {

		// delete all recently opened projects menu entries
		for (JMenuItem item : this.recentFilesItems) {
			// Removes only the items from the previous load, so the rest of the file menu stays
			// untouched.
			this.fileMenu.remove(item);
		}
		this.recentFilesItems.clear();

		// generate new menu items
		String[] recentPrjs = Settings.getProjects();

		// idx is the entry's position in the settings array plus one, not a count of shown items.
		// If entry 2 is skipped, the items read "1: ..." and "3: ...".
		for (int i = 0; i < recentPrjs.length; i++) {
			String value = recentPrjs[i];

			// Null or empty entries, and paths that no longer exist on disk, get no item.
			if (value != null && !value.isEmpty() && new File(value).exists()) {
				this.setRecentProject(i + 1, value);
			}
		}

		// Inserts the items in order starting at recentFileIndex, so they sit right after the
		// print menu's separator. During initFileMenu the menu has exactly fourteen components at
		// this point, so the items are appended at the end.
		int insertIndex = recentFileIndex;
		for (JMenuItem item : this.recentFilesItems) {
			this.fileMenu.insert(item, insertIndex);
			insertIndex++;
		}
	}

	/**
	 * Initiates the file menu and its JMenuItems / JMenu's
	 */
	public void initFileMenu() {
		// Clears the file menu first, so calling this again rebuilds it instead of appending
		// duplicates.
		this.fileMenu.removeAll();

		// =========================================================================================
		// New >> Sub-menu
		// =========================================================================================
		JMenu newMenu = new JMenu(Messages.get("menuBar.file.new"));
		AbstractGenericAction action = (AbstractGenericAction) GUI
				.getActionControlMap().get("createProject");
		JMenuItem newProjectItem = new JMenuItem(action);
		newMenu.add(newProjectItem);
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"createModel");
		newProjectItem = new JMenuItem(action);
		newMenu.add(newProjectItem);
		newMenu.addSeparator();
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"createView");
		newProjectItem = new JMenuItem(action);
		newMenu.add(newProjectItem);
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"createMetaModel");
		newProjectItem = new JMenuItem(action);
		newMenu.add(newProjectItem);
		this.fileMenu.add(newMenu);
		this.fileMenu.addSeparator();

		// =========================================================================================
		// Meta-model
		// =========================================================================================
		JMenu metaModelMenu = new JMenu(Messages.get("menuBar.file.metamodel"));

		// The meta-model submenu holds an edit item and a nested submenu with one entry per
		// constraint template.
		AbstractGenericAction action2 = (AbstractGenericAction) GUI
				.getActionControlMap().get("editMetaModel");
		JMenuItem editMetaModelItem = new JMenuItem(action2);

		metaModelMenu.add(editMetaModelItem);

		JMenu metaModelMenu2 = new JMenu(
				Messages.get("menuBar.file.metamodel.constraint.edit"));

		// One item per template name from MetaModelList. Each item captures its own name for the
		// path it builds.
		for (final String name : MetaModelList.getTemplates()
				.keySet()) {
			JMenuItem newProjectItem2 = new JMenuItem(new AbstractAction() {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// Nothing happens unless PasswordDialog.authorize() returns true.
					if (PasswordDialog.authorize()) {
						EventArgument arg = new EventArgument();
						// The path is the constraints directory, then the template path, the
						// lower-cased template name, a separator and constraints.xml. For a
						// template named "Abc", the folder part is "abc".
						arg.add(
								"KMod_LOAD_PROJECT_projectPath",
								Constants.getConstraintsDirPath() 
										+ Constants.TEMPLATE_PATH
										+ name.toLowerCase()
										+ File.separator
										+ "constraints.xml");
						EventManager.getInstance().fireEvent(
								EEventType.LOAD_PROJECT, arg);
					}
				}
			});
			newProjectItem2.setText(name);
			metaModelMenu2.add(newProjectItem2);
		}

		metaModelMenu.add(metaModelMenu2);

		this.fileMenu.add(metaModelMenu);
		this.fileMenu.addSeparator();

		// =========================================================================================
		// Open a project
		// =========================================================================================
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"openProject");
		JMenuItem openProjectItem = new JMenuItem(action);
		this.fileMenu.add(openProjectItem);
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"openRemoteProject");
		openProjectItem = new JMenuItem(action);
		this.fileMenu.add(openProjectItem);
		this.fileMenu.addSeparator();

		// =========================================================================================
		// Save the actual project as item and the actual
		// =========================================================================================
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"saveProject");

		JMenuItem saveProjectItem = new JMenuItem(action);
		this.fileMenu.add(saveProjectItem);
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"saveProjectAs");
		saveProjectItem = new JMenuItem(action);
		this.fileMenu.add(saveProjectItem);
		this.fileMenu.addSeparator();

		// =========================================================================================
		// Export >> Sub-Menu
		// =========================================================================================
		JMenu exportMenu = new JMenu(Messages.get("menuBar.file.export"));

		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"exportActiveModelImage");
		saveProjectItem = new JMenuItem(action);
		exportMenu.add(saveProjectItem);
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"exportSelectedSubModelImage");
		saveProjectItem = new JMenuItem(action);
		exportMenu.add(saveProjectItem);
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"exportActiveModelPdf");
		saveProjectItem = new JMenuItem(action);
		exportMenu.add(saveProjectItem);
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"exportActiveProjectHTML");
		saveProjectItem = new JMenuItem(action);
		exportMenu.add(saveProjectItem);
		this.fileMenu.add(exportMenu);
		this.fileMenu.addSeparator();

		// =========================================================================================
		// Print >> Sub-Menu
		// =========================================================================================
		JMenu printMenu = new JMenu(Messages.get("menuBar.file.print"));
		printMenu.setIcon(ImageIcons.GLYPH_16_PRINT);
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"printModel");

		saveProjectItem = new JMenuItem(action);
		printMenu.add(saveProjectItem);
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"printSelectedSubModel");
		saveProjectItem = new JMenuItem(action);
		printMenu.add(saveProjectItem);
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"printPreviewActiveModel");
		saveProjectItem = new JMenuItem(action);
		printMenu.add(saveProjectItem);

		this.fileMenu.add(printMenu);
		this.fileMenu.addSeparator();

		// =========================================================================================
		// Loads the recently opened projects
		// =========================================================================================
		this.loadRecentProjects();
		this.fileMenu.addSeparator();

		// =========================================================================================
		// Close project
		// =========================================================================================
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"closeProject");
		saveProjectItem = new JMenuItem(action);
		// As with the staffing actions, JMenu.add(Action) creates the item that appears in the
		// menu.
		this.fileMenu.add(action);

		// =========================================================================================
		// Open Settings
		// =========================================================================================
		action = (AbstractGenericAction) GUI.getActionControlMap().get(
				"openSettings");
		saveProjectItem = new JMenuItem(action);
		this.fileMenu.add(action);

		// =========================================================================================
		// Quit KModeler
		// =========================================================================================
		AbstractAction absAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Main.quit receives the application frame from Main.getFrame().
				Main.quit(Main.getFrame());
			}
		};

		saveProjectItem = new JMenuItem(absAction);
		saveProjectItem.setText(Messages.get("menuBar.file.exitKmod"));
		saveProjectItem.setIcon(ImageIcons.GLYPH_16_EXIT);
		this.fileMenu.add(saveProjectItem);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.tormetia.core.eventhandling.IListener#update(de.tormetia.core
	 * .eventhandling.EEventType, java.lang.Object[])
	 */
	@Override
	public void update(EEventType etype, Object... arguments) {
		// Expects the first argument to be an EventArgument; the cast runs before the event type
		// is checked, for every event type.
		EventArgument arg = (EventArgument) arguments[0];

		switch (etype) {
		case UNDO_REDO_TEXTS:
			// The event must carry the new labels under "undoName" and "redoName".
			String undoText = (String) arg.get("undoName");
			String redoText = (String) arg.get("redoName");

			this.undoItem.setText(undoText);
			this.redoItem.setText(redoText);
			break;
		// Other event types are ignored; the constructor subscribes only to UNDO_REDO_TEXTS.
		default:
			break;
		}
	}

	public JCheckBoxMenuItem getToggleConstraintsItem() {
		return toggleConstraintsItem;
	}

	public void setToggleConstraintsItem(
			JCheckBoxMenuItem toggleConstraintsItem) {
		// Replaces only the reference returned by the getter; the item already added to the
		// constraints menu stays where it is.
		this.toggleConstraintsItem = toggleConstraintsItem;
	}

	public JCheckBoxMenuItem getToggleConstraintsHighlightItem() {
		return toggleConstraintsHighlightItem;
	}

	public void setToggleConstraintsHighlightItem(
			JCheckBoxMenuItem toggleConstraintsHighlightItem) {
		// Same as the other setter: the check box shown in the menu is not swapped out.
		this.toggleConstraintsHighlightItem = toggleConstraintsHighlightItem;
	}

	/**
	 * Appends one line per call, opening and closing the file each time. The separator comes
	 * before the text, so the file begins with an empty line. A mac deployment writes into the
	 * script directory; otherwise into the temp scripts folder, which is created if missing.
	 */
	public static void writeModelangeloLogFile(String printLine) throws IOException {
		// The mac log path is built by plain string concatenation, so this relies on
		// getScriptPath() ending with a separator, just as the scripts JSON path above does.
		if(Main.macDeployment) {
        	String scriptPath = Constants.getScriptPath();
            FileWriter fw = new FileWriter(scriptPath + "ModelangeloLog.txt", 
            		true);
            fw.write(System.lineSeparator() + printLine);

            fw.close();
		}else {
            // Same folder the Windows script branch creates and copies into; created here if
            // missing.
            File scriptDir = new File(System.getProperty("java.io.tmpdir"), "Modelangelo/scripts");
            // If the folder already exists, mkdirs returns false; the result is not checked and
            // the write goes ahead.
            scriptDir.mkdirs();
            FileWriter fw = new FileWriter(new File(scriptDir, "ModelangeloLog.txt"), 
            		true);
            // Each call opens the file in append mode, writes a single line and closes it, so
            // lines from separate calls pile up in order of arrival.
            fw.write(System.lineSeparator() + printLine);
            fw.close();
		}	
	}
}
