/*
 * Drags every focused item of a prefuse display as a group, either when a node is dragged with the
 * left mouse button or when arrow keys nudge the selection. itemPressed stores a grid-snapped
 * anchor in down, itemDragged measures the pointer's offset from it into temp and hands the delta
 * to moveItems, which then resets down to temp so each event moves only the increment. moveItems
 * also shifts labels, decorators, descendants and attached comment nodes, and highlights the
 * topmost unfocused node that fully encloses the moved nodes as a drop container. When the mouse
 * or arrow key is released, addItemsToParent turns that highlighted candidate into the selected
 * nodes' parent. The hovered or pressed node is fixed while active, and a table listener cancels
 * restoring its old fixed state if the FIXED column is changed meanwhile.
 */
package de.tormetia.gui.prefuse.controls;

import de.tormetia.cache.ButtonStatus;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.GuiFactory;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.gui.prefuse.data.Edge;
import prefuse.controls.ControlAdapter;
import prefuse.data.Node;
import prefuse.data.Table;
import prefuse.data.event.TableListener;
import prefuse.data.tuple.TupleSet;
import de.tormetia.gui.prefuse.util.PrefuseLib;
import de.tormetia.gui.prefuse.util.display.DisplayLib;
import prefuse.visual.DecoratorItem;
import de.tormetia.gui.prefuse.visual.EdgeItem;
import de.tormetia.gui.prefuse.visual.LabelerItem;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;
import de.tormetia.main.Globals;
import de.tormetia.undoredo.UndoableItemMultiMoveEdit;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Interactive drag control that is "aware" of a piccolo-like focus+select set
 * and drags them about as a group.
 */
public class MultipleNodesDragControl extends ControlAdapter implements TableListener {
    
	/**
	 * Node under the mouse, or the first focused node when moving by keyboard; the container
	 * search in moveItems runs only when this is a node.
	 */
	private VisualItem activeItem;
    /**
     * Container candidate currently highlighted; consumed and cleared by addItemsToParent.
     */
    private VisualItem parentItem;
    protected String action;

    /**
     * Drag anchor in absolute coordinates, snapped to the 10-unit grid.
     */
    protected Point2D down = new Point2D.Double();
    /**
     * Latest snapped pointer position; copied into down after each move.
     */
    protected Point2D temp = new Point2D.Double();
    protected boolean dragged;
    /**
     * Fixed state of the item before this control fixed it, and whether to restore it; resetItem
     * is cleared by tableChanged.
     */
    protected boolean wasFixed;
    protected boolean resetItem;

    private boolean fixOnMouseOver = true;
    protected boolean repaint = true;
    /**
     * While true, moveItems snaps each item's destination to the 10-unit grid.
     */
    private boolean isShiftDown = false;
    /**
     * Ensures a single undo edit per drag or key gesture; cleared on mouse or key release.
     */
    private boolean isUndoSaved = false;
    /**
     * Edges already shifted as descendants during the current moveItems call, shared with
     * moveChildren so no edge moves twice.
     */
    private final List<EdgeItem> movedEdges = new ArrayList<EdgeItem>();


    /**
     * Creates a new drag control with no action.
     */
	public MultipleNodesDragControl() {
        // do nothing
    }

    /**
     * Creates a new drag control that issues a repaint action.
     */
    public MultipleNodesDragControl(boolean repaint) {
        this.repaint = repaint;
    }

    /**
     * Creates a new drag control that issues a repaint action.
     */
    public MultipleNodesDragControl(boolean repaint,
                                          boolean fixOnMouseOver)
    {
        this.repaint = repaint;
        this.fixOnMouseOver = fixOnMouseOver;
    }

    /**
     * Creates a new drag control that issues the given action.
     * @param action the action to run when the item is dragged
     */
    public MultipleNodesDragControl(String action) {
        // With an action, the action is run after each move instead of a plain repaint.
        this.repaint = false;
        this.action = action;
    }

