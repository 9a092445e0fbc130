package de.tormetia.gui.prefuse.controls;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuElement;

import de.tormetia.TestApp;
import de.tormetia.cache.Project;
import de.tormetia.gui.GUI;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.util.ProjectLib;
import prefuse.visual.VisualItem;

/** Test helper: places items on a model's canvas and sends mouse and key events to it. */
final class Canvas {

    private Canvas() {
    }

    /** A task node placed as the palette does (ModelView.addNode at a canvas point). */
    static AbstractNode task(ModelView m, String label, double x, double y) throws Exception {
        return TestApp.onEdt(() -> m.addNode("process/nodes/task", 0, 0, label, x, y));
    }

    /** A flow edge drawn between two items. */
    static AbstractEdge flow(ModelView m, IAbstractVisualItem a, IAbstractVisualItem b) throws Exception {
        return TestApp.onEdt(() -> m.addEdge(a, b, "process/edges/flow", 0, 0, 0));
    }

    /** The model of this name in the project. */
    static ModelView model(Project p, String name) {
        return p.getModels().values().stream().filter(m -> m.getName().equals(name)).findFirst().get();
    }

    static Display display(ModelView m) {
        return m.getGraphView().getDisplay();
    }

    /** The item's centre in display coordinates, once the display shows and has painted it. */
    static Point2D at(ModelView m, IAbstractVisualItem item) throws Exception {
        TestApp.waitFor(() -> display(m).isShowing());
        TestApp.onEdt(() -> {
            display(m).paintImmediately(0, 0, display(m).getWidth(), display(m).getHeight());
            return null;
        });
        VisualItem vi = (VisualItem) item.getVisItem();
        Point2D c = new Point2D.Double(vi.getBounds().getCenterX(), vi.getBounds().getCenterY());
        return display(m).getTransform().transform(c, null);
    }

    /** Moves the mouse to the point, then presses, releases and clicks a button (clicks times). */
    static void click(Component c, Point2D p, int button, int clicks, int modifiers) throws Exception {
        int mask = modifiers | InputEvent.getMaskForButton(button);
        int x = (int) p.getX(), y = (int) p.getY();
        for (int n = 1; n <= clicks; n++) {
            int count = n;
            TestApp.onEdt(() -> {
                long t = System.currentTimeMillis();
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, t, modifiers, x, y, 0, false));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, mask, x, y, count, button == 3, button));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, modifiers, x, y, count, false, button));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, modifiers, x, y, count, false, button));
                return null;
            });
        }
    }

    /** Presses a button at one point, drags to another and releases it there. */
    static void drag(Component c, Point2D from, Point2D to, int button) throws Exception {
        int mask = InputEvent.getMaskForButton(button);
        TestApp.onEdt(() -> {
            long t = System.currentTimeMillis();
            int x = (int) from.getX(), y = (int) from.getY(), x2 = (int) to.getX(), y2 = (int) to.getY();
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, t, 0, x, y, 0, false));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, mask, x, y, 1, false, button));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, t, mask, x2, y2, 0, false, button));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x2, y2, 1, false, button));
            return null;
        });
    }

    /** Right-clicks at the point and chooses the popup menu entry reached through the texts. */
    static void popup(ModelView m, Point2D p, String... texts) throws Exception {
        click(display(m), p, 3, 1, 0);
        TestApp.onEdt(() -> {
            JPopupMenu menu = null;
            for (Window w : Window.getWindows()) {
                menu = menu != null ? menu : TestApp.find(w, JPopupMenu.class, JPopupMenu::isVisible);
            }
            MenuElement item = menu;
            for (String text : texts) {
                for (MenuElement e : item.getSubElements()[0] instanceof JPopupMenu
                        ? item.getSubElements()[0].getSubElements() : item.getSubElements()) {
                    if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) {
                        item = e;
                    }
                }
            }
            menu.setVisible(false);
            ((JMenuItem) item).doClick(0);
            return null;
        });
    }

    /** Left click on the item; with ctrl it is added to the selection. */
    static void select(ModelView m, IAbstractVisualItem item, boolean ctrl) throws Exception {
        click(display(m), at(m, item), 1, 1, ctrl ? InputEvent.CTRL_DOWN_MASK : 0);
    }

    /** Types the text and then a key with modifiers into a component. */
    static void type(Component c, String text, int key, int modifiers) throws Exception {
        TestApp.onEdt(() -> {
            long t = System.currentTimeMillis();
            for (char ch : text.toCharArray()) {
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, t, 0, KeyEvent.VK_UNDEFINED, ch));
            }
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, t, modifiers, key, KeyEvent.CHAR_UNDEFINED));
            // the modifier key is let go first, as users often do
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, t, 0, key, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
    }

    /** Adds an attribute row to the selected item in the Attributes tab and fills it in. */
    static void attribute(String name, String type, Object value, boolean shown) throws Exception {
        TestApp.onEdt(() -> {
            GUI.getMetaAttributePanel().getAddSpecialRowAction().actionPerformed(null);
            JTable t = GUI.getMetaAttributePanel().getAttributesTable();
            int row = t.getRowCount() - 1;
            t.setValueAt(name, row, 0);
            t.setValueAt(type, row, 1);
            t.setValueAt(value, row, 2);
            t.setValueAt(shown, row, 3);
            return null;
        });
    }

    /** Saves the project to a file, closes it and opens the file again; returns the loaded project. */
    static Project saveAndReload(Project p) throws Exception {
        File f = File.createTempFile("canvas", ".xml");
        f.deleteOnExit();
        String file = f.getPath();
        TestApp.onEdt(() -> {
            p.setFile(file);
            p.save(false);
            p.close();
            ProjectLib.loadProject(file);
            return null;
        });
        return TestApp.waitForLoad(file);
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        TestApp.waitFor(condition);
    }
}
