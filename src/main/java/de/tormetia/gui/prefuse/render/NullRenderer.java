package de.tormetia.gui.prefuse.render;

import prefuse.visual.VisualItem;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * Renderer that performs no rendering.
 *
 */
public class NullRenderer implements Renderer {

    /**
     * @see Renderer#render(Graphics2D, VisualItem)
     */
    @Override
    public void render(Graphics2D g, VisualItem item) { /* do nothing! */

    }

    /**
     * @see Renderer#locatePoint(Point2D, VisualItem)
     */
    @Override
    public boolean locatePoint(Point2D p, VisualItem item) {
        // Always false, so items drawn by this renderer can never be hit by a point.
        return false;
    }

    /**
     * @see Renderer#setBounds(VisualItem)
     */
    @Override
    public void setBounds(VisualItem item) {
        // The bounds are set to zero size at the item's position.
        item.setBounds(item.getX(), item.getY(), 0, 0);
    }
}
