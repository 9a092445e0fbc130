/*
 * Turns palette buttons into drag sources that add nodes to the open model's graph display.
 * makeDraggable attaches two listeners. A motion listener only switches cursors while dragging. A
 * mouse listener's release handler does the work: it maps the release point into the display and,
 * if the point falls inside, adds a node whose shape id and label come from the active button in
 * ButtonStatus. A disabled button or the absence of an open model stops both listeners early.
 */
package de.tormetia.gui.dnd;

import de.tormetia.cache.ButtonStatus;
import de.tormetia.cache.DynamicButton;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.gui.prefuse.util.display.DisplayLib;
import de.tormetia.main.Globals;
import de.tormetia.main.Main;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DragSource;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

public class DragAndDropPalette {

    private static final Globals GLOBALS = Globals.getInstance();

    /**
     * These three cursors are shared by every listener that makeDraggable installs; the frame
     * cursor switches among them and returns to the default on release.
     */
    private static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    private static Cursor dragCursorCopy = DragSource.DefaultCopyDrop;
    private static Cursor dragCursorCopyNoDrop = DragSource.DefaultCopyNoDrop;

    /**
     * Converts the event point from draggedComponent's coordinates to dstComponent's by
     * temporarily translating the event, reads x and y, then translates back. The bounds test is
     * strict: for a 200-pixel wide target, x = 0 and x = 200 count as outside, while 1 to 199
     * count as inside.
     */
    private static boolean isDraggedAboveComponent(final MouseEvent e,
            final Component draggedComponent, final Component dstComponent) {
        final Point oldPoint = e.getPoint();
        final Point newPoint = SwingUtilities.convertPoint(draggedComponent, e
                .getPoint(), dstComponent);
        e.translatePoint(newPoint.x - e.getX(), newPoint.y - e.getY());

        int x = e.getX();
        int y = e.getY();

        // The translation is undone because mouseDragged passes the same event to a second call,
        // which must start again from the button's own coordinates.
        e.translatePoint(-e.getX() + oldPoint.x, -e.getY() + oldPoint.y);

        if (x > 0 && x < dstComponent.getWidth() && y > 0
                && y < dstComponent.getHeight()) {
            return true;
        }

        return false;
    }

    public static void makeDraggable(final DynamicButton button) {

        button.addMouseMotionListener(new MouseAdapter() {
            public void mouseDragged(MouseEvent e) {
                ModelView model = GLOBALS.getModel();
                // Dragging a disabled button, or dragging when no model is open, shows the default
                // cursor instead of a drop cursor.
                if (!((Component) e.getSource()).isEnabled() || model == null) {
                    Main.getFrame().setCursor(defaultCursor);
                    return;
                }

                Display d = model.getGraphView().getDisplay();

                // The palette container is tested before the display, so a point above both gets
                // the palette branch. Only the display branch also sets the display's own cursor.
                if (isDraggedAboveComponent(e, button, button.getParent())) {
                    Main.getFrame().setCursor(dragCursorCopy);
                } else if (isDraggedAboveComponent(e, button, d)) {
                    Main.getFrame().setCursor(dragCursorCopy);
                    d.setCursor(dragCursorCopy);
                } else {
                    Main.getFrame().setCursor(dragCursorCopyNoDrop);
                }
            }
        });

        button.addMouseListener(new MouseAdapter() {

            // The copy cursor appears as soon as an enabled button is pressed with a model open.
            public void mousePressed(MouseEvent e) {
                if (!((Component) e.getSource()).isEnabled()
                        || GLOBALS.getModel() == null)
                    return;
                Main.getFrame().setCursor(dragCursorCopy);
            }

            public void mouseReleased(MouseEvent e) {
                ModelView model = GLOBALS.getModel();

                if (!((Component) e.getSource()).isEnabled() || model == null) {
                    Main.getFrame().setCursor(defaultCursor);
                    return;
                }

                Display d = model.getGraphView().getDisplay();
                Visualization vis = d.getVisualization();

                Point2D curCoord = new Point2D.Double();
                final Point newPoint = SwingUtilities.convertPoint(button, e
                        .getPoint(), d);

                // The event is moved into display coordinates and left there, so the bounds test
                // below and getAbsoluteCoordinate both read display-relative values.
                e.translatePoint(newPoint.x - e.getX(), newPoint.y - e.getY());
                d.getAbsoluteCoordinate(e.getPoint(), curCoord);
                // curCoord, filled by getAbsoluteCoordinate, goes through
                // DisplayLib.getDisplayGridCoord with 10 before it becomes the node position.
                DisplayLib.getDisplayGridCoord(10, curCoord);
                int x = e.getX();
                int y = e.getY();

                // A node is added only when the release is strictly inside the display; releasing
                // anywhere else just restores the cursors.
                if (x > 0 && x < d.getWidth() && y > 0 && y < d.getHeight()) {
                    ButtonStatus.add(button);
                    String shapeId = ButtonStatus.getActiveButton()
                            .getActionCommand();
                    String label = ButtonStatus.getActiveButton()
                            .getToolTipText();
                    model.addNode(shapeId, 0, 0, label, curCoord.getX(),
                            curCoord.getY());
                    vis.repaint();
                    // With Shift or Ctrl held, the button stays active in ButtonStatus and the
                    // modifier is recorded as down; otherwise the active button is cleared.
                    if (e.isShiftDown() || e.isControlDown()) {
                        ButtonStatus.setShiftKeyDown(true);
                    } else {
                        ButtonStatus.clearActiveButton();
                        ButtonStatus.setShiftKeyDown(false);
                    }
                }
                // Cursors are reset on every enabled release, whether or not a node was added.
                Main.getFrame().setCursor(defaultCursor);
                d.setCursor(defaultCursor);
            }
        });
    }
}
