package de.tormetia.gui.prefuse.visual;

import prefuse.visual.VisualItem;

/**
 * Visual item showing the label of another item, from a group created by
 * {@link de.tormetia.gui.prefuse.Visualization#addLabelers}.
 */
public interface LabelerItem extends VisualItem {

    /**
     * @return the item this labeler shows the label of
     */
    public VisualItem getLabeledItem();
}
