/*
 * Opens the search-in-files dialog when its command arrives.
 */
package de.tormetia.action;

import de.tormetia.gui.search.SearchInFilesDialog;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class SearchInFilesAction extends AbstractGenericAction {
	private static final long serialVersionUID = 1L;
	/**
	 * The dialog comes from SearchInFilesDialog.getInstance when the action is built, and that
	 * same dialog object is shown on every call.
	 */
	private final SearchInFilesDialog searchDialog = SearchInFilesDialog.getInstance();
	
	/** Command name to open the search in files dialog */
	public static final String OPEN_SEARCH_IN_FILES_DIALOG_CMD = "openSearchInFilesDialog";

    public SearchInFilesAction(String text, ImageIcon icon, String desc, String cmd, Integer mnemonic, KeyStroke accel) {
    	super(text, icon, desc, cmd, mnemonic, accel);
    }

	@Override
	public void actionPerformed(ActionEvent arg0) {
		if (getCommand().equals(OPEN_SEARCH_IN_FILES_DIALOG_CMD)) {
			searchDialog.setVisible(true);
		}
	}
}
