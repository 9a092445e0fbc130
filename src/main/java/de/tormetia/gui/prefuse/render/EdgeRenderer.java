package de.tormetia.gui.prefuse.render;

import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.Visualization;
import prefuse.data.tuple.TupleSet;
import prefuse.render.AbstractShapeRenderer;
import prefuse.render.Renderer;
import prefuse.util.ColorLib;
import prefuse.util.GraphicsLib;
import de.tormetia.gui.prefuse.util.PrefuseLib;
import prefuse.util.StrokeLib;
import de.tormetia.gui.prefuse.util.display.DisplayLib;
import prefuse.visual.DecoratorItem;
import de.tormetia.gui.prefuse.visual.EdgeItem;
import prefuse.visual.VisualItem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

/**
 * Renders an edge connecting two items, which may be nodes or edges. The
 * connecting line is either a straight line (type 0), a cubic curve (type 1)
 * or a rectangular line (type 2). Arrow shapes for the start and the end of
 * the edge are taken from the shape factory.
 * 
 * <p>
 * The {@link #setHorizontalAlignment1(int)} and
 * {@link #setVerticalAlignment1(int)} methods adjust the alignment of the edge
 * endpoint corresponding to the source node, while {@link #setHorizontalAlignment2(int)}
 * and {@link #setVerticalAlignment2(int)} adjust the alignment for the
 * destination node edge endpoint.
 * </p>
 * 
 */
public class EdgeRenderer extends AbstractShapeRenderer {

	/**
	 * Field name for the edge type.
	 */
	public static final String EDGE_TYPE = "edgeType";

	protected String m_shapeName = null;
	protected ShapeFactory m_shapes = null;
	
	protected final static double HALF_PI = Math.PI / 2.0;

	// 0 = line, 1 = cubic curve, 2 = rectangular line
	protected int edgeType = 0;

	// 2 = center
	protected int itemSrcAlignX = 2;
	protected int itemSrcAlignY = 2;
	protected int itemDstAlignX = 2;
	protected int itemDstAlignY = 2;

	/**
	 * Slot roles shared by all shape methods: [0] line start, [1] line end, [2] foot anchor
	 * (replaced by the line start behind the foot once the foot is built), [3] the next point
	 * after the start, which sets the foot's direction. Slots [0] and [3] may be replaced by other
	 * Point2D objects during a call.
	 */
	protected Point2D[] itemSrcDstPoints = new Point2D[4];
	protected Point2D[] cubicEdgeCtrlPoints = new Point2D[2];
	protected Point2D[] intersectionPoints = new Point2D[2];

	// 0 = no arrow, 1 = forward arrow
	protected int edgeArrow = 1;
	protected int m_arrowWidth = 8;
	protected int m_arrowHeight = 12;
	
	/**
	 * The initializers run in declaration order, so m_arrowWidth and m_arrowHeight are already 8
	 * and 12 here. Both polygons are created because their fields are still null.
	 */
	protected Polygon m_arrowFoot	= updateArrowFoot(12, 12);
	protected Polygon m_arrowHead   = updateArrowHead(m_arrowWidth, m_arrowHeight);
	protected Shape m_arrowFootShape = m_arrowFoot;
	protected Shape m_arrowHeadShape = m_arrowHead;
	
	protected AffineTransform m_arrowTrans = new AffineTransform();
	private boolean m_useMaxLocationWidth = true;
	
	
	private DecoratorRenderer decoratorRenderer;

	public EdgeRenderer() {
		super();
		init();
	}
	
	   /**
	    * Slots [2] and [3] must exist before any shape method runs, since those methods call
	    * setLocation on them. getRawShape supplies slots [0] and [1] per call.
	    */
	   void init() {
		      itemSrcDstPoints[0] = new Point2D.Float();
		      itemSrcDstPoints[1] = new Point2D.Float();
		      itemSrcDstPoints[2] = new Point2D.Float();
		      itemSrcDstPoints[3] = new Point2D.Float();

		      cubicEdgeCtrlPoints[0] = new Point2D.Float();
		      cubicEdgeCtrlPoints[1] = new Point2D.Float();

		      intersectionPoints[0] = new Point2D.Float(0, 0);
		      intersectionPoints[1] = new Point2D.Float(0, 0);
		      
		      decoratorRenderer=new DecoratorRenderer();
	   }
	
	/**
	 * Create a new EdgeRenderer with a forward arrow.
	 * 
	 * @param edgeType
	 *            0 (line), 1 (cubic curve) or 2 (rectangular line)
	 */
	public EdgeRenderer(int edgeType, String shapeField, ShapeFactory ifact) {
		this(edgeType, 1, shapeField, ifact);
	}

	/**
	 * Create a new EdgeRenderer.
	 * 
	 * @param edgeType
	 *            0 (line), 1 (cubic curve) or 2 (rectangular line)
	 */
	public EdgeRenderer(int edgeType, int arrowType, String shapeField, ShapeFactory ifact) {
		this();
		setEdgeType(edgeType);
		setArrowType(arrowType);
		
        setShapeField(shapeField, ifact);
		
	}
	

	@Override
	public int getRenderType(VisualItem item) {
		return 1;
	}
	
	/**
	 * Created on first request so callers always receive a factory.
	 */
	public ShapeFactory getShapeFactory()
	{
		if(m_shapes == null)
			m_shapes = new ShapeFactory();
		
		return m_shapes;
	}
	
	public void setShapeFactory(ShapeFactory ifact)
	{
		m_shapes = ifact;
	}
	
	/**
	 * Sets the individual Shapes used by this renderer.
	 * @param shapeField the data field for shape names.
	 * @param shapes the HashMap with individual Shape objects
	 */
	public void setShapeField(String shapeField, HashMap<String, Shape> shapes)
	{
		// A null field name leaves the factory unchanged but clears the shape name, so no factory
		// shapes are looked up.
		if(shapeField != null)
			m_shapes = new ShapeFactory(shapes);
		
		m_shapeName = shapeField;
	}
	
	public void setShapeField(String shapeField, ShapeFactory ifact)
	{
		if(shapeField != null)
			m_shapes = ifact;
		
		m_shapeName = shapeField;
	}
	
	/**
	 * Gets the shape name of an item from the shape data field
	 * @param item the VisualItem to be rendered
	 * @return the VisualItem's shape name
	 */
	protected String getShapeLocation(VisualItem item)
	{
		return item.canGetString(m_shapeName) ? item.getString(m_shapeName) : null;
	}
	
	/**
	 * Looks up the shape of an item by its shape name
	 * @param item the VisualItem to be rendered
	 * @return the Shape, or null if none is found
	 */
	protected Shape getShapeFromItem(VisualItem item)
	{
		// Returns null when the item has no readable shape name or no factory is set.
		String shapeID = getShapeLocation(item);
		Shape oShape = null;
		
		try
		{
			oShape = (Shape) m_shapes.getShape(shapeID);
			
			if(shapeID == null)
			{
				return null;
			} 
		}
		catch(NullPointerException e)
		{
			return null;
		}
		
		return oShape;
	}
	
	public boolean setVisualItemAttributesFromShape(VisualItem item)
	{

		String shapeID = getShapeLocation(item);
		
		try
    	{

	    	// Factory colors and stroke are applied only while the item's color is still 0, so
	    	// colors set on the item take precedence. Returns false when the shape name or factory
	    	// is missing.
	    	if(item.getStrokeColor() == 0)
	    	{
	    		if(m_shapes.getShapeAttr(shapeID.concat(VisualItem.STROKECOLOR)) != null)
	    			item.setStrokeColor((Integer) m_shapes.getShapeAttr(shapeID.concat(VisualItem.STROKECOLOR)));
	    		
	    		if(m_shapes.getShapeAttr(shapeID.concat(VisualItem.STROKE)) != null)
	    			item.setStroke((BasicStroke) m_shapes.getShapeAttr(shapeID.concat(VisualItem.STROKE)));
	    	}
	
	    	if(item.getFillColor() == 0 && m_shapes.getShapeAttr(shapeID.concat(VisualItem.FILLCOLOR)) != null)
	    	{
	    		item.setFillColor((Integer) m_shapes.getShapeAttr(shapeID.concat(VisualItem.FILLCOLOR)));
	    	}
    	}
    	catch(NullPointerException e)
    	{
    		return false;
    	}
    	
    	return true;
	}
	