    /**
     * Creates a new drag control that issues the given action.
     * @param action the action to run when the item is dragged
     * @param fixOnMouseOver if true, the dragged item will be fixed in
     * position when the mouse hovers over it. if false, the item
     * will only be fixed during dragging.
     */
    public MultipleNodesDragControl(String action, boolean fixOnMouseOver) {
        this.repaint = false;
        this.fixOnMouseOver = fixOnMouseOver;
        this.action = action;
    }

    /**
     * Indicates if items should be set to fixed during mouse-overs.
     * @param s if true, items will be fixed during over, if false
     * they will only be fixed during drag
     */
    public void setFixPositionOnMouseOver(boolean s) {
        this.fixOnMouseOver = s;
    }

    // ------------------------------------------------------------------------
    
    /**
     * Moves/drags/translates the focused items.
     * @param dx the change in x coordinate
     * @param dy the change in y coordinate
     */
    private void moveItems(
                                                   Visualization vis, Display d, double dx, double dy) {
        
        // The first move of a gesture registers one multi-move undo edit; later moves of the same
        // gesture add none.
        if (!isUndoSaved) {
            isUndoSaved = true;
            UndoableItemMultiMoveEdit anEdit = new UndoableItemMultiMoveEdit();
            Globals.getInstance().getUndoManager().addEdit(anEdit);
        }
        TupleSet focusSet = vis.getGroup(Visualization.FOCUS_ITEMS);
        if (activeItem instanceof NodeItem) {
            // Union of the focused nodes' bounds; a container must hold all of it.
            Rectangle2D bounds = vis.getBoundsOfNodes(Visualization.FOCUS_ITEMS);
            VisualItem parent = null;
            TupleSet nodeSet = vis.getGroup("graph.nodes");
            // Scans unfocused nodes and keeps the one with the highest Z value whose bounds fully
            // contain the selection, so the innermost visible container wins.
            for (Iterator iter = nodeSet.tuples(); iter.hasNext();) {
                VisualItem vi = (VisualItem) iter.next();
                if (focusSet.containsTuple(vi)) {
                    continue;
                }
                if (vi.getBounds().contains(bounds)) {
                    // Test if the new is higher that the old
                    if (parent == null ||
                            PrefuseLib.getVisualItemZ(vi) > PrefuseLib.getVisualItemZ(parent)) {
                        parent = vi;
                    }

                }
            }
            if (parent != null) {
                if (parent.getBounds().contains(bounds)) {
                    // Moves the highlight from the old candidate to the new one only when the
                    // candidate changes.
                    if (!parent.equals(parentItem)) {
                        if (parentItem != null) {
                            parentItem.setHighlighted(false);
                        }
                        parentItem = parent;
                        parentItem.setHighlighted(true);
                    }
                } else if (parentItem != null) {
                    parentItem.setHighlighted(false);
                }
            } else {
                // Nothing encloses the selection, so the candidate is dropped and addItemsToParent
                // will assign parent id 0.
                if (parentItem != null) {
                    parentItem.setHighlighted(false);
                    parentItem = null;
                }
            }
        }

        // Descendants moved in this call, so a child of several focused nodes is shifted only
        // once.
        List<NodeItem> movedNodes = new ArrayList<NodeItem>();
        movedEdges.clear();
        for (Iterator iter = focusSet.tuples(); iter.hasNext();) {
            VisualItem vi = (VisualItem) iter.next();
            double x = vi.getX(), y = vi.getY();
            // Grid snap with step 10: for x=23 and dx=5, destX=28 and tempX=8, which is at least
            // 5, so dx grows by 2 to 7 and the item lands at 30. dx and dy are changed in place,
            // so the adjusted values are also used for the items that follow in the loop.
            if (isShiftDown) {
                double grid = 10.0;
                short destX = (short) (x + dx);
                short destY = (short) (y + dy);
                short tempX = (short) (destX % grid);
                short tempY = (short) (destY % grid);
                if (tempX >= grid / 2.0) {
                    dx += (grid - tempX);
                } else {
                    dx -= tempX;
                }
                if (tempY >= grid / 2.0) {
                    dy += (grid - tempY);
                } else {
                    dy -= tempY;
                }
            }
            // Only nodes carry a labeler and decorator item that must follow them.
            LabelerItem lItem = null;
            DecoratorItem dItem = null;
            if (vi instanceof NodeItem) {
                lItem = PrefuseLib.getLabelerItem(vi);
                dItem = PrefuseLib.getDecoratorItem(vi);
            }

            PrefuseLib.moveItem(vi, x + dx, y + dy);

            if (lItem != null) {
                // Label and decorator are repositioned relative to the already moved node.
                PrefuseLib.moveItem(lItem, vi);
            }
            if (dItem != null) {
                PrefuseLib.moveItem(dItem, vi);
            }

            if(vi instanceof NodeItem) {
            	Node node = (Node) vi.getSourceTuple();
            	//Move the children that are not moved already
            	moveChildren((NodeItem) vi, vis, dx, dy, movedNodes);
            	
          //Now handle the comments, which needs to be moved, too
            TupleSet commentTSet = vi.getVisualization().getGroup("Comments");
            // Every edge of the node is checked; an adjacent node in the Comments group is moved
            // along unless it is focused, because focused comments are moved by the outer loop.
            for (Iterator cmntIter = node.edges(); cmntIter.hasNext(); ) {
            	Edge edge = (Edge) cmntIter.next();
            	Node commentNode = (Node) edge.getAdjacentNode(node);
            	if (commentTSet.containsTuple(commentNode)) {
            		VisualItem commentItem = vis.getVisualItem("graph.nodes", commentNode);
            		if (!focusSet.containsTuple(commentItem)) {
            			double xC = commentItem.getX();
            			double yC = commentItem.getY();
            			PrefuseLib.moveItem(commentItem, xC + dx, yC + dy);
            			LabelerItem lcItem = PrefuseLib.getLabelerItem(commentItem);
            			if (lcItem != null) {
            				PrefuseLib.moveItem(lcItem, commentItem);
            			}
            		}
            	}
            }
            	
            } else if (vi instanceof EdgeItem) {
                // Selected edges are shifted by the same offset.
                PrefuseLib.moveEdgeByOffset((EdgeItem) vi, dx, dy);
            }
        }
        // update anchor points for mouse interactions
        down.setLocation(temp);
        if (action != null) {
            vis.run(action);
        }
        if (repaint) {
            vis.repaint();
        }
        
        // Any move marks the project as changed.
        Globals.getInstance().getProject().setChanged(true);
    }

