/*
 * Left-button dragging in a Display draws a rectangular polygon item and, on every drag step,
 * rebuilds which visible nodes and edges the rectangle touches, keeping the focus group in step
 * with it. mousePressed resets the band, scales its stroke to the zoom and stores the press point
 * in absolute coordinates. mouseDragged reads that point to build the rectangle and update focus.
 * mouseReleased hides the band. With Shift or Control held, items focused before the press are
 * kept in formerSelect so the drag never removes them, and canWork gates press and drag but not
 * release.
 */
package de.tormetia.gui.prefuse.controls;

import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.Visualization;
import prefuse.controls.ControlAdapter;
import prefuse.data.Tuple;
import prefuse.data.tuple.TupleSet;
import prefuse.util.GraphicsLib;
import de.tormetia.gui.prefuse.visual.EdgeItem;
import prefuse.visual.VisualItem;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * <p> Rubber band selection control.
 */
public class RubberBandControl extends ControlAdapter {
	
	/**
	 * Anchor corner in absolute coordinates, truncated to int; written by mousePressed and read by
	 * each later mouseDragged.
	 */
	private int downX1;
    private int downY1;
    
    private VisualItem rubberBand;
    /**
     * Scratch objects reused and overwritten on every mouse event rather than allocated each time.
     */
    private Point2D screenPoint = new Point2D.Float();
    private Point2D absPoint = new Point2D.Float();
    private Rectangle2D rect = new Rectangle2D.Float();
    
    /**
     * Snapshot of the focus group at press time; cleared on every press and filled only when Shift
     * or Control is held.
     */
    private Set<Tuple> formerSelect = new HashSet();
    
    
    /**
     * Create a new RubberBandControl.
     * @param rubberBand the VisualItem to use as rubber band.
     */
    public RubberBandControl(VisualItem rubberBand) {
    	setRubberBand(rubberBand);
    }
   
    /**
     * Sets up the rubber band
     */
    public void mousePressed(MouseEvent e) {
    	// Right or middle buttons, or a disabled control, leave the focus and band untouched.
    	if (!SwingUtilities.isLeftMouseButton(e) || !this.canWork)
    		return;
    	
    	// The cast assumes the event source is the project's own Display subclass.
    	Display d = (Display) e.getComponent();
    	Visualization vis = d.getVisualization();
    	TupleSet focus = vis.getFocusGroup(Visualization.FOCUS_ITEMS);
    	
    	this.formerSelect.clear();
    	// A plain press drops the old focus; a modified press keeps it and remembers its members.
    	if (!e.isShiftDown() && !e.isControlDown()) {
    		focus.clear();
    	}
    	else {
    		Iterator iter = focus.tuples();
    		while (iter.hasNext()) {
    			VisualItem item = (VisualItem) iter.next();
    			this.formerSelect.add(item);
    		}
    	}
    		
    	
    	// The band's polygon holds four x/y corner pairs; zeroing them stops the previous drag's
    	// rectangle from flashing when the band is shown again.
    	float[] bandRect = (float[]) getRubberBand().get(VisualItem.POLYGON);
		
    	// create the polygon with 0 size and coordinates
    	bandRect[7] = 0;
    	bandRect[6] = 0;
    	bandRect[5] = 0;
    	bandRect[4] = 0;
    	bandRect[3] = 0;
    	bandRect[2] = 0;
    	bandRect[1] = 0;
    	bandRect[0] = 0;
    	
    	// Dividing by the display scale keeps the outline about 1.2 screen pixels wide at any
    	// zoom: at scale 2 the absolute width is 0.6, drawn as 1.2 pixels.
    	getRubberBand().setSize(1.2 / d.getScale());
    	getRubberBand().setStroke(new BasicStroke(new Float(1.2 / d.getScale())));
    	
    	screenPoint.setLocation(e.getX(), e.getY());
    	d.getAbsoluteCoordinate(screenPoint, absPoint);
    	
        downX1 = (int)absPoint.getX();
        downY1 = (int)absPoint.getY();
    }
    