	private boolean m_inNestedShape = false;

	/**
	 * Gets the shape of an edge item drawn by the given renderer. When that is this renderer, the
	 * shared point slots and arrow fields are kept intact, and a further lookup made while that
	 * shape is being built yields null.
	 */
	private Shape getEdgeShapeOf(Renderer r, VisualItem item) {
		if (r != this)
			return ((EdgeRenderer) r).getShape(item);
		if (m_inNestedShape)
			return null;
		Point2D[][] slots = { itemSrcDstPoints, cubicEdgeCtrlPoints, intersectionPoints };
		Point2D[][] refs = new Point2D[slots.length][];
		Point2D[][] vals = new Point2D[slots.length][];
		for (int a = 0; a < slots.length; a++) {
			refs[a] = slots[a].clone();
			vals[a] = new Point2D[slots[a].length];
			for (int k = 0; k < slots[a].length; k++)
				vals[a][k] = (Point2D) slots[a][k].clone();
		}
		Shape foot = m_arrowFootShape;
		Shape head = m_arrowHeadShape;
		m_inNestedShape = true;
		try {
			return getShape(item);
		} finally {
			m_inNestedShape = false;
			for (int a = 0; a < slots.length; a++) {
				for (int k = 0; k < slots[a].length; k++) {
					slots[a][k] = refs[a][k];
					refs[a][k].setLocation(vals[a][k]);
				}
			}
			m_arrowFootShape = foot;
			m_arrowHeadShape = head;
		}
	}

	/**
	 * Create the transformed arrow head shape at the end of the edge and move
	 * the line end point (points[1]) back to the base of the arrow head.
	 * 
	 * @param e
	 *            the edge being rendered
	 * @param forward
	 *            whether the arrow head from the shape factory is used
	 * @param points
	 *            the points of the edge being rendered
	 * @return the arrow shape for rendering, or null if no arrow is to be drawn
	 */
	protected Shape createArrowHead(EdgeItem e, boolean forward,Point2D[] points) {
		if(e.isDirected() && edgeArrow != 0){
			
			Point2D start = new Point2D.Double(); 
			Point2D end = new Point2D.Double();
			start.setLocation(points[0]);
			end.setLocation(points[1]);
		    
			boolean isDstNode = e.getBoolean("dstEdge");
			VisualItem dst = (isDstNode) ? e.getTargetNodeItem() : e.getTargetEdgeItem();
			
			// Ziel ist eine Kante: Schnittpunkt mit deren Shape berechnen
			if (!isDstNode) {
				Rectangle2D bb = dst.getBounds().getBounds2D();
	
				double sx = start.getX();
				double sy = start.getY();
	
				double minX = bb.getMinX();
				double maxX = bb.getMaxX();
				double minY = bb.getMinY();
				double maxY = bb.getMaxY();
				double cx = bb.getCenterX();
				double cy = bb.getCenterY();
				
				Renderer r = dst.getRenderer();
				Shape destShape = (isDstNode) ? ((NodeRenderer)r).getShape(dst) : getEdgeShapeOf(r, dst);
	
				// Fange alle schnittpunkte der Edge mit der id ab
				boolean intersects = false;
				Point2D shortIntersect = new Point2D.Double(end.getX(), end.getY());
				
				if (destShape != null && destShape instanceof GeneralPath)
				{
					

		
					GeneralPath srcPath = (GeneralPath) destShape;		//Shape
					
					int type;
					if(e.canGet("edgeLineType", Integer.class)) {
						type = ((Integer)e.get("edgeLineType")).intValue();
					} else {
						type = edgeType;
					}
			
					// Dann Ort berechnen
					double ex = sx;
					double ey = sy;
					// Check if we are to the left.
					if (sx < minX) {
						ex = maxX;
					}
					// Possibly to the right
					else if (sx > maxX) {
						ex = minX;
					} else if (sy < maxY && sy > minY) {
						if (type == 2) {
							ex = cx;
						} else {
							if (sx < cx) {
								ex = maxX;
							} else if (sx >= cx) {
								ex = minX;
							}
						}
					}
		
					// Check above
					if (sy < minY) {
						ey = maxY;
					}
					// Check below
					else if (sy > maxY) {
						ey = minY;
					} else if (sx < maxX && sx > minX) {
							if (sy < cy) {
								ey = maxY;
							} else if (sy >= cy) {
								ey = minY;
							}
					}
				

					// The probe runs from the start toward the far side of the target's bounding
					// box, so it crosses the whole target shape. For example, with the start left
					// of the box, it ends at maxX at the start's height.
					Point2D crossStart = new Point2D.Double(sx, sy);
					Point2D crossEnd = new Point2D.Double(ex,ey);
					
					Point2D startPt = new Point2D.Double();
					Point2D endPt = new Point2D.Double();
		
					Line2D lineSeg = null;
					Line2D edgeLine = new Line2D.Double(crossStart,crossEnd);

					// Only hits nearer to the start than the far end of the probe can replace the
					// endpoint. The nearest hit found over all line segments wins, and moveTo
					// segments only set the next segment's start.
					double distance = start.distance(crossEnd);
		
					PathIterator pit = srcPath.getPathIterator(null);
					while (!pit.isDone()) {
			
						double[] pathCoords = new double[6];
			
						int segType = pit.currentSegment(pathCoords);
						
			
						switch (segType) {
							case PathIterator.SEG_MOVETO :
			
								// Store the start point of the next segment.
								startPt.setLocation(pathCoords[0], pathCoords[1]);
			
							   break;
			
							case PathIterator.SEG_LINETO :
				
								endPt = new Point2D.Double(pathCoords[0], pathCoords[1]);
								
								// Get the coordinates of the intersection .
								lineSeg = new Line2D.Double(startPt, endPt);
				
								Point2D intersect = new Point2D.Double();
				
								int isctCode = GraphicsLib.intersectLineLine(lineSeg, edgeLine, intersect);
								
								if (isctCode == 1) {
									intersects = true;

									double segDistance = start.distance(intersect);


									// Update shortest points
									if (distance > segDistance) {
										distance = segDistance;
										
										shortIntersect = new Point2D.Double(intersect.getX(),intersect.getY());
										
									}
								}
					
								startPt.setLocation(endPt);
							   break;
			
							default :
							   break;
						}
						pit.next();
					}
				}
				// If no line segment of the target path was hit, the endpoint stays at points[1].
				if (intersects) {
					points[0].setLocation(start);
					end.setLocation(shortIntersect);	
				}
				
			} else {

				// For a target node the start is clamped into the box. For example, a start (0,50)
				// against x 100..200, y 40..60 gives end (100,50); a start inside the box gives
				// end equal to start.
				Rectangle2D bb = dst.getBounds().getBounds2D();
	
				double sx = start.getX();
				double sy = start.getY();
	
				double minX = bb.getMinX();
				double maxX = bb.getMaxX();
				double minY = bb.getMinY();
				double maxY = bb.getMaxY();
				
			// Dann Ort berechnen
				double ex = sx;
				double ey = sy;
				// Check if we are to the left.
				if (sx < minX) {
					ex = minX;
				}
				// Possibly to the right
				else if (sx > maxX) {
					ex = maxX;
				}
	
				// Check above
				if (sy < minY) {
					ey = minY;
				}
				// Check below
				else if (sy > maxY) {
					ey = maxY;
				}
				
				end = new Point2D.Double(ex, ey);
			}
			AffineTransform at = getArrowTransHead(start, end, 1.0);
			Shape arrow = null;
			// Enable parametrization of compound shape for arrow heads

			String shapeID = getShapeLocation(e);
			Shape arrowHead = null;

			// Without forward, an empty polygon is used, whose zero-size bounds give an invisible
			// head and leave the line end on the endpoint.
			if(forward) {
				arrowHead = (Shape) m_shapes.getShape(shapeID.concat("_end"));
            } else {
				arrowHead = new Polygon();
            }
			
			if(arrowHead != null)
			{
				// Moves a factory shape drawn from (0,0) so it is centred on x = 0 and spans y
				// from -height to 0. After the transform, its bottom edge then sits on the
				// endpoint.
				double x = -arrowHead.getBounds().getWidth() / 2.0;
				double y = -arrowHead.getBounds().getHeight();
				AffineTransform moveHeadAT = new AffineTransform();
				moveHeadAT.translate(x,y);
				arrowHead = moveHeadAT.createTransformedShape(arrowHead);
				
				arrow = (Shape) at.createTransformedShape(arrowHead);
			} else {
				arrow = at.createTransformedShape(m_arrowHead);
			}
            
            // The line is pulled back one arrow height along the edge. For example, an edge
            // arriving from the left at (100,0) with height 12 ends at (88,0).
            Point2D lineEnd = points[1];
            lineEnd.setLocation(0d, (arrowHead != null) ? -arrowHead.getBounds().getHeight() : -m_arrowHeight);
            at.transform(lineEnd, lineEnd);

			return arrow;
		}

		return null;
	}

