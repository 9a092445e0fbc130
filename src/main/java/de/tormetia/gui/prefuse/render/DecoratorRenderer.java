/*
 * Builds the shape drawn for a decorator item: a set of small square handles laid around a
 * decorated node's bounds or along a decorated edge's path. getRawShape checks the item type,
 * resizes the handles from the first display's zoom scale, then hands off to decorateNode or
 * decorateEdge. Each of those rebuilds the shared anchorPath from scratch and returns it. Node
 * handles are each gated by a show flag, and their rectangles stay in fields readable through
 * getters. render fills the handle shape itself only for edges before delegating to the
 * superclass.
 */
package de.tormetia.gui.prefuse.render;

import de.tormetia.gui.prefuse.Display;
import prefuse.render.AbstractShapeRenderer;
import prefuse.util.ColorLib;
import prefuse.visual.DecoratorItem;
import de.tormetia.gui.prefuse.visual.EdgeItem;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.Size2D;

/**
 * Renders the anchor points of a decorated node or edge.
 */
public class DecoratorRenderer extends AbstractShapeRenderer {

    // anchor point size is the size of every anchor point (height and width) 
    private Size2D anchorPointSize = new Size2D( 8, 8 );

    // visibility of the anchor points
    private boolean showAnchorTop = true;
    /**
     * Each flag is read only in decorateNode, so these settings have no effect on edge handles.
     */
    private boolean showAnchorTopLeft = true;
    private boolean showAnchorTopRight = true;
    private boolean showAnchorBottom = true;
    private boolean showAnchorBottomLeft = true;
    private boolean showAnchorBottomRight = true;
    /**
     * The center handle is the only one hidden by default, so a fresh renderer draws eight handles
     * around a node.
     */
    private boolean showAnchorCenter = false;
    private boolean showAnchorLeft = true;
    private boolean showAnchorRight = true;

    /**
     * Replaced on every decorateNode or decorateEdge call, so it always holds the handles of the
     * most recently decorated item.
     */
    private GeneralPath anchorPath;

    /**
     * Return the bounds for the requested anchor
     */
    public Rectangle2D getAnchorRectangle( Rectangle2D itemBounds, RectangleAnchor anchor )
    {
        // Gives the point on the item's bounds for this anchor, e.g. LEFT on bounds x 0..100, y
        // 0..100 is (0, 50).
        Point2D anchorPoint = RectangleAnchor.coordinates( itemBounds, anchor );
        double x = anchorPoint.getX();
        double y = anchorPoint.getY();

        // Only LEFT and RIGHT are shifted; corner, top, bottom and center boxes are placed with
        // their matching corner or side on the anchor point, so they sit inside the item's bounds.
        if ( anchor.equals( RectangleAnchor.LEFT ) )
        {
            // With size 8, LEFT moves from x 0 to -4, and the box anchored there spans -4..4,
            // straddling the left edge.
            x -= anchorPointSize.getWidth() / 2;
        }
        else if ( anchor.equals( RectangleAnchor.RIGHT ) )
        {
            // Width and height are always set to the same value, so this half-size shift centres
            // the box on the right edge, e.g. 100 becomes 104 and the box spans 96..104.
            x += anchorPointSize.getHeight() / 2;
        }

        // The anchor argument tells the library which point of the new box lands on (x, y).
        Rectangle2D rect = RectangleAnchor.createRectangle( anchorPointSize, x, y, anchor );

        return rect;
    }

    /**
     * Centres a box of the current anchor size on the given point; used for the edge handles.
     */
    public Rectangle2D getAnchorRectangle( Point2D anchorPoint )
    {
        Rectangle2D rect = RectangleAnchor.createRectangle( anchorPointSize, anchorPoint.getX(), anchorPoint.getY(),
                RectangleAnchor.CENTER );
        return rect;
    }

