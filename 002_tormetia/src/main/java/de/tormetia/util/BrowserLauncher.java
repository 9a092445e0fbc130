package de.tormetia.util;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a web page in the user's default browser.
 */
public class BrowserLauncher {

    /**
     * Uses java.awt.Desktop where it can browse. Otherwise, or when that fails, the prefuse
     * launcher, which starts a known browser program, is tried.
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
        prefuse.util.ui.BrowserLauncher.showDocument(url);
    }
}
