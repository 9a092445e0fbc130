package de.tormetia.gui.pane;

import com.jgoodies.uif_lite.panel.SimpleInternalFrame;

import de.tormetia.config.Constants;
import de.tormetia.gui.GUI;
import de.tormetia.i18n.Messages;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * The <code>PropertiesFrame</code> is an internal frame wrapper around
 * the visual properties, with a toolbar button to close the frame.
 * The <code>PropertiesFrame</code> is derived from the related
 * <code>JGoodies</code> class.
 */
public class PropertiesFrame extends SimpleInternalFrame {

    /**
     * The Serial Version Identifier
     */
    private static final long serialVersionUID = -1479286946750060465L;
    
    private VisualProperties visPropertiesScrollPane;

    private JToolBar toolBar;
    
    private JButton closeFrameButton;

    /**
     * Initiates an (empty) internal frame and creates the wrapped visual properties panel
     * 
     * @see VisualProperties
     */
    public PropertiesFrame() {
    	super();
        initComponents();
    }
    
    /**
     * Set internal frame attributes and initiate the properties panel
     */
    private void initComponents() {
    	setTitle(Messages.get("gui.propAttr.prop"));
    	// The component name is the localized title, so it differs between languages and is not a
    	// stable lookup key.
    	setName(Messages.get("gui.propAttr.prop"));
        setFrameIcon(new ImageIcon(Constants.IMAGE_PATH_GUI + "oxygen/16x16/actions/document-properties.png"));
        setMinimumSize(new Dimension(200,100));
        setPreferredSize(new Dimension(200, 200));
        
        closeFrameButton = new JButton();
        closeFrameButton.setBorderPainted(false);
        // Not focusable, so clicking close does not take keyboard focus away from the properties
        // panel.
        closeFrameButton.setFocusable(false);
        closeFrameButton.setToolTipText(Messages.get("gui.propAttr.prop.close"));
        closeFrameButton.setIcon(new ImageIcon(Constants.IMAGE_PATH_GUI + "oxygen/16x16/actions/project-development-close.png"));
        closeFrameButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The frame does not hide itself; closing goes through GUI so the rest of the
				// layout can react.
				GUI.hideVisProperstiesFrame();
			}
        	
        });
        
        toolBar = new JToolBar();
        // A fixed toolbar cannot be dragged out of the frame header.
        toolBar.setFloatable(false);
        // SimpleInternalFrame shows this toolbar in its header, beside the title.
        setToolBar(toolBar);
        
        Container contentPane = getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.X_AXIS));
        
        visPropertiesScrollPane = new VisualProperties();
        visPropertiesScrollPane.setName(Messages.get("gui.propAttr.prop"));
        toolBar.add(closeFrameButton);
        contentPane.add(visPropertiesScrollPane);
    }
    
    /**
     * Returns the panel created in the constructor; never null after construction.
     */
    public VisualProperties getVisPropertiesScrollPane() {
        return visPropertiesScrollPane;
    }

}
