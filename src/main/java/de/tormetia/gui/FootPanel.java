package de.tormetia.gui;

import de.tormetia.gui.pane.ProgressBar;
import de.tormetia.gui.pane.StatusBar;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * The footpanel for application
 * 
 */
public class FootPanel extends JPanel {

  private static final long serialVersionUID = -3712867481899424839L;
  private StatusBar statusBar;
  private ProgressBar progressBar;

  /**
   * Default constructor, initializes the components of this panel
   */
  public FootPanel() {
    super();
    // Call the method to init all components
    initComponents();
  }

  /**
   * Initialize all components of this panel
   */
  private void initComponents() {
    // The status bar sits at the left and the progress bar at the right, each at its preferred
    // width. The centre stays empty.
    setLayout(new BorderLayout());
    setBorder(new EtchedBorder(EtchedBorder.RAISED));
    // The 20 px preferred height keeps the footer a single thin strip.
    setPreferredSize(new Dimension(600, 20));

    progressBar = new ProgressBar();
    statusBar = new StatusBar();

    add(statusBar, BorderLayout.WEST);
    add(progressBar, BorderLayout.EAST);

  }

  public StatusBar getStatusBar() {
    return statusBar;
  }

  public ProgressBar getProgressBar() {
    return progressBar;
  }
}
