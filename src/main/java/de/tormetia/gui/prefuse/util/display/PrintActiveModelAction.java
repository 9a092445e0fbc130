/*
 * Swing action that prints the graph display as one page, either the whole model or only the
 * focused sub-model, depending on the mode string given at construction. actionPerformed prepares
 * visibility and focus and then calls printDisplayImage. That method asks for a page format,
 * renders the full display at scale 1.0 with decorators hidden, wraps the image in
 * PrintableBufferedImage and shows the print dialog.
 */
package de.tormetia.gui.prefuse.util.display;

import de.tormetia.gui.GUI;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.gui.prefuse.util.PrefuseLib;
import de.tormetia.main.Main;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class PrintActiveModelAction extends AbstractAction {
	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 7061849785253538433L;
	private static final Logger s_logger = Logger.getLogger(PrintActiveModelAction.class.getName());
	public static final String PRINT_DISPLAY_MODEL = "printDisplayModel";
	public static final String PRINT_DUSPLAY_SUB_MODEL = "printDisplaySubModel";
	private String displayChoose;
	private Display display;
	
	public PrintActiveModelAction(Display display, String displayChoose)
	{
		this.display = display;
		this.displayChoose = displayChoose;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) 
	{
		Visualization vis = display.getVisualization();
		// Any mode other than the two constants skips printing and only repaints.
		if(displayChoose.equals(PRINT_DISPLAY_MODEL))
		{
			s_logger.info("Use Full Model Print");
			vis.clearFocusGroup();
			vis.repaint();
			printDisplayImage(display);
		}
		else if(displayChoose.equals(PRINT_DUSPLAY_SUB_MODEL))
		{
			s_logger.info("Use Sub-Model Print");
			// Same order as the sub-model export: visibility is limited to focused items before
			// focus is cleared, then every item is made visible again.
			PrefuseLib.setVisibleOnlyVisualDataGroup(display, true, Visualization.FOCUS_ITEMS, null);
			vis.clearFocusGroup();
			vis.repaint();
			printDisplayImage(display);
			PrefuseLib.setVisibleOnlyVisualDataGroup(display, true, Visualization.ALL_ITEMS, null);
		}
		vis.repaint();
	}
	
	/**
	 * This method handles the actual printing of the image buffer.
	 * @param display the display element to turn into an image and print.
	 * @return returns true if the process was successful and false if there was an error. 
	 */
	private boolean printDisplayImage(Display display) 
	{
		try 
		{
			 PrinterJob printerJob = PrinterJob.getPrinterJob();
			 String jobName = "Model";
			 // If the user cancels the page dialog, the default page is returned and printing
			 // continues with it.
			 PageFormat pageFormat = printerJob.pageDialog(printerJob.defaultPage());
			 
			 PrefuseLib.setVisibleAllDecoratorItems(display, false);		
			 BufferedImage bufferedImgage = DisplayLib.getFullDisplayImage(display, 1.0);
			 // The same page format is given to the printable and to the job, so the image is laid
			 // out for the page the user chose.
			 PrintableBufferedImage pintableBudderedImage = new PrintableBufferedImage(bufferedImgage, pageFormat);
			 
			 printerJob.setPrintable(pintableBudderedImage, pageFormat);
			 printerJob.setJobName(jobName);
			 // Cancelling the print dialog prints nothing, yet the method still logs success and
			 // returns true.
			 if (printerJob.printDialog()) 
			 {
				 GUI.setStatusMessage("Sent Pages to Printer...");
				 printerJob.print();
				 JOptionPane.showMessageDialog(Main.getGui(), "Printing Complete.", "Printing Model.", JOptionPane.INFORMATION_MESSAGE);
			 }
		}
		catch (Exception e) 
		{
			// PrinterException and other failures differ only in their messages; both return
			// false.
			if (e instanceof PrinterException) 
			{
				s_logger.warning("Printing failed! ");
				e.printStackTrace();
				JOptionPane.showMessageDialog(Main.getGui(), "Printing Failed: " + e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
			} 
			else 
			{
				s_logger.warning("PrinterJob failed! ");
				e.printStackTrace();
				JOptionPane.showMessageDialog(Main.getGui(), "PrinterJob Failed: " + e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		s_logger.info("Printing Done.");
		return true;
	}
}
