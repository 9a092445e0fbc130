/*
 * Builds a non-floating toolbar with a print button and an export button for one result component.
 * The component's type picks the action command and tooltip: a JTextArea gets text printing and
 * TXT export, and anything else is treated as a table with CSV export. Both actions receive the
 * component itself and an empty name, so the buttons show only their icons.
 */
package de.tormetia.gui.pane;

import de.tormetia.action.ExportAnalysisResultAction;
import de.tormetia.action.PrintAnalysisResultAction;
import de.tormetia.config.Constants;
import de.tormetia.i18n.Messages;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

public class AnalysisResultToolBar extends JToolBar {
	private static final long serialVersionUID = -9153540779138406383L;
		
	private JButton printButton;
	private PrintAnalysisResultAction printAction;
	
	private Component resultComponent;
	
	private JButton exportButton;
	private ExportAnalysisResultAction exportAction;
	
	public AnalysisResultToolBar(Component c) {
		resultComponent = c;
		initComponents();
	}
	
	private void initComponents() {
		setFloatable(false);
		setName("Result Modeling Toolbar");
		
		// The defaults assume a table, and only a JTextArea overrides them. Any other component
		// type is still handled with the table commands.
		String cmdPrintAction = "printJTable";
		String toolTipPrintAction = Messages.get("gui.analyses.view.printTable");
		if(resultComponent instanceof JTextArea) {
			cmdPrintAction = "printJTextArea";
			toolTipPrintAction = Messages.get("gui.analyses.view.printText");
		}
		// Neither action gets an accelerator: AbstractGenericAction binds accelerators window-wide,
		// so Ctrl+P and Ctrl+I would print and export this result instead of the model.
		printAction =
			new PrintAnalysisResultAction(resultComponent, "", new ImageIcon(Constants.getImagePathGui() + "oxygen/16x16/actions/document-print.png"), toolTipPrintAction, cmdPrintAction, KeyEvent.VK_P, null);
		printButton = new JButton();
		printButton.setAction(printAction);
		// setAction copies the action's state onto the button, and this line then enables the
		// button explicitly.
		printButton.setEnabled(true);
		
		String cmdExportAction = "exportJTableToCSVFile";
		String toolTipExportAction = Messages.get("gui.analyses.view.export2csv");
		if(resultComponent instanceof JTextArea) {
			cmdExportAction = "exportTextToTXTFile";
			toolTipExportAction = Messages.get("gui.analyses.view.export2txt");
		}
		exportAction =
			new ExportAnalysisResultAction(resultComponent, "", new ImageIcon(Constants.getImagePathGui() + "oxygen/16x16/actions/document-export.png"), toolTipExportAction, cmdExportAction, KeyEvent.VK_I, null);
		exportButton = new JButton();
		exportButton.setAction(exportAction);
		exportButton.setEnabled(true);

		// The order of the add calls fixes the left-to-right order: print first, then export.
		add(printButton);
		add(exportButton);
	}
}
