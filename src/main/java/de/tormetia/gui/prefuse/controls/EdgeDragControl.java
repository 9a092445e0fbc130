/*
 * Lets the user reshape edges in a prefuse display by dragging with the mouse. A press on an edge
 * or on its decorator stores the absolute press point in draggedPoint and makes that edge's
 * decorator the visible active one. Each later drag snaps the mouse to a 10-unit grid and rewrites
 * the edge's "edgeShape": it moves a corner of a line path, inserts one new corner, or moves a
 * curve's first control point. The first drag after a release pushes one undo edit, and
 * itemReleased re-arms this. Right-clicks and presses away from edges hide the active decorator.
 */
package de.tormetia.gui.prefuse.controls;

import de.tormetia.gui.prefuse.Display;
import prefuse.controls.ControlAdapter;
import prefuse.data.tuple.TupleSet;
import de.tormetia.gui.prefuse.render.DecoratorRenderer;
import de.tormetia.gui.prefuse.util.PrefuseLib;
import de.tormetia.gui.prefuse.util.display.DisplayLib;
import prefuse.visual.DecoratorItem;
import de.tormetia.gui.prefuse.visual.EdgeItem;
import prefuse.visual.VisualItem;
import de.tormetia.main.Globals;
import de.tormetia.undoredo.UndoableEdgeDragEdit;

import java.awt.Cursor;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

/* 
 * Edge drag control handle the dragging of corner decorator items 
 * 
 */
public class EdgeDragControl extends ControlAdapter {

    //gui variables
    private VisualItem activeDecItem = null;
    /**
     * Supplies the anchor rectangle used to decide which corner a decorator drag grabbed.
     */
    private DecoratorRenderer decRenderer;
    /**
     * Last mouse position in absolute coordinates. It is set on press and replaced by the snapped
     * position after each drag, so the next event can find a moved corner by exact equality.
     */
    private Point2D draggedPoint = null;
    /**
     * True from a press on the edge body until one corner has been inserted, so a press adds at
     * most one corner.
     */
    private boolean createNewCorner = false;
    /**
     * When false, changes are made without asking the visualization to repaint.
     */
    protected boolean repaint = true;
    /**
     * Keeps the undo edit to one per press; set by the first drag and cleared on release.
     */
    private boolean isUndoSaved = false;

    /** 
     * Creates a new EdgeDragControl with the given DecoratorRenderer
     * @param decoR The DecoratorRenderer
     **/
    public EdgeDragControl(DecoratorRenderer decoR) {
        // This constructor leaves repaint at its default of true.
        decRenderer = decoR;
    }

    public EdgeDragControl(boolean repaint, DecoratorRenderer decoR) {
        super();
        decRenderer = decoR;
        this.repaint = repaint;
    }

