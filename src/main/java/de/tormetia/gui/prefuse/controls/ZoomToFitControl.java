package de.tormetia.gui.prefuse.controls;

import prefuse.Display;
import prefuse.util.GraphicsLib;
import prefuse.util.display.DisplayLib;
import prefuse.util.ui.UILib;
import prefuse.visual.VisualItem;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

/**
 * Zooms the display to fit a group, or a single item, when the given mouse button is clicked or
 * when called directly.
 */
public class ZoomToFitControl extends prefuse.controls.ZoomToFitControl {

	/** The superclass keeps these private, so this class holds its own values. */
	private String group;
	private int button = RIGHT_MOUSE_BUTTON;
	private int margin = 50;
	private long duration = 2000;

	public ZoomToFitControl(String group) {
		super(group);
		this.group = group;
	}

	public ZoomToFitControl(String group, int button) {
		super(group, button);
		this.group = group;
		this.button = button;
	}

	/**
	 * Sets the group whose items are fitted.
	 */
	public void setGroup(String group) {
		this.group = group;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		Display display = (Display) e.getComponent();
		if (!display.isTranformInProgress() && UILib.isButtonPressed(e, button)) {
			ZoomIn(display);
		}
	}

	/**
	 * Fits the view, animated, to the items of the group.
	 */
	public void ZoomIn(Display display) {
		fit(display, display.getVisualization().getBounds(group), duration);
	}

	/**
	 * Fits the view, animated, to the item.
	 */
	public void AnimateZoomToItem(Display display, VisualItem item) {
		fit(display, (Rectangle2D) item.getBounds().clone(), duration);
	}

	/**
	 * Fits the view at once to the item.
	 */
	public void ZoomToItem(Display display, VisualItem item) {
		fit(display, (Rectangle2D) item.getBounds().clone(), 0);
	}

	private void fit(Display display, Rectangle2D bounds, long time) {
		GraphicsLib.expand(bounds, margin + (int) (1 / display.getScale()));
		DisplayLib.fitViewToBounds(display, bounds, time);
	}
}
