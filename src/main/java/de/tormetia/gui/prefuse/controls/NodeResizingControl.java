package de.tormetia.gui.prefuse.controls;

import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.render.DecoratorRenderer;
import de.tormetia.gui.prefuse.util.PrefuseLib;
import prefuse.controls.ControlAdapter;
import prefuse.visual.DecoratorItem;
import de.tormetia.gui.prefuse.visual.EdgeItem;
import de.tormetia.gui.prefuse.visual.LabelerItem;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;
import de.tormetia.main.Globals;
import de.tormetia.undoredo.UndoableNodeResizeEdit;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

/* 
 * Handles resizing of nodes, changes the mouse cursor respectively.
 * Contains an UndoableEdit to enable returning of the last action performed. 
 * 
 */
public class NodeResizingControl extends ControlAdapter {
	/**
	 * Decorator whose resize handles are currently visible. At most one is shown at a time, and it
	 * is null when none is shown.
	 */
	private VisualItem activeDecItem = null;
	private DecoratorRenderer decRenderer;
	protected boolean repaint = true;

	// minimum dimension (in pixels) for nodes 
	final int MIN_WIDTH = 50;
	final int MIN_HEIGHT = 20;

	// flag that indicates, store action as undoable only ones for one drag&drop action
	private boolean isUndoSaved = false;


	/**
	 * Creates a new NodeResizingControl.
	 * 
	 * @param decoR the renderer providing the resize anchors
	 */	
	public NodeResizingControl(DecoratorRenderer decoR) {
		decRenderer = decoR;
	}

	/**
	 * Deactivates the decorator item
	 */
	public void disableDecoratorItem(){
		if (activeDecItem != null){
			activeDecItem.setVisible(false);
			activeDecItem = null;
		}
	}
	
	/**
	 * Resizes the dragged node.
	 * 
	 * @param decoratedItem The decorated node item.
	 * @param mouseCoord The x-y-coordinates of the mouse.
	 * @param e MouseEvent that is handled.
	 * @param mx x-direction of dragging.
	 * @param my  y-direction or dragging.
	 */
	private void resizeItem(VisualItem decoratedItem, Point2D mouseCoord, MouseEvent e, int mx, int my){
		// mx and my are -1 (left/top edge), 1 (right/bottom edge) or 0 (axis untouched). dx and dy
		// are growth in pixels, so a positive value enlarges the node whichever edge is dragged.
		// Example: x 100 and width 80 give endX 180. Dragging the left edge to mouse x 90 gives dx
		// 10, and dragging the right edge to 200 gives dx 20.
		double startX = decoratedItem.getX();
		double startY = decoratedItem.getY();
		double newWidth  = decoratedItem.getBounds().getWidth();
		double newHeight = decoratedItem.getBounds().getHeight();
		double endX = startX + newWidth;
		double endY = startY + newHeight;
		double dx = 0;
		double dy = 0;
		
		if (mx != 0){
			dx = mx == -1 ? startX - mouseCoord.getX() : mouseCoord.getX() - endX;
		}
		if (my != 0){
			dy = my == -1 ? startY - mouseCoord.getY() : mouseCoord.getY() - endY;
		}

		// Shift on a corner keeps the current width/height ratio: the two growths are averaged and
		// the height follows the width. Example: 100x50 (ratio 2) with dx 10 and dy 30 gives c 20,
		// so dx 20, dy 10 and a 120x60 node.
		if (mx != 0 && my != 0 && e.isShiftDown()){
			double c = (dx + dy) / 2;
			double aspectRatio = decoratedItem.getBounds().getWidth() / decoratedItem.getBounds().getHeight();
			dx = c;
			dy = c / aspectRatio;
		}

		// resize node by mouse movement 
		if (mx != 0){
			// calculate new with 
			newWidth += dx;
			
			// only resize while the new width stays above the defined MINIMUM
			if (newWidth > MIN_WIDTH){
				
				// Reached only while the width stays strictly above MIN_WIDTH. A smaller width
				// drops this axis's change entirely, so the node keeps its previous width rather
				// than snapping to the minimum.
				if (mx == -1){
					// The left edge moves and the right edge stays put, because newStartX +
					// newWidth = startX - dx + width + dx = endX.
					double newStartX = startX - dx;
					decoratedItem.setStartX(newStartX);
					decoratedItem.setX(newStartX);
					decoratedItem.setEndX(newStartX + newWidth);
				}
				else {
					// The right edge moves. newEndX - newWidth equals startX, so the left edge
					// stays put.
					double newEndX = endX + dx;
					decoratedItem.setStartX(newEndX - newWidth);
					decoratedItem.setX(newEndX - newWidth);
					decoratedItem.setEndX(newEndX);
				}
				// Stored only when the width passes the minimum check, so this attribute matches
				// the last accepted width.
				decoratedItem.setDouble("nodeWidth", newWidth);
			}
		}
		
		if (my != 0){
			// calculate new height
			newHeight += dy;
			
			// only resize while the new height stays above the defined MINIMUM
			if (newHeight > MIN_HEIGHT){
				// Same rules as the width: strictly above MIN_HEIGHT, a top drag keeps the bottom
				// edge fixed and a bottom drag keeps the top edge fixed. The height check is
				// independent, so one axis can resize while the other is rejected.
				if (my == -1){
					double newStartY = startY - dy;
					decoratedItem.setStartY(newStartY);
					decoratedItem.setY(newStartY);
					decoratedItem.setEndY(newStartY + newHeight);
				}
				else {
					double newEndY = endY + dy;
					decoratedItem.setStartY(newEndY - newHeight);
					decoratedItem.setY(newEndY - newHeight);
					decoratedItem.setEndY(newEndY);
				}
				decoratedItem.setDouble("nodeHeight", newHeight);
			}
		}
	}

