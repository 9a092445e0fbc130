package de.tormetia.gui.util;

import prefuse.Display;
import prefuse.util.display.PaintListener;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * Shows a display with scroll bars. The display pans and zooms itself, so the scroll bars are not
 * those of a viewport: after every paint they show where the visible part lies within all items
 * (in screen pixels), and moving them pans the display.
 */
public class PrefuseJScrollPane extends JPanel implements PaintListener, AdjustmentListener {

	private static final long serialVersionUID = 1L;

	private final Display display;
	private final JScrollBar hBar = new JScrollBar(JScrollBar.HORIZONTAL);
	private final JScrollBar vBar = new JScrollBar(JScrollBar.VERTICAL);
	/** True while the bars are set from the display, so that this causes no panning. */
	private boolean updating = false;
	/** Bar values the display was last panned to. */
	private int hValue;
	private int vValue;

	public PrefuseJScrollPane(Display display) {
		super(new BorderLayout());
		this.display = display;
		add(display, BorderLayout.CENTER);
		add(hBar, BorderLayout.SOUTH);
		add(vBar, BorderLayout.EAST);
		hBar.addAdjustmentListener(this);
		vBar.addAdjustmentListener(this);
		display.addPaintListener(this);
	}

	@Override
	public void prePaint(Display d, Graphics2D g) {
		// nothing to do before painting
	}

	/**
	 * Sets the bars from the display: the range covers all items and the visible part, the
	 * visible part starts at value 0.
	 */
	@Override
	public void postPaint(Display d, Graphics2D g) {
		Rectangle view = new Rectangle(0, 0, display.getWidth(), display.getHeight());
		Rectangle2D content = display.getTransform().createTransformedShape(display.getItemBounds()).getBounds2D();
		Rectangle2D.union(content, view, content);
		updating = true;
		hBar.setValues(0, view.width, (int) Math.floor(content.getMinX()), (int) Math.ceil(content.getMaxX()));
		vBar.setValues(0, view.height, (int) Math.floor(content.getMinY()), (int) Math.ceil(content.getMaxY()));
		hBar.setBlockIncrement(Math.max(1, view.width * 9 / 10));
		vBar.setBlockIncrement(Math.max(1, view.height * 9 / 10));
		hBar.setUnitIncrement(10);
		vBar.setUnitIncrement(10);
		hValue = 0;
		vValue = 0;
		updating = false;
	}

	/**
	 * Pans the display by the distance the bars were moved.
	 */
	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		if (updating) {
			return;
		}
		int dx = hBar.getValue() - hValue;
		int dy = vBar.getValue() - vValue;
		hValue = hBar.getValue();
		vValue = vBar.getValue();
		if (dx != 0 || dy != 0) {
			display.pan(-dx, -dy);
			display.repaint();
		}
	}
}
