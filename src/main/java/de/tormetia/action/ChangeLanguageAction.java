/*
 * Builds one action for each locale in the message locales. Triggering one stores that locale code
 * in the LOCALE setting and shows the restart message dialog.
 */
package de.tormetia.action;

import de.tormetia.config.ImageIcons;
import de.tormetia.config.KModelerConfig;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class ChangeLanguageAction extends AbstractGenericAction {

	private static final long serialVersionUID = 8333452135848532625L;

	public static final String CHANGE_LANGUAGE = "changeLanguage";

	public static final HashMap<String, ChangeLanguageAction> LOCALE_ACTIONS = new HashMap<String, ChangeLanguageAction>();
	static {
		// Each command is changeLanguage_ plus the locale code. The empty description falls back
		// to the text, and with no accelerator no key binding is registered.
		for (String locale : Messages.LOCALES) {
			LOCALE_ACTIONS.put(locale, new ChangeLanguageAction(Messages.get(locale), ImageIcons.LOCALE_FLAGS_16.get(locale), "", CHANGE_LANGUAGE + "_"
					+ locale, null, null));
		}
	}

	public ChangeLanguageAction(String text, ImageIcon icon, String desc, String cmd, Integer mnemonic, KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = getCommand();
		if (cmd.startsWith(CHANGE_LANGUAGE)) {
			// strip changeLanguage_ off the command
			String lang = cmd.substring(CHANGE_LANGUAGE.length() + 1);
			// The code is found by skipping 15 characters, 14 for the prefix and 1 for the
			// underscore, so changeLanguage_de stores de.
			KModelerConfig.LOCALE.setValue(lang);
			JOptionPane.showMessageDialog(Main.getFrame(), Messages.get("menuBar.window.restart.dialog"));
		}
	}

}
