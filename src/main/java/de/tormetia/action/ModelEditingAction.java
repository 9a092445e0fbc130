package de.tormetia.action;

import de.tormetia.cache.ProjectTree;
import de.tormetia.cache.ProjectTreeNode;
import de.tormetia.config.Constants;
import de.tormetia.gui.CreateModelWizard;
import de.tormetia.gui.GUI;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.main.Main;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

/**
 * Edits or deletes a model. The model is the one selected in the project
 * explorer if the action comes from its popup menu, otherwise the active model.
 */
public class ModelEditingAction extends AbstractGenericAction {
	private static final long serialVersionUID = -4254168397910537249L;

	/** Command name for a model editing action */
	public static final String START_MODEL_EDITING_CMD = "startModelEditingCtl";
	
	/** Command name for a model deleting action */
	public static final String START_MODEL_DELETING_CMD = "startModelDeletingCtl";

	public ModelEditingAction(String text, ImageIcon icon, String desc, String cmd, Integer mnemonic, KeyStroke accel) {
    	super(text, icon, desc, cmd, mnemonic, accel);
    }

	@Override
   	public void actionPerformed(ActionEvent e) {
   		/*
		 * Notice: The source may be a menu item. The menu item may belong to an
		 * popup menu. The popup menu may be invoked on an active model - or the
		 * invoked popup is a project explorer popup menu.
		 */
		boolean isActiveModel = true;
		ModelView selectedModel = null;
		ProjectTree prjTree = GUI.getProjectExplorerFrame().getProjectTree();
		ProjectTreeNode selectedNode = null;
		Object source = e.getSource();
	
		// A model selected in the project explorer is used only when the event comes from a menu
		// item inside the explorer's popup menu. Any other source falls through to the active
		// model.
		if (source instanceof JMenuItem) {
			Object parent = ((JMenuItem) source).getParent();
			if (parent instanceof JPopupMenu) {
				String popupName = ((JPopupMenu) parent).getName();
				if (popupName == "projectExplorerPopupMenu") {
					TreePath selectedPath = prjTree.getSelectionPath();
					// From the explorer popup, an empty selection or a node that does not hold a
					// ModelView ends the action. It does not fall back to the active model.
					if (selectedPath == null
							|| !(selectedPath.getLastPathComponent() instanceof ProjectTreeNode)) {
						return;
					}
					selectedNode = (ProjectTreeNode) selectedPath.getLastPathComponent();
					Object content = selectedNode.getContent();
					if (!(content instanceof ModelView)) {
						return;
					}
					selectedModel = (ModelView) content;
					isActiveModel = false;
				}
			}
		}
		
		if (isActiveModel) {
			selectedModel = Globals.getInstance().getModel();
		}
		
   		// With no active model, nothing is edited or deleted.
   		if (selectedModel == null) {
    		return;
    	}	
   		
    	// The same model is used for both commands. A command matching neither constant does
    	// nothing.
    	if (getCommand().equals(START_MODEL_EDITING_CMD)) {
    		new CreateModelWizard(selectedModel.getProject(), selectedModel);
    	} else if (getCommand().equals(START_MODEL_DELETING_CMD)) {
    		Object[] options = {Messages.get("submit.yes"), Messages.get("submit.no")};
    		int result = JOptionPane.showOptionDialog(Main.getFrame(),
    		                Messages.get("submit.ask.delete"),
    		                Messages.get("submit.delete"),
    		                JOptionPane.YES_NO_OPTION,
    		                JOptionPane.WARNING_MESSAGE,
    		                new ImageIcon(Constants.getImagePathGui() + "oxygen/32x32/actions/edit-delete.png"),
    		                options,
    		                options[0]);
    		
    		// Any choice other than the first option is not a delete. This includes "no" and
    		// closing the dialog.
    		if (result != JOptionPane.YES_OPTION) { return; }
    		
    		selectedModel.delete();
    		selectedModel = null;
    	}
   	}
}
