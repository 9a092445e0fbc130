/*
 * Keeps a display zoomed to fit: whenever the display reports that its item bounds changed, the
 * listener refits through the inherited ZoomIn, but only while this control's own enabled flag is
 * set, which starts true.
 */
package de.tormetia.gui.prefuse.controls;

import prefuse.Display;
import prefuse.util.display.ItemBoundsListener;

public class AutoZoomToFitControl extends ZoomToFitControl {

   private Display display;
   private boolean enabled;

   public AutoZoomToFitControl(String group, Display d) {
      super(group);
      display = d;

      enabled = true;

      display.addItemBoundsListener(new ItemBoundsListener() {
         @Override
         public void itemBoundsChanged(Display d) {
            if (enabled) {
               ZoomIn(display);
            }
         }
      });
   }

   @Override
   public boolean isEnabled() {
      return enabled;
   }

   @Override
   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

}
