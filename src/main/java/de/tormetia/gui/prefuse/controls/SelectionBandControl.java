package de.tormetia.gui.prefuse.controls;

import prefuse.Display;
import prefuse.controls.Control;
import prefuse.controls.ControlAdapter;
import prefuse.util.ColorLib;
import prefuse.util.display.PaintListener;
import prefuse.util.ui.UILib;
import prefuse.visual.VisualItem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Iterator;

/**
 *
 *  Fuehrt die Selektion von VisualItems aus
 */
public class SelectionBandControl extends ControlAdapter implements PaintListener
{
	/**
	 * Screen coordinates from the events; end is non-null only from the first drag until release,
	 * which tells postPaint to draw.
	 */
	private Point start = null;
	private Point end   = null;
	
	private boolean buttonPressed = false;
	
	private SelectionGroupManager selGroupMg;
	private int m_button;
	
	/**
	 * Erstellt einen SelectionBandControl, der den uebergebenen SelectionGroupManager benutzt
	 * @param mg
	 */
	public SelectionBandControl (SelectionGroupManager mg)
	{
		this.m_button = Control.LEFT_MOUSE_BUTTON;
		selGroupMg = mg;
	}
	
	/**
	 * Erstellt einen SelectionBandControl, der den uebergebenen SelectionGroupManager benutzt
	 * @param mg
	 * @param button (Definiert die Maustaste die den Band-Status ausloest)
	 */
	public SelectionBandControl (SelectionGroupManager mg, int button)
	{
		selGroupMg = mg;
		m_button   = button;
	}
	
	/**
	 * Erstellt ein Rectangle aus zwei Punkten
	 * @param a = Startpunkt
	 * @param b = Endpunkt
	 * @return - resultierendes Rectangle
	 */
	private Rectangle createRect(Point2D a, Point2D b)
	{
		// Truncation happens after min/max, so corner order does not matter: (30.7,10) and
		// (5.2,40) give x 5, y 10, width 25, height 30.
		int x = (int)Math.min(a.getX(),b.getX());
		int y = (int)Math.min(a.getY(),b.getY());
		int x2 = (int)Math.max(a.getX(),b.getX());
		int y2 = (int)Math.max(a.getY(),b.getY());
		int width = Math.abs(x2-x);
		int height = Math.abs(y2-y);
		
		return new Rectangle(x,y,width,height);
	}

	/**
	 * Initiiert die Selektion und sammelt Startkoordinaten
	 */
	public void mousePressed(MouseEvent e)
	{
    	if(UILib.isButtonPressed(e, m_button))
    	{
    		start = e.getPoint();
    		buttonPressed = true;
    	}
	}
	
	/**
	 * Koordinaten Endpunkt empfangen und die Items im Rechteck (ab)waehlen
	 */
	public void mouseReleased(MouseEvent e)
	{
		if(UILib.isButtonPressed(e, m_button))
		{
			end = e.getPoint();
			
			Display display = (Display)e.getComponent();
			Iterator it = display.getVisualization().visibleItems();
			// The band is tested in absolute coordinates so zoom and pan don't matter; only items
			// whose bounds lie wholly inside count.
			Point2D a = display.getAbsoluteCoordinate(start,null);
			Point2D b = display.getAbsoluteCoordinate(end,null);
			Rectangle rect = createRect(a,b);
			
			while(it.hasNext())
			{
				VisualItem item = (VisualItem) it.next();
				if(rect.contains(item.getBounds()))
				{
					// Without a modifier the items are selected; with shift or control the same
					// band deselects them.
					if(!e.isShiftDown() && !e.isControlDown())
					{
						selGroupMg.addSelectedItem(item);
					} else 
					{
						selGroupMg.removeSelectedItem(item);
					}
				}
			} 
			// Reruns the "color" action so selection changes become visible.
			display.getVisualization().run("color");
			display.repaint();
			end = null;   
			buttonPressed = false;
		}
	}
	
	  /**
	   * Verwendet für die Visualisierung die aktuellen Koordinaten
	   */
	  public void mouseDragged(MouseEvent e) 
	  {
		  if(buttonPressed)
		  {
			  end = e.getPoint();
			  Display display = (Display) e.getComponent();
			  display.repaint();
		  }
	  }
	  
	  /**
	   * Selektiert das gedrückte VisualItem, sofern das Ereignis vom Display stammt.
	   */
	  public void itemPressed(VisualItem item, MouseEvent e) 
	  {
			// Exact class comparison, so events from a Display subclass are ignored.
			if (e.getSource().getClass() == Display.class) 
			{
				selGroupMg.addSelectedItem(item, false);
				Display display = (Display) e.getComponent();
				display.repaint();
			}
	  }
		  
	  /**
	   * Zeichnet das Auswahlrechteck (nur aktiv wenn Maus-Taste noch gedrückt)
	   */
	  public void postPaint(Display d, Graphics2D g) {
	    if(end !=null) 
	    {
		    // Drawn straight from the screen points; alpha 15 of 255 keeps the fill nearly
		    // transparent.
		    Rectangle rect = createRect(start,end);
		    Color fgStroke = Color.lightGray;
		    g.setPaint(fgStroke);
		    g.drawRect(rect.x,rect.y,rect.width,rect.height);

		    Color fgFill = new Color(ColorLib.rgba(222,222,222,15),true);
		    g.setPaint(fgFill);
		    g.fill(rect);
	    }
	  }
	  
	  public void prePaint(Display d, Graphics2D g)
	  {
		  //nada
	  }


}
