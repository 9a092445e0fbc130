package de.tormetia.gui.prefuse.action.layout;

import de.tormetia.gui.prefuse.util.PrefuseLib;
import de.tormetia.gui.prefuse.visual.LabelerItem;
import prefuse.action.layout.Layout;
import prefuse.visual.EdgeItem;
import prefuse.visual.VisualItem;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * Centres the visible labels of a labeler group on the bounds of their edges.
 */
public class LabelerItemLayout extends Layout {

    public LabelerItemLayout(String group) {
        super(group);
    }

    @Override
    public void run(double frac) {
        for (Iterator<?> it = m_vis.visibleItems(m_group); it.hasNext();) {
            Object item = it.next();
            if (!(item instanceof LabelerItem)) {
                continue;
            }
            VisualItem label = (VisualItem) item;
            VisualItem edge = ((LabelerItem) item).getLabeledItem();
            if (edge instanceof EdgeItem && edge.isValid()) {
                Rectangle2D b = edge.getBounds();
                // only changed positions are written, each write invalidates the label
                if (label.getX() != b.getCenterX() || label.getY() != b.getCenterY()) {
                    PrefuseLib.moveItem(label, b.getCenterX(), b.getCenterY());
                }
            }
        }
    }
}
