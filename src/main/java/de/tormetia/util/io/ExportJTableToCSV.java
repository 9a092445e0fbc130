package de.tormetia.util.io;

import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Writes the rows of a table as they are shown (column order and sorting of the view) to a CSV
 * file: a header row with the column names, then one line per row. Then, like ExportStringToTXT,
 * it confirms the export with a dialog and a log entry.
 */
public class ExportJTableToCSV {

    private static final Logger s_logger = Logger.getLogger(ExportJTableToCSV.class.getName());

    private final String delimiter;

    public ExportJTableToCSV(String delimiter) {
        this.delimiter = delimiter;
    }

    public void exportTable(JTable table, File file) throws IOException {
        try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            for (int col = 0; col < table.getColumnCount(); col++) {
                out.write((col > 0 ? delimiter : "") + quote(table.getColumnName(col)));
            }
            out.write("\r\n");
            for (int row = 0; row < table.getRowCount(); row++) {
                for (int col = 0; col < table.getColumnCount(); col++) {
                    Object value = table.getValueAt(row, col);
                    out.write((col > 0 ? delimiter : "") + quote(value == null ? "" : value.toString()));
                }
                out.write("\r\n");
            }
        }
        JOptionPane.showMessageDialog(Main.getGui(), Messages.get("gui.analyses.export.to") +  " " + file, Messages.get("gui.analyses.export"), JOptionPane.INFORMATION_MESSAGE);
        s_logger.info("write out to: " + file);
    }

    /**
     * A value holding the delimiter, a double quote or a line break is put in double quotes, with
     * inner double quotes doubled (RFC 4180).
     */
    private String quote(String value) {
        if (value.contains(delimiter) || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }
}
