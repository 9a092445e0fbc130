package de.tormetia.gui.prefuse.util.display;

import de.tormetia.gui.prefuse.Display;

/**
 * Interface of a callback handler that is notified when the bounds of our
 * graph change.
 */
public interface ItemBoundsListener {
    
    /**
     * This method is called when the bounds of a {@link de.tormetia.gui.prefuse.Display}
     * is changed.
     * @param d the  {@link de.tormetia.gui.prefuse.Display} whose bounds changed
     */
    void itemBoundsChanged(Display d);
    
}
