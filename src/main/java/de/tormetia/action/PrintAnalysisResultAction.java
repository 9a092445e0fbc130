/*
 * Prints the result component the action was built with, as a table or as a text area depending on
 * the command, by starting the matching print task. The component is fixed at construction, so a
 * command that doesn't match its type only logs a warning and prints nothing.
 */
package de.tormetia.action;

import de.tormetia.gui.util.PrintJTable;
import de.tormetia.gui.util.PrintJTextArea;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class PrintAnalysisResultAction extends AbstractGenericAction {
	
	/** Logger */
	private static final Logger s_logger = Logger.getLogger(PrintAnalysisResultAction.class.getName());
	
	private static final long serialVersionUID = -2545207281589790085L;
	
	/** The command to print the JTable */
	public static final String PRINT_JTABLE = "printJTable";
	
	/** The command to print the JTextArea */
	public static final String PRINT_TEXTAREA = "printJTextArea";
	
	/** The component holding the result to print */
	private Component resultComponent;

	public PrintAnalysisResultAction(Component c, String text, ImageIcon icon, String desc, String cmd, Integer mnemonic, KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);
		resultComponent = c;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (getCommand().equals(PRINT_JTABLE)) {
			// This type check guards the cast below; a null component fails it too and is only
			// logged.
			if (!(resultComponent instanceof JTable)) {
				s_logger.warning("Print failed, Component is not a JTable Object.");
				return;
			}
			
			JTable table = (JTable) resultComponent;
			PrintJTable printTextAreaTask = new PrintJTable(table);
			printTextAreaTask.execute();			
		} else if (getCommand().equals(PRINT_TEXTAREA)) {
			// The same guard as for tables: a component of any other type logs a warning and
			// returns.
			if (!(resultComponent instanceof JTextArea)) {
				s_logger.warning("Print failed, Component is not a JTextArea Object.");
				return;
			}
			
			JTextArea textArea = (JTextArea) resultComponent;
			PrintJTextArea printTextAreaTask = new PrintJTextArea(textArea);
			printTextAreaTask.execute();		
		}
	}
}
