package de.tormetia.gui.prefuse.util;

import java.awt.Font;

/**
 * Font helpers; adds the program's default font to the ones of prefuse.
 */
public class FontLib extends prefuse.util.FontLib {

    /**
     * @return the default font (SansSerif, 10pt) in the given style
     */
    public static Font getDefaultFont(int style) {
        return getFont("SansSerif", style, 10);
    }
}