    /**
     * Each rectangle is written only while its show flag is on, so a handle that was switched off
     * keeps its value from an earlier call, or null if it was never shown.
     */
    private Rectangle2D anchorTop;
    private Rectangle2D anchorTopLeft;
    private Rectangle2D anchorTopRight;
    private Rectangle2D anchorBottom;
    private Rectangle2D anchorBottomLeft;
    private Rectangle2D anchorBottomRight;
    private Rectangle2D anchorCenter;
    private Rectangle2D anchorLeft;
    private Rectangle2D anchorRight;

    /**
     * Appends one box per enabled anchor, without connecting them, so the result is a set of
     * separate squares around the bounds.
     */
    protected Shape decorateNode( VisualItem decoratedItem )
    {
        anchorPath = new GeneralPath();

        // Bounds are read again for every anchor; all nine use the same item bounds.
        if ( showAnchorBottomLeft )
        {
            anchorBottomLeft = getAnchorRectangle( decoratedItem.getBounds().getBounds2D(), RectangleAnchor.BOTTOM_LEFT );
            anchorPath.append( anchorBottomLeft, false );
        }
        if ( showAnchorBottom )
        {
            anchorBottom = getAnchorRectangle( decoratedItem.getBounds().getBounds2D(), RectangleAnchor.BOTTOM );
            anchorPath.append( anchorBottom, false );
        }
        if ( showAnchorBottomRight )
        {
            anchorBottomRight = getAnchorRectangle( decoratedItem.getBounds().getBounds2D(), RectangleAnchor.BOTTOM_RIGHT );
            anchorPath.append( anchorBottomRight, false );
        }
        if ( showAnchorTopRight )
        {
            anchorTopRight = getAnchorRectangle( decoratedItem.getBounds().getBounds2D(), RectangleAnchor.TOP_RIGHT );
            anchorPath.append( anchorTopRight, false );
        }
        if ( showAnchorTop )
        {
            anchorTop = getAnchorRectangle( decoratedItem.getBounds().getBounds2D(), RectangleAnchor.TOP );
            anchorPath.append( anchorTop, false );
        }
        if ( showAnchorTopLeft )
        {
            anchorTopLeft = getAnchorRectangle( decoratedItem.getBounds().getBounds2D(), RectangleAnchor.TOP_LEFT );
            anchorPath.append( anchorTopLeft, false );
        }
        if ( showAnchorCenter )
        {
            anchorCenter = getAnchorRectangle( decoratedItem.getBounds().getBounds2D(), RectangleAnchor.CENTER );
            anchorPath.append( anchorCenter, false );
        }
        if ( showAnchorLeft )
        {
            anchorLeft = getAnchorRectangle( decoratedItem.getBounds().getBounds2D(), RectangleAnchor.LEFT );
            anchorPath.append( anchorLeft, false );
        }
        if ( showAnchorRight )
        {
            anchorRight = getAnchorRectangle( decoratedItem.getBounds().getBounds2D(), RectangleAnchor.RIGHT );
            anchorPath.append( anchorRight, false );
        }

        // With every flag off the returned path is empty but not null.
        return anchorPath;
    }