    public void mouseDragged(MouseEvent e) {
    	
    	if (!SwingUtilities.isLeftMouseButton(e) || !this.canWork)
    		return;
    	
    	// The band becomes visible only on the first drag, so a click without movement never shows
    	// it.
    	getRubberBand().setVisible(true);
    	
    	Display d = (Display) e.getComponent();

    	screenPoint.setLocation(e.getX(), e.getY());
    	d.getAbsoluteCoordinate(screenPoint, absPoint);
    	
    	int x1 = downX1;
    	int y1 = downY1;
    	int x2 = (int)absPoint.getX();
    	int y2 = (int)absPoint.getY();
    	
    	// Corners go in order (x1,y1), (x2,y1), (x2,y2), (x1,y2) before the swap below, so the
    	// polygon follows the raw drag corners.
    	float[] bandRect = (float[]) getRubberBand().get(VisualItem.POLYGON);
    	
    	// fill the rubber band's polygon with the rectangles coordinates
		bandRect[0] = x1;
		bandRect[1] = y1;
		bandRect[2] = x2;
		bandRect[3] = y1;
		bandRect[4] = x2;
		bandRect[5] = y2;	
		bandRect[6] = x1;
		bandRect[7] = y2;		

        // Swapping gives rect non-negative width and height; press at (50,40) and drag to (10,60)
        // yields x=10, y=40, w=40, h=20.
        if ( x2 < x1 ) {
            int tx = x2; x2 = x1; x1 = tx;
        }
        if ( y2 < y1 ) {
            int ty = y2; y2 = y1; y1 = ty;
        }
        
        rect.setRect(x1, y1, x2-x1, y2-y1);

        Visualization vis = d.getVisualization();
        TupleSet focus = vis.getFocusGroup(Visualization.FOCUS_ITEMS);
        // oldSelect is the focus before this step; newSelect is what the current rectangle
        // touches.
        Set<Tuple> oldSelect = new HashSet();
        Set<Tuple> newSelect = new HashSet();
        
        Iterator iter = null;
        
    	iter = focus.tuples();
    	while (iter.hasNext()) {
    		VisualItem item = (VisualItem) iter.next();
    		oldSelect.add(item);
    	}
    	
        // Knoten focussieren
        iter = vis.getGroup("graph.nodes").tuples();
        // A node counts when it is visible and its bounds overlap the rectangle, even partly.
        while (iter.hasNext()) {
            VisualItem item = (VisualItem)iter.next();
            if (item.isVisible() && item.getBounds().intersects(rect))
                newSelect.add(item);
        }

        // Kanten focussieren
        iter = vis.getGroup("graph.edges").tuples();
        while (iter.hasNext()) {
            VisualItem item = (VisualItem)iter.next();
            // The cheap bounds test runs first; the segment test then drops edges whose bounding
            // box touches the rectangle but whose drawn line does not.
            if (item.isValid() && item.isVisible())
                if (item.getBounds().intersects(rect)
                	&& optimizedIntersects((EdgeItem)item, rect))
                	
                	newSelect.add(item);
        }
        
        iter = newSelect.iterator();
        while (iter.hasNext()) {
        	VisualItem item = (VisualItem) iter.next();
        	focus.addTuple(item);
        }
        
        // Removing the pre-press items from oldSelect spares them from the removal below; without
        // a modifier formerSelect is empty, so this does nothing.
        if (e.isShiftDown() || e.isControlDown()) {
        	oldSelect.removeAll(this.formerSelect);
        }
        
        // entferne diejenigen die nicht mehr im Ausschnitt sind
        oldSelect.removeAll(newSelect);
        // What remains was focused earlier in this drag but has left the rectangle: a node inside
        // at one step and outside after shrinking is removed here.
        iter = oldSelect.iterator();
        while (iter.hasNext()) {
        	VisualItem item = (VisualItem) iter.next();
        	focus.removeTuple(item);
        }

        // Invalidating the band makes its bounds be recomputed from the new polygon so it repaints
        // correctly.
        getRubberBand().setValidated(false);
        
        d.repaint();
    }
    
    public void mouseReleased(MouseEvent e) {
    	// Release ignores canWork, so the band is hidden even if the control was disabled
    	// mid-drag.
    	if (!SwingUtilities.isLeftMouseButton(e))
    		return;
    	
    	getRubberBand().setVisible(false);
    	
    	Display d = (Display)e.getComponent();
    	d.getVisualization().repaint();
    }
    
