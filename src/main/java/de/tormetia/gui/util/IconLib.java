package de.tormetia.gui.util;

import de.tormetia.config.ImageIcons;
import de.tormetia.gui.ESeverity;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Class providing functions to convert/manipulate Icons
 */
public class IconLib {

   /**
    * Returns a scaled down version of a icon.
    * @param icon to scale down
    * @param height height of the new clipped step
    * @return new scaled clip
    */
   public static ImageIcon getScaledIcon(
         Icon icon,
         int height) {
      if (icon == null) {
         return null;
      }

      //SUPPRESS CHECKSTYLE MagicNumber
      int scale = icon.getIconHeight() / height;
      BufferedImage bi = new BufferedImage(icon.getIconWidth() / scale,
            icon.getIconHeight() / scale, BufferedImage.TYPE_INT_ARGB);

      Graphics2D g = bi.createGraphics();
      //SUPPRESS CHECKSTYLE LineLength
      g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      // This scales the drawing down to match the smaller buffer, so the icon painted at full size
      // fills it exactly.
      g.scale(1.0 / scale, 1.0 / scale);

      icon.paintIcon(null, g, 0, 0);
      g.dispose();

      return new ImageIcon(bi);
   }

   /**
    * Returns the glyph icon associated with the given severity.
    * 4 sizes of icons are available; any other height yields the largest one.
    * @param eSeverity The desired Icon state
    * @param height size
    * @return Icon at desired size
    */
   public static ImageIcon getUIManagerIcon(
         ESeverity eSeverity,
         int height) {
      // Any severity other than ERROR or WARNING gets the information glyph. A null severity
      // throws NullPointerException.
      switch (eSeverity) {
         case ERROR:
            switch (height) {
               case 16:
                  return ImageIcons.GLYPH_16_ERROR;
               case 24:
                  return ImageIcons.GLYPH_24_ERROR;
               case 32:
                  return ImageIcons.GLYPH_32_ERROR;
               default:
                  return ImageIcons.GLYPH_64_ERROR;
            }
         case WARNING:
            switch (height) {
               case 16:
                  return ImageIcons.GLYPH_16_WARNING;
               case 24:
                  return ImageIcons.GLYPH_24_WARNING;
               case 32:
                  return ImageIcons.GLYPH_32_WARNING;
               default:
                  return ImageIcons.GLYPH_64_WARNING;
            }
         default:
            switch (height) {
               case 16:
                  return ImageIcons.GLYPH_16_INFORMATION;
               case 24:
                  return ImageIcons.GLYPH_24_INFORMATION;
               case 32:
                  return ImageIcons.GLYPH_32_INFORMATION;
               default:
                  return ImageIcons.GLYPH_64_INFORMATION;
            }
      }
   }
}
