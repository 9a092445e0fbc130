/*
 * Shows the active model's display in a separate frame with a toolbar for full-screen mode, auto
 * zoom and closing. Each resize of the frame, and each SELECT_MODEL event while the frame is
 * visible, builds a new PresentationView over the active model's graph display. That view is sized
 * to the center panel and takes its auto zoom setting from the toggle button. Full-screen mode
 * hides the toolbar and stretches an undecorated frame over its screen. The Escape key, bound on
 * the panel for the whole window, switches back and restores the size saved when full-screen was
 * entered.
 */
package de.tormetia.gui;

import de.tormetia.config.Constants;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.core.eventhandling.IListener;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * small gui for presentation reasons
 */
public class PresentationFrame extends JFrame implements IListener {

  /**
   * Logs when the frame has been built and each switch between full-screen and window mode.
   */
  private static final Logger s_logger =
      Logger.getLogger(PresentationFrame.class.getName());

  private static final long serialVersionUID = -1047765095981200475L;
  /**
   * The view currently inside presPanel; null until the first rebuild, then replaced on every call
   * to setCurrentPresView.
   */
  private PresentationView curPresView;
  private JPanel presPanel;
  private JToolBar presToolBar;
  private JButton closeFrameButton,
                  fullScreenButton;
  private JToggleButton autoZoomButton;
  /**
   * Window size to return to when leaving full-screen; starts at 640x480 and is overwritten with
   * the current size each time full-screen is entered.
   */
  private Dimension frameSize;
  private static final KeyStroke ESCAPE_KEY = KeyStroke.getKeyStroke('\33');


  /**
   * Hides and releases the frame; because update only rebuilds while the frame is visible, later
   * SELECT_MODEL events do not rebuild a closed frame.
   */
  private final Action closeFrameAction
    = new AbstractAction(Messages.get("presentationview.close")) {
    private static final long serialVersionUID = 5341617616415566388L;

    public void actionPerformed(ActionEvent e) {
      setVisible(false);
      dispose();
    }
  };

  /**
   * Reads the toggle's state after the click has flipped it, so each press switches auto zoom on
   * the current view; curPresView has to exist by then.
   */
  private final Action autoZoomAction
    = new AbstractAction(Messages.get("presentationview.autozoom")) {
    private static final long serialVersionUID = 3540225807730366258L;

    public void actionPerformed(ActionEvent e) {
      curPresView.setAutoZoomToFitCtl(autoZoomButton.isSelected());
    }
  };

  private final Action fullScreenModeAction
    = new AbstractAction(Messages.get("presentationview.fullscreen")) {
    private static final long serialVersionUID = -7046264895111535752L;

    public void actionPerformed(ActionEvent e) {
      s_logger.info("Switch Presentation-View to Full-Screen Mode.");
      setFullScreenMode(true);
    }
  };
  
  /**
   * Has no label because no button uses it; it is reached only through the Escape binding on
   * presPanel.
   */
  private final Action windowModeAction
    = new AbstractAction("") {
    private static final long serialVersionUID = 5484566901301327260L;

    public void actionPerformed(ActionEvent e) {
      s_logger.info("Switch Presentation-View to Window Mode.");
      setFullScreenMode(false);
    }
  };
  

