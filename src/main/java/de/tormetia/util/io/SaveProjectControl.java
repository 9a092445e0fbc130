/*
 * Saves one project with the IO implementation picked by the file extension. On success it clears
 * the project's changed flag, fires SAVED_PROJECT with the path and shows a saved message in the
 * status bar. On an exception or a false result it clears the project's file, shows an error
 * dialog and sets an error status message.
 */
package de.tormetia.util.io;

import de.tormetia.cache.Project;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.gui.GUI;
import de.tormetia.i18n.Messages;

import java.io.FileNotFoundException;

import javax.swing.JOptionPane;

/**
 * Saves a project.
 * 
 */
public class SaveProjectControl {

	/**
	 * The project every save call writes; set once by the constructor.
	 */
	Project project = null;
    /**
     * Constructor.
     */
	public SaveProjectControl(Project project) {
		this.project =project;
	}
    
    /**
     * Saves a project.
     * 
     * @param filePath
     */
    public void save(String filePath) {
        
        // The format comes from the text after the last dot: "kmod" selects HSQL, anything else
        // XML.
        String format = filePath.substring(filePath.lastIndexOf(".") + 1);
        String errMsg = "";
        boolean success = false;
        try {
            success = IOFactory.createFactory(format).createIO().save(project, filePath);
            // The changed flag is cleared and SAVED_PROJECT is fired only when save() returns true.
            if (success) {
                project.setChanged(false);
                
                // EVENT SENDEN
                // ------------
                EventArgument arg = new EventArgument();
                arg.add("KMod_LOAD_PROJECT_projectPath", filePath);
                EventManager.getInstance().fireEvent(EEventType.SAVED_PROJECT, arg);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            errMsg = e.getMessage();
            // Exact class-name match, so only a plain FileNotFoundException gets the extra hint,
            // not its subclasses.
            if (e.getClass().getName().equals(FileNotFoundException.class.getName())) {
                errMsg = errMsg + "\n\n" + Messages.get("gui.chooser.savePrj.error.FileNotFoundException");
            }
            success = false;
        }
        
        if (!success) {
            // Also reached when save returned false without an exception; errMsg is then empty and
            // the dialog shows only the heading.
            project.setFile("");
            JOptionPane.showMessageDialog(null, Messages.get("gui.chooser.savePrj.error") + "\n" + errMsg, Messages.get("gui.chooser.savePrj.error"), JOptionPane.ERROR_MESSAGE);
            GUI.setStatusMessage(Messages.get("gui.chooser.savePrj.error"));
        }
        else { //no errors!
            // Shows the project's stored file; this method does not set it to filePath.
            GUI.setStatusMessage(Messages.get("gui.chooser.savePrj.saved") + ": " + project.getName() + " => [" + project.getFile() + "]");
        }
    }
}
