package de.tormetia.gui.prefuse.render;

import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.Visualization;
import prefuse.render.AbstractShapeRenderer;
import prefuse.util.ColorLib;
import prefuse.util.GraphicsLib;
import de.tormetia.gui.prefuse.util.ShapeLib;
import prefuse.visual.VisualItem;
import de.tormetia.main.Main;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Renderer that draws nodes using shapes looked up in a ShapeFactory by the
 * shape ID stored in the item's shape field.
 * </p>
 *
 */
public class NodeRenderer extends AbstractShapeRenderer {

    private static final Logger logger = Logger.getLogger(NodeRenderer.class.getName());

    protected ShapeFactory m_shapes = null;
    protected String m_shapeName = null;

    protected int m_horizBorder = 2;
    protected int m_vertBorder = 0;
    protected int m_imageMargin = 2;

    protected int m_arcWidth = 0;
    protected int m_arcHeight = 0;

    AffineTransform m_transform = new AffineTransform();
    protected double m_transformScaleFactor = 1.5;

    protected RectangularShape m_bbox = new Rectangle2D.Double();
    protected Point2D m_pt = new Point2D.Double();

    /**
     * Creates a new NodeRenderer displaying no images at its nodes.
     */
    public NodeRenderer() {
    }

    /**
     * Create a new NodeRenderer, using the given field as the shape field.
     *
     * @param shapeField the node data field holding the shape ID.
     * @param ifact the shape factory to look shapes up in
     */
    public NodeRenderer(String shapeField, ShapeFactory ifact) {
        setShapeField(shapeField, ifact);
    }

    /**
     * Set the arc width and height of the rounded corners. If either is 0, and
     * the current bounding box is not a Rectangle2D, a Rectangle2D will be
     * used for the bounding box.
     *
     * @param arcWidth the desired arc width for rounded rectangle corners
     * @param arcHeight the desired arc height for rounded rectangle corners
     */
    public void setRoundedCorner(int arcWidth, int arcHeight) {
        // Only the switch back to a plain rectangle returns early. In that case m_arcWidth and
        // m_arcHeight keep their old values.
        if ((arcWidth == 0) || (arcHeight == 0)) {
            if (!(m_bbox instanceof Rectangle2D)) {
                m_bbox = new Rectangle2D.Double();
                return;
            }
        }
        if (!(m_bbox instanceof RoundRectangle2D)) {
            m_bbox = new RoundRectangle2D.Double();
        }
        ((RoundRectangle2D) m_bbox).setRoundRect(0, 0, 10, 10, arcWidth, arcHeight);
        m_arcWidth = arcWidth;
        m_arcHeight = arcHeight;
    }

    /**
     * Get the data field for the node shape.
     *
     * @return the data field for the node shape
     */
    public String getShapeField() {
        return m_shapeName;
    }

    /**
     * Set the data field for the node shape. The data field should store a
     * String that evaluates to a Shape instance.
     */
    public void setShapeField(String shapeField, HashMap<String, Shape> shapes) {
        // A null field name leaves the current factory in place but still clears m_shapeName.
        if (shapeField != null) {
            m_shapes = new ShapeFactory(shapes);
        }
        m_shapeName = shapeField;
    }

    /**
     * Set the data field for the node shape. The data field should store a
     * String that evaluates to a Shape instance.
     */
    public void setShapeField(String shapeField, ShapeFactory ifact) {
        if (shapeField != null) {
            m_shapes = ifact;
        }
        m_shapeName = shapeField;
    }

    /**
     * Gets the shape location as a string for the given VisualItem.
     *
     * @param item the VisualItem to process
     * @return the shape location, or null if none exists
     */
    protected String getShapeLocation(VisualItem item) {
        return item.canGetString(m_shapeName)
                ? item.getString(m_shapeName) : null;
    }

