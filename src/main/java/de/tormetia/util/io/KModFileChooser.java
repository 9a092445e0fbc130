package de.tormetia.util.io;

import prefuse.util.io.SimpleFileFilter;

import java.util.HashSet;

import javax.swing.JFileChooser;

/**
 * A file chooser.
 * 
 */
public class KModFileChooser extends JFileChooser {
    
    /** generated serial version UID. */
    private static final long serialVersionUID = 5218465294906057540L;

    /**
     * Constructor.
     *
     * @param title         the dialog title
     * @param dialogType    the dialog type (see JFileChooser class for available
     *                      methods)
     * @param formats       a list of supported file extensions
     */
    public KModFileChooser(String title, int dialogType, String formats[]) {
        // Only SimpleFileFilters are added and the accept-all filter is disabled, so callers can
        // cast getFileFilter() to SimpleFileFilter.
        setDialogType(dialogType);
        setDialogTitle(title);
        setAcceptAllFileFilterUsed(false);

        SimpleFileFilter defffilter = null;
        HashSet<String> availableFormats = new HashSet<String>();
        if (formats != null) {
            for (int i=0; i<formats.length; ++i) {
                final String s = formats[i].toLowerCase();

                // Extensions are lowercased and deduplicated, so "XML" and "xml" give one filter.
                if ( ! availableFormats.contains(s) ) {
                    availableFormats.add(s);

                    // For example, "kmod" gets the description "KMOD File (*.kmod)".
                    final SimpleFileFilter filter = new SimpleFileFilter(s, s.toUpperCase() + " File (*." + s + ")");

                    if (i == 0) {
                        defffilter = filter;
                    }
                    addChoosableFileFilter(filter);
                }
            }
        }
        // If formats is null or empty, this is null.
        setFileFilter(defffilter);
        availableFormats.clear();
        availableFormats = null;
    }

}