    private void addItemsToParent(Visualization vis) {
        //First get the parents id, all others get the same, if to assign
        int parentId = 0;
        int parentZ = 0;
        TupleSet focusSet = vis.getGroup(Visualization.FOCUS_ITEMS);
        for (Iterator iter = focusSet.tuples(); iter.hasNext();) {
            VisualItem vi = (VisualItem) iter.next();
            if (vi instanceof NodeItem && parentItem != null) {
                parentId = parentItem.getInt("dbId");
                parentZ = PrefuseLib.getVisualItemZ(parentItem);
                break;
            }
        }
        // At first get all object_ids of selected items
        List<Integer> nodeIds = new ArrayList<Integer>();
        for (Iterator iter1 = focusSet.tuples(); iter1.hasNext();) {
            VisualItem vi = (VisualItem) iter1.next();
            if (vi instanceof NodeItem) {
                nodeIds.add((Integer) vi.getInt("dbId"));
            }
        }
        for (Iterator iter2 = focusSet.tuples(); iter2.hasNext();) {
            VisualItem vi = (VisualItem) iter2.next();
            if (!(vi instanceof NodeItem)) {
                continue;
            }
            int curParentId = vi.getInt("itemParentID");
            // Only nodes whose current parent is not itself selected are reassigned: if A and its
            // child B are both selected, B keeps A and only A gets the new parent. Reassigned
            // nodes are placed 100 above the container's Z so they draw on top of it.
            if (!nodeIds.contains(curParentId)) {
                vi.setInt("itemParentID", parentId);
                if (parentItem != null) {
                    PrefuseLib.setVisualItemZ(vi, parentZ + 100);
                }
            }
        }
        // The candidate is used up once assigned.
        if (parentItem != null) {
            parentItem.setHighlighted(false);
            parentItem = null;
        }
    }

