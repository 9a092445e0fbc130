/*
 * Prints a JTextArea on a background thread via SwingWorker and afterwards reports the outcome in
 * a message dialog. doInBackground prints with an empty header and a "Page {0}" footer, showing
 * the print dialog, and records success and a message; done then reads these on the event thread.
 */
package de.tormetia.gui.util;

import de.tormetia.main.Main;

import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class PrintJTextArea
      extends javax.swing.
      SwingWorker<Object, Object> {

   private final JTextArea textArea;
   private final MessageFormat headerFormat;
   private final MessageFormat footerFormat;
   private final boolean interactive;
   /**
    * Volatile because the worker thread writes these fields and done reads them on the event
    * thread.
    */
   private volatile boolean complete = false;
   private volatile String message;

   public PrintJTextArea(JTextArea textArea) {
      this.textArea = textArea;
      headerFormat = new MessageFormat("");
      footerFormat = new MessageFormat("Page {0}");
      interactive = true;
   }

   @Override
   protected Object doInBackground() {
      try {
         complete = textArea.print(headerFormat,
               footerFormat, true, null, null, interactive);
         message = "Printing Text "
               + (complete ? "complete." : "canceled!");

      } catch (PrinterException ex) {
         message = "Sorry, a printer error occurred!";
      } catch (SecurityException ex) {
         message = "Sorry, cannot access the printer due to security reasons!";
      }
      return null;
   }

   @Override
   protected void done() {
      // Exceptions leave complete false, so printer errors and user cancellation both show an
      // error icon.
      int type = !complete
            ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
      JOptionPane.showMessageDialog(Main.getGui(), message,
            "Printing", type);
   }
}
