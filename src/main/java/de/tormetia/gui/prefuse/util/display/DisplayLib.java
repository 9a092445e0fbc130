package de.tormetia.gui.prefuse.util.display;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.visual.VisualItem;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static helpers for displays: grid snapping, images and PDF documents of the whole model.
 */
public class DisplayLib {

	private static final Logger s_logger = Logger.getLogger(DisplayLib.class.getName());

	/** Free space around the items in images and documents, in pixels at scale 1; it is scaled with the items. */
	private static final int MARGIN = 10;
	/** Largest page side a PDF viewer accepts, in points. */
	private static final float MAX_PAGE_SIZE = 14400f;

	private DisplayLib() {
		// static methods only
	}

	/**
	 * Moves the point to the nearest point of a grid with the given spacing.
	 *
	 * @return the given point
	 */
	public static Point2D getDisplayGridCoord(double grid, Point2D p) {
		p.setLocation(Math.round(p.getX() / grid) * grid, Math.round(p.getY() / grid) * grid);
		return p;
	}

	/**
	 * @see prefuse.util.display.DisplayLib#fitViewToBounds(Display, Rectangle2D, long)
	 */
	public static void fitViewToBounds(Display display, Rectangle2D bounds, long duration) {
		prefuse.util.display.DisplayLib.fitViewToBounds(display, bounds, duration);
	}

	/**
	 * @return an image of all visible items of the display, not only of the part on screen
	 */
	public static BufferedImage getFullDisplayImage(Display display, double scale) {
		Rectangle2D b = getModelBounds(display);
		int w = (int) Math.ceil((b.getWidth() + 2 * MARGIN) * scale);
		int h = (int) Math.ceil((b.getHeight() + 2 * MARGIN) * scale);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		paintModel(display, g, b, scale, new Dimension(w, h));
		g.dispose();
		return img;
	}

	/**
	 * Writes a PDF of all visible items of the display to the path, one page of the model's size.
	 *
	 * @return the closed document, or null if it could not be written
	 */
	public static Document getDocument(Display display, String path) {
		Rectangle2D b = getModelBounds(display);
		double scale = Math.min(1.0, (MAX_PAGE_SIZE - 2 * MARGIN) / Math.max(b.getWidth(), b.getHeight()));
		int w = (int) Math.ceil((b.getWidth() + 2 * MARGIN) * scale);
		int h = (int) Math.ceil((b.getHeight() + 2 * MARGIN) * scale);
		Document document = new Document(new com.lowagie.text.Rectangle(w, h), 0, 0, 0, 0);
		try (OutputStream out = new FileOutputStream(path)) {
			PdfWriter writer = PdfWriter.getInstance(document, out);
			document.open();
			PdfContentByte cb = writer.getDirectContent();
			Graphics2D g = cb.createGraphicsShapes(w, h);
			paintModel(display, g, b, scale, new Dimension(w, h));
			g.dispose();
			document.close();
			return document;
		} catch (Exception e) {
			s_logger.log(Level.WARNING, "PDF export to " + path + " failed", e);
			if (document.isOpen()) {
				try {
					document.close();
				} catch (RuntimeException closeFailure) {
					// the output stream is already closed, so the document cannot be finished
					s_logger.log(Level.FINE, "Could not close PDF document " + path, closeFailure);
				}
			}
			return null;
		}
	}

	/**
	 * @return the bounds of all visible items, after validating them
	 */
	private static Rectangle2D getModelBounds(Display display) {
		Visualization vis = display.getVisualization();
		synchronized (vis) {
			for (Iterator<?> it = vis.visibleItems(); it.hasNext();) {
				((VisualItem) it.next()).validateBounds();
			}
			return vis.getBounds(Visualization.ALL_ITEMS);
		}
	}

	/**
	 * Paints the display with a transform that maps the bounds, scaled, to the margin corner,
	 * then restores the display's transform.
	 */
	private static void paintModel(Display display, Graphics2D g, Rectangle2D b, double scale, Dimension d) {
		AffineTransform old = new AffineTransform(display.getTransform());
		AffineTransform at = new AffineTransform(scale, 0, 0, scale,
				(MARGIN - b.getX()) * scale, (MARGIN - b.getY()) * scale);
		boolean quality = display.isHighQuality();
		try {
			display.setTransform(at);
			display.setHighQuality(true);
			display.paintDisplay(g, d);
		} catch (NoninvertibleTransformException e) {
			s_logger.log(Level.WARNING, "Invalid scale " + scale, e);
		} finally {
			display.setHighQuality(quality);
			try {
				display.setTransform(old);
			} catch (NoninvertibleTransformException e) {
				// the old transform was in use, so it is invertible
			}
			display.repaint();
		}
	}
}
