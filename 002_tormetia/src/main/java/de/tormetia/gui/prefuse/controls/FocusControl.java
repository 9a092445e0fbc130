package de.tormetia.gui.prefuse.controls;

import de.tormetia.gui.prefuse.Visualization;

/**
 * Puts an item into a focus group when it is clicked the given number of times.
 */
public class FocusControl extends prefuse.controls.FocusControl {

    /**
     * @param clicks number of clicks that set the focus
     * @param group the focus group
     * @param vis the visualization holding the group
     */
    public FocusControl(int clicks, String group, Visualization vis) {
        super(group, clicks);
    }
}
