/*
 * Checks FileUtils.copyFiles and ExportJTableToCSV. Copying a folder tree creates the target
 * folders and their subfolders, while a missing source throws FileNotFoundException and creates
 * nothing. The CSV export writes the rows in view order with ";" and CRLF line ends; it quotes
 * values that contain the separator or quotes, doubles inner quotes, and writes null as an empty
 * cell.
 */
package de.tormetia.util.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.tormetia.TestApp;

/**
 * Copying a template folder and the CSV export of an analysis result table.
 */
class FileExportTest {

    @TempDir
    Path tmp;

    @Test
    void copyFilesCopiesATreeAndRejectsAMissingSource() throws Exception {
        Files.createDirectories(tmp.resolve("src/nodes"));
        Files.writeString(tmp.resolve("src/template.sql"), "sql");
        Files.writeString(tmp.resolve("src/nodes/box.svg"), "svg");
        // Neither "out" nor "out/kit" exists yet, so the copy has to create both.
        FileUtils.copyFiles(tmp.resolve("src").toString(), tmp.resolve("out/kit").toString());
        assertEquals("sql", FileUtils.readFile(tmp.resolve("out/kit/template.sql").toString()));
        assertEquals("svg", FileUtils.readFile(tmp.resolve("out/kit/nodes/box.svg").toString()));
        assertThrows(FileNotFoundException.class,
                () -> FileUtils.copyFiles(tmp.resolve("none").toString(), tmp.resolve("out2").toString()));
        assertFalse(Files.exists(tmp.resolve("out2")));
    }

    @Test
    void csvExportWritesTheRowsAsShownWithQuotedValues() throws Exception {
        DefaultTableModel model = new DefaultTableModel(new Object[] { "Name", "Value" }, 0);
        model.addRow(new Object[] { "plain", null });
        model.addRow(new Object[] { "a;b", "say \"hi\"" });
        JTable table = new JTable(model);
        table.setAutoCreateRowSorter(true);
        // Sorting ascending by Name puts "a;b" before "plain", so the expected output follows the
        // view order, not the order of the model.
        table.getRowSorter().toggleSortOrder(0);
        File file = tmp.resolve("result.csv").toFile();
        // Answers the message the export shows when it finishes; joining the thread waits for that
        // answer.
        Thread ok = TestApp.answerDialog("OK");
        new ExportJTableToCSV(";").exportTable(table, file);
        ok.join();
        // "a;b" is quoted because it contains the separator; say "hi" is wrapped in quotes with
        // each inner quote doubled; the null after "plain" becomes an empty cell.
        assertEquals("Name;Value\r\n\"a;b\";\"say \"\"hi\"\"\"\r\nplain;\r\n", FileUtils.readFile(file.toString()));
    }
}