  /**
   * Constructor
   */
  public PresentationFrame() {
    setTitle(Messages.get("presentationview"));
    // Registers for SELECT_MODEL so that update can rebuild the view when another model becomes
    // active.
    EventManager.getInstance().addListener(this, EEventType.SELECT_MODEL);

    addComponentListener(new ComponentListener() {

      public void componentShown(ComponentEvent e) {}

      // Rebuilds on every size change because the view is built with the panel's size at that
      // moment; this includes the bound changes made by setFullScreenMode.
      public void componentResized(ComponentEvent e) {
        setCurrentPresView();
      }

      public void componentMoved(ComponentEvent e) {}

      public void componentHidden(ComponentEvent e) {}

    });
    frameSize = new Dimension(640, 480);
    setMinimumSize(frameSize);
    setPreferredSize(frameSize);
    this.setIconImage(new ImageIcon(
        Constants.getImagePathGui() + "oxygen/16x16/actions/code-class.png").
        getImage());
    presPanel = new JPanel();
    presToolBar = new JToolBar();
    
    // add escape key for close full-screen-mode again     
    presPanel.registerKeyboardAction(windowModeAction, ESCAPE_KEY, JComponent.WHEN_IN_FOCUSED_WINDOW); 

    fullScreenButton = new JButton(fullScreenModeAction);
    fullScreenButton.setIcon(new ImageIcon(
      Constants.getImagePathGui() + "oxygen/16x16/actions/view-fullscreen.png"));
    fullScreenButton.setToolTipText(Messages.get("presentationview.fullscreen.text"));

    autoZoomButton = new JToggleButton(autoZoomAction);
    autoZoomButton.setIcon(new ImageIcon(
      Constants.getImagePathGui() + "oxygen/16x16/actions/zoom-fit-best.png"));
    autoZoomButton.setToolTipText(Messages.get("presentationview.fullscreen"));
    // Auto zoom starts on; setSelected fires no action event, so the state reaches each new view
    // only through setCurrentPresView.
    autoZoomButton.setSelected(true);

    closeFrameButton = new JButton(closeFrameAction);
    closeFrameButton.setIcon(new ImageIcon(
      Constants.getImagePathGui() + "oxygen/16x16/actions/dialog-close.png"));
    closeFrameButton.setToolTipText(Messages.get("presentationview.close.text"));
    presToolBar.setFloatable(false);
    presToolBar.add(fullScreenButton);
    presToolBar.add(autoZoomButton);
    presToolBar.addSeparator();
    presToolBar.add(closeFrameButton);

    add(presToolBar, BorderLayout.NORTH);
    add(presPanel, BorderLayout.CENTER);
    s_logger.info("The PresentationView-Frame was build.");
  }


  /**
   * sets the actual active display-component
   */
  private void setCurrentPresView() {
    // Always takes the active project's active model at call time, so the frame shows whichever
    // model is active when the resize or event arrives.
    ModelView model = Main.getActiveProject().getActiveModel();
    // Removes the previous view, so the panel only ever holds one PresentationView, and takes it
    // off its visualization, which would otherwise go on painting it.
    if (curPresView != null) curPresView.setVisualization(null);
    presPanel.removeAll();
    // The new view shares the visualization of the model's display and is sized from presPanel's
    // current size, so the panel needs its laid-out bounds by this point.
    curPresView = new PresentationView(model.getGraphView().getDisplay(), presPanel.getSize());
    // Copies the toggle's state into the new view so that a rebuild keeps the user's auto zoom
    // choice.
    curPresView.setAutoZoomToFitCtl(this.autoZoomButton.isSelected());
    presPanel.add(curPresView);
    presPanel.repaint();
    curPresView.reset();
    curPresView.repaint();
  }
  

  /**
   * set to full screen mode 
   * @param fullscreen - if true -> full screen mode
   */
  private void setFullScreenMode(boolean fullscreen) {
    if (fullscreen) {
      // Saves the windowed size before the frame is stretched, so window mode can restore it.
      frameSize = this.getSize();
      // full-screen
      this.dispose();        
      // setUndecorated may only be called on a non-displayable frame, hence the dispose just
      // before it; setVisible then makes the frame displayable again.
      this.setUndecorated(true);
      presToolBar.setVisible(false);
      this.setVisible(true);        
      this.setExtendedState(MAXIMIZED_BOTH);        
      // Without a window manager the maximized state has no effect, so the bounds are set too.
      this.setBounds(getGraphicsConfiguration().getBounds());
    } else {
      // windowed
      this.dispose();        
      this.setUndecorated(false);
      presToolBar.setVisible(true);
      this.setVisible(true);        
      this.setExtendedState(NORMAL);        
      // Restores the size saved on entering full-screen, or 640x480 if full-screen was never
      // entered.
      this.setSize(frameSize);
    }
  }
  

  /**
   * called on event create
   * @see IListener#update(EEventType, Object...)
   */
  public void update(EEventType etype, Object... arguments) {

    // Only SELECT_MODEL is handled; other event types are ignored, and a hidden frame is not
    // rebuilt.
    switch (etype) {

      case SELECT_MODEL:
        if (this.isVisible()) setCurrentPresView();
        break;

    }

  }

}