	protected Shape createArrowFoot(EdgeItem e, boolean forward, Point2D[] points) {
		if(e.isDirected() && edgeArrow != 0){
		   String shapeID = getShapeLocation(e);
		   if(shapeID == null)
		   {
			   return null;
		   } 
		   
		   boolean isSrcNode = e.getBoolean("srcEdge");
		   // A missing "_start" shape becomes an empty path, which yields an empty foot of zero
		   // height.
		   Shape arrowFoot = (Shape) m_shapes.getShape(shapeID.concat("_start"));
		   
		   if(arrowFoot == null)
		   {
			   arrowFoot = new GeneralPath();
		   }

		   int lineType;
		   if(e.canGet("edgeLineType", Integer.class)) {
			   lineType = ((Integer)e.get("edgeLineType")).intValue();
		   } else {
			   lineType = edgeType;
		   }
		   
		   Point2D first, start, end, second;

         // start is the anchor and first is the next point. The nearest edge-shape hit is measured
         // from slot [0], named second.
         first = points[3];
         start = points[2];
         end   = points[1];
         second = points[0];
         
			VisualItem src = (isSrcNode) ? e.getSourceNodeItem() : e.getSourceEdgeItem();

		   
			// Quelle ist eine Kante: Schnittpunkt mit deren Shape berechnen
			if (!isSrcNode) {
				Rectangle2D bb = src.getBounds().getBounds2D();
	
				double sx = start.getX();
				double sy = start.getY();
	
				double minX = bb.getMinX();
				double maxX = bb.getMaxX();
				double minY = bb.getMinY();
				double maxY = bb.getMaxY();
				double cx = bb.getCenterX();
				double cy = bb.getCenterY();
				
				Renderer r = src.getRenderer();
				Shape destShape = (isSrcNode) ? ((NodeRenderer)r).getShape(src) : getEdgeShapeOf(r, src);
	
				// Fange alle schnittpunkte der Edge mit der id ab
				boolean intersects = false;
				Point2D shortIntersect = new Point2D.Double(end.getX(), end.getY());
				
				if (destShape != null && destShape instanceof GeneralPath)
				{
					GeneralPath srcPath = (GeneralPath) destShape;		//Shape
			
					// Dann Ort berechnen
					double ex = cx;
					double ey = cy;
					// Check if we are to the left.
					if (sx < minX) {
						ex = maxX;
					}
					// Possibly to the right
					else if (sx > maxX) {
						ex = minX;
					} else if (sy < maxY && sy > minY) {
						if (lineType == 2) {
							ex = cx;
						} else {
							if (sx < cx) {
								ex = maxX;
							} else if (sx >= cx) {
								ex = minX;
							}
						}
					}
		
					// Check above
					if (sy < minY) {
						ey = maxY;
					}
					// Check below
					else if (sy > maxY) {
						ey = minY;
					} else if (sx < maxX && sx > minX) {
						if (lineType == 2) {
							if (sy < cy) {
								ey = maxY;
							} else if (sy >= cy) {
								ey = minY;
							}
						} else {
							if (sy < cy) {
								ey = maxY;
							} else if (sy >= cy) {
								ey = minY;
							}
						} 
					}
				

					// The probe reaches from the anchor across the source edge's bounding box
					// toward its far side or centre.
					Point2D crossStart = new Point2D.Double(sx, sy);
					Point2D crossEnd = new Point2D.Double(ex,ey);
					
					Point2D startPt = new Point2D.Double();
					Point2D endPt = new Point2D.Double();
		
					Line2D lineSeg = null;
					Line2D edgeLine = new Line2D.Double(crossStart,crossEnd);

					double distance = second.distance(crossEnd);
		
					PathIterator pit = srcPath.getPathIterator(null);
					while (!pit.isDone()) {
			
						double[] pathCoords = new double[6];
			
						int segType = pit.currentSegment(pathCoords);
						
			
						switch (segType) {
							case PathIterator.SEG_MOVETO :
			
								// Store the start point of the next segment.
								startPt.setLocation(pathCoords[0], pathCoords[1]);
			
							   break;
			
							case PathIterator.SEG_LINETO :
				
								endPt = new Point2D.Double(pathCoords[0], pathCoords[1]);
								
								// Get the coordinates of the intersection .
								lineSeg = new Line2D.Double(startPt, endPt);
				
								Point2D intersect = new Point2D.Double();
				
								int isctCode = GraphicsLib.intersectLineLine(lineSeg, edgeLine, intersect);
								
								
								if (isctCode == 1) {
									intersects = true;

									double segDistance = second.distance(intersect);


									// Update shortest points
									if (distance > segDistance) {
										distance = segDistance;
										
										shortIntersect = new Point2D.Double(intersect.getX(),intersect.getY());
										
									}
								}
								
								
					
								startPt.setLocation(endPt);
							   break;
			
							default :
							   break;
						}
						pit.next();
					}
				}
				if (intersects) {
					start.setLocation(shortIntersect);
				}
				
			} else {
				// For a source node, the anchor is clipped to the box boundary toward the next
				// point. For cubic lines whose control point gives no hit, the end point is tried
				// instead.
				int i = GraphicsLib.intersectLineRectangle(start, first, src.getBounds().getBounds2D(), intersectionPoints);
				if (lineType == 1 && i == 0) {
					i = GraphicsLib.intersectLineRectangle(start, end, src.getBounds().getBounds2D(),intersectionPoints);
				}
				if (i > 0) {
					start = intersectionPoints[0];
				}
			}

         AffineTransform at;
         // Cubic feet point toward the end point, all others toward the next point in slot [3].
         if (lineType == 1) {
            at = getArrowTransFoot(start, end, 1.0);     
         } else {
            at = getArrowTransFoot(start, first, 1.0);    
         }

			// The foot is centred on x = 0 and extends over y 0..height, that is, from the anchor
			// toward the next point.
			double x = -arrowFoot.getBounds().getWidth() / 2.0;
			double y = 0;
			AffineTransform moveFootAT = new AffineTransform();
			moveFootAT.translate(x,y);
			arrowFoot = moveFootAT.createTransformedShape(arrowFoot);
			
		    Shape arrow = at.createTransformedShape(arrowFoot);
		    // The line starts one foot height ahead of the anchor, so the foot's length is not
		    // covered by the line. A foot of zero height leaves the line start on the anchor.
		    Point2D lineStart = points[2];
		    lineStart.setLocation(0d, (arrowFoot != null) ? arrowFoot.getBounds().getHeight() : 0d);
		    at.transform(lineStart, lineStart);
		    return arrow;
		}

		return null;
		}
	
