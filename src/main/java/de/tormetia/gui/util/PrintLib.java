package de.tormetia.gui.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.util.List;

public class PrintLib {

   /**
    * Hiding the default constructor.
    */
   private PrintLib() {

   }

   /**
    * Generate a list of subimages from a given image. These subimages will be
    * used for multipage printing.
    * @param pageFormatToRender containing the printable pageformat
    * @param imageToPrint - the image that has to render
    * @param imageList - target list that stores the subimages
    */
   public static void generateSubImages(
         final PageFormat pageFormatToRender,
         final BufferedImage imageToPrint,
         List<BufferedImage> imageList) {
      int pageWidth = (int) pageFormatToRender.getImageableWidth();
      int pageHeight = (int) pageFormatToRender.getImageableHeight();
      int imageWidth = imageToPrint.getWidth();
      int imageHeight = imageToPrint.getHeight();
      int x = 0;
      int y = 0;
      int w;
      int h;
      // Any earlier contents of the list are discarded.
      imageList.clear();

      // split the image until it is completely copied into subimages
      do {
         // The last tile of each row and column keeps only the remainder. A 1000x700 image on a
         // 400x500 page gives widths 400, 400, 200 and heights 500, 200: six tiles, row by row.
         h = Math.min(imageHeight, pageHeight);
         // split the image horizontally
         do {
            // The imageable width and height must be at least 1 after truncation to int, otherwise
            // x or y never advances and the loop does not end.
            w = Math.min(imageWidth, pageWidth);
            // add the new subimage to the list of images
            imageList.add(imageToPrint.getSubimage(x, y, w, h));
            x += w;
            imageWidth -= pageWidth;
         } while (x < imageToPrint.getWidth());
         // continue vertically downside
         x = 0;
         y += h;
         imageWidth = imageToPrint.getWidth();
         imageHeight -= pageHeight;
      } while (y < imageToPrint.getHeight());
   }

   /**
    * Draws a diagram translated and centered on a page.
    * @param g graphics context
    * @param pageFormat pageformat to print on
    * @param image to print
    */
   public static void drawTranslatedImage(
         final Graphics g,
         final PageFormat pageFormat,
         final BufferedImage image) {
      Graphics2D g2 = (Graphics2D) g;
      // After this, 0,0 is the top-left corner of the printable area instead of the paper edge.
      g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

      //SUPPRESS CHECKSTYLE MagicNumber
      Dimension imageSize = new Dimension(image.getWidth(), image.getHeight());
      double pageWidth = pageFormat.getImageableWidth();
      double pageHeight = pageFormat.getImageableHeight();

      // scale image down if image larger than print area
      if (imageSize.width > pageWidth) {
         double factor = pageWidth / imageSize.width;
         g2.scale(factor, factor);
         // Dividing by the factor keeps the page size in image units. The height check below then
         // compares like with like, so the result fits both ways.
         pageWidth /= factor;
         pageHeight /= factor;
      }
      if (imageSize.height > pageHeight) {
         double factor = pageHeight / imageSize.height;
         g2.scale(factor, factor);
         pageWidth /= factor;
         pageHeight /= factor;
      }

      // translate image to center of available print area
      g2.translate((pageWidth - (double) imageSize.width) / 2.0,
            (pageHeight - (double) imageSize.height) / 2.0);
      g2.setClip(0, 0, imageSize.width, imageSize.height);
      g2.drawImage(image, 0, 0, null);
   }
}
