package de.tormetia.gui.prefuse.controls;

import prefuse.Display;
import prefuse.controls.AbstractZoomControl;

import java.awt.Point;

/**
 * Zooms a display out around its centre.
 */
public class ZoomOutControl extends AbstractZoomControl {

	/**
	 * Zooms out by the amount; 0.1 makes the scale 90 percent of what it was.
	 */
	public void zoomOut(Display display, float amount) {
		Point centre = new Point(display.getWidth() / 2, display.getHeight() / 2);
		zoom(display, centre, 1.0 - amount, false);
	}
}
