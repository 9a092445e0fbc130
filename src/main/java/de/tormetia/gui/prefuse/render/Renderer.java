package de.tormetia.gui.prefuse.render;

import prefuse.visual.VisualItem;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * provides a common interface for classes that render visual items.
 *
 */
public interface Renderer extends prefuse.render.Renderer {

    /**
     * Default <code>Graphics2D</code> context to use if there is no actual
     * Graphics context available, e.g. to query font-related parameters.
     */
    final public static Graphics2D DEFAULT_GRAPHICS
            = (Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();

    /**
     * Renders the provided VisualItem.
     *
     * @param g the Graphics2D context to draw to
     * @param item the VisualItem to render
     */
    public abstract void render(Graphics2D g, VisualItem item);

    /**
     * Determines if the given point is within the rendered area of this item.
     *
     * @param p the point to test
     * @param item the VisualItem to check against
     * @return true if the point is contained within the render area, false
     * otherwise
     */
    public abstract boolean locatePoint(Point2D p, VisualItem item);

    /**
     * Recomputes the bounding box of a rendered VisualItem.
     *
     * @param item the VisualItem to process
     */
    public abstract void setBounds(VisualItem item);

} // end of interface Renderer