	protected Shape getLineShape(EdgeItem edge, boolean forward)
	{
		

		VisualItem itemSrc = (edge.getBoolean("srcEdge")) ? edge.getSourceNodeItem() : edge.getSourceEdgeItem();
		VisualItem itemDst = (edge.getBoolean("dstEdge")) ? edge.getTargetNodeItem() : edge.getTargetEdgeItem();

		GeneralPath line = null;
		itemSrcDstPoints[2].setLocation(itemSrcDstPoints[0]);
		itemSrcDstPoints[3].setLocation(itemSrcDstPoints[1]);

		// Selbst-Kante: als Schleife zeichnen
		if (itemSrcDstPoints[0].equals(itemSrcDstPoints[1])) {
			// A self loop draws three sides of a square left of and above the point, with side
			// width/1.5. Width 30 gives 20: from x-15 to x-20, up to y-20, right to x, then to the
			// end.
			double squareOffset = itemSrc.getBounds().getWidth() / 1.5;
			GeneralPath newCorner = new GeneralPath();

			newCorner.append(new Line2D.Double(itemSrcDstPoints[0].getX() - itemSrc.getBounds().getWidth() / 2.0, itemSrcDstPoints[0].getY(),itemSrcDstPoints[0].getX() - squareOffset, itemSrcDstPoints[0].getY()),true);

			newCorner.append(new Line2D.Double(itemSrcDstPoints[0].getX() - squareOffset,itemSrcDstPoints[0].getY(),itemSrcDstPoints[0].getX() - squareOffset, itemSrcDstPoints[0].getY() - squareOffset),true);

			newCorner.append(new Line2D.Double(itemSrcDstPoints[0].getX() - squareOffset,itemSrcDstPoints[0].getY() - squareOffset,itemSrcDstPoints[0].getX(), itemSrcDstPoints[0].getY() - squareOffset),true);
			
			itemSrcDstPoints[3].setLocation(itemSrcDstPoints[0].getX() - squareOffset, itemSrcDstPoints[0].getY());
			itemSrcDstPoints[0].setLocation(itemSrcDstPoints[0].getX(),itemSrcDstPoints[0].getY() - squareOffset);

	      // The foot must be built before the head. The foot reads slots [2] and [3] and rewrites
	      // [2], while the head reads [0] and [1] and rewrites [1] to the base of the arrow head.
	      m_arrowFootShape=createArrowFoot(edge, forward, itemSrcDstPoints);
	      m_arrowHeadShape = createArrowHead(edge, forward, itemSrcDstPoints);

			
			newCorner.append(new Line2D.Double(
	                itemSrcDstPoints[0].getX(),
	                itemSrcDstPoints[0].getY(),
	                itemSrcDstPoints[1].getX(),
	         		itemSrcDstPoints[1].getY()),
			      		false);
			
			line = newCorner;
		    
		    return line;
		}
		

		// A GeneralPath already stored in "edgeShape" is reused so its bends survive. Without one,
		// a single straight segment is built and stored.
		if (edge.canGet("edgeShape", Shape.class))
			if (edge.get("edgeShape") instanceof GeneralPath) {
				line = (GeneralPath)edge.get("edgeShape");
			}

			// Falls diese Kante noch keine GeneralPath (line) besitzt:
			if (line == null) {
				line = new GeneralPath();

			   Point2D start = itemSrcDstPoints[0];
			   Point2D end = itemSrcDstPoints[1];
	         VisualItem src = itemSrc;

				// Check if the bounding rectangle of the source node contains
				// the start point for the edge.
				// Compute the intersection if it doesn't
	         int i = GraphicsLib.intersectLineRectangle(start, end, src.getBounds().getBounds2D(),intersectionPoints);
	         if (i > 0) {
	            start = intersectionPoints[0];
	         }
			   
	        m_arrowFootShape=createArrowFoot(edge, forward, itemSrcDstPoints);
	        m_arrowHeadShape = createArrowHead(edge, forward, itemSrcDstPoints);

			line.append(new Line2D.Double(start.getX() - itemSrc.getBounds().getWidth() / 2.0,
		              start.getY(),																//startpunkt der Kante
		              itemSrcDstPoints[1].getX(),													//endpunkt der Kante
		              itemSrcDstPoints[1].getY()), false);
			
			
		//Neue Shape wird der Edge zugefügt
			if (edge.canSet("edgeShape",Shape.class))
				edge.set("edgeShape", line);
			
		//Existiert schon eine Edge-Shape:
		} else {
			int segCount = 0; 		//counter für Segmente

	        GeneralPath newCorner = new GeneralPath();
			float[] segCoords = new float[6];

		
			PathIterator i = line.getPathIterator(null);
			while(!i.isDone()) {
				
				int segType = i.currentSegment(segCoords);

				switch (segType){

		           case (PathIterator.SEG_MOVETO) :

                 // The stored moveTo coordinate is ignored and the current start is used, so the
                 // path follows a moved source while its interior bends stay in place.
                 double X = itemSrcDstPoints[0].getX();
                 double Y = itemSrcDstPoints[0].getY();
		   			if(segCount == 0) {
                    itemSrcDstPoints[2].setLocation(X, Y);
                 } else {
                    newCorner.moveTo(X,Y);
                 }
                 i.next();
		             continue;

		           case (PathIterator.SEG_LINETO) :
                 X = segCoords[0];
                 Y = segCoords[1];
		   			// The first lineTo gives the direction of the arrow foot and opens the new
		   			// path at the foot-adjusted start in slot [2].
		   			if(segCount == 0) {
                    itemSrcDstPoints[3].setLocation(X, Y);
                    m_arrowFootShape=createArrowFoot(edge, forward, itemSrcDstPoints);
                    newCorner.moveTo(itemSrcDstPoints[2].getX(),itemSrcDstPoints[2].getY());// Setzt Start-Punkt des Pfads
                 }
                 i.next();			    
                 // The stored last point is skipped and replaced by the current end in slot [1].
                 // Each interior point becomes slot [0] in turn, so the head is aimed from the
                 // last bend.
                 if (!i.isDone()) {
                    itemSrcDstPoints[0].setLocation(X, Y);
                    newCorner.lineTo(X,Y);
		         }	
                 segCount++;
                 continue;
		        
		           default :
		              System.out.println("unknown segment!");
		            continue;
		        }
		        
			}
	         // Built after the loop because slot [0] then holds the last interior bend, or the
	         // start if the path has one segment.
	         m_arrowHeadShape = createArrowHead(edge, forward, itemSrcDstPoints);

			newCorner.lineTo(itemSrcDstPoints[1].getX(),itemSrcDstPoints[1].getY()); 
			line = newCorner;
			
			//Neue Shape wird der Edge zugefügt
			if (edge.canSet("edgeShape",Shape.class))
				edge.set("edgeShape", line);
		}
		
		return line;
	}
	
