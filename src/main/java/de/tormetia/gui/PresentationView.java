package de.tormetia.gui;

import de.tormetia.config.Constants;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.gui.prefuse.controls.AutoZoomToFitControl;
import prefuse.controls.PanControl;
import prefuse.controls.ToolTipControl;
import de.tormetia.gui.prefuse.controls.WheelZoomControl;
import de.tormetia.gui.prefuse.controls.ZoomToFitControl;
import de.tormetia.gui.prefuse.util.display.DisplayLib;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

/**
 * Display showing the visualization of another display for presentation.
 */
public class PresentationView extends Display {

  private static final long serialVersionUID = 6155531185320212890L;
  private AutoZoomToFitControl autoZoomToFitCtl;

  /**
   * Constructor
   * @param src     - the original Display (update will be automatic)
   * @param dim     - Dimensions of the destination Panel
   */
  public PresentationView(final Display src, Dimension dim) {
    // Shares the source display's visualization, so changes in the editor show here without
    // copying items.
    super(src.getVisualization());
    setBackground(Color.WHITE);
    setHighQuality(true);
    setDamageRedraw(true);
    setDoubleBuffered(true);
    setSize(dim);
    // getBounds is given this rectangle and returns the bounds of all items.
    Rectangle2D bufBounds = getVisualization().getBounds(Visualization.ALL_ITEMS,
                            new Rectangle2D.Double(200, 200, -200, -200));
    // setSize has to run first, since the fit is computed against this display's size; duration 0
    // applies it at once.
    DisplayLib.fitViewToBounds(this, bufBounds, 0);
    addControlListener(new PanControl(4));
    addControlListener(new WheelZoomControl());
    addControlListener(new ToolTipControl(Constants.ITEM_LABEL_FIRST));
    addControlListener(new ZoomToFitControl(Visualization.ALL_ITEMS, 8));
    // Kept in a field so that setAutoZoomToFitCtl can switch it on and off later.
    autoZoomToFitCtl = new AutoZoomToFitControl(Visualization.ALL_ITEMS, this);
    addControlListener(autoZoomToFitCtl);
  }
  

  /**
   * set Auto-Zoom-Feature by user
   * @param enable - enables / disables the auto-zoom feature
   */
  protected void setAutoZoomToFitCtl(boolean enable) {
    this.autoZoomToFitCtl.setEnabled(enable);
  }

}