    /**
     * Tests the segments of the edge's shape against the rectangle; falls back
     * to the bounds when the edge has no shape.
     */
    private boolean optimizedIntersects(EdgeItem edge, Rectangle2D rect) {
    	
    	// Edges without a Shape-valued "edgeShape" field fall back to the bounds test.
    	if (!edge.canGet("edgeShape", Shape.class)) {
    		return edge.getBounds().intersects(rect);	
		}
		
		Object shape = edge.get("edgeShape");
		
		
		// The cubic curve is flattened with tolerance 1.5 into straight segments, which the move
		// and line cases below handle.
		if (shape instanceof CubicCurve2D) {
			
			CubicCurve2D path = (CubicCurve2D)shape;
	        double x1=0, y1=0;
	        double x2=0, y2=0;
	        float[] coords = new float[6];
	        float flatness = (float)1.5;
	        PathIterator iter = path.getPathIterator(null, flatness);
	        while ( !iter.isDone() ) {
	            int type = iter.currentSegment(coords);

	            switch ( type ) {
	              case PathIterator.SEG_MOVETO:
	                x1=coords[0]; y1=coords[1];
	                
	                // Any vertex inside the rectangle is enough to return true.
	                if (rect.contains(x1, y1))
	                	return true;
	                
	                break;
	              case PathIterator.SEG_LINETO:
	                x2 = coords[0];  y2 = coords[1];
	                
	                // test the end point of the segment
	                if (rect.contains(x2, y2)) {
	                	return true;
	                }
	                
	                // intersect the edges
	                Point2D p1 = new Point2D.Double(x1, y1);
	                Point2D p2 = new Point2D.Double(x2, y2);
	                Point2D res_pts[] = new Point2D[2];
	                res_pts[0] = new Point2D.Double();
	                res_pts[1] = new Point2D.Double();
	                // The end point becomes the start of the next segment before
	                // intersectLineRectangle runs, which uses p1 and p2, so the order is harmless.
	                x1 = x2; y1 = y2;
	                int res = GraphicsLib.intersectLineRectangle(p1, p2, rect, res_pts);
	                
	                // A positive count means the segment crosses the rectangle's border even
	                // though neither end lies inside.
	                if(res > 0)
	                	return true;
	                
	                break;
	              default:
	                break;
	            }

	            iter.next();
	            
	          }
		}
		else if (shape instanceof GeneralPath) {
			GeneralPath path = (GeneralPath)shape;
			
			double x1=0, y1=0;
	        double x2=0, y2=0;
	        float[] coords = new float[6];

	        // The path is not flattened here, so only straight segments are tested; other segment
	        // types reach the default branch and print a message.
	        PathIterator iter = path.getPathIterator(null);
	        while ( !iter.isDone() ) {
	            int type = iter.currentSegment(coords);

	            switch ( type ) {
	              case PathIterator.SEG_MOVETO:
	                x1=coords[0]; y1=coords[1];
	                
	                if (rect.contains(x1, y1))
	                	return true;
	                
	                break;
	              case PathIterator.SEG_LINETO:
	                x2 = coords[0];  y2 = coords[1];
	                
	                // test the end point of the segment
	                if (rect.contains(x2, y2)) {
	                	return true;
	                }
	                
	                // intersect the edges
	                Point2D p1 = new Point2D.Double(x1, y1);
	                Point2D p2 = new Point2D.Double(x2, y2);
	                Point2D res_pts[] = new Point2D[2];
	                res_pts[0] = new Point2D.Double();
	                res_pts[1] = new Point2D.Double();
	                x1 = x2; y1 = y2;
	                int res = GraphicsLib.intersectLineRectangle(p1, p2, rect, res_pts);
	                
	                if(res > 0)
	                	return true;
	                
	                break;
	              default:
	                System.out.println("unknown segment!");
	            }

	            iter.next();
	            
	          }
		}
	
		else
			return false;
    	
    	// Reached when no vertex lies inside and no segment crosses the rectangle.
    	return false;
    	
    }
    
    
    /**
     * Passing false makes mousePressed and mouseDragged ignore all events.
     */
    public void setCanWorkWithRubberBand(boolean canWorkWithRubberBand) {
		this.canWork = canWorkWithRubberBand;
	}


	public VisualItem getRubberBand() {
		return rubberBand;
	}


	public void setRubberBand(VisualItem rubberBand) {
		this.rubberBand = rubberBand;
	}


	/**
	 * Defaults to true; field initializers run before the constructor body wherever the field is
	 * declared.
	 */
	private boolean canWork = true;
    
} // end of class RubberBandControl
