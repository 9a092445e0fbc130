package de.tormetia.gui.prefuse.controls;

import prefuse.controls.ControlAdapter;
import prefuse.visual.VisualItem;

import java.awt.event.MouseEvent;

/**
 * Modifies to the VisualItem properties when entering or exiting it with the
 * mouse pointer. These modifications are performed by an action with a given
 * name.
 *
 */
public class HoverActionControl extends ControlAdapter {

    private String m_action;

    public HoverActionControl(String action) {
        m_action = action;
    }

    @Override
    public void itemEntered(VisualItem item, MouseEvent e) {
        // Enter and exit run the same named action, so the action cannot tell from this call which
        // one happened.
        item.getVisualization().run(m_action);
    }

    @Override
    public void itemExited(VisualItem item, MouseEvent e) {
        item.getVisualization().run(m_action);
    }
}
