package de.tormetia.gui.prefuse.controls;

import prefuse.Display;
import prefuse.controls.ControlAdapter;
import prefuse.util.display.PaintListener;
import prefuse.visual.VisualItem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

/**
 * Draws the part of the main display that is on screen as a rectangle on the overview, and pans
 * the main display to the point pressed or dragged on the overview.
 */
public class OverviewControl extends ControlAdapter implements PaintListener {

	private static final Color FRAME_COLOR = Color.RED;

	private final Display main;
	private final Display overview;
	/** State of the main display at the last overview update. */
	private final AffineTransform lastTransform = new AffineTransform();
	private final Rectangle lastSize = new Rectangle();

	public OverviewControl(Display main, Display overview) {
		this.main = main;
		this.overview = overview;
		// the frame on the overview follows every pan and zoom of the main display
		main.addPaintListener(this);
	}

	@Override
	public void prePaint(Display d, Graphics2D g) {
		// nothing to do before painting
	}

	@Override
	public void postPaint(Display d, Graphics2D g) {
		if (d == overview) {
			Rectangle screen = new Rectangle(0, 0, main.getWidth(), main.getHeight());
			Shape visible = main.getInverseTransform().createTransformedShape(screen);
			g.setColor(FRAME_COLOR);
			g.draw(overview.getTransform().createTransformedShape(visible));
		} else if (d == main) {
			Rectangle size = new Rectangle(0, 0, main.getWidth(), main.getHeight());
			if (!main.getTransform().equals(lastTransform) || !size.equals(lastSize)) {
				lastTransform.setTransform(main.getTransform());
				lastSize.setBounds(size);
				overview.repaint();
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		panMain(e);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		panMain(e);
	}

	@Override
	public void itemPressed(VisualItem item, MouseEvent e) {
		panMain(e);
	}

	@Override
	public void itemDragged(VisualItem item, MouseEvent e) {
		panMain(e);
	}

	/**
	 * Centres the main display on the overview point under the mouse.
	 */
	private void panMain(MouseEvent e) {
		if (e.getComponent() != overview || !SwingUtilities.isLeftMouseButton(e)) {
			return;
		}
		Point2D abs = overview.getAbsoluteCoordinate(e.getPoint(), null);
		main.panToAbs(abs);
		main.repaint();
		overview.repaint();
	}
}