    private void moveChildren(NodeItem node, Visualization vis, double dx, double dy,
            List<NodeItem> movedNodes) {
        TupleSet focusSet = vis.getGroup(Visualization.FOCUS_ITEMS);
        List<EdgeItem> movedEdges = this.movedEdges;
        ModelView model = Globals.getInstance().getModel();
        // Descendants come from the model item loaded by the node's dbId, not from the visual
        // graph.
        int dbId = node.getInt("dbId");
        AbstractNode aNode = (AbstractNode) GuiFactory.createFactory().createNode();
        aNode.loadGuiItemById(model, dbId);
        List<IAbstractVisualItem> desc = aNode.getChildren(true);
        for (IAbstractVisualItem avi : desc) {
            VisualItem child = (VisualItem) avi.getVisItem();
            // Focused children are moved by moveItems itself, and ones already moved in this pass
            // are skipped.
            if (!focusSet.containsTuple(child)) {
                if (!movedNodes.contains(child) && !movedEdges.contains(child)) {
                    if (avi instanceof AbstractNode) {
                        movedNodes.add((NodeItem) child);
                        // Nodes move through their model item's coordinates, edges through moveBy;
                        // both then drag their label along.
                        avi.setX(avi.getX() + dx);
                        avi.setY(avi.getY() + dy);
                    } else if (avi instanceof AbstractEdge) {
                        movedEdges.add((EdgeItem) child);
                        ((AbstractEdge) avi).moveBy(dx, dy);
                    }
                    LabelerItem label = PrefuseLib.getLabelerItem(child);
                    if (label != null) {
                        PrefuseLib.moveItem(label, child);
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------------
    // Interface Methods

	public void itemEntered(VisualItem item, MouseEvent e) {
        // Only nodes get the hand cursor and become the active item.
        if (!(item instanceof NodeItem))
            return;
        
        Display d = (Display)e.getSource();
        d.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        
        activeItem = item;
        // With fix-on-hover, the node is fixed while the mouse is over it; the table listener
        // notices if anything else changes its fixed flag meanwhile.
        if ( fixOnMouseOver ) {
            wasFixed = item.isFixed();
            resetItem = true;
            item.setFixed(true);
            item.getTable().addTableListener(this);
        }
    }
    
	public void itemExited(VisualItem item, MouseEvent e) {
        // Only the active item's listener and fixed state are undone; the cursor is reset for any
        // item.
        if ( activeItem == item ) {
            activeItem = null;
            item.getTable().removeTableListener(this);
            if ( resetItem )
                item.setFixed(wasFixed);
        }
        Display d = (Display)e.getSource();
        d.setCursor(Cursor.getDefaultCursor());
    }
    
    @SuppressWarnings("deprecation")
	public void itemPressed(VisualItem item, MouseEvent e) {
        if (!(item instanceof NodeItem))
            return;
        // Ignores other buttons and presses made while another editing command is active.
        if (!SwingUtilities.isLeftMouseButton(e) || ButtonStatus.isSetActiveCommand())
            return;
        // Without fix-on-hover, the node is fixed only from the press on.
        if ( !fixOnMouseOver ) {
            wasFixed = item.isFixed();
            resetItem = true;
            item.setFixed(true);
            item.getTable().addTableListener(this);
        }
        dragged = false;
        Display d = (Display)e.getComponent();
        // The anchor is snapped to the 10-unit grid so drag deltas are multiples of the grid.
        d.getAbsoluteCoordinate(e.getPoint(), down);
        DisplayLib.getDisplayGridCoord(10.0, down);
        if ( repaint ) {
            item.getVisualization().repaint();
        }

    }
    
    public void itemReleased(VisualItem item, MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e) || ButtonStatus.isSetActiveCommand())
            return;
        // Ends the undo grouping on every left release, even without a drag.
        isUndoSaved = false;
        // Only a real drag commits the parent assignment and restores the fixed state.
        if ( dragged ) {
            addItemsToParent((Visualization) item.getVisualization());
            activeItem = null;
            item.getTable().removeTableListener(this);
            if ( resetItem )
                item.setFixed(wasFixed);
            dragged = false;
        }
        if ( repaint ) {
            item.getVisualization().repaint();
        }
    }

    public void itemDragged(VisualItem item, MouseEvent e) {
        if (!(item instanceof NodeItem))
            return;
        //abort if mouse button one is not used or the active command is something other than null
        if (!SwingUtilities.isLeftMouseButton(e) || ButtonStatus.isSetActiveCommand())
            return;
        // Example: down at (100,50) and the pointer snapped to (130,50) give dx=30, dy=0;
        // moveItems then sets down to (130,50) so the next event measures from there.
        dragged = true;
        Display d = (Display)e.getComponent();
        Visualization vis = d.getVisualization();
        d.getAbsoluteCoordinate(e.getPoint(), temp);
        DisplayLib.getDisplayGridCoord(10.0, temp);
        double dx = temp.getX()-down.getX();
        double dy = temp.getY()-down.getY();
        moveItems(vis, d, dx, dy);
    }
    
    /**
     * Reacts only to update events on the FIXED column covering the active item's row; then
     * resetItem is cleared so exit or release does not overwrite a fixed state set elsewhere.
     */
    public void tableChanged(Table t, int start, int end, int col, int type) {
        // type 0 is an update event
        if ( activeItem != null && 
             type == 0 && col == t.getColumnNumber(VisualItem.FIXED) )
        {
            int row = activeItem.getRow();
            if ( row >= start && row <= end ) {
                resetItem = false;
            }
        }
    }
    
    public void keyPressed(KeyEvent e) {
        Display d = (Display)e.getComponent();
        Visualization vis = d.getVisualization();
        double dx = 0, dy = 0;
        
        // Shift only sets the snap flag and leaves through the final else branch without moving
        // anything.
        if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
            isShiftDown = true;
        }
        // Each arrow press moves the selection one 10-unit grid step.
        if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
            dx += 10.0;
        } else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
            dx -= 10.0;
        } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            dy += 10.0;
        } else if (e.getKeyCode() == KeyEvent.VK_UP) {
            dy -= 10.0;
        } else {
            return;
        }
        //Set activeItem
        TupleSet selectSet = vis.getGroup(Visualization.FOCUS_ITEMS);
        // The first focused node becomes the active item so moveItems searches for a container;
        // with no focused node, the previous active item stays.
        for (Iterator iter = selectSet.tuples(); iter.hasNext();) {
            VisualItem vi = (VisualItem) iter.next();
            if (vi instanceof NodeItem) {
                activeItem = vi;
                break;
            }
        }
        moveItems(vis, d, dx, dy);
    }

    public void keyReleased(KeyEvent e) {
        // Arrow release ends the undo grouping and commits the container found during the key
        // moves, using the global visualization since no display is at hand.
        isUndoSaved = false;
        int code = e.getKeyCode();
        if (code == KeyEvent.VK_RIGHT || code == KeyEvent.VK_LEFT
                || code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN) {
            addItemsToParent(Globals.getInstance().getVisualization());
        }
        if (code == KeyEvent.VK_SHIFT) {
            isShiftDown = false;
        }
    }
    
    public void itemKeyPressed(VisualItem item, KeyEvent e) {
        keyPressed(e);
    }
    
    public void itemKeyReleased(VisualItem item, KeyEvent e) {
        keyReleased(e);
        // Shift release clears the snap flag.
        if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
            isShiftDown = false;
        }
    }

} // end of class MultipleNodesDragControl
