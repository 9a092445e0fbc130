package de.tormetia.action;

import de.tormetia.gui.AboutDialog;
import de.tormetia.main.Main;
import de.tormetia.util.BrowserLauncher;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * This class provides the actions for the help dialog within the GUI.
 * 
 */
public class HelpActions extends AbstractGenericAction {

	private static final long serialVersionUID = 6215695174994639187L;

	// Command
	public static final String OPEN_ABOUT_DIALOG_CMD = "openAboutDialog";
	/**
	 * The website commands open fixed addresses in the default browser.
	 */
	public static final String OPEN_TUTORIALS_WEBSITE = "openTutorialsWebsite";
	public static final String OPEN_FAQ_WEBSITE = "openFAQWebsite";

	/**
	 * Constructor of the <code>HelpActions</code>.
	 */
	public HelpActions(String text, ImageIcon icon, String desc, String cmd,
			Integer mnemonic, KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Each command maps to one target; unmatched commands are ignored.
		if (getCommand().equals(OPEN_ABOUT_DIALOG_CMD)) {
			// Created with the main frame as owner. The reference is not kept.
			new AboutDialog(Main.getFrame());
		} else if (getCommand().equals(OPEN_TUTORIALS_WEBSITE)) {
			// open "Tutorials Website" in the default browser
			BrowserLauncher
					.showDocument("https://videos.example/channel/featured");
		} else if (getCommand().equals(OPEN_FAQ_WEBSITE)) {
			// open "FAQ Website" in the default browser
			BrowserLauncher.showDocument("http://docs.example/faq");
		}
	}
}