	protected Shape getCubicShape(EdgeItem edge, boolean forward)
	{
		CubicCurve2D cubic = null;

		// Fresh control point objects are needed because itemSrcDstPoints[0] and [3] may still
		// refer to the previous pair. Later setLocation calls through those slots would otherwise
		// move the new control points.
		cubicEdgeCtrlPoints[0] = new Point2D.Float();
		cubicEdgeCtrlPoints[1] = new Point2D.Float();
		itemSrcDstPoints[2].setLocation(itemSrcDstPoints[0]);
		itemSrcDstPoints[3].setLocation(itemSrcDstPoints[1]);
		
		if (itemSrcDstPoints[0].equals(itemSrcDstPoints[1])) {
			if(edge.canGet("edgeShape", Shape.class)) {
				Object test = edge.get("edgeShape");
				if(test instanceof CubicCurve2D) {
					cubic = (CubicCurve2D) edge.get("edgeShape");
				}
		  }
			
			// Loop control points sit ctlOffset up-left of the start and up-right of the end.
			// Width 30 gives offset 20.
			VisualItem itemSrc = (edge.getBoolean("srcEdge")) ? edge.getSourceNodeItem() : edge.getSourceEdgeItem();
			double ctlOffset = itemSrc.getBounds().getWidth() / 1.5;
			
			cubicEdgeCtrlPoints[0].setLocation(itemSrcDstPoints[0].getX() - ctlOffset,itemSrcDstPoints[0].getY() - ctlOffset);
			cubicEdgeCtrlPoints[1].setLocation(itemSrcDstPoints[1].getX() + ctlOffset,itemSrcDstPoints[1].getY() - ctlOffset);
			
			itemSrcDstPoints[3] = cubicEdgeCtrlPoints[0];

	      m_arrowFootShape=createArrowFoot(edge, forward, itemSrcDstPoints);
			itemSrcDstPoints[0] = cubicEdgeCtrlPoints[1];
	      m_arrowHeadShape = createArrowHead(edge, forward, itemSrcDstPoints);
	     
		   if (cubic == null) {
				cubic = new CubicCurve2D.Double(
		  			itemSrcDstPoints[2].getX(), 
		  			itemSrcDstPoints[2].getY(), 
		  			cubicEdgeCtrlPoints[0].getX(),
		  			cubicEdgeCtrlPoints[0].getY(),
		      		cubicEdgeCtrlPoints[1].getX(),
		      		cubicEdgeCtrlPoints[1].getY(),
		   	   	itemSrcDstPoints[1].getX(), 
		   	   	itemSrcDstPoints[1].getY());
			} else {
				cubic.setCurve(
		  			itemSrcDstPoints[2].getX(), 
		  			itemSrcDstPoints[2].getY(), 
		  			cubicEdgeCtrlPoints[0].getX(),
		  			cubicEdgeCtrlPoints[0].getY(),
		      		cubicEdgeCtrlPoints[1].getX(),
		      		cubicEdgeCtrlPoints[1].getY(),
		   	   	itemSrcDstPoints[1].getX(), 
		   	   	itemSrcDstPoints[1].getY());
			}
			
			if (edge.canSet("edgeShape",Shape.class))
				edge.set("edgeShape", cubic);
		   return cubic;
		}
		
		if(edge.canGet("edgeShape", Shape.class)) {
			Object test = edge.get("edgeShape");
			if(test instanceof CubicCurve2D) {
				cubic = (CubicCurve2D) edge.get("edgeShape");
			}
	  }
		getCurveControlPoints(edge, cubicEdgeCtrlPoints, itemSrcDstPoints[0].getX(),itemSrcDstPoints[0].getY(),itemSrcDstPoints[1].getX(), itemSrcDstPoints[1].getY());
			
		itemSrcDstPoints[3] = cubicEdgeCtrlPoints[0];

	      m_arrowFootShape=createArrowFoot(edge, forward, itemSrcDstPoints);
		// The curve now starts behind the arrow foot. This has to come after createArrowFoot,
		// which writes that point into slot [2].
		itemSrcDstPoints[0] = itemSrcDstPoints[2];
	      m_arrowHeadShape = createArrowHead(edge, forward, itemSrcDstPoints);
	     	
	   // The second control point coincides with the end point, so cubicEdgeCtrlPoints[1] from
	   // getCurveControlPoints is not used in the curve.
	   if (cubic == null) {
			cubic = new CubicCurve2D.Double(
	  			itemSrcDstPoints[0].getX(), 
	  			itemSrcDstPoints[0].getY(), 
	  			cubicEdgeCtrlPoints[0].getX(),
	  			cubicEdgeCtrlPoints[0].getY(),
	      		itemSrcDstPoints[1].getX(),
	      		itemSrcDstPoints[1].getY(),
	   	   	itemSrcDstPoints[1].getX(), 
	   	   	itemSrcDstPoints[1].getY());
		} else if(cubic.getP1().equals(itemSrcDstPoints[0]) && cubic.getP2().equals(itemSrcDstPoints[1])) {
			// Control points stored in the edge are kept as long as both curve endpoints are
			// unchanged. Otherwise the curve is rebuilt from the computed control point.
			cubic.setCurve(
		  			itemSrcDstPoints[0].getX(), 
		  			itemSrcDstPoints[0].getY(), 
		  			cubic.getCtrlP1().getX(),
		  			cubic.getCtrlP1().getY(),
		  			cubic.getCtrlP2().getX(),
		  			cubic.getCtrlP2().getY(),
		   	   	itemSrcDstPoints[1].getX(), 
		   	   	itemSrcDstPoints[1].getY());
		} else {
			Point2D[] test = new Point2D[2];
			test[0] = cubicEdgeCtrlPoints[0];
			test[1] = itemSrcDstPoints[1];
			
			cubic.setCurve(
		  			itemSrcDstPoints[0].getX(), 
		  			itemSrcDstPoints[0].getY(), 
		  			cubicEdgeCtrlPoints[0].getX(),
		  			cubicEdgeCtrlPoints[0].getY(),
		  			itemSrcDstPoints[1].getX(),
		  			itemSrcDstPoints[1].getY(),
		   	   	itemSrcDstPoints[1].getX(), 
		   	   	itemSrcDstPoints[1].getY());
		}
		
		if (edge.canSet("edgeShape",Shape.class))
			edge.set("edgeShape", cubic);
		
		return cubic;					//CubicCurve2D
	}
	
