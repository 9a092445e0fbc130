package de.tormetia.gui.prefuse;

import de.tormetia.config.Constants;
import de.tormetia.gui.pane.ModelingPanel;
import de.tormetia.gui.prefuse.visual.LabelerItem;
import prefuse.visual.DecoratorItem;
import prefuse.visual.VisualItem;
import prefuse.visual.sort.ItemSorter;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Display that paints its items in the order of their zOrder column, edits labels in a
 * JTextArea and can abort an edit.
 */
public class Display extends prefuse.Display {

    private static final long serialVersionUID = 1L;

    /** The item being edited, or null. */
    private VisualItem editItem;
    /** The edited attribute's value before editing. */
    private String editOriginal;

    public Display(Visualization vis) {
        super(vis);
        // prefuse binds ctrl E to its image export, which would hide the window-wide edit label shortcut.
        getInputMap(WHEN_FOCUSED).remove(KeyStroke.getKeyStroke("ctrl E"));
        // The superclass adds the new editor at index 1, which needs a second component.
        JPanel placeholder = new JPanel();
        add(placeholder);
        JTextArea editor = new JTextArea();
        editor.setBorder(null);
        editor.setVisible(false);
        setTextEditor(editor);
        remove(placeholder);
        setItemSorter(new ZOrderSorter());
        // A press on the canvas gives it the keyboard focus, so arrow keys reach the controls.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                requestFocusInWindow();
            }
        });
    }

    /**
     * A press on the canvas of a model whose project is not the active one makes that model active first, as
     * selecting its tab does, so the controls that get the press act on it.
     */
    @Override
    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            ModelingPanel panel = (ModelingPanel) SwingUtilities.getAncestorOfClass(ModelingPanel.class, this);
            if (panel != null)
                panel.activate();
        }
        super.processMouseEvent(e);
    }

    @Override
    public Visualization getVisualization() {
        return (Visualization) super.getVisualization();
    }

    /**
     * @return the visible part of the display in absolute (item) coordinates
     */
    public Rectangle2D getAltVisibleRect() {
        return getInverseTransform().createTransformedShape(getVisibleRect()).getBounds2D();
    }

    /**
     * Places the text editor over the given absolute (item) bounds.
     */
    public void setTextEditorBounds(Rectangle2D bounds) {
        getTextEditor().setBounds(getTransform().createTransformedShape(bounds).getBounds());
    }

    @Override
    public void editText(VisualItem item, String attribute, Rectangle r) {
        super.editText(item, attribute, r);
        editItem = item;
        editOriginal = item.getString(attribute);
    }

    /**
     * Ends editing and leaves the item's value as it was before editing.
     */
    public void abortEditing() {
        if (editItem != null) {
            getTextEditor().setText(editOriginal);
            editItem = null;
        }
        stopEditing();
    }

    /**
     * Orders items by their zOrder column; labels and decorators come right above their item.
     * Items without a zOrder keep the default order.
     */
    private static class ZOrderSorter extends ItemSorter {
        @Override
        public int score(VisualItem item) {
            VisualItem base = item;
            int above = 0;
            if (item instanceof LabelerItem) {
                base = ((LabelerItem) item).getLabeledItem();
                above = 1;
            } else if (item instanceof DecoratorItem) {
                base = ((DecoratorItem) item).getDecoratedItem();
                above = 1;
            }
            if (base != null && base.canGetInt(Constants.ITEM_Z_ORDER)) {
                return base.getInt(Constants.ITEM_Z_ORDER) + above;
            }
            return super.score(item);
        }
    }
}
