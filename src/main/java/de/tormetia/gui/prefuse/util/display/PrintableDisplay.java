/*
 * Holds a list of display images and prints each one as a page; the list always starts with the
 * image passed at construction. print(Graphics, PageFormat, int) draws page n from the list and
 * remembers the format the printer job supplied. print() reuses that format and shows a page
 * dialog only while none has been recorded. clearBufferedImageList resets the list to the
 * construction image alone.
 */
package de.tormetia.gui.prefuse.util.display;

import de.tormetia.gui.GUI;
import de.tormetia.gui.util.PrintLib;
import de.tormetia.main.Main;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class PrintableDisplay extends PageFormat implements Printable, Pageable
{
	private List<BufferedImage> displayImageList;
	private BufferedImage displayImage;
	private PageFormat pageFormat = null;

	public PrintableDisplay(BufferedImage inImage) 
	{
		displayImage = inImage;
		displayImageList = new ArrayList<BufferedImage>();
		displayImageList.add(displayImage);
	}

	public int print(Graphics g, PageFormat pFormat, int pagenum) throws PrinterException 
	{
		// Pages past the end of the list stop the job; with one image only page 0 prints.
		if (pagenum >= displayImageList.size()) 
		{
			return Printable.NO_SUCH_PAGE;
		}
		// Remembered so later calls to print() skip the page dialog.
		pageFormat = pFormat;
		PrintLib.drawTranslatedImage(g, pageFormat, displayImageList.get(pagenum));
		return Printable.PAGE_EXISTS;
	}

	public void print() throws PrinterException 
	{
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		if (pageFormat == null) 
		{
			pageFormat = printerJob.pageDialog(printerJob.defaultPage());
		}
		printerJob.setPrintable(this, pageFormat);
		if (printerJob.printDialog()) 
		{
			printerJob.print();
			GUI.setStatusMessage("Sent Page to Printer...");
			JOptionPane.showMessageDialog(Main.getGui(), "Printing Complete.", "Printing Model.", JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	public List<BufferedImage> getDisplayImageList()
	{
		// Returns the list itself, so images a caller adds become extra pages.
		return displayImageList;
	}
	
	public BufferedImage getDisplayImage()
	{
		return displayImage;
	}

	public int getNumberOfPages() 
	{
		return displayImageList.size();
	}

	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException 
	{
		// Null until a page dialog or a print call has set it; the index is ignored.
		return pageFormat;
	}

	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException 
	{
		return this;
	}
	
	public void clearBufferedImageList()
	{
		displayImageList.clear();
		displayImageList.add(displayImage);
	}
}
