package de.tormetia.gui.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;

import javax.swing.JPanel;

/**
 * Panel whose background is filled with a paint (e.g. a gradient) and on which an optional image
 * is drawn at the top left corner. Children are painted on top of both.
 */
public class BackgroundPanel extends JPanel {

	private static final long serialVersionUID = 6015284960436128291L;

	/**
	 * Image drawn above the paint, or null for none.
	 */
	private Image image;

	/**
	 * Paint that fills the whole panel, or null for the normal background.
	 */
	private Paint paint = null;

	/**
	 * @param image image drawn at the top left corner, or null for none
	 */
	public BackgroundPanel(Image image) {
		this.image = image;
	}

	/**
	 * Sets the paint that fills the panel and repaints it.
	 *
	 * @param paint the background paint
	 */
	public void setPaint(Paint paint) {
		this.paint = paint;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2 = (Graphics2D) g.create();
		if (paint != null) {
			g2.setPaint(paint);
			g2.fillRect(0, 0, getWidth(), getHeight());
		}
		if (image != null) {
			g2.drawImage(image, 0, 0, this);
		}
		g2.dispose();
	}
}