	protected Shape getRectangularLineShape(EdgeItem edge, boolean forward)
	{
		VisualItem itemSrc = (edge.getBoolean("srcEdge")) ? edge.getSourceNodeItem() : edge.getSourceEdgeItem();
		VisualItem itemDst = (edge.getBoolean("dstEdge")) ? edge.getTargetNodeItem() : edge.getTargetEdgeItem();

		GeneralPath line = null;
		itemSrcDstPoints[2].setLocation(itemSrcDstPoints[0]);
		itemSrcDstPoints[3].setLocation(itemSrcDstPoints[1]);

		// Selbst-Kante: als Schleife zeichnen
		if (itemSrcDstPoints[0].equals(itemSrcDstPoints[1])) {
			double squareOffset = itemSrc.getBounds().getWidth() / 1.5;
			GeneralPath newCorner = new GeneralPath();


			newCorner.append(new Line2D.Double(itemSrcDstPoints[0].getX() - itemSrc.getBounds().getWidth() / 2.0, itemSrcDstPoints[0].getY(),itemSrcDstPoints[0].getX() - squareOffset, itemSrcDstPoints[0].getY()),false);

			newCorner.append(new Line2D.Double(itemSrcDstPoints[0].getX() - squareOffset,itemSrcDstPoints[0].getY(),itemSrcDstPoints[0].getX() - squareOffset, itemSrcDstPoints[0].getY() - squareOffset),false);

			newCorner.append(new Line2D.Double(itemSrcDstPoints[0].getX() - squareOffset,itemSrcDstPoints[0].getY() - squareOffset,itemSrcDstPoints[0].getX(), itemSrcDstPoints[0].getY() - squareOffset),false);
			
			itemSrcDstPoints[3].setLocation(itemSrcDstPoints[0].getX() - squareOffset, itemSrcDstPoints[0].getY());
			itemSrcDstPoints[0].setLocation(itemSrcDstPoints[0].getX(),itemSrcDstPoints[0].getY() - squareOffset);

	      m_arrowFootShape=createArrowFoot(edge, forward, itemSrcDstPoints);
	      m_arrowHeadShape = createArrowHead(edge, forward, itemSrcDstPoints);

			
			newCorner.append(new Line2D.Double(
	                itemSrcDstPoints[0].getX(),
	                itemSrcDstPoints[0].getY(),
	                itemSrcDstPoints[1].getX(),
	         		itemSrcDstPoints[1].getY()),
			      		false);
			
			line = newCorner;
		    
		    return line;
		}
		line = new GeneralPath();

	    double hSpace = 20;
	    double vSpace = 20;
	    Point2D srcItem = new Point2D.Double();
	    srcItem.setLocation(itemSrcDstPoints[0]);
	    Point2D dstItem = new Point2D.Double();
	    dstItem.setLocation(itemSrcDstPoints[1]);
	    
	    double dx = dstItem.getX() - srcItem.getX();
	    double dy = dstItem.getY() - srcItem.getY();
	    
	    // The clearance is half the summed sizes plus spacing plus arrow size. For example, widths
	    // 40 and 60 with arrow width 8 give ox = 50+20+8 = 78, so dx = 100 is not a horizontal
	    // overlap.
	    double ox = (itemDst.getBounds().getWidth() + itemSrc.getBounds().getWidth()) / 2 + hSpace + m_arrowWidth;
	    double oy = (itemDst.getBounds().getHeight() + itemSrc.getBounds().getHeight()) / 2 + vSpace + m_arrowHeight;
	    
	    boolean overlapHor = (ox >= Math.abs(dx));
	    boolean overlapVer = (oy >= Math.abs(dy));

	    Point2D[] points = new Point2D[3];
	    points[0] = new Point2D.Double();
	    points[1] = new Point2D.Double();
	    points[2] = new Point2D.Double();
	    
	    points[0].setLocation(itemSrcDstPoints[0]);
	    
	    if(overlapHor)
	    {
	    	if(!overlapVer)
	    	{
	    		// This branch is reached only when |dy| > oy > 0, so dy / |dy| never divides by
	    		// zero.
	    		double gy = (dy / Math.abs(dy)) * ((itemDst.getBounds().getHeight() - itemSrc.getBounds().getHeight()) / 4.0);
	    		
	    		points[1].setLocation(itemSrcDstPoints[0].getX(),itemSrcDstPoints[0].getY() + dy / 2.0 - gy );
	    		points[2].setLocation(itemSrcDstPoints[0].getX() + dx,itemSrcDstPoints[0].getY() + dy / 2.0 - gy);
	    	} else {
	    		// When both directions overlap, the route detours past the source, source height
	    		// plus 10 beyond the end's vertical offset.
	    		double y = (itemSrcDstPoints[0].getY() + ((dy > 0) ? itemSrc.getBounds().getHeight() + vSpace / 2.0 : -itemSrc.getBounds().getHeight() - vSpace / 2.0) + dy);
	    		
	    		points[1].setLocation(itemSrcDstPoints[0].getX(), y);
	    		points[2].setLocation(itemSrcDstPoints[0].getX() + dx, y);
	    	}
	    } else {
    		// Here |dx| > ox > 0, so the sign term is defined. For example, widths 40 and 60 with
    		// dx = 100 give gx = -5, putting the vertical leg at start x + 45.
    		double gx = (dx / Math.abs(dx)) * ((itemSrc.getBounds().getWidth() - itemDst.getBounds().getWidth()) / 4.0);
	    	points[1].setLocation(itemSrcDstPoints[0].getX() + dx / 2.0 + gx ,itemSrcDstPoints[0].getY());
	    	points[2].setLocation(itemSrcDstPoints[0].getX() + dx / 2.0 + gx,itemSrcDstPoints[0].getY() + dy);
	    }

	    
		// The first bend sets the foot direction.
		itemSrcDstPoints[3].setLocation(points[1]);
        m_arrowFootShape=createArrowFoot(edge, forward, itemSrcDstPoints);
		// From here slots [0] and [2] are the same object, the line start behind the arrow foot.
		// Writes through either slot move both.
		itemSrcDstPoints[0] = itemSrcDstPoints[2];
	    GeneralPath newCorner = new GeneralPath(); 

	    // When the start and end already line up, a single straight segment replaces the two
	    // bends.
	    if (itemSrcDstPoints[0].getX() == itemSrcDstPoints[1].getX() && !overlapVer ||
	    	itemSrcDstPoints[0].getY() == itemSrcDstPoints[1].getY() && !overlapHor) {
      		m_arrowHeadShape = createArrowHead(edge, forward, itemSrcDstPoints);
	    	
	    	newCorner.append(new Line2D.Double(
                itemSrcDstPoints[0].getX(),
                itemSrcDstPoints[0].getY(),
                itemSrcDstPoints[1].getX(),
         		itemSrcDstPoints[1].getY()),
		      		false);
	    } else {
	    	newCorner.append(new Line2D.Double(itemSrcDstPoints[2].getX(), itemSrcDstPoints[2].getY(), points[1].getX(), points[1].getY()),false);
	    	newCorner.append(new Line2D.Double(points[1].getX(), points[1].getY(), points[2].getX(), points[2].getY()),false);
	    	// The head is aimed from the second bend.
	    	itemSrcDstPoints[0].setLocation(points[2]);
      		m_arrowHeadShape = createArrowHead(edge, forward, itemSrcDstPoints);
	    	
	    	newCorner.append(new Line2D.Double(
          	        itemSrcDstPoints[0].getX(),
           	        itemSrcDstPoints[0].getY(),
           	        itemSrcDstPoints[1].getX(),
           	   	    itemSrcDstPoints[1].getY()),
           	false);
	 
	    }
	    line = newCorner;
		    
		if (edge.canSet("edgeShape",Shape.class))
			edge.set("edgeShape", line);
		
		return line;
	}
	   /**
	    * Paint the edge arrow shape.
	    * @param g a Graphics2D context into which the edge arrow will be drawn
	    * @param item the edge whose arrow shape is to be drawn
	    */
	   public void paintEdgeArrow(Graphics2D g, VisualItem item, Shape shape, String arrowSuffix) {
		      String shapeID = getShapeLocation(item);
		      String attrPath = "";

	         attrPath = shapeID.concat(arrowSuffix).concat(VisualItem.FILLCOLOR);
		      int fillColor;
		      int strokeColor;

		      // Factory colors under shape name, suffix and attribute name win. Otherwise the
		      // item's colors are used. Highlighted items use the same fixed colors as render.
		      if (!item.isHighlighted()) {
	            fillColor = (m_shapes.getShapeAttr(attrPath) != null) ? 
	                  (Integer) m_shapes.getShapeAttr(shapeID.concat(arrowSuffix).concat(VisualItem.FILLCOLOR)) :
	                  item.getFillColor();
	            
	            attrPath = shapeID.concat(arrowSuffix).concat(VisualItem.STROKECOLOR);
	            strokeColor = (m_shapes.getShapeAttr(attrPath) != null) ? 
	                  (Integer) m_shapes.getShapeAttr(attrPath) :
	                  item.getStrokeColor();
		      } else {
		            fillColor = 0x99FF9999;
		            strokeColor = 0xFFFF0000;
		      }
	         
	         g.setColor(ColorLib.getColor(fillColor));
	         g.fill(shape);
	         g.setColor(ColorLib.getColor(strokeColor));
	         g.draw(shape);
	   }
	