    /** Sets dragging events on line edges **/
    private void setLineEdge(VisualItem item, GeneralPath lineEdge, boolean decoIsClicked, Point2D newDraggedPoint) {
        if (lineEdge == null) {
            return;
        }
        // The rebuilt path. Each line is appended unconnected, so it holds a moveTo before every
        // lineTo, the form this loop expects on later drags.
        GeneralPath newSquarePath = new GeneralPath();
        // Hit square for inserting a corner, at least 16 units wide; for example, size 10 gives a
        // square from x-8 to x+8 around draggedPoint.
        double width = Math.max(16.0, item.getSize());
        double halfWidth = width / 2;
        //current path segment coordinates
        float[] segCoord = new float[6];
        //new seg type move to coordinates
        float[] moveToCoord = new float[2];

        //iterate over the path segments
        PathIterator i = lineEdge.getPathIterator(null);
        // Set when a segment's end moved, so the next moveTo, which still holds the old position,
        // is ignored. For example, moving (50,0) to (50,20) turns 0,0→50,0 and 50,0→100,0 into
        // 0,0→50,20 and 50,20→100,0.
        boolean lineToHasMoved = false;
        while (!i.isDone()) {
            int segType = i.currentSegment(segCoord);
            switch (segType) {
                case PathIterator.SEG_MOVETO:
                    if (!lineToHasMoved) {
                        moveToCoord[0] = segCoord[0];
                        moveToCoord[1] = segCoord[1];
                    } else {
                        lineToHasMoved = false;
                    }
                    break;
                case PathIterator.SEG_LINETO:
                    Line2D currentLine = new Line2D.Float(moveToCoord[0], moveToCoord[1], segCoord[0], segCoord[1]);

                    if (!decoIsClicked) {
                        // we dragged the item itself
                        if (draggedPoint.equals(new Point2D.Float(segCoord[0], segCoord[1]))) {
                            currentLine.setLine(new Point2D.Float(moveToCoord[0], moveToCoord[1]), newDraggedPoint);
                            moveToCoord[0] = (float) newDraggedPoint.getX();
                            moveToCoord[1] = (float) newDraggedPoint.getY();
                            lineToHasMoved = true;
                        } else if (createNewCorner) {
                            // The first segment that crosses the square is split at the new point
                            // into two appended lines.
                            if (currentLine.intersects(draggedPoint.getX() - halfWidth,
                                    draggedPoint.getY() - halfWidth, width, width)) {
                                newSquarePath.append(new Line2D.Float(new Point2D.Float(moveToCoord[0],
                                        moveToCoord[1]), newDraggedPoint), false);
                                currentLine.setLine(newDraggedPoint, new Point2D.Float(segCoord[0], segCoord[1]));
                                // Stops further splits for the rest of this press, so later drag
                                // events move the new corner through the equality test instead.
                                createNewCorner = false;
                            }
                        }
                    } else {
                        // we dragged a corner
                        if (decRenderer.getAnchorRectangle(new Point2D.Float(segCoord[0], segCoord[1])).
                                contains(draggedPoint)) {
                            currentLine.setLine(new Point2D.Float(moveToCoord[0], moveToCoord[1]), newDraggedPoint);
                            moveToCoord[0] = (float) newDraggedPoint.getX();
                            moveToCoord[1] = (float) newDraggedPoint.getY();
                            lineToHasMoved = true;
                        } else if (createNewCorner) {
                            // ptLineDist measures distance to the infinite line through the
                            // segment, here within one unit.
                            if (currentLine.ptLineDist(draggedPoint) <= 1) {
                                newSquarePath.append(new Line2D.Float(new Point2D.Float(moveToCoord[0],
                                        moveToCoord[1]), newDraggedPoint), false);
                                currentLine.setLine(newDraggedPoint, new Point2D.Float(segCoord[0], segCoord[1]));
                                createNewCorner = false;
                            }
                        }
                    }
                    newSquarePath.append(currentLine, false);

                    break;
                default:
                    // Segments of any other type are not copied into the rebuilt path.
                    System.out.println("EdgeDragControl: unknown GeneralPath segment!");
            }
            i.next();
        }

        // The rebuilt path is stored only if the item's schema accepts a Shape in "edgeShape".
        if (item.canSet("edgeShape", Shape.class)) {
            item.set("edgeShape", newSquarePath);
        }
    }

    /** Sets dragging events on cubic curve edges **/
    private void setCubicCurveEdge(VisualItem item, CubicCurve2D curveEdge, boolean decoIsClicked, Point2D newDraggedPoint) {
        if (curveEdge == null) {
            return;
        }

        // Replaces the first control point with the snapped mouse position by changing the stored
        // curve object in place, without calling set.
        curveEdge.setCurve(curveEdge.getP1(), newDraggedPoint, curveEdge.getCtrlP2(), curveEdge.getP2());
    }

    /**
     * Hides and forgets the active decorator without requesting a repaint.
     */
    public void disableDraggedItem() {
        if (activeDecItem != null) {
            activeDecItem.setVisible(false);
            activeDecItem = null;
        }

    }

