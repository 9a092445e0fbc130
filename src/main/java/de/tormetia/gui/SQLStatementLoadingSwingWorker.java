package de.tormetia.gui;

import de.tormetia.config.Constants;
import de.tormetia.config.Resources;
import de.tormetia.gui.pane.analysis.SqlStatementPanel;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.util.io.KModFileChooser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * 
 * Swingworker for loading a String into a JTextArea. 
 * 
 */
public class SQLStatementLoadingSwingWorker extends SwingWorker<Void, Void> {

  /**
   * the name of the file to load the text from
   */  
  private String fileName;
  
  /**
  * the Analyse-Panel
   */  
  SqlStatementPanel stmtPane = null;  

  /**
   * the text read by doInBackground, handed to the panel in done()
   */
  private String loadedStatement;

  
  /**
   * EXTENDED CONSTRUCTOR
   * @param stmtPane            - the analyse panel for updating the file-name
   */
  public SQLStatementLoadingSwingWorker(SqlStatementPanel stmtPane) {
    // Shows a modal dialog, so it must be built on the event thread. On cancel, fileName stays
    // null and doInBackground then fails at new File(null).
    this.stmtPane = stmtPane;
    // The lower-cased meta-model name is appended directly to TEMPLATE_PATH; the result is
    // USER_DIR/TEMPLATE_PATH<name>/ANALYSIS_FOLDER.
    String analyseDir = Resources.USER_DIR + File.separator + Constants.TEMPLATE_PATH 
                        + Globals.getInstance().getProject().getMetaModel().getName().toLowerCase()
                        + File.separator + Constants.ANALYSIS_FOLDER;
    String dialogTitle = Messages.get("menuBar.analyze.sql.LoadStatement");
    KModFileChooser chooser = new KModFileChooser(dialogTitle, KModFileChooser.OPEN_DIALOG,
                                                  Constants.FILE_EXTENSION_TO_SQL_EXPORT);
    chooser.setCurrentDirectory(new File(analyseDir));
    File file = null;
    int returnVal = chooser.showOpenDialog(GUI.getModelingTabbedPane());
    if (returnVal == KModFileChooser.APPROVE_OPTION) {
      file = chooser.getSelectedFile();
      // extract the fileName
      this.fileName = file.getPath();
      // The progress bar is only started when a file was chosen; done() always calls finished().
      GUI.getProgressBar().showProgress();   
    }
  }      
  
  
  /**
   * @see javax.swing.SwingWorker#doInBackground()
   */
  @Override
  protected Void doInBackground() throws Exception {
    File file = new File(fileName);
    StringBuffer contents = new StringBuffer();
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(file));
      String text = null;
      while ((text = reader.readLine()) != null) {
        // Each line, the last one included, ends with the platform separator, so files with CR/LF
        // endings are normalised.
        contents.append(text)
        .append(System.getProperty(
          "line.separator"));
      }
    } catch (FileNotFoundException e) {
      // Errors are printed and passed on, so that the current statement and its file name are
      // kept and done() can report them.
      e.printStackTrace();
      throw e;
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // Handed to the panel on the event thread in done().
    loadedStatement = contents.toString();
    return null;
  }

  
  /**
   * finish
   * @see javax.swing.SwingWorker#done()
   */
  @Override
  protected void done() {
    super.done();    
    // done() runs on the event thread after doInBackground ends, including when it threw.
    GUI.getProgressBar().finished();
    try {
      get();
      stmtPane.setStatement(loadedStatement);
      stmtPane.setFileName(fileName);
    } catch (InterruptedException e) {
      e.printStackTrace();
    } catch (ExecutionException e) {
      if (e.getCause() instanceof IOException) {
        JOptionPane.showMessageDialog(GUI.getModelingTabbedPane(), e.getCause().getMessage(),
                                      Messages.get("menuBar.analyze.sql.LoadStatement"),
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
