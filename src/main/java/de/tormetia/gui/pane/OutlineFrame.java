/*
 * Shows the overview of the selected model in a fixed-size internal frame. The constructor builds
 * the frame, then registers it for SELECT_MODEL events. On each such event, update takes the
 * model's overview from its graph view and setOverview swaps it into a card-layout panel. The
 * toolbar's close button hides the frame through GUI, and clearOutlinePanel empties the panel
 * until the next selection.
 */
package de.tormetia.gui.pane;

import com.jgoodies.uif_lite.panel.SimpleInternalFrame;

import de.tormetia.config.Constants;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.core.eventhandling.IListener;
import de.tormetia.gui.GUI;
import de.tormetia.gui.Overview;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.i18n.Messages;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Internal frame showing the overview of the selected model.
 */
public class OutlineFrame extends SimpleInternalFrame implements IListener {

    /**
     * Generated unique Serial Version ID.
     */
    private static final long serialVersionUID = -4137073312947403036L;

    /**
     * Panel that holds the overview.
     */
    private JPanel outlinePanel;

    /**
     * Toolbar for this frame.
     */
    private JToolBar toolBar;

    /**
     * Button to close this frame.
     */
    private JButton closeFrameButton;

    /**
     * Name of the overview panel in the outline panel.
     */
    final static String OVERVIEW_PANEL = "overview";

    /**
     * Constructor initializing the components.
     */
    public OutlineFrame() {
        // Components are built before registering, so outlinePanel exists before any SELECT_MODEL
        // event can reach update.
        initComponents();
        EventManager.getInstance().addListener(this, EEventType.SELECT_MODEL);
    }

    /**
     * This method initializes the components included in the frame.
     */
    private void initComponents() {
        // Equal minimum, preferred and maximum sizes pin the frame at 220 by 220, so layouts can
        // neither stretch nor shrink it.
        this.setMinimumSize(new Dimension(220, 220));
        this.setPreferredSize(new Dimension(220, 220));
        this.setMaximumSize(new Dimension(220, 220));
        this.setName("outlineSimpleInternalFrame5"); //$NON-NLS-1$
        this.setTitle(Messages.get("gui.outline"));
        this.setFrameIcon(new ImageIcon(Constants.IMAGE_PATH_GUI
                + "oxygen/16x16/actions/zoom-original.png"));

        closeFrameButton = new JButton();
        closeFrameButton.setBorderPainted(false);
        closeFrameButton.setFocusable(false);
        closeFrameButton.setToolTipText(Messages.get("gui.outline.close"));
        closeFrameButton.setIcon(new ImageIcon(Constants.IMAGE_PATH_GUI
                + "oxygen/16x16/actions/project-development-close.png"));
        /* ActionListener */
        closeFrameButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Hiding is left to GUI rather than done by the frame on itself.
                GUI.hideOutlineFrame();
            }
        });

        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        this.setToolBar(toolBar);

        Container outlineSimpleInternalFrameContentPane = getContentPane();
        outlineSimpleInternalFrameContentPane.setLayout(new BoxLayout(
                outlineSimpleInternalFrameContentPane, BoxLayout.X_AXIS));
        outlinePanel = new JPanel();
        outlinePanel.setLayout(new CardLayout());

        toolBar.add(closeFrameButton);

        // The CardLayout shows one child at a time, here the outlinePanel under the OVERVIEW_PANEL
        // name.
        outlineSimpleInternalFrameContentPane.setLayout(new CardLayout());
        outlineSimpleInternalFrameContentPane.add(outlinePanel, OVERVIEW_PANEL);
    }

    /**
     * Shows the given overview in the outline panel.
     * 
     * @param overview
     *            overview to show
     */
    private void setOverview(Overview overview) {
        // The overview is given an explicit size before it is added, just inside the frame's 220
        // by 220 bounds.
        overview.setSize(216, 186);
        // Removing first keeps exactly one overview in the panel; otherwise each selection would
        // add one more card under the same name.
        outlinePanel.removeAll();
        outlinePanel.add(overview, OVERVIEW_PANEL);
        outlinePanel.repaint();

        // Reset runs only after the overview is placed in the panel, then it is repainted.
        overview.reset();
        overview.repaint();
    }

    /**
     * Removes everything from outlinePanel and repaints it.
     */
    public void clearOutlinePanel() {
        // The panel stays empty until the next SELECT_MODEL event supplies a new overview.
        outlinePanel.removeAll();
        outlinePanel.repaint();
    }

    @Override
    public void update(EEventType etype, Object ... arguments) {
        // Only SELECT_MODEL is handled; every other event type is ignored.
        switch (etype) {
            case SELECT_MODEL:
                // The first argument must be a ModelView: an empty argument list or another type
                // throws here.
                ModelView model = (ModelView) arguments[0];
                setOverview(model.getGraphView().getOverview());
                break;
            default:
                break;
        }
    }
}
