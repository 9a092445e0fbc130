/*
 * Writes an SQL statement text to a file in the background and reports write errors on the event
 * thread. The constructor picks the target. A given non-empty file name is used as is. Otherwise a
 * save dialog opens in the project's analysis template folder, the chosen path gets the first
 * allowed extension if it contains none, and the panel's file name and the progress bar are
 * updated. doInBackground writes the text through a buffered writer, and done() stops the progress
 * bar and shows any IOException that get() rethrows.
 */
package de.tormetia.gui;

import de.tormetia.config.Constants;
import de.tormetia.config.Resources;
import de.tormetia.gui.pane.analysis.SqlStatementPanel;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.util.io.KModFileChooser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * 
 * Swingworker for saving a JTextArea-Text into a file. 
 * 
 */
public class SQLStatementSavingSwingWorker extends SwingWorker<Void, Void> {

  /**
   * the text to save
   */
  private String text;

  /**
   * the name of the file to save the text
   */  
  private String fileName;
  
  /**
  * the Analyse-Panel
   */  
  SqlStatementPanel stmtPane = null;  

  
  /**
   * EXTENDED CONSTRUCTOR
   * @param text                - the text to save
   * @param fileName            - the name of the file to save the text
   * @param stmtPane            - the analyse panel for updating the file-name
   */
  public SQLStatementSavingSwingWorker(String text, String fileName, SqlStatementPanel stmtPane) {
    this.text = text;
    this.stmtPane = stmtPane;
    // A null or empty name means the statement has no file yet, so the user is asked for one;
    // otherwise the given name is used directly and no progress bar is started here.
    if (fileName == null || fileName.isEmpty()) {      
      String analyseDir = Resources.USER_DIR + File.separator + Constants.TEMPLATE_PATH 
                          + Globals.getInstance().getProject().getMetaModel().getName().toLowerCase()
                          + File.separator + Constants.ANALYSIS_FOLDER;
      String dialogTitle = Messages.get("menuBar.analyze.sql.saveStatement");
      KModFileChooser chooser = new KModFileChooser(dialogTitle, KModFileChooser.SAVE_DIALOG,
                                                    Constants.FILE_EXTENSION_TO_SQL_EXPORT);
      chooser.setCurrentDirectory(new File(analyseDir));
      File file = null;
      int returnVal = chooser.showSaveDialog(GUI.getModelingTabbedPane());
      // If the dialog is cancelled, this.fileName stays null and the progress bar is not shown.
      if (returnVal == KModFileChooser.APPROVE_OPTION) {
        file = chooser.getSelectedFile();
        // extract the fileName
        fileName = file.getPath();
        String[] fmts = Constants.FILE_EXTENSION_TO_SQL_EXPORT;
        boolean hasExt = false;
        for (int i = 0; i < fmts.length; i++) {
          // contains matches the extension anywhere in the path: with a list of {"sql"},
          // "a.sql.bak" counts as having one, while "a" becomes "a.sql".
          if (fileName.contains("." + fmts[i])) {
            hasExt = true;
            break;
          }
        }
        if (!hasExt) {
          fileName += ("." + fmts[0]);
        }
        // The panel receives the chosen name before the write starts.
        stmtPane.setFileName(fileName);
        this.fileName = fileName;
        GUI.getProgressBar().showProgress();
      }
    } else {    
      this.fileName = fileName;
    }
  }      
  
  
  /**
   * @see javax.swing.SwingWorker#doInBackground()
   */
  @Override
  protected Void doInBackground() throws Exception {
    Writer writer = null;
    try {
      // FileWriter creates the file or truncates an existing one, and it uses the platform's
      // default charset.
      writer = new BufferedWriter(new FileWriter(fileName));
      writer.write(text);
    } catch (FileNotFoundException e) {
      // Errors are printed and passed on, so that done() can report them.
      e.printStackTrace();
      throw e;
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (writer != null) {
          // Closing flushes the buffered text; an IOException from close is only printed and does
          // not reach done().
          writer.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  
  /**
   * finish
   * @see javax.swing.SwingWorker#done()
   */
  @Override
  protected void done() {
    super.done();    
    GUI.getProgressBar().finished();
    // get() rethrows a failure from doInBackground wrapped in an ExecutionException; only an
    // IOException cause is shown to the user, and other causes produce no message.
    try {
      get();
    } catch (InterruptedException e) {
      e.printStackTrace();
    } catch (ExecutionException e) {
      if (e.getCause() instanceof IOException) {
        JOptionPane.showMessageDialog(GUI.getModelingTabbedPane(), e.getCause().getMessage(),
                                      Messages.get("menuBar.analyze.sql.saveStatement"),
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  
  /**
   * @see javax.swing.SwingWorker#process(java.util.List)
   */
  @Override
  protected void process(List<Void> chunks) {
    super.process(chunks);
  }
}
