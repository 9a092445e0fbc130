package de.tormetia.util;

import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Opens a web page in the user's default browser.
 */
public class BrowserLauncher {

    /**
     * Uses java.awt.Desktop where it can browse. Otherwise (on Linux without the GNOME libraries
     * Java needs), or when that fails, a message shows the address.
     */
    public static void showDocument(String url) {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(new URI(url));
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The address is shown in a read-only field, so it can be copied.
        JTextField address = new JTextField(url);
        address.setEditable(false);
        JOptionPane.showMessageDialog(Main.getFrame(), new Object[] { Messages.get("browser.notStarted"), address });
    }
}
