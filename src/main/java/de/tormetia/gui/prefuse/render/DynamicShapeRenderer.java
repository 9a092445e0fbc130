package de.tormetia.gui.prefuse.render;

import prefuse.render.AbstractShapeRenderer;
import prefuse.visual.VisualItem;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

/**
 * Renders shapes registered by id, selected by the item's shape value.
 */
public class DynamicShapeRenderer extends AbstractShapeRenderer {

    private int m_baseSize = 10;

    /**
     * Create a new DynamicShapeRenderer, with default size 10.
     */
    public DynamicShapeRenderer() {
    }

    /**
     * Create a new DynamicShapeRenderer with given default size.
     *
     * @param size the width and height of the shape to draw
     */
    public DynamicShapeRenderer(int size) {
        setBaseSize(size);
    }

    /**
     * Set the base width and height for shapes.
     *
     * @param size the base width to set
     */
    public void setBaseSize(int size) {
        m_baseSize = size;
    }

    /**
     * Get the base width and height for shapes.
     *
     * @return the base width and height
     */
    public int getBaseSize() {
        return m_baseSize;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Shape getRawShape(VisualItem item) {
        Shape rawShape = null;

        int stype = item.getShape();

        double x = item.getX();
        if (Double.isNaN(x) || Double.isInfinite(x)) {
            x = 0.0;
        }
        double y = item.getY();

        if (Double.isNaN(y) || Double.isInfinite(y)) {
            y = 0.0;
        }
        // For example, base 10 and item size 1.5 give width 15.
        double width = m_baseSize * item.getSize();

        // Moves the origin back by half the width so the shape is centred on the item's position.
        if (width > 1) {
            x = x - width / 2;
            y = y - width / 2;
        }

        // Keys are stored as Integer, and the int shape autoboxes to Integer, so lookups match.
        rawShape = dynShapeMap.get(stype);
        if (rawShape == null) {
            throw new IllegalStateException("DynamicShapeLoader: Unknown shape type with number "
                    + stype);
        }

        // scale the registered shape and move it to the item's position
        return getTransformedShape(rawShape, (float) x, (float) y, (float) width);
    }
    /**
     * 0.04 × width maps 25 shape units onto width. With width 15 the scale is 0.6, so 25 becomes
     * 15.
     */
    private static final double scalingSVGFactor = 0.04;

    public Shape getTransformedShape(Shape inShape, float x, float y, float width) {

        // The scale is applied to the shape before the translation, so x and y are not scaled.
        AffineTransform at = AffineTransform.getTranslateInstance(x, y);
        at.scale(scalingSVGFactor * width, scalingSVGFactor * width);

        Shape transformedSVGShape = at.createTransformedShape(inShape);

        return transformedSVGShape;
    }

    /**
     * Registrations belong to this renderer instance only.
     */
    private HashMap<Number, Shape>  dynShapeMap =  new HashMap<Number, Shape>();
    
    public void addShape(int uniqueShapeID, Shape inShape) {
        // a shape registered under an existing id replaces the previous one
        Shape newShape = inShape;
         dynShapeMap.put(new Integer(uniqueShapeID), newShape);
    }
}
