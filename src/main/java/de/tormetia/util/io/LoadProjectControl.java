/*
 * Loads project files and drives the dialogs for choosing one, locally or over SFTP. load takes
 * the IO implementation from the text after the last dot in the path and fires LOADED_PROJECT for
 * projects that are not constraint projects. The two dialogs do not load anything themselves: on
 * approval they fire LOAD_PROJECT with the chosen path or sftp URI, and the event's handler does
 * the load. findLoadedProject looks up an already open project by its exact file string.
 */
package de.tormetia.util.io;

import de.tormetia.action.Settings;
import de.tormetia.cache.Project;
import de.tormetia.config.Constants;
import de.tormetia.config.ImageIcons;
import de.tormetia.config.KModelerConfig;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.gui.GUI;
import prefuse.util.io.IOLib;
import prefuse.util.io.SimpleFileFilter;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;

import java.awt.Component;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.apache.commons.vfs2.FileObject;

import pl.otros.vfs.browser.FileOperationType;
import pl.otros.vfs.browser.JOtrosVfsBrowserDialog;
import pl.otros.vfs.browser.SelectionMode;

/**
 * Loads a project.
 * 
 */
public class LoadProjectControl {

	/**
	 * Loads a project.
	 *
	 * @param filePath
	 * @param isConstraintsProject
	 * @return Project
	 * @throws Exception
	 */
	public static Project load(String filePath, boolean isConstraintsProject) throws Exception {
		// Takes the text after the last dot, e.g. "m/model.kmod" gives "kmod" and the HSQL loader.
		// A path with no dot gives the whole path (lastIndexOf returns -1, plus one gives 0), and
		// IOFactory then falls back to XML.
		String format = filePath.substring(filePath.lastIndexOf(".") + 1);
		Project prj = IOFactory.createFactory(format).createIO().load(filePath, isConstraintsProject);

		// Constraint projects fire no event, even when they load.
		if (prj != null && !isConstraintsProject) {
			// this project was loaded successfully
			// => send an event

			EventArgument arg = new EventArgument();
			// The same key carries the path in the LOAD_PROJECT and SAVED_PROJECT events.
			arg.add("KMod_LOAD_PROJECT_projectPath", prj.getFile());
			EventManager.getInstance().fireEvent(EEventType.LOADED_PROJECT, arg);
		}

		return prj;
	}

	/**
	 * Finds a loaded project.
	 *
	 * @param filePath
	 * @return a Project
	 */
	public static Project findLoadedProject(String filePath) {
		// Compares path strings exactly, so one file written two ways (relative and absolute, or
		// as a file: URI) is not matched.
		for (Project prj : Main.getProjects().values()) {
			if (prj.getFile().equals(filePath)) {
				// On a match, the status bar also reports that the project is already loaded, with
				// an error icon; null is returned when nothing matches.
				GUI.setStatusMessage(Messages.get("gui.chooser.loadPrj.isLoaded01") + " \"" + filePath + "\" " + Messages.get("gui.chooser.loadPrj.isLoaded02"));
				GUI.getStatusBar().setIcon(ImageIcons.GLYPH_16_ERROR);

				return prj;
			}
		}

		return null;
	}

	/**
	 * Shows a file chooser dialog for loading a project.
	 * 
	 * @param parentComponent the parent component for the Dialog
	 */
	public static void showDialog(Component parentComponent) {
		String filePath = "";
		String format = "";

		// Offers only the extensions in Constants.FILE_EXTENSION_TO_LOAD; the first one is the
		// preselected filter.
		KModFileChooser chooser = new KModFileChooser(Messages.get("gui.chooser.loadPrj"), JFileChooser.OPEN_DIALOG, Constants.FILE_EXTENSION_TO_LOAD);
		chooser.setCurrentDirectory(new File(Settings.getLastFolder()));

		File f = null;

		// sets the returnValue of the chooser
		int returnVal = chooser.showOpenDialog(parentComponent);

		// Cancelling or closing the dialog fires no event.
		if (returnVal == JFileChooser.APPROVE_OPTION) {

			f = chooser.getSelectedFile();

			// Format via Extension herausfinden
			format = ((SimpleFileFilter) chooser.getFileFilter()).getExtension();
			// Extension des FileNames daraufhin untersuchen, ob der Users
			// einen falschen Formattyp setzte; sonst Extension anhaengen
			String ext = IOLib.getExtension(f);
			// The chosen filter decides the format: with the xml filter, "model" becomes
			// "model.xml" and "model.kmod" becomes "model.kmod.xml".
			if (!format.equals(ext)) {
				f = new File(f.toString() + "." + format);
			}

			filePath = f.getPath();

			// EVENT SENDEN
			// ------------
			EventArgument arg = new EventArgument();
			arg.add("KMod_LOAD_PROJECT_projectPath", filePath);

			// The listener for LOAD_PROJECT does the actual load with this path.
			EventManager.getInstance().fireEvent(EEventType.LOAD_PROJECT, arg);
		}

	}

    public static void showRemoteDialog(JFrame parent) {
        JOtrosVfsBrowserDialog jOtrosVfsBrowserDialog = new JOtrosVfsBrowserDialog("sftp://"+ encodeUserInfo(KModelerConfig.SERVER_USERNAME.getValue())
                +":"+ encodeUserInfo(KModelerConfig.SERVER_PASSWORD.getValue())
                +"@"+ KModelerConfig.SERVER_ADDRESS.getValue()
                + KModelerConfig.SERVER_MODELS_PATH.getValue(), FileOperationType.OPEN, SelectionMode.FILES_ONLY);
    	jOtrosVfsBrowserDialog.setMultiSelectionEnabled(false);
        // Only Approve fires LOAD_PROJECT.
        if (JOtrosVfsBrowserDialog.ReturnValue.Approve.equals(jOtrosVfsBrowserDialog.showDialog(parent, Messages.get("gui.chooser.loadPrj")))) {

            final FileObject selectedFile = jOtrosVfsBrowserDialog.getSelectedFile();
            // The URI starts with "sftp:", so the loader later reads it through VFS.
            final String url = selectedFile.getName().getURI();
            // EVENT SENDEN
            // ------------
            EventArgument arg = new EventArgument();
            arg.add("KMod_LOAD_PROJECT_projectPath", url);
            EventManager.getInstance().fireEvent(EEventType.LOAD_PROJECT, arg);
        }
    }

    private static String encodeUserInfo(String value) {
        if (value == null) {
            return null;
        }
        try {
            // URLEncoder writes spaces as '+', so '+' is replaced with "%20". A literal '+' is
            // already "%2B" at that point and is not affected. For example, "a b@c" gives
            // "a+b%40c", then "a%20b%40c".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this exception is not expected.
            throw new IllegalStateException(e);
        }
    }
}
