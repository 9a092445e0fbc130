package de.tormetia.gui;

import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.gui.prefuse.controls.OverviewControl;
import de.tormetia.gui.prefuse.util.display.DisplayLib;
import de.tormetia.gui.prefuse.util.display.FitOverviewListener;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

/**
 * <p>
 * A view overview (that is an usual {@link Display} too) for the visualization
 * of a given display, that shows the relative position of the current view
 * relative to the total sheet.
 * </p>
 * 
 */
public class Overview extends Display {
	/**
	 * UUID for serializing
	 */
	private static final long serialVersionUID = -7619621107177041169L;

	/**
	 * Default constructor. It will set background color to white, allows high
	 * quality rendering, allow updating only real changes (and not the whole
	 * view every time), makes use of a double-buffer to display changes on the
	 * encapsulated graph view, and finally allows moving the set outline view
	 * rectangle within and switching to any position.
	 * 
	 * @param display
	 *            prefuse display
	 */
	public Overview(final Display display) {
		super(display.getVisualization());

		this.setBackground(Color.WHITE);
		this.setHighQuality(true);
		this.setDamageRedraw(true);
		this.setDoubleBuffered(true);

		// The view is fitted once to the bounds of all items with no margin. FitOverviewListener
		// refits whenever the item bounds change.
		DisplayLib
				.fitViewToBounds(
						this,
						this.getVisualization()
								.getBounds(Visualization.ALL_ITEMS, new Rectangle2D.Double(200, 200, -200, -200)),
						0);

		this.addItemBoundsListener(new FitOverviewListener());

		/*
		 * add listener which moves the outline rectangle
		 */
		OverviewControl zoomToFitRectangleControl = new OverviewControl(display, this);
		this.addControlListener(zoomToFitRectangleControl);
		this.addPaintListener(zoomToFitRectangleControl);
	}
}
