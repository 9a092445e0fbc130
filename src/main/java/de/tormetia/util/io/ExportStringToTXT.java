/*
 * Writes the text of a Swing text area to a file, then confirms the export in an information
 * dialog on the main GUI and logs the path.
 */
package de.tormetia.util.io;

import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class ExportStringToTXT {
    
    private static final Logger s_logger = Logger.getLogger(ExportStringToTXT.class.getName());
    
    public void exportJTextArea(JTextArea jTextArea, File file) throws IOException {
        FileWriter out = new FileWriter(file);
        String text;
        try {
            text = jTextArea.getText();
        }
        catch (NullPointerException e) {
            // Reached when jTextArea is null; the localized no-results message is written to the
            // file instead of failing.
            text = Messages.get("gui.analyses.view.noResults");
        }
        out.write(text);
        out.close();
        JOptionPane.showMessageDialog(Main.getGui(), Messages.get("gui.analyses.export.to") +  " " + file, Messages.get("gui.analyses.export"), JOptionPane.INFORMATION_MESSAGE);
        s_logger.info("write out to: " + file);
    }
}
