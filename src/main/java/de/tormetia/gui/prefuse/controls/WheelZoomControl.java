package de.tormetia.gui.prefuse.controls;

import de.tormetia.config.KModelerConfig;
import de.tormetia.gui.prefuse.Display;
import prefuse.controls.AbstractZoomControl;
import prefuse.visual.VisualItem;

import java.awt.Point;
import java.awt.event.MouseWheelEvent;

/**
 * Enable mouse wheel zooming.
 */
public class WheelZoomControl extends AbstractZoomControl {
    
	private Point m_point = new Point();
    
	/**
     * Zooms in and out by the amount of mouse wheel rotation.
     */
    public void itemWheelMoved(VisualItem item, MouseWheelEvent e) {
        // A wheel over an item zooms only when m_zoomOverItem is set.
        if ( m_zoomOverItem ) {
            mouseWheelMoved(e);
        }
    }

    /**
     * Zooms in and out by the amount of mouse wheel rotation.
     * @see java.awt.event.MouseWheelListener#mouseWheelMoved(java.awt.event.MouseWheelEvent)
     */
    public void mouseWheelMoved(MouseWheelEvent e) {
    	// The setting is read on every event, so toggling it applies immediately.
    	if (!KModelerConfig.WHEEL_ZOOM_ACTIVATED.getBooleanValue()) return;
    	Display display = (Display)e.getComponent();
    	// Zoom is anchored at the display center, not at the cursor.
    	m_point.x = display.getWidth()/2;
    	m_point.y = display.getHeight()/2;
    	// Each notch changes scale by 10%: rotation 1 gives factor 1.1, rotation -1 gives 0.9.
    	zoom(display, m_point, 1.0f + 0.1f*e.getWheelRotation(), false);
    	display.getVisualization().repaint();
    }

} // end of class WheelZoomControl