	@Override
	protected Shape getRawShape(VisualItem item)
	{
		EdgeItem edge = (EdgeItem)item;
		VisualItem itemSrc = (edge.getBoolean("srcEdge")) ? edge.getSourceNodeItem() : edge.getSourceEdgeItem();
		VisualItem itemDst = (edge.getBoolean("dstEdge")) ? edge.getTargetNodeItem() : edge.getTargetEdgeItem();
		
		int type;
		// A per-edge "edgeLineType" overrides the renderer's type. Values other than 0..2 throw
		// below.
		if(item.canGet("edgeLineType", Integer.class)) {
			type = ((Integer)item.get("edgeLineType")).intValue();
		} else {
			type = edgeType;
		}

		Point2D itemSrcPoint = new Point2D.Float();
		Point2D itemDstPoint = new Point2D.Float();	
	
		getAlignedPoint(itemSrcPoint, itemSrc.getBounds(), itemSrcAlignX, itemSrcAlignY);
		getAlignedPoint(itemDstPoint, itemDst.getBounds(), itemDstAlignX, itemDstAlignY);
		
		itemSrcDstPoints[0] = itemSrcPoint;
		itemSrcDstPoints[1] = itemDstPoint;
		
		// Both ends must go through the same snapping, because the shape methods detect a self
		// loop by exact equality of these two points.
		DisplayLib.getDisplayGridCoord(10.0, itemSrcDstPoints[0]);
		DisplayLib.getDisplayGridCoord(10.0, itemSrcDstPoints[1]);
		
		TupleSet ts = ((EdgeItem) edge).getVisualization().getGroup("Comments");
		
		// Kanten, die von Kommentaren ausgehen, bekommen keine Pfeilspitze aus der Shape-Factory
		boolean forward = false;
		// Edges whose source tuple is in the "Comments" group never get a factory head. Arrow type
		// 2 also leaves forward false.
		if(!(ts.containsTuple(((EdgeItem)edge).getSourceTuple())))
		{
			forward = (edgeArrow == 1 ? true : false);
		}
			
		Shape shape = null;
		switch (type) {
			case 0 :
				shape = getLineShape(edge, forward);
			   break;
		   case 1 :
			   shape = getCubicShape(edge, forward);
			   break;
		   case 2 :
			   shape = getRectangularLineShape(edge, forward);
			   break;
			default :
			   throw new IllegalStateException("Unknown edge type");
		}
		
		// Runs after the shape is built, filling only colors still 0 from the shape factory.
		setVisualItemAttributesFromShape(item);
		return shape;
	}

