package de.tormetia.util;

import java.util.Locale;

/**
 * Tells the operating system family from the "os.name" system property.
 */
public class OSValidator {

    private static final String OS = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);

    public static boolean isWindows() {
        return OS.contains("win");
    }

    public static boolean isMac() {
        return OS.contains("mac");
    }

    public static boolean isUnix() {
        return OS.contains("nix") || OS.contains("nux") || OS.contains("aix");
    }
}