	/**
	 * @see de.tormetia.gui.prefuse.controls.ControlAdapter#itemDragged(de.tormetia.gui.prefuse.visual.VisualItem, MouseEvent)
	 */
	public void itemDragged(VisualItem item, MouseEvent e) {

		// distinguish between dragging over an edge and over an node
		if (item instanceof EdgeItem) {
			// dragged outside of a node, therefore disable the decoratorItem
			if (activeDecItem != null){
				activeDecItem.setVisible(false);
				activeDecItem = null;
			}
			return;
		}

		// Only dragging a decorator, with a node as its decorated item, resizes. Dragging any
		// other item does nothing here.
		if (!(item instanceof DecoratorItem)) {
			return;
		}

		VisualItem decoratedItem = ((DecoratorItem) item).getDecoratedItem();

		// do not handle dropping on none nodeItems than switch off
		if (!(decoratedItem instanceof NodeItem)) {
			return;
		}

		// Add action to undoable action list, but only if a drag&drop has not already been saved
		if (!isUndoSaved){
			// One undo edit per drag, created before the first resize step of that drag.
			// itemReleased clears the flag for the next drag.
			UndoableNodeResizeEdit anEdit = new UndoableNodeResizeEdit(decoratedItem.getInt("dbId"));
			Globals.getInstance().getUndoManager().addEdit(anEdit);
			// set flag, that drag&drop action has been saved
			isUndoSaved = true;
		}
		
		// get the mouse coordinates
		Point2D mouseCoord = new Point2D.Double();
		// The event source must be a Display. The mouse point is converted to absolute coordinates
		// so it can be compared with the item bounds.
		Display d = (Display)e.getSource();
		d.getAbsoluteCoordinate(e.getPoint(), mouseCoord);

		// get the type of the cursor
		int mouseCursorType = e.getComponent().getCursor().getType();

		// switch on possible cursor types
		switch (mouseCursorType) {
		// The direction is read from the cursor that itemEntered set for the anchor under the
		// mouse.
		case Cursor.SW_RESIZE_CURSOR:
			// handle left-bottom-resize
			resizeItem(decoratedItem, mouseCoord, e, -1, 1);
			break;
		case Cursor.SE_RESIZE_CURSOR:
			// handle right-bottom-resize
			resizeItem(decoratedItem, mouseCoord, e, 1, 1);
			break;
		case Cursor.NW_RESIZE_CURSOR:
			// handle left-top-resize
			resizeItem(decoratedItem, mouseCoord, e, -1, -1);
			break;
		case Cursor.NE_RESIZE_CURSOR:
			// handle right-top-resize
			resizeItem(decoratedItem, mouseCoord, e, 1, -1);
			break;
		case Cursor.N_RESIZE_CURSOR:
			// handle top-resize
			resizeItem(decoratedItem, mouseCoord, e, 0, -1);
			break;
		case Cursor.S_RESIZE_CURSOR:
			// handle bottom-resize
			resizeItem(decoratedItem, mouseCoord, e, 0, 1);
			break;
		case Cursor.W_RESIZE_CURSOR:
			// handle left-resize
			resizeItem(decoratedItem, mouseCoord, e, -1, 0);
			break;
		case Cursor.E_RESIZE_CURSOR:
			// handle right-resize
			resizeItem(decoratedItem, mouseCoord, e, 1, 0);
			break;			
		default:
			// Any other cursor resizes nothing, but the label update, repaint and changed flag
			// below still run.
			System.out.println(
			"[NodeResizingControl] unexpected type: " + mouseCursorType);
		}

		// handle label
		LabelerItem labelerItem = PrefuseLib.getLabelerItem(decoratedItem);
		// The label is moved with the node and then recentred on the node's new bounds.
		if (labelerItem != null){
			PrefuseLib.moveItem(labelerItem, decoratedItem);
		}
		
		// handle node size change
		if (labelerItem != null) {
			PrefuseLib.setX(labelerItem, decoratedItem, decoratedItem.getBounds().getCenterX());
			PrefuseLib.setY(labelerItem, decoratedItem, decoratedItem.getBounds().getCenterY());
		}
		
		decoratedItem.getVisualization().repaint();
		// Every handled drag event marks the project as changed, including one whose size change
		// was rejected by the minimum.
		Globals.getInstance().getProject().setChanged(true);
	}

	/**
	 * @see de.tormetia.gui.prefuse.controls.ControlAdapter#itemClicked(de.tormetia.gui.prefuse.visual.VisualItem, MouseEvent)
	 */
	public void itemClicked(VisualItem item, MouseEvent e) {
	}