    /**
     * Loads the shape from the cache.
     *
     * @param item the item to get the shape for.
     * @return the shape of this node
     */
    protected Shape getShapeFromItem(VisualItem item) {
        String shapeID = getShapeLocation(item);
        Shape oShape = null;
        // With no factory set, the lookup throws. The trace is printed and null is returned.
        try {
            oShape = m_shapes.getShape(shapeID);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return shapeID == null ? null : oShape;
    }

    /**
     * Set the visual item attributes from the shape attributes.
     *
     * @param item the item to get the shape attributes from
     * @return true if the attribute setting succeeded, otherwise false
     */
    public boolean setVisualItemAttributesFromShape(VisualItem item) {
        String shapeID = getShapeLocation(item);

        try {
            // A colour value of 0 is fully transparent ARGB. Only then are the stroke colour and
            // stroke taken from the shape attributes, so explicit item colours win.
            if (item.getStrokeColor() == 0) { // if stroke is transparent, take stroke from the shape attributes instead
                if (m_shapes.getShapeAttr(shapeID.concat(VisualItem.STROKECOLOR)) != null) {
                    item.setStrokeColor((Integer) m_shapes.getShapeAttr(shapeID.concat(VisualItem.STROKECOLOR)));
                }
                if (m_shapes.getShapeAttr(shapeID.concat(VisualItem.STROKE)) != null) {
                    item.setStroke((BasicStroke) m_shapes.getShapeAttr(shapeID.concat(VisualItem.STROKE)));
                }
            }
            if (item.getFillColor() == 0) {
                if (m_shapes.getShapeAttr(shapeID.concat(VisualItem.FILLCOLOR)) != null) {
                    item.setFillColor((Integer) m_shapes.getShapeAttr(shapeID.concat(VisualItem.FILLCOLOR)));
                }
            }
            // Start and end fill colours are always overwritten whenever the factory holds them,
            // whatever the item already has.
            if (m_shapes.getShapeAttr(shapeID.concat(VisualItem.STARTFILLCOLOR)) != null) {
                item.setStartFillColor((Integer) m_shapes.getShapeAttr(shapeID.concat(VisualItem.STARTFILLCOLOR)));
            }
            if (m_shapes.getShapeAttr(shapeID.concat(VisualItem.ENDFILLCOLOR)) != null) {
                item.setEndFillColor((Integer) m_shapes.getShapeAttr(shapeID.concat(VisualItem.ENDFILLCOLOR)));
            }

        } catch (NullPointerException e) {
            return false;
        }
        return true;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    protected Shape getRawShape(VisualItem item) {

        // The shape is looked up before attributes are copied. The result of the attribute copy is
        // ignored, so a failed copy still returns the shape.
        Shape curShape = getShapeFromItem(item);

        setVisualItemAttributesFromShape(item);

        return curShape;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    protected AffineTransform getTransform(VisualItem item) {
        // shape and bounds
        AffineTransform at = AffineTransform.getTranslateInstance(item.getX(), item.getY());
        double size = item.getSize();
        // take explicit node width and height if the item has them
        double width = 0., height = 0.;
        // The sizes are read also while the item's bounds are being validated, so the bounds
        // follow them. Without them width and height stay 0 and the uniform scale below is used.
        if (item.canGetDouble("nodeWidth")) {
            width = item.getDouble("nodeWidth");
        }
        if (item.canGetDouble("nodeHeight")) {
            height = item.getDouble("nodeHeight");
        }

        // Both sizes must be positive to scale to exact bounds. If either is zero or negative, the
        // shape is scaled uniformly by size times m_transformScaleFactor; for example, size 2
        // gives 2 × 1.5 = 3.0 on both axes.
        if (width <= 0 || height <= 0) {
            // do regular scaling
            at.scale(size * m_transformScaleFactor, size * m_transformScaleFactor);
        } else // scale the shape bounds to the node width and height
         {
            String strItemShapePath = item.getString("shapePath");

            Shape shape = Main.getSVGShapeLoader().getShape(strItemShapePath);

            // If no SVG shape is found for the path, only the warning is logged and the transform
            // keeps just the translation, with no scaling.
            if (shape != null) {
                Rectangle2D oShape = Main.getSVGShapeLoader().getShape(item.getString("shapePath")).getBounds2D();
                // Each axis is scaled on its own, so the aspect ratio can change. For example,
                // nodeWidth 60 over shape bounds 20 wide gives a factor of 3.
                double atWidth = width / oShape.getWidth();
                double atHeight = height / oShape.getHeight();
                at.scale(atWidth, atHeight);
            } else { // shape or shape path does not exist
                logger.log(Level.WARNING, "A shape " + strItemShapePath + " does not exist!");
            }
        }
        return at;
    }

    /**
     * Non-finite coordinates become 0. xAlign 2 centres and 1 right-aligns; other values keep x.
     * yAlign 2 centres and 3 bottom-aligns; other values keep y. For example, w = 40 centred gives
     * x − 20.
     */
    protected static void getAlignedPoint(Point2D p, VisualItem item, double w, double h, int xAlign, int yAlign) {
        double x = item.getX();
        double y = item.getY();
        if (Double.isNaN(x) || Double.isInfinite(x)) {
            x = 0;
        }
        if (Double.isNaN(y) || Double.isInfinite(y)) {
            y = 0;
        }
        if (xAlign == 2) { // center
            x -= w / 2;
        } else if (xAlign == 1) { // right
            x -= w;
        }
        if (yAlign == 2) { // center
            y -= h / 2;
        } else if (yAlign == 3) { // bottom
            y -= h;
        }
        p.setLocation(x, y);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void render(Graphics2D g, VisualItem item) {

        // The shape is fetched before branching because the highlight path and the star below both
        // use it.
        Shape shape = getShape(item);

        if (!item.isHighlighted()) {
            super.render(g, item);
        } else {
            BasicStroke bs = item.getStroke();

            // A highlighted outline keeps the item's stroke style but triples its width; a width
            // of 1.0 becomes 3.0.
            g.setStroke(new BasicStroke(bs.getLineWidth() * 3,
                    bs.getEndCap(),
                    bs.getLineJoin(),
                    bs.getMiterLimit(),
                    bs.getDashArray(),
                    bs.getDashPhase()));

            g.setColor(ColorLib.getColor(0x99FF9999));
            g.fill(shape);
            g.setColor(ColorLib.getColor(0xFFFF0000));
            g.draw(shape);
        }

        if (item.isInGroup(Visualization.FOCUS_ITEMS)) {

            Display d = (Display) item.getVisualization().getDisplay(0);
            float dScale = (float) d.getScale();

            // The display scale is capped at 15 so the focus outline's dash and width stop
            // shrinking past that zoom.
            if (dScale >= 15f) {
                dScale = 15f;
            }

            // set margin around shape
            double margin = 2;

            // The dash length is 5 / scale with a floor of 1. Scale 2 gives 2.5, and scale 10
            // gives 1.
            float dashScale = 5 / dScale >= 1 ? 5 / dScale : 1;
            // Width is 2.4 / scale; scale 2 gives 1.2, and the capped scale 15 gives 0.16.
            float strokeWidth = 2 * (1.2f / dScale);
            float[] dash = {dashScale / 1f};

            GraphicsLib.paint(g, item, new RoundRectangle2D.Double(
                    item.getBounds().getX() - margin,
                    item.getBounds().getY() - margin,
                    item.getBounds().getWidth() + margin * 2,
                    item.getBounds().getHeight() + margin * 2,
                    dashScale,
                    dashScale),
                    new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, dashScale, dash, 0f),
                    1);
        }

        // if item is linked to model, paint it with a star in the bottom right corner
        if (item.getBoolean("itemLinkedToModel")) {
            g.setStroke(new BasicStroke(.8f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.setColor(ColorLib.getColor(0xFFFFFF00));

            // paint star in bottom right corner
            ShapeLib shapeLib = new ShapeLib();
            // The star is 10 units wide and is placed 10 units in from the shape's bottom-right
            // bounds.
            float size = 10;
            Shape tShape = shapeLib.star((float) (shape.getBounds2D().getMaxX() - size), (float) (shape.getBounds2D().getMaxY() - size), size);

            g.fill(tShape);
            g.setColor(ColorLib.getColor(0xFF6F4C00));
            g.draw(tShape);
        }
    }

    /**
     * @return the shape Factory
     */
    public ShapeFactory getShapeFactory() {
        // A missing factory is replaced by an empty one here, so callers never receive null.
        if (m_shapes == null) {
            m_shapes = new ShapeFactory();
        }
        return m_shapes;
    }

    /**
     * @param ifact the shape Factory to set
     */
    public void setShapeFactory(ShapeFactory ifact) {
        m_shapes = ifact;
    }

    /**
     * Get the padding, in pixels, to the left and right of the text
     *
     * @return the pixel padding for text box area
     */
    public int getHorizontalPadding() {
        return m_horizBorder;
    }

    /**
     * Set the padding, in pixels, to the left and right of the text
     *
     * @param xpad the desired padding on horizontal sides of the text
     */
    public void setHorizontalPadding(int xpad) {
        m_horizBorder = xpad;
    }

    /**
     * Get the padding, in pixels, to the top and bottom of the text
     *
     * @return the pixel padding for text box area
     */
    public int getVerticalPadding() {
        return m_vertBorder;
    }

    /**
     * Set the padding, in pixels, to the top and bottom of the text
     *
     * @param ypad the desired padding on vertical sides of the text
     */
    public void setVerticalPadding(int ypad) {
        m_vertBorder = ypad;
    }

    /**
     * Returns the margin between a node's image and text, in pixels.
     *
     * @return the margin between a node's image and text, in pixels
     */
    public int getImageTextPadding() {
        return m_imageMargin;
    }

    /**
     * Sets the margin between a node's image and text, in pixels.
     *
     * @param pad the margin between a node's image and text, in pixels
     */
    public void setImageTextPadding(int pad) {
        m_imageMargin = pad;
    }
}
