package de.tormetia.action;

import de.tormetia.cache.Project;
import de.tormetia.cache.ProjectTree;
import de.tormetia.cache.ProjectTreeNode;
import de.tormetia.config.Constants;
import de.tormetia.gui.CreateModelWizard;
import de.tormetia.gui.CreateProjectWizard;
import de.tormetia.gui.CreateViewWizard;
import de.tormetia.gui.GUI;
import de.tormetia.gui.metamodel.CreateMetaModelWizard;
import de.tormetia.gui.metamodel.EditMetaModelWizard;
import de.tormetia.gui.security.PasswordDialog;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.main.Main;
import de.tormetia.util.io.LoadProjectControl;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

public class ProjectActions extends AbstractGenericAction {
	private static final long serialVersionUID = 4102211670905827059L;
	
	/** Command name for menu item to create a project */
    public static final String CREATE_PROJECT_CMD = "createProject";
    
    /** Command name for menu item to edit a project */
    public static final String EDIT_PROJECT_CMD = "editProject";

    /** Command name for menu item to open a project */
    public static final String OPEN_PROJECT_CMD = "openProject";
    
    /** Command name for menu item to open a remote project */
    public static final String OPEN_REMOTE_PROJECT_CMD = "openRemoteProject";
    
    /** Command name for toolbar item to save a project */
    public static final String SAVE_PROJECT_CMD = "saveProject";

	/** Command name for toolbar item to save a project as */
    public static final String SAVE_PROJECT_AS_CMD = "saveProjectAs";

    /** Command name for menu item to close a project */
    public static final String CLOSE_PROJECT_CMD = "closeProject";

    /** Command name for menu item to create a model */
    public static final String CREATE_MODEL_CMD = "createModel";
    
    /** Command name for menu item to create a metamodel */
    public static final String CREATE_METAMODEL_CMD = "createMetaModel";

    /** Command name for menu item to edit a metamodel */
    public static final String EDIT_METAMODEL_CMD = "editMetaModel";
    
    /** Command name for menu item to create a view */
    public static final String CREATE_VIEW_CMD = "createView";

    public ProjectActions(String text, ImageIcon icon, String desc, String cmd, Integer mnemonic, KeyStroke accel) {
    	super(text, icon, desc, cmd, mnemonic, accel);
    }

	@Override
	public void actionPerformed(ActionEvent e) {
		// Commands here need no selected project and return at once. All others fall through to
		// the project lookup below.
		switch (getCommand()) {
		case CREATE_PROJECT_CMD:
			new CreateProjectWizard();
			return;
		case CREATE_VIEW_CMD:
			new CreateViewWizard();
			return;
		case CREATE_METAMODEL_CMD:
			new CreateMetaModelWizard();
			return;
		case OPEN_PROJECT_CMD:
			LoadProjectControl.showDialog(Main.getGui());
			return;
		case OPEN_REMOTE_PROJECT_CMD:
			LoadProjectControl.showRemoteDialog(Main.getFrame());
			return;
		case SAVE_PROJECT_CMD:
			// Uses the globally active project, not the explorer selection.
			Globals.getInstance().getProject().save(true);
			return;
		case SAVE_PROJECT_AS_CMD:
			Globals.getInstance().getProject().saveAs(true);
			return;
		case EDIT_METAMODEL_CMD:
			// The metamodel editor opens only after the password dialog authorizes.
			if (PasswordDialog.authorize()) {
				new EditMetaModelWizard();
			}
			return;
		}
		
   		// Edit, close and create-model act on the explorer selection when invoked from its popup,
   		// otherwise on the active project. If neither exists, nothing happens.
   		Project selectedProject = getActiveProject(e);
    	if (selectedProject == null) {
    		return;
    	}	
    		
		switch (getCommand()){
		case EDIT_PROJECT_CMD:
			new CreateProjectWizard(selectedProject);
			return;
    	case CLOSE_PROJECT_CMD:
    		JFrame frame = Main.getFrame();
    		// These values match the option indices, because showOptionDialog returns the index of
    		// the chosen option.
    		final int SAVE = 0;
    		final int DISCARD = 1;
    		final int CANCEL = 2;
    		// An unchanged project is closed without asking, as if its changes were discarded.
    		int result = DISCARD;
    		
    		if (selectedProject.isChanged()) {
        		Object[] options = {Messages.get("submit.save"),
            			Messages.get("submit.discard"),
                        Messages.get("submit.cancel")};
        		
        		result = JOptionPane.showOptionDialog(frame,
        		                Messages.get("submit.ask.saveChanges"),
        		                Messages.get("submit.save"),
        		                JOptionPane.YES_NO_CANCEL_OPTION,
        		                JOptionPane.QUESTION_MESSAGE,
        		                new ImageIcon(Constants.getImagePathGui() + "oxygen/32x32/actions/document-save.png"),
        		                options,
        		                options[CANCEL]);
        		
        		// Closing the dialog returns CLOSED_OPTION (-1), which is neither SAVE nor CANCEL.
        		// In that case the project stays open, as with cancel.
        		if (result == SAVE) {
        			selectedProject.save(false);
        		} else if (result == CANCEL || result == JOptionPane.CLOSED_OPTION) {
        			return;
        		}
    		}
    		
        	selectedProject.close();
        	selectedProject = null;
        	
        	GUI.setToolBarsEnabled();
        	
        	// Model tabs and tables are cleared only when no project remains active after the
        	// close.
        	if (Globals.getInstance().getProject() == null) {
	        	// remove all model view tabs
	    		GUI.getModelingTabbedPane().removeAll();
	    		GUI.updateAttributeTable();
	    		GUI.updatePropertyTable();
	    		// empties the tool bar's view box, which still named the closed model's views
	    		GUI.getFileMenuPanel().updateViewComboBox(null);
        	}
        	
    		return;
    	case CREATE_MODEL_CMD:
    		new CreateModelWizard(selectedProject);
            return;
		}    	
   	}
	
   	/**
   	 * Returns the project stored in the selected explorer node, or the active project. Returns
   	 * null if the explorer selection is empty or not a project.
   	 */
   	private Project getActiveProject(ActionEvent e) {
		boolean isActiveProject = true;
		Project selectedObject = null;
		ProjectTree prjTree = null;
		ProjectTreeNode selectedNode = null;
		Object source = e.getSource();
	
		if (source instanceof JMenuItem) {
			Object parent = ((JMenuItem) source).getParent();
			if (parent instanceof JPopupMenu) {
				String popupName = ((JPopupMenu) parent).getName();
				if (popupName == "projectExplorerPopupMenu") {
					prjTree = GUI.getProjectExplorerFrame().getProjectTree();
					TreePath selectedPath = prjTree.getSelectionPath();
					if (selectedPath == null
							|| !(selectedPath.getLastPathComponent() instanceof ProjectTreeNode)) {
						return null;
					}
					selectedNode = (ProjectTreeNode) selectedPath.getLastPathComponent();
					Object content = selectedNode.getContent();
					if (!(content instanceof Project)) {
						return null;
					}
					selectedObject = (Project) content;
					isActiveProject = false;
				}
			}
		}
		
		if (isActiveProject) {
			selectedObject = Globals.getInstance().getProject();
		}
		return selectedObject;
	}
}
