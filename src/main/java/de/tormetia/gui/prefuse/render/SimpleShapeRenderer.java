package de.tormetia.gui.prefuse.render;

import de.tormetia.gui.prefuse.util.ShapeLib;
import prefuse.render.AbstractShapeRenderer;
import prefuse.visual.VisualItem;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Renderer that draws primitive shapes, including rectangles, ellipses,
 * triangles, stars, hexagons and SVG shapes. The size of the rendered shape is
 * determined by the item's size value, along with a supplied base size. All
 * shapes will render with a uniform, constant size unless this value changes.
 *
 */
public class SimpleShapeRenderer extends AbstractShapeRenderer {

    private int m_baseSize = 10;

    private ShapeLib shapeLib = new ShapeLib();

    private Shape implementedSVGShape; // set with implementNewShape()

    /**
     * Create a new SimpleShapeRenderer. By default, rendered shapes will be 10
     * pixels in size.
     */
    public SimpleShapeRenderer() {
        // use default settings
    }

    /**
     * Create a new SimpleShapeRenderer, setting the base, unzoomed shape size.
     *
     * @param size the base, unzoomed shape size
     */
    public SimpleShapeRenderer(int size) {
        setBaseSize(size);
    }

    /**
     * Sets the base shape size. All shapes will render uniformly with this size
     * (multiplied by the maximum item size) unless this value changes.
     *
     * @param size the new base unzoomed size to use
     */
    public void setBaseSize(int size) {
        m_baseSize = size;
    }

    /**
     * Gets the base shape size before zooming.
     *
     * @return the base unzoomed shape size
     */
    public int getBaseSize() {
        return m_baseSize;
    }

    // ------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    @Override
    protected Shape getRawShape(VisualItem item) {
        // a rectangle to hold our shape
        int stype = item.getShape();
        double x = item.getX();
        // Non-finite coordinates fall back to 0 so the shape is still built.
        if (Double.isNaN(x) || Double.isInfinite(x)) {
            x = 0;
        }
        double y = item.getY();
        if (Double.isNaN(y) || Double.isInfinite(y)) {
            y = 0;
        }
        // For example, base size 10 × item size 1.5 gives a 15-unit shape.
        double width = m_baseSize * item.getSize();

        // Shapes of width 1 or less are not centred and sit with their top-left corner at the item
        // position.
        if (width > 1) {
            x -= width / 2;
            y -= width / 2;
        }

        // create the appropriate shape
        switch (stype) {
            case -1: // no shape
                return null;
            case 0: // rectangle
                return shapeLib.rectangle(x, y, width, width);
            case 1: // ellipse
                return shapeLib.ellipse(x, y, width, width);
            case 2: // diamond
                return shapeLib.diamond((float) x, (float) y, (float) width);
            case 3: // cross
                return shapeLib.cross((float) x, (float) y, (float) width);
            case 4: // star
                return shapeLib.star((float) x, (float) y, (float) width);
            case 5: // triangle pointing up
                return shapeLib.triangle_up((float) x, (float) y, (float) width);
            case 6: // triangle pointing down
                return shapeLib.triangle_down((float) x, (float) y, (float) width);
            case 7: // triangle pointing left
                return shapeLib.triangle_left((float) x, (float) y, (float) width);
            case 8: // triangle pointing right
                return shapeLib.triangle_right((float) x, (float) y, (float) width);
            case 9: // hexagon
                return shapeLib.hexagon((float) x, (float) y, (float) width);
            case 11: // SVG shape
                return svgShape((float) x, (float) y, (float) width, (Shape) item.get(ShapeLib.SPECIAL_SHAPE));
            // Type 10 and any other unlisted value throw here instead of returning null; only −1
            // yields no shape.
            default:
                throw new IllegalStateException("Unknown shape type: " + stype);
        }
    }

    /*
        Returns a new special shape with the given scaling and the shape that serves as blueprint for it (which can be null,
        as it can be set from outside).
     */
    public Shape svgShape(float x, float y, float width, Shape specialShape) {

        // A null blueprint falls back to the shape set through implementNewShape.
        if (specialShape == null) {
            specialShape = implementedSVGShape;
        }

        Shape transformedSVGShape;

        AffineTransform at = AffineTransform.getTranslateInstance(x, y);

        // scale the shape relative to the given width
        double scalingConstant = 0.04;
        // The scale is 0.04 × width, so a width of 25 draws the blueprint at its own size. The
        // translation applies first, so the blueprint's origin lands at x, y.
        at.scale(scalingConstant * width, scalingConstant * width);

        transformedSVGShape = at.createTransformedShape(specialShape);

        return transformedSVGShape;
    }

    public void implementNewShape(Shape s) {
        implementedSVGShape = s;
        // This writes to standard output on every call.
        System.out.println("SVGShapes implementation succeeded!");

    }

}