    /**
     * item is the decorator itself and supplies the edgeLineType value; decoratedItem supplies the
     * edgeShape value, which picks the branch below.
     */
    protected Shape decorateEdge( VisualItem item, VisualItem decoratedItem )
    {
        anchorPath = new GeneralPath();

        // Reused for every anchor position; each box is built from its current location before it
        // is moved again.
        Point2D point = new Point();

        // Edge shapes that are neither a GeneralPath nor a CubicCurve2D leave the returned path
        // empty.
        if ( decoratedItem.get( "edgeShape" ) instanceof GeneralPath )
        {
            GeneralPath lineEdge = (GeneralPath) decoratedItem.get( "edgeShape" );

            if ( lineEdge == null )
            {// lineEdge is null
                return null;
            }

            int segCount = 0;
            float[] coords = new float[6];
            // A null transform walks the path in its own coordinates.
            PathIterator i = lineEdge.getPathIterator( null );
            while ( !i.isDone() )
            {
                // iterate over all segments and place an anchor at the end point of each line segment

                int type = i.currentSegment( coords );

                // Move and curve segments are skipped, so only the end points of straight segments
                // are candidates.
                if ( type == PathIterator.SEG_LINETO )
                {
                    // only LINE segments have anchor points
                    point.setLocation( coords[0], coords[1] );
                    // Advancing first lets the isDone check below tell whether this was the final
                    // segment, e.g. a path with three line segments gets handles at its two inner
                    // bends only.
                    i.next();

                    // no anchor at the end point of the last segment
                    if ( !i.isDone() )
                    {
                        anchorPath.append( getAnchorRectangle( point ), false );
                    }
                    // Counts every line segment, including the last one that got no handle.
                    segCount++;
                }
                else
                {
                    i.next();
                }
            }

            // When only 2 points are on the line and it is a LINE type, the anchor point need to be created on the shape 
            if ( segCount == 1 && ( (Integer) item.get( "edgeLineType" ) ).intValue() == 0 )
            {
                // A single straight line has no inner vertex, so its handle goes at the centre of
                // its bounding box: a line from (0, 0) to (100, 50) gets one at (50, 25).
                point.setLocation( lineEdge.getBounds2D().getCenterX(), lineEdge.getBounds2D().getCenterY() );
                anchorPath.append( getAnchorRectangle( point ), false );
            }
        }
        else if ( decoratedItem.get( "edgeShape" ) instanceof CubicCurve2D )
        {
            CubicCurve2D cubicEdge = (CubicCurve2D) decoratedItem.get( "edgeShape" );
            if ( cubicEdge == null )
            {// cubicEdge is null
                return null;
            }

            // A cubic edge gets one handle, on its first control point only.
            Point2D ctrlP1 = cubicEdge.getCtrlP1();
            anchorPath.append( getAnchorRectangle( ctrlP1 ), false );
        }

        return anchorPath;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Shape getRawShape( VisualItem item )
    {
        // Non-decorator items yield no shape, so nothing is drawn or hit-tested for them.
        if ( !( item instanceof DecoratorItem ) )
        {
            System.out.println( "WARNING: DecoratorRenderer has detect a fault Decorator Typ" );
            return null;
        }

        // Invisible decorators also get a null shape.
        if ( item.isVisible() )
        {
            // The handle size is recomputed from display 0 before any box is built, so the handles
            // follow that display's zoom.
            Display d = (Display) item.getVisualization().getDisplay( 0 );
            setDynamicAnchorPointSize( d.getScale() );

            VisualItem decoratedItem = ( (DecoratorItem) item ).getDecoratedItem();

            // Decorators of any other item type fall through and get a null shape.
            if ( decoratedItem instanceof NodeItem )
            {
                return decorateNode( decoratedItem );
            }
            else if ( decoratedItem instanceof EdgeItem )
            {
                return decorateEdge( item, decoratedItem );
            }
        }

        return null;
    }

    @Override
    public void render( Graphics2D g, VisualItem item )
    {
        if ( !( item instanceof DecoratorItem ) )
        {
            System.out.println( "WARNING: DecoratorRenderer has detect a fault Decorator Typ" );
            return;
        }

        VisualItem decoratedItem = ( (DecoratorItem) item ).getDecoratedItem();

        // Only edge handles are filled here, with the decorator's fill colour; node handles are
        // left to the superclass rendering alone.
        if ( decoratedItem instanceof EdgeItem )
        {
            Shape decoShape = getShape( item );
            // A null shape here covers a null edge shape or an invisible decorator, and nothing at
            // all is drawn, not even by the superclass.
            if ( decoShape == null )
            {
                return;
            }

            g.setPaint( ColorLib.getColor( item.getFillColor() ) );
            g.fill( decoShape );
        }

        super.render( g, item );
    }

    public boolean isShowAnchorTop()
    {
        return showAnchorTop;
    }

    public void setShowAnchorTop( boolean showAnchorTop )
    {
        this.showAnchorTop = showAnchorTop;
    }

    public boolean isShowAnchorTopLeft()
    {
        return showAnchorTopLeft;
    }

    public void setShowAnchorTopLeft( boolean showAnchorTopLeft )
    {
        this.showAnchorTopLeft = showAnchorTopLeft;
    }

    public boolean isShowAnchorTopRight()
    {
        return showAnchorTopRight;
    }

    public void setShowAnchorTopRight( boolean showAnchorTopRight )
    {
        this.showAnchorTopRight = showAnchorTopRight;
    }

    public boolean isShowAnchorBottom()
    {
        return showAnchorBottom;
    }

    public void setShowAnchorBottom( boolean showAnchorBottom )
    {
        this.showAnchorBottom = showAnchorBottom;
    }

    public boolean isShowAnchorBottomLeft()
    {
        return showAnchorBottomLeft;
    }

    public void setShowAnchorBottomLeft( boolean showAnchorBottomLeft )
    {
        this.showAnchorBottomLeft = showAnchorBottomLeft;
    }

    public boolean isShowAnchorBottomRight()
    {
        return showAnchorBottomRight;
    }

    public void setShowAnchorBottomRight( boolean showAnchorBottomRight )
    {
        this.showAnchorBottomRight = showAnchorBottomRight;
    }

    public boolean isShowAnchorCenter()
    {
        return showAnchorCenter;
    }

    public void setShowAnchorCenter( boolean showAnchorCenter )
    {
        this.showAnchorCenter = showAnchorCenter;
    }

    public boolean isShowAnchorLeft()
    {
        return showAnchorLeft;
    }

    public void setShowAnchorLeft( boolean showAnchorLeft )
    {
        this.showAnchorLeft = showAnchorLeft;
    }

    public boolean isShowAnchorRight()
    {
        return showAnchorRight;
    }

    public void setShowAnchorRight( boolean showAnchorRight )
    {
        this.showAnchorRight = showAnchorRight;
    }

    /**
     * Returns the live size object, which setDynamicAnchorPointSize changes in place on every
     * getRawShape call.
     */
    public Size2D getAnchorPointSize()
    {
        return anchorPointSize;
    }

    /**
     * This getter and the ones that follow return the boxes from the last decorateNode call; edges
     * never set them.
     */
    public Rectangle2D getAnchorTop()
    {
        return anchorTop;
    }

    public Rectangle2D getAnchorTopLeft()
    {
        return anchorTopLeft;
    }

    public Rectangle2D getAnchorTopRight()
    {
        return anchorTopRight;
    }

    public Rectangle2D getAnchorBottom()
    {
        return anchorBottom;
    }

    public Rectangle2D getAnchorBottomLeft()
    {
        return anchorBottomLeft;
    }

    public Rectangle2D getAnchorBottomRight()
    {
        return anchorBottomRight;
    }

    public Rectangle2D getAnchorCenter()
    {
        return anchorCenter;
    }

    public Rectangle2D getAnchorLeft()
    {
        return anchorLeft;
    }

    public Rectangle2D getAnchorRight()
    {
        return anchorRight;
    }

    /**
     * Holds either node or edge handles, whichever item was decorated last.
     */
    public GeneralPath getAnchorPath()
    {
        return anchorPath;
    }

    /**
     * At scale 1 the size is 8; at scale 2 it would be 4 and is raised to 6; at scale 0.1 it would
     * be 80 and is capped at 40.
     */
    private void setDynamicAnchorPointSize( double displayScale )
    {
        // keep anchors at a constant screen size, clamped between 6 and 40
        double size = 8 / displayScale;

        if ( size <= 6 )
        {
            size = 6;
        }

        if ( size >= 40 )
        {
            size = 40;
        }

        anchorPointSize.setHeight( size );
        anchorPointSize.setWidth( size );
    }
}
