/*
 * Wraps one rendered image as a one-page print job, acting as both its Printable and its Pageable.
 * The page format given at construction is returned for every page index. print draws the image
 * through PrintLib.drawTranslatedImage only for page 0.
 */
package de.tormetia.gui.prefuse.util.display;

import de.tormetia.gui.util.PrintLib;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

public class PrintableBufferedImage implements Printable, Pageable {

	private static final long serialVersionUID = -2085393948363282949L;
	private BufferedImage image;
	private PageFormat pFormat;
	private int numPages;

	@SuppressWarnings("unused")
	private PrintableBufferedImage() {
		super();
	}

	public PrintableBufferedImage(BufferedImage inImage, PageFormat inPF) {
		super();
		image = inImage;
		pFormat = inPF;
		numPages = 1;
	}

	/**
	 * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int)
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {

		// Any index above 0 tells the printing system the job has ended.
		if (pageIndex > 0) return Printable.NO_SUCH_PAGE;
		PrintLib.drawTranslatedImage(graphics, pageFormat, image);

		return Printable.PAGE_EXISTS;
	}

	public int getNumberOfPages() {
		return numPages;
	}

	/**
	 * @see java.awt.print.Pageable#getPageFormat(int)
	 */
	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
		// The index is ignored; every page shares the single stored format.
		return pFormat;
	}

	/**
	 * @see java.awt.print.Pageable#getPrintable(int)
	 */
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
		return this;
	}
}
