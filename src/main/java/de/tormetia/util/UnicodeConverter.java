package de.tormetia.util;

/**
 * Undoes the escaping that the HSQLDB SCRIPT command applies to the lines it writes.
 */
public class UnicodeConverter {

    /**
     * HSQLDB SCRIPT writes every character outside 0x20-0x7F (umlauts, line breaks inside
     * strings, ...) as a backslash, "u" and four hex digits, and a backslash that is followed by
     * "u" as the escape of the backslash (hex 005c). Quotes are doubled in SQL style and need no
     * change. So each such escape is decoded here; any other backslash stays as it is.
     */
    public static String stripSlashes(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 6 <= text.length() && text.charAt(i + 1) == 'u' && isHex(text, i + 2)) {
                sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static boolean isHex(String text, int start) {
        for (int i = start; i < start + 4; i++) {
            if (Character.digit(text.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