	/**
	 * @see de.tormetia.gui.prefuse.controls.ControlAdapter#itemPressed(de.tormetia.gui.prefuse.visual.VisualItem, MouseEvent)
	 */
	public void itemPressed(VisualItem item, MouseEvent e) {
		
		// disable decoratorItem for edgeItems
		if (item instanceof EdgeItem) {
			disableDecoratorItem();
			return;
		}

		// A plain single press on a node shows its decorator and hides the previously active one.
		// A right click or double click hides the active one instead.
		if (!(item instanceof NodeItem))
			return;

		DecoratorItem dItem = PrefuseLib.getDecoratorItem(item);

		// on a mouse-right-click or double click remove an active decorator item, otherwise activate the node's one
		if (!SwingUtilities.isRightMouseButton(e)
				&& e.getClickCount() != 2
				&& dItem != null) {
			if (activeDecItem == null) {
				activeDecItem = dItem;
				activeDecItem.setVisible(true);
			} else {
				// Pressing the already active node changes nothing and skips the repaint.
				if (dItem.equals(activeDecItem))
					return;
				activeDecItem.setVisible(false);
				activeDecItem = dItem;
				activeDecItem.setVisible(true);
				if (repaint)
					item.getVisualization().repaint();
			}
		} else {
			if (activeDecItem != null) {
				activeDecItem.setVisible(false);
				activeDecItem = null;
			}
		}
	}

	/**
	 * @see de.tormetia.gui.prefuse.controls.ControlAdapter#itemReleased(de.tormetia.gui.prefuse.visual.VisualItem, MouseEvent)
	 */
	public void itemReleased(VisualItem item, MouseEvent e) {
		// we have finished resize-process, reset the undo flag
		isUndoSaved = false;
	}

	/**
	 * @see de.tormetia.gui.prefuse.controls.ControlAdapter#itemEntered(de.tormetia.gui.prefuse.visual.VisualItem, MouseEvent)
	 */
	public void itemEntered(VisualItem item, MouseEvent e) {
		// do nothing for EdgeItems
		if (item instanceof EdgeItem)
			return;

		if (item instanceof DecoratorItem) {

			// The repaint happens even for a hidden decorator. Only the cursor update below
			// requires the decorator to be visible.
			if (repaint)
				item.getVisualization().repaint();

			if (!item.isVisible())
				return;

			// Each anchor test may set the cursor, and where anchors overlap the later test wins.
			// An anchor counts only if it is shown and non-null. If none contains the mouse, the
			// cursor is left unchanged.
			Point2D mouseCoord = new Point2D.Double();
			Display d = (Display) e.getSource();
			d.getAbsoluteCoordinate(e.getPoint(), mouseCoord);

			// determining correct cursor from the anchor under the mouse
			if (decRenderer.isShowAnchorTopLeft()
					&& decRenderer.getAnchorTopLeft() != null
					&& decRenderer.getAnchorTopLeft().contains(mouseCoord)) {
				d.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
			}
			
			if (decRenderer.isShowAnchorTop()
					&& decRenderer.getAnchorTop() != null
					&& decRenderer.getAnchorTop().contains(mouseCoord)) {
				d.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
			}
			
			if (decRenderer.isShowAnchorTopRight()
					&& decRenderer.getAnchorTopRight() != null
					&& decRenderer.getAnchorTopRight().contains(mouseCoord)) {
				d.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
			}
			
			if (decRenderer.isShowAnchorRight()
					&& decRenderer.getAnchorRight() != null
					&& decRenderer.getAnchorRight().contains(mouseCoord)) {
				d.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
			}
			
			if (decRenderer.isShowAnchorBottomRight()
					&& decRenderer.getAnchorBottomRight() != null
					&& decRenderer.getAnchorBottomRight().contains(mouseCoord)) {
				d.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
			}
			
			if (decRenderer.isShowAnchorBottom()
					&& decRenderer.getAnchorBottom() != null
					&& decRenderer.getAnchorBottom().contains(mouseCoord)) {
				d.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
			}
			
			if (decRenderer.isShowAnchorBottomLeft()
					&& decRenderer.getAnchorBottomLeft() != null
					&& decRenderer.getAnchorBottomLeft().contains(mouseCoord)) {
				d.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
			}	
			if (decRenderer.isShowAnchorLeft()
					&& decRenderer.getAnchorLeft() != null
					&& decRenderer.getAnchorLeft().contains(mouseCoord)) {
				d.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
			}				
		}
	}

	/**
	 * @see de.tormetia.gui.prefuse.controls.ControlAdapter#mousePressed(MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		if (activeDecItem != null) {
		  	// An invalid item is only dropped. Hiding and repainting are done only for a valid
		  	// one.
		  	if (!activeDecItem.isValid()) {
				activeDecItem = null;
				return;
		  	}		  
		  	else {
				activeDecItem.setVisible(false);
				if (repaint)	
				  	activeDecItem.getVisualization().repaint();
				activeDecItem = null;
		  	}
		}
	}
	
}