    @Override
    public void itemDragged(VisualItem item, MouseEvent e) {
        // Without an active decorator, which itemPressed sets, a drag does nothing.
        if (activeDecItem == null) {
            return;
        }

        boolean decoIsClicked = false;

        // A decorator drag acts on its edge and is marked as a corner drag.
        if (item instanceof DecoratorItem) {
            decoIsClicked = true;
            item = ((DecoratorItem) item).getDecoratedItem();
        }

        if (!(item instanceof EdgeItem)) {
            if (activeDecItem != null) {
                activeDecItem.setVisible(false);
                activeDecItem = null;
            }
            return;
        }

        // we don't allow modification of comments
        TupleSet commentTSet = item.getVisualization().getGroup("Comments");

        // Edges whose source tuple is in the "Comments" group stay unchanged, and their decorator
        // is hidden.
        if (commentTSet.containsTuple(item.getSourceTuple())) {
            if (activeDecItem != null) {
                activeDecItem.setVisible(false);
                activeDecItem = null;
            }
            return;
        }

        Point2D newDraggedPoint = new Point2D.Float();
        Display d = (Display) e.getSource();
        d.getAbsoluteCoordinate(e.getPoint(), newDraggedPoint);

        // Snaps the position to a 10-unit grid, so moved and inserted corners land on grid points.
        DisplayLib.getDisplayGridCoord(10.0, newDraggedPoint);

        if (item.canGet("edgeShape", Shape.class)) {
            Shape edgeShape = (Shape) item.get("edgeShape");
            // The undo edit, keyed by the edge's "dbId", is added before the shape is changed,
            // once per press-drag-release.
            if (!isUndoSaved) {
                isUndoSaved = true;
                UndoableEdgeDragEdit anEdit =
                        new UndoableEdgeDragEdit(Globals.getInstance().getModel(), item.getInt("dbId"));
                Globals.getInstance().getUndoManager().addEdit(anEdit);

            }

            if (edgeShape instanceof GeneralPath) {
                setLineEdge(item, (GeneralPath) edgeShape, decoIsClicked, newDraggedPoint);
            } else if (edgeShape instanceof CubicCurve2D) {
                setCubicCurveEdge(item, (CubicCurve2D) edgeShape, decoIsClicked, newDraggedPoint);
            }
        }

        // The next drag event compares against this snapped point.
        draggedPoint.setLocation(newDraggedPoint);

        if (repaint) {
            item.getVisualization().repaint();
        }

        // Marks the project as changed on every drag that reaches here, even if no shape was
        // rewritten.
        Globals.getInstance().getProject().setChanged(true);
    }

    @Override
    public void itemEntered(VisualItem item, MouseEvent e) {
        Display d = (Display) e.getSource();
        if (item instanceof DecoratorItem) {
            if (((DecoratorItem) item).getDecoratedItem() instanceof EdgeItem) {
                d.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        } else if (item instanceof EdgeItem) {
            d.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    @Override
    public void itemPressed(VisualItem item, MouseEvent e) {
        DecoratorItem dItem = null;

        // A right-click hides both the active decorator and the clicked edge's decorator, and sets
        // up no drag.
        if (SwingUtilities.isRightMouseButton(e)) {
            if (activeDecItem != null) {
                activeDecItem.setVisible(false);
                activeDecItem = null;
            }
            if (item instanceof EdgeItem) {
                PrefuseLib.getDecoratorItem(item).setVisible(false);
            }
            return;
        }

        Display d = (Display) e.getSource();

        draggedPoint = new Point2D.Float();

        // The press point is not snapped, so the first drag compares against the raw coordinates.
        d.getAbsoluteCoordinate(e.getPoint(), draggedPoint);

        // A click on a decorator drags a corner; a click on the edge itself may insert a new
        // corner. A corner drag ends a press on the edge that added none.
        if (item instanceof DecoratorItem) {
            dItem = (DecoratorItem) item;
            item = dItem.getDecoratedItem();
            createNewCorner = false;
        } else {
            /* this means we clicked on the item itself */
            createNewCorner = true;
        }

        if (!(item instanceof EdgeItem)) {
            if (activeDecItem != null) {
                activeDecItem.setVisible(false);
                activeDecItem = null;
            }
            /* we clicked neither on an edge nor on one of its corners */
            createNewCorner = false;
            return;
        }

        // A press on the edge body looks up the edge's decorator, but only for valid items.
        if ( (dItem == null) && (item.isValid()) ) {
            dItem = PrefuseLib.getDecoratorItem(item);
        }

        // Keeps one decorator visible, hiding the previous one when another edge is pressed.
        if (dItem != null) {
            if (activeDecItem == null) {
                activeDecItem = dItem;
                activeDecItem.setVisible(true);
            } else if (!dItem.equals(activeDecItem)) {
                activeDecItem.setVisible(false);
                activeDecItem = dItem;
                activeDecItem.setVisible(true);
            }
        }

        if (repaint) {
            item.getVisualization().repaint();
        }
    }

    @Override
    public void itemReleased(VisualItem item, MouseEvent e) {
        // Re-arms undo recording for the next drag.
        isUndoSaved = false;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Hides and clears the active decorator like disableDraggedItem, but also repaints when
        // repaint is set.
        if (activeDecItem != null) {
            activeDecItem.setVisible(false);
            if (repaint) {
                activeDecItem.getVisualization().repaint();
            }
            activeDecItem = null;
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // A click gets the same hiding and repaint as a press.
        if (activeDecItem != null) {
            activeDecItem.setVisible(false);
            if (repaint) {
                activeDecItem.getVisualization().repaint();
            }
            activeDecItem = null;
        }
    }
}
