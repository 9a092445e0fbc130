package de.tormetia.gui.pane;

import com.jgoodies.uif_lite.panel.SimpleInternalFrame;

import de.tormetia.cache.ProjectTree;
import de.tormetia.config.Constants;
import de.tormetia.i18n.Messages;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;

/**
 * The <code>ProjectExplorerFrame</code> is an internal frame wrapper around
 * the project structure. The internal frame is derived from the related
 * <code>JGoodies</code> class.
 */
public class ProjectExplorerFrame extends SimpleInternalFrame {

    /**
     * The Serial Version Identifier
     */
    private static final long serialVersionUID = 44438487745528598L;
    
    /**
     * The wrapped project structure panel
     */
    private ProjectStructure prjTreeScrlPane;
    
    /**
     * Initiates an (empty) internal frame and creates the wrapped
     * project structure panel.
     * 
     * @see de.tormetia.gui.pane.ProjectStructure
     */
    public ProjectExplorerFrame() {
    	super();
        initComponents();
    }
    
    /**
     * Set internal frame attributes and initiate the project structure panel
     */
    private void initComponents() {
    	setTitle(Messages.get("gui.prjExplorer"));
    	// A fixed component name, unlike the title, which comes from the message bundle and
    	// changes with the language.
    	setName("prjTreeFrame");
        setFrameIcon(new ImageIcon(Constants.IMAGE_PATH_GUI + "oxygen/16x16/actions/view-list-tree.png"));
        setMinimumSize(new Dimension(200,200));
        setPreferredSize(new Dimension(200, 600));
        
        Container contentPane = getContentPane();
        // With the structure panel as the only child, the X-axis box layout lets it grow with the
        // frame up to the panel's maximum size.
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.X_AXIS));
        
        prjTreeScrlPane = new ProjectStructure();
        contentPane.add(prjTreeScrlPane);
    }
    
    /**
     * Returns the panel created in the constructor, so it is never null once the frame exists.
     */
    public ProjectStructure getProjectExplorerScrollPane() {
        return prjTreeScrlPane;
    }

    /**
     * Get the wrapped <code>ProjectTree</code>
     * 
     * @return The wrapped <code>ProjectTree</code>
     */
    public ProjectTree getProjectTree() {
        // Delegates to the wrapped panel; this works right after construction because
        // initComponents always creates it.
        return prjTreeScrlPane.getProjectTree();
    }
}
