/*
 * Saves an analysis result component to a file the user picks: a JTable as CSV with a semicolon
 * separator, or a JTextArea as plain text, depending on the command. Both branches take the same
 * steps. They check the component type, open a save dialog in the user directory, return on
 * cancel, add the filter's extension when the chosen name lacks it, and export. Write failures are
 * logged and shown in an error dialog.
 */
package de.tormetia.action;

import de.tormetia.config.Constants;
import de.tormetia.config.Resources;
import de.tormetia.gui.GUI;
import prefuse.util.io.IOLib;
import prefuse.util.io.SimpleFileFilter;
import de.tormetia.i18n.Messages;
import de.tormetia.util.io.ExportJTableToCSV;
import de.tormetia.util.io.ExportStringToTXT;
import de.tormetia.util.io.KModFileChooser;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * This class provides the action for exporting a table within the GUI.
 * 
 */
public class ExportAnalysisResultAction extends AbstractGenericAction {

	private static final long serialVersionUID = -3212163230257050310L;
	private static final Logger s_logger = Logger
			.getLogger(ExportAnalysisResultAction.class.getName());

	// Command
	public static final String EXPORT_JTABLE_TO_CSV_CMD = "exportJTableToCSVFile";
	public static final String EXPORT_TEXTAREA_TO_TXT_CMD = "exportTextToTXTFile";

	/**
	 * Fixed at construction, and its type must match the command, or the export is refused with a
	 * warning.
	 */
	private Component resultComponent;

	/**
	 * Constructor of the <code>ExportAnalysisResultAction</code>.
	 */
	public ExportAnalysisResultAction(Component c, String text, ImageIcon icon,
			String desc, String cmd, Integer mnemonic, KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);
		resultComponent = c;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String dialogTitle = Messages.get("menuBar.analyze.analyses.saveResult");

		if (getCommand().equals(EXPORT_JTABLE_TO_CSV_CMD)) {

			// A wrong component type only logs a warning, so the user sees no dialog.
			if (!(resultComponent instanceof JTable)) {
				s_logger.warning("Export failed, Component is not a JTable Object.");
				return;
			}
			JTable table = (JTable) resultComponent;

			KModFileChooser chooser = new KModFileChooser(dialogTitle,
					JFileChooser.SAVE_DIALOG,
					Constants.FILE_EXTENSION_TO_CSV_EXPORT);
			chooser.setCurrentDirectory(new File(Resources.USER_DIR));

			File file = null;
			// The dialog is parented to the modeling tabbed pane, not to the result component.
			int returnVal = chooser.showSaveDialog(GUI.getModelingTabbedPane());
			// Any result other than approve, such as cancel, ends the export without writing
			// anything.
			if (returnVal != JFileChooser.APPROVE_OPTION)
				return;

			// check file extension
			file = chooser.getSelectedFile();
			String ext = IOLib.getExtension(file);
			String format = "";

			// if the format is not allowed
			// append the suggested extension to the file
			format = ((SimpleFileFilter) chooser.getFileFilter()).getExtension();
			// The file name's extension is compared with the selected filter's; e.g. result.txt
			// under a csv filter becomes result.txt.csv, while result.csv is kept.
			if (!format.equals(ext))
				file = new File(file.toString() + "." + format);

			try {
				// start export file action
				ExportJTableToCSV exp = new ExportJTableToCSV(";");
				exp.exportTable(table, file);
			} catch (IOException ex) {
				s_logger.warning(ex.getMessage());
				ex.printStackTrace();
				// The IOException message is shown as it is, under the save dialog's title.
				JOptionPane.showMessageDialog(GUI.getModelingTabbedPane(),
						ex.getMessage(), dialogTitle, JOptionPane.ERROR_MESSAGE);
			}
		} else if (getCommand().equals(EXPORT_TEXTAREA_TO_TXT_CMD)) {

			if (!(resultComponent instanceof JTextArea)) {
				s_logger.warning("Export failed, Component is not a JTextArea Object.");
				return;
			}

			JTextArea textArea = (JTextArea) resultComponent;

			KModFileChooser chooser = new KModFileChooser(dialogTitle,
					JFileChooser.SAVE_DIALOG,
					Constants.FILE_EXTENSION_TO_TXT_EXPORT);
			chooser.setCurrentDirectory(new File(Resources.USER_DIR));

			File file = null;
			int returnVal = chooser.showSaveDialog(GUI.getModelingTabbedPane());
			if (returnVal != JFileChooser.APPROVE_OPTION)
				return;

			// check file extension
			file = chooser.getSelectedFile();
			String ext = IOLib.getExtension(file);
			String format = "";

			// if the format is not allowed
			// append the suggested extension to the file
			format = ((SimpleFileFilter) chooser.getFileFilter()).getExtension();
			if (!format.equals(ext))
				file = new File(file.toString() + "." + format);

			try {
				// start export file action
				ExportStringToTXT exp = new ExportStringToTXT();
				// The text branch repeats the CSV steps, but writes the text area's content
				// through the text exporter and passes no separator.
				exp.exportJTextArea(textArea, file);
			} catch (IOException ex) {
				s_logger.warning(ex.getMessage());
				ex.printStackTrace();
				JOptionPane.showMessageDialog(GUI.getModelingTabbedPane(),
						ex.getMessage(), dialogTitle, JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
