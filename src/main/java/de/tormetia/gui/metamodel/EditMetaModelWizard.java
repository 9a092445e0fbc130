/*
 * Loads an existing meta model template into the wizard so it can be edited. Choosing a name in
 * the combo box calls setMetaModel, which resets the wizard and imports the template's node and
 * edge SVG files. It then copies the constraints file into the wizard's temporary directory and
 * links each imported image to its display name. Next it rebuilds every template view from the
 * database with its graphics and text settings. It ends by locking the name field and showing the
 * first view.
 */
package de.tormetia.gui.metamodel;

import de.tormetia.cache.MetaModel;
import de.tormetia.cache.MetaModelList;
import de.tormetia.config.Constants;
import de.tormetia.config.Resources;
import de.tormetia.dao.GraphicDAO;
import de.tormetia.dao.GraphicsToViewDAO;
import de.tormetia.dao.ViewDAO;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;
import de.tormetia.model.MGraphic;
import de.tormetia.model.MGraphicsToView;
import de.tormetia.model.MView;
import de.tormetia.util.io.FileUtils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Wizard for dynamic editing of meta models.
 */
public class EditMetaModelWizard extends MetaModelWizard {

    /**
     * Creates the {@link JComboBox} containing the available meta models.
     *
     * @return the {@link JComboBox} containing the available meta models
     */
    protected JComboBox<String> createMetaModelChoiceBox() {
        final JComboBox<String> choiceBox = new JComboBox<String>();
        // The box lists every template name from MetaModelList, in that map's key iteration order.
        for (String name : MetaModelList.getTemplates().keySet()) {
            choiceBox.addItem(name);
        }
        // Every selection change reloads the wizard through setMetaModel; its equality check
        // ignores a repeat of the current name, as when both deselect and select events fire.
        choiceBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                setMetaModel((String) choiceBox.getSelectedItem());
            }
        });
        return choiceBox;
    }

    @Override
    public void setMetaModel(String metaModel) {
        // If metamodel stays the same do nothing
        if (metaModel.equals(this.metaModel))
            return;

        // Reset wizard for new metamodel
        cleanup();
        this.metaModel = metaModel;

        // Import images from metamodel template
        // Meta nodes
        MetaModel mm = MetaModelList.get(metaModel);
        int i = 0;
        Map<String, String> nodes = mm.getNodes();
        Map<String, String> fileToNameNodeMap = new HashMap<String, String>();
        String[] nodeFiles = new String[nodes.size()];
        
        for (Map.Entry<String, String> entry : nodes.entrySet()) {
            String path = entry.getKey();
            String name = entry.getValue();
            // Each node key is a '/'-separated path under the template directory. For example, key
            // "flow/start" becomes USER_DIR, a separator, TEMPLATE_PATH, then "flow", a separator
            // and "start.svg". fileToNameNodeMap remembers which display name belongs to each
            // file.
            nodeFiles[i] = Resources.USER_DIR + File.separator
                    + Constants.TEMPLATE_PATH
                    + path.replace("/", File.separator) + ".svg";
            fileToNameNodeMap.put(nodeFiles[i], name);
            i++;
        }
        // importNodes receives all node files at once; what it records is read back through
        // metaNodeImgs further down.
        importNodes(nodeFiles);

        // Meta edges
        i = 0;
        // Edge files are built with the same path scheme and bookkeeping as node files.
        Map<String, String> edges = mm.getEdges();
        Map<String, String> fileToNameEdgeMap = new HashMap<String, String>();
        String[] edgeFiles = new String[edges.size()];
        for (Map.Entry<String, String> entry : edges.entrySet()) {
            String path = entry.getKey();
            String name = entry.getValue();
            edgeFiles[i] = Resources.USER_DIR + File.separator
                    + Constants.TEMPLATE_PATH
                    + path.replace("/", File.separator) + ".svg";
            fileToNameEdgeMap.put(edgeFiles[i], name);
            i++;
        }
        importEdges(edgeFiles);
        
        //Import constraints
        String constSrcPath = Resources.USER_DIR + File.separator
                + Constants.TEMPLATE_PATH + metaModel.toLowerCase()
                + File.separator + "constraints.xml";
        // The constraints file is read from a directory named by the lower-cased meta model name
        // and copied into this wizard's own temporary directory, TEMP_DIR plus uniqueDirName.
        String constDstPath = TEMP_DIR + uniqueDirName + File.separator
                + "constraints.xml";
        try {
            // A missing constraints file is not treated as an error; the wizard simply goes on
            // without constraints.
            FileUtils.copyFiles(constSrcPath, constDstPath);
        } catch (FileNotFoundException e) { //No constraints

        } catch (IOException e) {
            e.printStackTrace();
            // a partial copy must not replace the template's constraints on finish
            new File(constDstPath).delete();
            JOptionPane.showMessageDialog(w, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
        
        // Associate image names
        for (Map.Entry<String, String> entry : fileToNameNodeMap.entrySet()) {
            // metaNodeImgs, keyed by source file path, gives the key under which the display name
            // is stored in metaNodeShapes. This lookup depends on importNodes having run above.
            String key = metaNodeImgs.get(entry.getKey());
            metaNodeShapes.put(key, entry.getValue());
        }
        for (Map.Entry<String, String> entry : fileToNameEdgeMap.entrySet()) {
            String key = metaEdgeImgs.get(entry.getKey());
            metaEdgeShapes.put(key, entry.getValue());
        }

        // Import views from concrete metamodel DB
        SqlSessionFactory sqlFactory = Main.getSqlFactory();
        
        // These DAOs use the application-wide factory from Main, not a project's own factory.
        ViewDAO viewDAO = new ViewDAO(sqlFactory);
        GraphicDAO graphicDAO = new GraphicDAO(sqlFactory);
        GraphicsToViewDAO g2vDAO = new GraphicsToViewDAO(sqlFactory);
                
        // Each view the template names is loaded from the database by meta model name and view
        // name, then rebuilt with createView, taking its name and author from the stored row.
        for (String viewName : mm.getViews().keySet()) {
            // Create the view
            MView mView = viewDAO.selectByMetaModelNameAndViewName(metaModel,
                    viewName);

            ViewData view = createView();
            view.setName(mView.getName());
            view.setAuthor(mView.getAuthor());
            
            // Add the editparts
            List<MGraphicsToView> items = g2vDAO.selectByViewId(mView
                    .getId());

            for (MGraphicsToView g2v : items) {
                MGraphic g = graphicDAO.selectById(g2v.getGraphicId());
                String path = g.getPath();
                // Everything up to the first '/' is dropped, and the rest points into the
                // temporary directory: "mm/shapes/box" becomes TEMP_DIR + uniqueDirName +
                // separator + "shapes" + separator + "box.svg". A path without '/' is kept whole,
                // since indexOf returns -1 and substring(0) follows.
                path = path.substring(path.indexOf("/") + 1);
                path = TEMP_DIR + uniqueDirName + File.separator
                        + path.replace("/", File.separator) + ".svg";
                
                //Create properties
                Properties props = new Properties();
                // The label flag and the two text alignments are stored under these exact keys,
                // spaces included.
                props.put("isLabeled",g2v.isLabeled());
                props.put("hText Align",g2v.getHorizontalTextAlignment());
                props.put("vText Align",g2v.getVerticalTextAlignment());
                
                //Add to lists
                if ("n".equals(g.getType())) { //Node
                    // Graphics of type "n" go to the view's nodes and type "e" to its edges; any
                    // other type is left out of the view.
                    view.getNodes().put(path,props);
                } else if ("e".equals(g.getType())) { //Edge
                    view.getEdges().put(path, props);
                }
            }
        }

        // Add default text
        metaModelNameTextField.setEnabled(false);
        // The name field is disabled, so an edited model keeps its template name; the author is
        // filled in from the template.
        metaModelNameTextField.setText(metaModel);
        authorTextField.setText(mm.getAuthor());

        // Reload metaImages
        loadMetaModelNodes(metaNodesPane, metaItemCols);
        loadMetaModelEdges(metaEdgesPane, metaItemCols);
        // The first entry of views becomes active; the view choice is then refilled and that view
        // is loaded into the editor.
        activeView = views.get(0);
        loadViewChoice();
        loadView(activeView);
    }

    protected String getTitle() {
        return Messages.get("wizard.metamodel.edit");
    }

    protected String getDescription() {
        return Messages.get("wizard.metamodel.edit.text");
    }
}