	   @Override
	   public void render(Graphics2D g, VisualItem item) {
	      if (!item.isHighlighted()) { 
	         super.render(g, item);
	      } else {
	            Shape shape = getShape(item);
	            g.setColor(ColorLib.getColor(0x99FF9999));
	            g.fill(shape);
	            g.setColor(ColorLib.getColor(0xFFFF0000));
	            g.draw(shape);
	      }
	      
	      // These shapes are set as a side effect of building the edge shape in getRawShape, not
	      // here.
	      if(m_arrowFootShape != null) {
	         paintEdgeArrow(g, item, m_arrowFootShape, "_start");
	      }
	      
	      if(m_arrowHeadShape != null) {
               paintEdgeArrow(g, item, m_arrowHeadShape, "_end");
            }
	      
          // The arrow fields are shared by every item this renderer draws. Clearing them keeps one
          // edge's arrows from being painted again for the next item.
          m_arrowFootShape = null;
          m_arrowHeadShape = null;
	      
	      if (item.isInGroup(Visualization.FOCUS_ITEMS)) {
	    	  DecoratorItem dItem = PrefuseLib.getDecoratorItem(item);
		      // Anchor decoration is drawn only while the decorator item is not visible.
		      if (dItem.isVisible()) return;
		         Shape anchorPoints = decoratorRenderer.decorateEdge(item, dItem);
		         g.setColor(Color.black);

		         
		         Display d = (Display) item.getVisualization().getDisplay(0);
		         float dScale =(float)d.getScale();
				 // Capping the scale at 15 bounds how thin the stroke and dashes can get.
				 if (dScale>=15)
					 dScale = 15;
		         
		         // BasicStroke rejects a miter limit below 1, and this value is also passed as the
		         // miter limit.
		         float dashScale = 5/dScale<1?1:5/dScale;
		         
		         float strokeWidth = 1.2f;
		         // For example, scale 2 gives stroke width 1.2 and dash 2.5/1.8 ≈ 1.39. At scale
		         // 15 or more, the width is 0.16 and the dash scale is 1.
		         strokeWidth = 2* (strokeWidth / dScale );
				float[] dash = {dashScale/1.8f};
		         GraphicsLib.paint(g, item, anchorPoints, new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND,BasicStroke.JOIN_MITER, dashScale, dash, 0), 1);
	       }
	   }
	   
	   /**
	    * The rotation of atan2 minus a quarter turn maps the local +y axis onto the direction p1
	    * to p2. Shapes drawn with their tip at the origin and body toward -y therefore point along
	    * the edge.
	    */
	   protected AffineTransform getArrowTransHead(Point2D p1, Point2D p2, double width) {
	      m_arrowTrans.setToTranslation(p2.getX(), p2.getY());
	      m_arrowTrans.rotate(-HALF_PI+Math.atan2(p2.getY()-p1.getY(),
	                                              p2.getX()-p1.getX()));
	      // Only widths above 1 scale the arrow; width 8 gives scale 2. All callers shown pass
	      // 1.0, so no scaling occurs.
	      if(width > 1.0) {
	         double scalar = width/4.0;
	         m_arrowTrans.scale(scalar, scalar);
	      }
	      
	      return m_arrowTrans;
	   }

	   protected AffineTransform getArrowTransFoot(Point2D p1, Point2D p2, double width) {
	      m_arrowTrans.setToTranslation(p1.getX(), p1.getY());
	   	  m_arrowTrans.rotate(-HALF_PI+Math.atan2(p2.getY()-p1.getY(),
		                                              p2.getX()-p1.getX()));
	      if(width > 1.0) {
	         double scalar = width/4.0;
	         m_arrowTrans.scale(scalar, scalar);
	      }
	      
	      return m_arrowTrans;
	   }
	   
	   /**
	    * Rotates toward p3; p2 does not affect the transform.
	    */
	   protected AffineTransform getArrowTransFootCubic(Point2D p1, Point2D p2, Point2D p3, double width) {
		   double x = p1.getX();
		   double y = p1.getY();
		      m_arrowTrans.setToTranslation(x,y);
		      m_arrowTrans.rotate(-HALF_PI+Math.atan2(p3.getY()-p1.getY(),
		                                              p3.getX()-p1.getX()));
		      if(width > 1.0) {
		         double scalar = width/4.0;
		         m_arrowTrans.scale(scalar, scalar);
		      }
		      
		      return m_arrowTrans;
      }
   
	   /**
	    * Triangle with its tip at the origin and base at y = -h. For example, w 8 and h 12 give
	    * (0,0), (-4,-12), (4,-12).
	    */
	   protected Polygon updateArrowHead(int w, int h) {
		    if (m_arrowHead == null) {
		       m_arrowHead = new Polygon();
		    } else {
		       m_arrowHead.reset();
		    }
		    m_arrowHead.addPoint( 0,  0);
		    m_arrowHead.addPoint(-w/2, -h);
		    m_arrowHead.addPoint( w/2, -h);
		    m_arrowHead.addPoint( 0,  0);
		    
		    return m_arrowHead;
	   }
	   
	   /**
	    * Reset the Polygon used for the arrow foot; it is left empty.
	    * @param w the desired width of the arrow foot
	    * @param h the desired height of the arrow foot
	    */
	   protected Polygon updateArrowFoot(int w, int h) {
		    if (m_arrowFoot == null) {
		       m_arrowFoot = new Polygon();
		    } else {
		       m_arrowFoot.reset();
		    }
		    return m_arrowFoot;
	   }

	@Override
	protected AffineTransform getTransform(VisualItem item) {
		// Edge shapes are built from absolute item bounds, so no further transform is supplied.
		return null;
	}
	
	@Override
	public boolean locatePoint(Point2D p, VisualItem item) {
		Shape s = getShape(item);
		if ( s == null ) {
			return false;
		} else {
			double width;
			if(m_useMaxLocationWidth) {
				// The hit box is at least 16 wide. For example, size 4 tests a 16x16 square
				// centred on p.
				width = Math.max(16, getLineWidth(item));
			} else {
				width = 1; 
			}
			double halfWidth = width / 2;
			return s.intersects(p.getX() - halfWidth,
			                    p.getY() - halfWidth,
			                     width, width);
		}
	}

	@Override
	public void setBounds(VisualItem item) {
		if ( !m_manageBounds ) {
			return;
		} else {
			Shape shape = getShape(item);
			if ( shape == null ) {
				// Without a shape the bounds collapse to the item's position.
				item.setBounds(item.getX(), item.getY(), 0, 0);
				return;
			}
			GraphicsLib.setBounds(item, shape, getStroke(item));
		}
	}
	
	protected double getLineWidth(VisualItem item) {
		return item.getSize();
	}
	
	@Override
	protected BasicStroke getStroke(VisualItem item) {
		return StrokeLib.getDerivedStroke(item.getStroke(), (float)getLineWidth(item));
	}

   /**
    * Get the coordinates for the curve control points. The results will
    * be stored in the two points of the second argument. The first control
    * point lies at two-thirds of the horizontal distance at the height of
    * the start point, the second one an eighth of the distance before the
    * end point.
    * @param eitem the edge item being rendered
    * @param cp the control point displacement coordinates
    * @param x1 the x-coord of the start point 
    * @param y1 the y-coord of the start point 
    * @param x2 the x-coord of the end point 
    * @param y2 the y-coord of the end point
    */
   protected void getCurveControlPoints(EdgeItem eitem, Point2D[] cp,
                                        double x1, double y1, double x2, double y2) {
      double dx = x2 - x1;
      double dy = y2 - y1;
      // For example, (0,0) to (90,40) gives cp[0] = (60,0) and cp[1] = (78.75,35).
      cp[0].setLocation(x1 + 2.0*dx/3.0, y1);
      cp[1].setLocation(x2 - dx/8, y2 - dy/8);
   }

   /**
    * Get the offset coordinates within a rectangular bound corresponding to
    * the provided alignment settings. The x, y coordinates are written to the
    * Point2D instance. Note that input bounds are not necessarily an origin (0,0) rectangle.
    * @param p the Point2D to store the x, y coordinates
    * @param r the bounding rectangle in which to find the aligned point
    * @param xAlign the horizontal alignment setting
    * @param yAlign the vertical alignment setting
    */
   protected static void getAlignedPoint(Point2D p, Rectangle2D r, 
                                         int xAlign, int yAlign) {
      // For example, r = (10,20,40,30) with x align 2 and y align 3 gives (30,50). Other values
      // keep the left or top edge.
      double x = r.getX();
      double y = r.getY();
      double w = r.getWidth();
      double h = r.getHeight();
      
      // 2 = center, 1 = right
      if ( xAlign == 2 )
         x +=  w / 2;
      else if ( xAlign == 1 )
         x += w;
      
      // 2 = center, 3 = bottom
      if ( yAlign == 2 )
         y += h / 2;
      else if ( yAlign == 3 )
         y += h;
      
      p.setLocation(x, y);
   }   
   
	// ------------------------------------------------------------------------
	// Accessors
	   
   /**
    * Get the edge type
    * @return the type of edge to draw: 0 (line), 1 (cubic curve) or
    * 2 (rectangular line).
    */
   public int getEdgeType() {
       return edgeType;
   }

   /**
    * Set the edge type
    * @param type the type of edge to draw: 0 (line), 1 (cubic curve) or
    * 2 (rectangular line).
    */
   public void setEdgeType(int type) {
       // The accepted range matches the cases handled in getRawShape.
       if (type < 0 || type >= 3) {
           throw new IllegalArgumentException("Unrecognized edge curve type: "+type);
       }
       edgeType = type;
   }

   public int getArrowType() {
	      return edgeArrow;
	   }
   
   public void setArrowType(int type) {
	      // Any nonzero type enables arrows, but only type 1 uses factory arrow heads.
	      if (type < 0 || type >= 3) {
	          throw new IllegalArgumentException("Unrecognized edge arrow type: "+type);
	      }
	      edgeArrow = type;
	   }
   
   /**
    * The height also sets how far the line is pulled back when the factory has no head shape. Both
    * values widen the rectangular routing clearance.
    */
   public void setArrowHeadSize(int width, int height) {
	      m_arrowWidth  = width;
	      m_arrowHeight = height;
	      m_arrowHead   = updateArrowHead(width, height);
	   }
   
   /**
    * Gets the height of the arrow used to draw directed edges.
    * @return the height in pixels of the arrow head
    */
   public int getArrowHeadHeight() {
	      return m_arrowHeight;
   }

   /**
    * Gets the width of the arrow used to draw directed edges.
    * @return the width in pixels of the arrow head
    */
   public int getArrowHeadWidth() {
	      return m_arrowWidth;
   }   
	
	/**
	 * @return the horizontal alignment of this node with respect to its
	 *         x, y coordinates for the source end of this edge
	 */
	public int getHorizontalAlignment1() {
		return itemSrcAlignX;
	}

	/**
	 * @return the vertical alignment of this node with respect to its
	 *         x, y coordinates for the source end of this edge
	 */
	public int getVerticalAlignment1() {
		return itemSrcAlignY;
	}

	/**
	 * @return the horizontal alignment of this node with respect to its
	 *         x, y coordinates for the destination end of this edge
	 */
	public int getHorizontalAlignment2() {
		return itemDstAlignX;
	}

	/**
	 * @return the vertical alignment of this node with respect to its
	 *         x, y coordinates for the destination end of this edge
	 */
	public int getVerticalAlignment2() {
		return itemDstAlignY;
	}

	/**
	 * @param align the horizontal alignment of the source end of this edge with
	 *         respect to nodes on which it connects
	 */
	public void setHorizontalAlignment1(int align) {
		itemSrcAlignX = align;
	}

	/**
	 * @param align the vertical alignment of the source end of this edge with
	 *         respect to nodes on which it connects
	 */
	public void setVerticalAlignment1(int align) {
		itemSrcAlignY = align;
	}

	/**
	 * @param align the horizontal alignment of the destination end of this edge  with
	 *         respect to nodes on which it connects
	 */
	public void setHorizontalAlignment2(int align) {
		itemDstAlignX = align;
	}

	/**
	 * @param align the vertical alignment of the destination end of this edge  with
	 *         respect to nodes on which it connects
	 */
	public void setVerticalAlignment2(int align) {
		itemDstAlignY = align;
	}

	public void setUseMaxLocationWidth(boolean useMaxLocationWidth) {
      m_useMaxLocationWidth = useMaxLocationWidth;
   }
}
