package de.tormetia.gui.prefuse.util.display;

import de.tormetia.gui.prefuse.Display;

import java.awt.Graphics2D;
import java.util.EventListener;

/**
 * Interface for receiving pre and post-paint events for a Display
 */ 
public interface PaintListener extends EventListener {
    
    /**
     * This method is called when the Display is about to be rendered.
     * @param d the {@link de.tormetia.gui.prefuse.Display} whose pre-paint
     * event has been emitted
     * @param g the graphics context used by the Display for drawing
     */
    public void prePaint(Display d, Graphics2D g);
    
    /**
     * This method is called after the Display has been rendered.
     * @param d the {@link de.tormetia.gui.prefuse.Display} whose post-paint
     *  event has been emitted
     * @param g the graphics context used by the Display for drawing
     */
    public void postPaint(Display d, Graphics2D g);

}
