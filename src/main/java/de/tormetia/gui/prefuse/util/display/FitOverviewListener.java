package de.tormetia.gui.prefuse.util.display;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.util.display.ItemBoundsListener;

import java.awt.geom.Rectangle2D;

/**
 * Fits the view of a display (an overview) to all its items whenever their bounds change.
 */
public class FitOverviewListener implements ItemBoundsListener {

	@Override
	public void itemBoundsChanged(Display d) {
		Rectangle2D bounds = d.getVisualization().getBounds(Visualization.ALL_ITEMS);
		// with no items left there is nothing to fit (an empty box would give an infinite scale)
		if (bounds.isEmpty()) {
			return;
		}
		DisplayLib.fitViewToBounds(d, bounds, 0);
		d.repaint();
	}
}
