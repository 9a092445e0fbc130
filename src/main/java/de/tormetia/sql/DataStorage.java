/*
 * Saves and restores a modelling project held in a database reached through MyBatis
 * SqlSessionFactory objects, building fresh DAOs inside each call for projects, models, views,
 * node and edge items, labels, attributes and properties. Loading goes through loadProject, which
 * copies the project row into the Project and then calls loadModel for each model row to rebuild
 * its nodes and edges in the GUI. Saving goes the other way: saveNodeItem and saveEdgeItem insert
 * new rows, and updateModel pushes GUI state back by updating or deleting each stored item. Node
 * and edge items that are siblings share one mutant object or mutant connection row, which owns
 * the attribute rows, and the delete methods remove that shared row only once no item still
 * references it. Some helpers use the project's own factory and others the one held by the Globals
 * singleton, so that singleton must point at the project being edited.
 */
package de.tormetia.sql;

import de.tormetia.action.MutantViewAction;
import de.tormetia.cache.Project;
import de.tormetia.config.Constants;
import de.tormetia.config.Resources;
import de.tormetia.core.Attribute;
import de.tormetia.dao.AttributeDAO;
import de.tormetia.dao.AttributeVisibilityDAO;
import de.tormetia.dao.EdgeItemDAO;
import de.tormetia.dao.GraphicDAO;
import de.tormetia.dao.GraphicsToViewDAO;
import de.tormetia.dao.LabelItemDAO;
import de.tormetia.dao.MetaAttributeDAO;
import de.tormetia.dao.MetaAttributesToGraphicDAO;
import de.tormetia.dao.MetaModelDAO;
import de.tormetia.dao.ModelDAO;
import de.tormetia.dao.MutantConnectionDAO;
import de.tormetia.dao.MutantObjectDAO;
import de.tormetia.dao.NodeItemDAO;
import de.tormetia.dao.ProjectDAO;
import de.tormetia.dao.PropertyDAO;
import de.tormetia.dao.ViewDAO;
import de.tormetia.gui.GUI;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Visualization;
import prefuse.util.ColorLib;
import de.tormetia.gui.prefuse.util.FontLib;
import prefuse.visual.VisualItem;
import de.tormetia.gui.util.ProjectLib;
import de.tormetia.main.Globals;
import de.tormetia.main.Main;
import de.tormetia.model.MAttribute;
import de.tormetia.model.MAttributeVisibility;
import de.tormetia.model.MEdgeItem;
import de.tormetia.model.MGraphic;
import de.tormetia.model.MGraphicsToView;
import de.tormetia.model.MLabelItem;
import de.tormetia.model.MMetaAttribute;
import de.tormetia.model.MMetaAttributesToGraphic;
import de.tormetia.model.MMetaModel;
import de.tormetia.model.MModel;
import de.tormetia.model.MMutantConnection;
import de.tormetia.model.MMutantObject;
import de.tormetia.model.MNodeItem;
import de.tormetia.model.MProject;
import de.tormetia.model.MProperty;
import de.tormetia.model.MView;
import de.tormetia.util.Serializer;
import de.tormetia.util.io.LoadProjectControl;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Stateless static helper: every method builds its DAOs from a factory on each call, so nothing is
 * cached between calls.
 */
public class DataStorage {

    /**
     * Singleton that supplies the factory, the current project and the current model to the
     * methods that take no Project argument: saveView, getNodeItem, getEdgeItem,
     * getMetaModelElements and saveMetaAttribute.
     */
    private static final Globals GLOBALS = Globals.getInstance();

    /**
     * If a project row with this name already exists, its id is returned and none of the other
     * arguments are written. Otherwise the meta-model named by template is looked up and a new
     * project row is inserted under it. The result is 0 when that meta-model is unknown, so 0
     * means nothing was saved. Example: name "A" already stored with id 3 returns 3 and leaves
     * that row unchanged.
     */
    public static int saveProject(String template, String name, String localName, String publicProject, String state, String version, String location,
                                   String area, String attentionGroup, String contentLanguage, String author, String mail, String url, String validFor, String validUntil, String description, SqlSessionFactory sqlFctr)
    {
        ProjectDAO projectDAO = new ProjectDAO(sqlFctr);

        MProject mProject = projectDAO.selectByName(name);

        if (mProject != null) {
            return mProject.getId();
        }

        MetaModelDAO metaModelDAO = new MetaModelDAO(sqlFctr);
        MMetaModel mMetaModel = metaModelDAO.selectByName(template);

        if (mMetaModel == null) {
            return 0;
        }

        // The id returned below is read back from mProject after insert, so it is whatever id the
        // insert leaves in the object.
        mProject = new MProject(1, mMetaModel.getId(), name, localName, publicProject, state, version, location, area, attentionGroup, contentLanguage, author, mail, url, validFor, validUntil, description, null);
        projectDAO.insert(mProject);

        return mProject.getId();
    }

    /**
     * Keeps updating the remaining models after one fails, so one bad model does not block the
     * others. The result is true only if every updateModel call returned true, and it is also true
     * for an empty map.
     */
    public static boolean updateModels(Map<String, ModelView> models) {
        boolean success = true;

        for (ModelView model : models.values()) {
            if (!updateModel(model)) success = false;
        }

        return success;
    }

    /**
     * Copies each editable project field from the cached Project onto the row selected by
     * getDbId() and writes that row back. The row must exist, because the selected object is used
     * directly. The shown code returns true on every path that completes.
     */
    public static boolean updateProjectAttributes(Project project) {
        ProjectDAO projectDAO = new ProjectDAO(project.getSqlFactory());
        MProject mProject = projectDAO.selectById(project.getDbId());
        mProject.setName(project.getName());
        mProject.setLocalName(project.getLocalName());
        mProject.setPublicProject(project.getPublicProject());
        mProject.setState(project.getState());
        mProject.setVersion(project.getVersion());
        mProject.setLocation(project.getLocation());
        mProject.setArea(project.getArea());
        mProject.setAttentionGroup(project.getAttentionGroup());
        mProject.setContentLanguage(project.getContentLanguage());
        mProject.setAuthor(project.getAuthor());
        mProject.setMail(project.getMail());
        mProject.setUrl(project.getUrl());
        mProject.setValidFor(project.getValidFor());
        mProject.setValidUntil(project.getValidUntil());
        mProject.setDescription(project.getDescription());
        projectDAO.update(mProject);

        return true;
    }

    /**
     * Opens the project file through LoadProjectControl, makes sure the general template
     * meta-model is present, reads the project row with id 1, copies its fields into the Project
     * and then rebuilds every model. Returns null when the file cannot be loaded or no project row
     * 1 exists. The Project is marked changed when at least one loadModel call had to repair a
     * missing graphic.
     */
    public static Project loadProject(String projectPath) throws Exception {
        Project prj = LoadProjectControl.load(projectPath, false);

        if (prj == null) {
            return null;
        }

        MetaModelDAO metaModelDAO = new MetaModelDAO(prj.getSqlFactory());
        // The meta-model is looked up by this literal name. If it is absent, the general template
        // SQL script under the user directory's template path is imported into this project's
        // database before any project or model row is read.
        MMetaModel mMetaModel = metaModelDAO.selectByName("General Modeling Objects");

        if (mMetaModel == null) {
            // The path is built with forward slashes and then converted to the platform separator,
            // so on Windows "a/b" becomes "a\b".
            prj.getDb().importSqlFile((Resources.USER_DIR + "/" + Constants.TEMPLATE_PATH + "general/template.sql").replace("/", File.separator), false);
        }

        ProjectDAO projectDAO = new ProjectDAO(prj.getSqlFactory());
        // Only the row with id 1 is read, so a project file is expected to hold a single project
        // row.
        MProject mProject = projectDAO.selectById(1);

        if (mProject == null) {
            return null;
        }

        if (ProjectLib.getProgramVersionDifference(prj) == -1) {
        }

        // The running program's version is written into the project properties on each load.
        prj.setProperty("project.k-modeler.version", Constants.KMODELER_VERSION);

        // The meta-model referenced by the project row is used directly for its name and version,
        // so it must exist.
        MMetaModel metaModel = metaModelDAO.selectById(mProject.getMetaModelId());

        //Retrieve last used Model
        int lastUsedModelId;

        int projectId = mProject.getId();

        prj.setFile(projectPath);
        prj.setDbId(projectId);
        prj.setMetaModelName(metaModel.getName());
        prj.setName(mProject.getName());
        prj.setLocalName(mProject.getLocalName());
        prj.setPublicProject(mProject.getPublicProject());
        prj.setState(mProject.getState());
        prj.setVersion(mProject.getVersion());
        prj.setLocation(mProject.getLocation());
        prj.setArea(mProject.getArea());
        prj.setAttentionGroup(mProject.getAttentionGroup());
        prj.setContentLanguage(mProject.getContentLanguage());
        prj.setAuthor(mProject.getAuthor());
        prj.setMail(mProject.getMail());
        prj.setUrl(mProject.getUrl());
        prj.setValidFor(mProject.getValidFor());
        prj.setValidUntil(mProject.getValidUntil());
        prj.setDescription(mProject.getDescription());
        // Called only after every field above has been copied from the row.
        prj.updateProjectAttributes();

        if (ProjectLib.getMetaModelVersionDifference(prj) == -1) {
        }

        // Records the version of the meta-model as currently stored in the database.
        prj.setProperty("project.meta-model.version", String.valueOf(metaModel.getVersion()));

        ModelView lastUsedModel = null;

        // A missing or non-numeric property makes parseInt throw (null input included), and the
        // last-used id then falls back to 1.
        try {
            lastUsedModelId = Integer.parseInt(prj.getProperty("project.last-used-model"));
        } catch (Exception e) {
            lastUsedModelId = 1;
        }

        ModelDAO modelDAO = new ModelDAO(prj.getSqlFactory());
        List<MModel> modelList = modelDAO.selectByProjectId(projectId);

        boolean isProjectChanged = false;

        ViewDAO viewDAO = new ViewDAO(prj.getSqlFactory());

        // Each model row goes through the same steps: resolve its view name, register it on the
        // project, remember it if it is the last-used model, flag a constraints project, activate
        // it, and load its items.
        for (MModel mModel : modelList) {
            MView mView = viewDAO.selectById(mModel.getViewId());
            // A missing view row yields an empty view name instead of a failure.
            String viewName = (mView != null) ? mView.getName() : "";

            // The model is registered on the project before its database id is set and before its
            // items are loaded by loadModel.
            ModelView model = prj.addModel(mModel.getName(), viewName, mModel.getLocalName(), mModel.getAuthor(), mModel.getMail(), mModel.getUrl(), mModel.getDescription(), mModel.getPublicModel(), mModel.getState(), mModel.getVersion(), mModel.getLocation(), mModel.getArea(), mModel.getAttentionGroup(), mModel.getContentLanguage(), mModel.getValidFor(), mModel.getValidUntil(), GUI.getPrefuseShapeFactory(), false);
            model.setDbId(mModel.getId());

            // If no model carries the stored id (for example, the property says 7 but the models
            // are 1 to 3), lastUsedModel stays null and no tab is selected below.
            if (model.getDbId() == lastUsedModelId) {
                lastUsedModel = model;
            }

            // A model reporting an empty view name marks the whole project as a constraints
            // project.
            if (model.getViewName().isEmpty()) {
                prj.setConstraintsProject(true);
            }

            model.setActive();

            // A false result means loadModel swapped in a fallback graphic and rewrote rows, so
            // the project counts as changed.
            if (!loadModel(model)) {
                isProjectChanged = true;
            }
        }

        // The MutantViewAction instance is not kept, so any effect it has comes from its
        // constructor.
        if (lastUsedModel != null) {
            ProjectLib.selectModelTab(lastUsedModel);
            new MutantViewAction(lastUsedModel, lastUsedModel.getViewName());
        }

        // Constraints are loaded only after all models and their items exist.
        prj.loadConstraints();

        // This resets the flag to false when every model loaded without repairs.
        prj.setChanged(isProjectChanged);

        return prj;
    }

    /**
     * Builds an MModel from the arguments, the project's database id and the id of the view named
     * by model.getViewName() (an empty id when no such view exists). It then asks the DAO for a
     * matching row. If one is found, the ModelView is bound to that row and false is returned.
     * Otherwise the row is inserted and true is returned.
     */
    public static boolean saveModel(ModelView model, String template, String name, String localName, String author, String mail, String url, String description, String publicModel, String state, String version, String location, String area, String attentionGroup, String contentLanguage, String validFor, String validUntil) {
        Project prj = model.getProject();
        SqlSessionFactory sqlFctr = prj.getSqlFactory();

        ViewDAO viewDAO = new ViewDAO(sqlFctr);
        MView mView = viewDAO.selectByName(model.getViewName());

        String viewId = (mView != null) ? mView.getId() : "";
        // The id of 0 is only a placeholder: the real id comes either from the existing row or
        // from the insert.
        MModel newMModel = new MModel(0, prj.getDbId(), viewId, name, localName, author, mail, url, description, publicModel, state, version, location, area, attentionGroup, contentLanguage, validFor, validUntil, null);
        ModelDAO modelDAO = new ModelDAO(sqlFctr);
        MModel existingMModel = modelDAO.selectByModel(newMModel);

        if (existingMModel != null) {
            model.setDbId(existingMModel.getId());
            // Here false means the model was already stored, not that saving failed, because the
            // ModelView is still bound to that row.
            return false;
        } else {
            //the model doesn't exist in the DB yet, so insert the model row
            modelDAO.insert(newMModel);
            model.setDbId(newMModel.getId());
            return true;
        }
    }

    /**
     * Writes the model's own fields first. It then walks the node rows and then the edge rows
     * stored for this model. Items the GUI no longer holds are deleted, and the rest are updated.
     * A failed update makes the result false, while deletions never change it.
     */
    public static boolean updateModel(ModelView model) {
        boolean success = true;

        updateModelAttributes(model);

        SqlSessionFactory sqlFctr = model.getProject().getSqlFactory();

        NodeItemDAO nodeItemDAO = new NodeItemDAO(sqlFctr);

        List<MNodeItem> mNodeItems = nodeItemDAO.selectByModelId(model.getDbId());

        for (MNodeItem mNodeItem : mNodeItems) {
            // getNode is called for every stored row id and its result is used directly, so the
            // model must return an object for each id in the database.
            AbstractNode absNode = model.getNode(mNodeItem.getId());

            if (!absNode.isInGui()) {
                absNode.delete();
            } else if (!absNode.update()) {
                success = false;
            }
        }

        EdgeItemDAO edgeItemDAO = new EdgeItemDAO(sqlFctr);

        List<MEdgeItem> mEdgeItems = edgeItemDAO.selectByModelId(model.getDbId());

        for (MEdgeItem mEdgeItem : mEdgeItems) {
            AbstractEdge absEdge = model.getEdge(mEdgeItem.getId());

            if (!absEdge.isInGui()) {
                absEdge.delete();
            } else if (!absEdge.update()) {
                success = false;
            }
        }

        return success;
    }

    /**
     * Returns true without writing anything when no row exists for the model's database id, for
     * example for a model that saveModel has not stored yet. Otherwise it copies the model's
     * fields onto the row and updates it.
     */
    public static boolean updateModelAttributes(ModelView model) {
        SqlSessionFactory sqlFctr = model.getProject().getSqlFactory();
        ModelDAO modelDAO = new ModelDAO(sqlFctr);
        MModel mModel = modelDAO.selectById(model.getDbId());

        if (mModel == null) return true;

        mModel.setName(model.getName());
        mModel.setLocalName(model.getLocalName());
        mModel.setAuthor(model.getAuthor());
        mModel.setMail(model.getMail());
        mModel.setUrl(model.getUrl());
        mModel.setDescription(model.getDescription());
        mModel.setPublicModel(model.getPublicModel());
        mModel.setState(model.getState());
        mModel.setVersion(model.getVersion());
        mModel.setLocation(model.getLocation());
        mModel.setArea(model.getArea());
        mModel.setAttentionGroup(model.getAttentionGroup());
        mModel.setContentLanguage(model.getContentLanguage());
        mModel.setValidFor(model.getValidFor());
        mModel.setValidUntil(model.getValidUntil());
        modelDAO.update(mModel);

        return true;
    }

    /**
     * Rebuilds every stored node of the model and then every stored edge, copying geometry,
     * colours, stroke, labels and shape data into the GUI items. Any item whose graphic row is
     * missing is switched to a general fallback graphic and its row is rewritten, which makes the
     * result false. The result is true only when no such repair happened.
     */
    public static boolean loadModel(ModelView model) {
        SqlSessionFactory sqlFctr = model.getProject().getSqlFactory();
        NodeItemDAO nodeItemDAO = new NodeItemDAO(sqlFctr);
        GraphicDAO graphicDAO = new GraphicDAO(sqlFctr);
        LabelItemDAO labelItemDAO = new LabelItemDAO(sqlFctr);
        GraphicsToViewDAO g2vDAO = new GraphicsToViewDAO(sqlFctr);
        ViewDAO viewDAO = new ViewDAO(sqlFctr);
        MetaAttributeDAO maDAO = new MetaAttributeDAO(sqlFctr);
        AttributeDAO attrDAO = new AttributeDAO(sqlFctr);

        boolean isModelUnchanged = true;

        Visualization vis = model.getGraphView().getDisplay().getVisualization();

        // Other code that synchronizes on the same Visualization has to wait until every item of
        // this model has been built.
        synchronized (vis) {
            List<MNodeItem> mNodeItems = nodeItemDAO.selectByModelId(model.getDbId());
            for (MNodeItem mNodeItem : mNodeItems) {
                MGraphic mGraphic = graphicDAO.selectById(mNodeItem.getGraphicId());
                boolean isReplaced = false;

                // The fallback node graphic is looked up by path and used directly, so it must
                // exist. The node row is updated at once, so the repair persists.
                if (mGraphic == null) {
                    isModelUnchanged = false;
                    isReplaced = true;

                    mGraphic = graphicDAO.selectByPath("general/nodes/object");
                    mNodeItem.setGraphicId(mGraphic.getId());

                    //update DB data
                    nodeItemDAO.update(mNodeItem);
                }

                AbstractNode absNode = model.getNode(mNodeItem.getId());
                absNode.addNode();
                absNode.setMutantId(mNodeItem.getMutantObjectId());
                absNode.setParentId(mNodeItem.getParentId());
                // The node's shape is set from the graphic's path. saveNodeItem and updateNodeItem
                // later look the graphic up again by this same path.
                absNode.setShape(mGraphic.getPath());
                absNode.setX(mNodeItem.getX());
                absNode.setY(mNodeItem.getY());
                absNode.setZ(mNodeItem.getZ());

                boolean isOldProject = false;
                Rectangle2D oShape = null;

                // A row with zero or negative width or height is treated as isOldProject. In that
                // case the bounding box of the graphic's SVG shape is loaded to derive the missing
                // dimension, and the label alignment is taken from the view mapping further below.
                if (mNodeItem.getWidth() <= 0.0 || mNodeItem.getHeight() <= 0.0) {
                    oShape = Main.getSVGShapeLoader().getShape(mGraphic.getPath()).getBounds2D();
                    isOldProject = true;
                }


                double size = mNodeItem.getSize();

                if (mNodeItem.getWidth() > 0.0) {
                    absNode.setWidth(mNodeItem.getWidth());
                } else {
                    // Worked example: size 2 and an SVG bounds width of 40 give 2 * 40 * 1.5 =
                    // 120. A size of 0 or less uses the factor 1.0, which gives 60.
                    absNode.setWidth(((size > 0.0) ? size : 1.0) * oShape.getWidth() * 1.5);
                }

                // Height is checked separately from width, so a row with a valid width but zero
                // height keeps its width and only has its height derived.
                if (mNodeItem.getHeight() > 0.0) {
                    absNode.setHeight(mNodeItem.getHeight());
                } else {
                    absNode.setHeight(((size > 0.0) ? size : 1.0) * oShape.getHeight() * 1.5);
                }


                absNode.setSize(size);
                absNode.setLabeled(mNodeItem.isLabeled());
                absNode.setVisible(mNodeItem.isVisible());
                absNode.setDataGroup(mNodeItem.getDataGroup());

                // The renderer sets visual attributes from the shape after the position and size
                // are in place, and before the colours and stroke below are applied.
                model.getGraphView().getNodeRenderer().setVisualItemAttributesFromShape((VisualItem) absNode.getVisItem());

                // define node colors
                Integer fillColor = mNodeItem.getFillColor();

                // A null fill colour leaves whatever the renderer call above set.
                if (fillColor != null) {
                    absNode.setFillColor(fillColor);
                }

                Integer strokeColor = mNodeItem.getStrokeColor();

                // A stored 0 is replaced by the default stroke colour parsed by ColorLib.hex, the
                // same value saveNodeItem stores for new nodes.
                if (strokeColor == 0) {
                    strokeColor = ColorLib.hex("#FF010101");
                }

                absNode.setStrokeColor(strokeColor);

                // define stroke
                Double strokeWidth = mNodeItem.getStrokeWidth();
                // A non-positive width becomes 1.0. For example, 0 becomes 1.0, and 2.5 stays 2.5.
                if (strokeWidth <= 0) {
                    strokeWidth = 1.0;
                }

                // BasicStroke is immutable, so a new stroke is built that copies the cap, join,
                // miter limit and dash settings of the current one and changes only the width,
                // narrowed from double to float.
                BasicStroke oldStroke = absNode.getStroke();
                BasicStroke newStroke = new BasicStroke(new Float(strokeWidth).floatValue(), oldStroke.getEndCap(), oldStroke.getLineJoin(), oldStroke.getMiterLimit(), oldStroke.getDashArray(), oldStroke.getDashPhase());
                absNode.setStroke(newStroke);

                // Every label row writes into the node's single label object, so when there are
                // several rows the last one returned wins.
                List<MLabelItem> mLabelItems = labelItemDAO.selectByNodeId(mNodeItem.getId());
                for (MLabelItem mLabelItem : mLabelItems) {
                    absNode.getLabel().setText(mLabelItem.getText());

                    Integer fontColor = mLabelItem.getFontColor();

                    // A stored 0 becomes the default font colour parsed by ColorLib.hex, the same
                    // value saveNodeItem writes into new label rows.
                    if (fontColor == 0) {
                        fontColor = ColorLib.hex("#FF000000");
                    }

                    absNode.getLabel().setTextColor(fontColor);

                    Integer fontSize = mLabelItem.getFontSize();

                    // A stored size of 0 becomes 12, which is also the size saveNodeItem writes
                    // for new labels.
                    if (fontSize == 0) {
                        fontSize = 12;
                    }

                    Font savedFont = FontLib.getFont(mLabelItem.getFont(), fontSize);
                    // deriveFont sets the point size again as a float, so the label ends up at
                    // fontSize whatever size FontLib.getFont returned.
                    savedFont = savedFont.deriveFont((float) fontSize);
                    absNode.getLabel().setFont(savedFont);
                    // The label is centred again once its text and font are set.
                    absNode.getLabel().setCenterX();
                    absNode.getLabel().setCenterY();

                    // For isOldProject rows, the stored alignment is ignored. It comes from the
                    // graphics-to-view mapping of the model's own view, or failing that from the
                    // "General View" of the "General Modeling Objects" meta-model, or failing both
                    // from the fixed value 2 on each axis.
                    if (isOldProject) {
                        MView mView = null;
                        MGraphicsToView mg2v = null;

                        mView = viewDAO.selectByMetaModelNameAndViewName(model.getProject().getMetaModelName(), model.getViewName());

                        if (mView != null) {
                            mg2v = g2vDAO.selectByViewAndGraphicId(mView.getId(), mGraphic.getId());
                        }

                        if (mg2v == null) {
                            mView = viewDAO.selectByMetaModelNameAndViewName("General Modeling Objects", "General View");

                            if (mView != null) {
                                mg2v = g2vDAO.selectByViewAndGraphicId(mView.getId(), mGraphic.getId());
                            }
                        }

                        if (mg2v != null) {
                            absNode.getLabel().setHorizontalTextAlignment(mg2v.getHorizontalTextAlignment());
                            absNode.getLabel().setVerticalTextAlignment(mg2v.getVerticalTextAlignment());
                        } else {
                            absNode.getLabel().setHorizontalTextAlignment(2);
                            absNode.getLabel().setVerticalTextAlignment(2);
                        }
                    } else {
                        int hTextAlign = mLabelItem.getHorizontalTextAlignment();

                        // unknown alignment values fall back to 2
                        if (hTextAlign != 0 && hTextAlign != 1 && hTextAlign != 2) {
                            hTextAlign = 2;
                        }
                        absNode.getLabel().setHorizontalTextAlignment(hTextAlign);

                        int vTextAlign = mLabelItem.getVerticalTextAlignment();

                        // The vertical alignment accepts only 2, 3 or 4. For example, 0 or 5 falls
                        // back to 2.
                        if (vTextAlign != 4 && vTextAlign != 3 && vTextAlign != 2) {
                            vTextAlign = 2;
                        }
                        absNode.getLabel().setVerticalTextAlignment(vTextAlign);
                    }

                    absNode.getLabel().setVisible(mLabelItem.isVisible());
                }

                // Only items whose graphic was replaced in this call have their shape properties
                // adjusted.
                if (isReplaced) {
                    absNode.adjustShapeProperties();
                }

                // The flag comes from ProjectLib.metaAttrForAbstractNodeExists with the "Model"
                // argument. deleteAttribute recomputes the same flag when an attribute of data
                // type "Model" is removed.
                absNode.setModelReferenceEnabled(ProjectLib.metaAttrForAbstractNodeExists(absNode, maDAO, attrDAO, "Model"));
                absNode.syncSiblingNodes(false);
            }

            // Edges are built only after all node rows of this model have been added, so the node
            // items they name as source or target are already present.
            EdgeItemDAO edgeItemDAO = new EdgeItemDAO(sqlFctr);
            List<MEdgeItem> mEdgeItems = edgeItemDAO.selectByModelId(model.getDbId());
            for (MEdgeItem mEdgeItem : mEdgeItems) {
                MGraphic mGraphic = graphicDAO.selectById(mEdgeItem.getGraphicId());
                boolean isReplaced = false;

                if (mGraphic == null) {
                    isModelUnchanged = false;
                    isReplaced = true;

                    // The fallback edge graphic is looked up by path and used directly, so it must
                    // exist. As with nodes, the edge row is rewritten at once.
                    mGraphic = graphicDAO.selectByPath("general/edges/relation");
                    mEdgeItem.setGraphicId(mGraphic.getId());

                    //update DB data
                    edgeItemDAO.update(mEdgeItem);
                }

                AbstractEdge absEdge = model.getEdge(mEdgeItem.getId());
                // addEdge receives source and target node ids as well as source and target edge
                // ids, so an edge can connect to another edge.
                absEdge.addEdge(mEdgeItem.getSourceId(), mEdgeItem.getTargetId(), mEdgeItem.getSourceEdgeId(), mEdgeItem.getTargetEdgeId());

                absEdge.setMutantId(mEdgeItem.getMutantConnectionId());
                absEdge.setShape(mGraphic.getPath());
                absEdge.setType(mEdgeItem.getType());

                absEdge.setLabeled(mEdgeItem.isLabeled());
                absEdge.setVisible(mEdgeItem.isVisible());
                absEdge.setDataGroup(mEdgeItem.getDataGroup());

                absEdge.setSize(mEdgeItem.getSize());

                model.getGraphView().getEdgeRenderer().setVisualItemAttributesFromShape((VisualItem) absEdge.getVisItem());

                Integer fillColor = mEdgeItem.getFillColor();

                // Unlike nodes, a stored 0 fill or stroke colour is skipped, so the edge keeps the
                // colours the renderer set.
                if (fillColor != 0) {
                    absEdge.setFillColor(fillColor);
                }

                Integer strokeColor = mEdgeItem.getStrokeColor();
                if (strokeColor != 0) {
                    absEdge.setStrokeColor(strokeColor);
                }

                Double strokeWidth = mEdgeItem.getStrokeWidth();
                if (strokeWidth <= 0) {
                    strokeWidth = 1.0;
                }

                BasicStroke oldStroke = absEdge.getStroke();
                BasicStroke newStroke = new BasicStroke(new Float(strokeWidth).floatValue(), oldStroke.getEndCap(), oldStroke.getLineJoin(), oldStroke.getMiterLimit(), oldStroke.getDashArray(), oldStroke.getDashPhase());
                absEdge.setStroke(newStroke);

                // The edge's custom geometry is stored as a serialized Shape, written by
                // updateEdgeItem. A null or empty array keeps the shape the edge already has.
                byte[] sData = mEdgeItem.getShapeData();

                if (sData != null && sData.length > 0) {
                    Shape shapeData = (Shape) Serializer.fromByteArray(sData);
                    absEdge.setShapeData(shapeData);
                }

                List<MLabelItem> mLabelItems = labelItemDAO.selectByEdgeId(mEdgeItem.getId());
                // As with nodes, each label row overwrites the same label object, so the last row
                // wins.
                for (MLabelItem mLabelItem : mLabelItems) {
                    absEdge.getLabel().setText(mLabelItem.getText());

                    Integer fontColor = mLabelItem.getFontColor();
                    // Only null keeps the existing text colour. A stored 0 is passed through
                    // unchanged, unlike the node branch, which swaps 0 for a default.
                    if (fontColor != null) {
                        absEdge.getLabel().setTextColor(mLabelItem.getFontColor());
                    }

                    Integer fontSize = mLabelItem.getFontSize();

                    if (fontSize == 0) {
                        fontSize = 12;
                    }

                    Font savedFont = FontLib.getFont(mLabelItem.getFont(), fontSize);
                    savedFont = savedFont.deriveFont((float) fontSize);
                    absEdge.getLabel().setFont(savedFont);
                    absEdge.getLabel().setCenterX();
                    absEdge.getLabel().setCenterY();
                    absEdge.getLabel().setVisible(mLabelItem.isVisible());
                }

                if (isReplaced) {
                    absEdge.adjustShapeProperties();
                }

                absEdge.setModelReferenceEnabled(ProjectLib.metaAttrForAbstractEdgeExists(absEdge, maDAO, attrDAO, "Model"));
            }

        }

        return isModelUnchanged;
    }

    /**
     * Inserts a view row under the meta-model with the given name. It then inserts one
     * graphics-to-view row per node path and one per edge path, each carrying the labeled flag and
     * the two alignments read from that path's Properties. Uses the factory held by Globals, and
     * every path that completes returns true.
     */
    public static boolean saveView(String name, String metaModel, String author, Map<String, Properties> edges, Map<String, Properties> nodes)
    {
        SqlSessionFactory sqlFctr = GLOBALS.getSqlFactory();

        MetaModelDAO metaModelDAO = new MetaModelDAO(sqlFctr);
        // The meta-model is used directly for its id, so it must exist under this name.
        MMetaModel mMetaModel = metaModelDAO.selectByName(metaModel);

        ViewDAO viewDAO = new ViewDAO(sqlFctr);

        Random r = new Random();
        // Row ids are random: the absolute value of a random long written in base 32.
        // Math.abs(Long.MIN_VALUE) stays negative, so in that single case the id starts with "-".
        String viewUID = Long.toString(Math.abs(r.nextLong()), 32);
        MView mView = new MView(viewUID, mMetaModel.getId(), name, author, 1, null, false);
        viewDAO.insert(mView);

        GraphicsToViewDAO graphicsToViewDAO = new GraphicsToViewDAO(sqlFctr);
        GraphicDAO graphicDAO = new GraphicDAO(sqlFctr);

        for (Map.Entry<String, Properties> node : nodes.entrySet()) {
            Properties props = node.getValue();
            // Each node key must be the path of an existing graphic, since the result is
            // dereferenced.
            MGraphic mGraphic = graphicDAO.selectByPath(node.getKey());
            String g2vUID = Long.toString(Math.abs(r.nextLong()), 32);
            // The values are cast to Boolean and Integer, so callers must put objects of those
            // types into the Properties, not strings.
            MGraphicsToView mGraphicsToView = new MGraphicsToView(g2vUID, mView.getId(), mGraphic.getId(), (Boolean) props.get("isLabeled"), (Integer) props.get("hText Align"), (Integer) props.get("vText Align"));
            graphicsToViewDAO.insert(mGraphicsToView);
        }

        for (Map.Entry<String, Properties> edge : edges.entrySet()) {

            Properties props = edge.getValue();
            MGraphic mGraphic = graphicDAO.selectByPath(edge.getKey());
            String g2vUID = Long.toString(Math.abs(r.nextLong()), 32);
            MGraphicsToView mGraphicsToView = new MGraphicsToView(g2vUID, mView.getId(), mGraphic.getId(), (Boolean) props.get("isLabeled"), (Integer) props.get("hText Align"), (Integer) props.get("vText Align"));
            graphicsToViewDAO.insert(mGraphicsToView);
        }

        return true;
    }

    /**
     * Reads the node row through the factory held by Globals, not through a specific project's
     * factory.
     */
    public static MNodeItem getNodeItem(int id) {
        SqlSessionFactory sqlFctr = GLOBALS.getSqlFactory();
        NodeItemDAO nodeItemDAO = new NodeItemDAO(sqlFctr);
        MNodeItem n = nodeItemDAO.selectById(id);
        return n;
    }

    /**
     * Returns the GUI nodes for the stored node rows of this model, in the order the DAO returns
     * them. Nodes the GUI no longer holds are skipped, which are the same nodes updateModel would
     * delete.
     */
    public static List<AbstractNode> getModelNodes(ModelView model) {
        List<AbstractNode> absNodes = new ArrayList<AbstractNode>();
        SqlSessionFactory sqlFctr = model.getProject().getSqlFactory();
        NodeItemDAO nodeDAO = new NodeItemDAO(sqlFctr);
        List<MNodeItem> dbNodes = nodeDAO.selectByModelId(model.getDbId());

        for (MNodeItem dbNode : dbNodes) {
            AbstractNode absNode = model.getNode(dbNode.getId());

            if (absNode.isInGui()) {
                absNodes.add(absNode);
            }
        }

        return absNodes;
    }

    /**
     * Edge counterpart of getModelNodes, with the same order and the same filtering of items no
     * longer held by the GUI.
     */
    public static List<AbstractEdge> getModelEdges(ModelView model) {
        List<AbstractEdge> absEdges = new ArrayList<AbstractEdge>();
        SqlSessionFactory sqlFctr = model.getProject().getSqlFactory();
        EdgeItemDAO edgeDAO = new EdgeItemDAO(sqlFctr);
        List<MEdgeItem> dbEdges = edgeDAO.selectByModelId(model.getDbId());

        for (MEdgeItem dbEdge : dbEdges) {
            AbstractEdge absEdge = model.getEdge(dbEdge.getId());

            if (absEdge.isInGui()) {
                absEdges.add(absEdge);
            }
        }

        return absEdges;
    }

    /**
     * Returns every node row in the project's database across all models, as stored, without any
     * check against the GUI.
     */
    public static List<MNodeItem> getProjectNodes(Project p) {
        SqlSessionFactory sqlFctr = p.getSqlFactory();
        NodeItemDAO nodeDAO = new NodeItemDAO(sqlFctr);
        List<MNodeItem> dbNodes = nodeDAO.selectAll();
        return dbNodes;
    }

    /**
     * Edge counterpart of getProjectNodes: all edge rows in the project's database, unfiltered.
     */
    public static List<MEdgeItem> getProjectEdges(Project p) {
        SqlSessionFactory sqlFctr = p.getSqlFactory();
        EdgeItemDAO edgeDAO = new EdgeItemDAO(sqlFctr);
        List<MEdgeItem> dbEdges = edgeDAO.selectAll();
        return dbEdges;
    }

    /**
     * Collects every node item across the project that shares this node's mutant object id, which
     * includes the node itself when it is in the GUI. Each row is resolved through
     * ProjectLib.getNode, and rows with no GUI object or one not in the GUI are left out.
     */
    public static List<AbstractNode> getNodeSiblings(AbstractNode node) {
        ModelView model = node.getModel();
        List<AbstractNode> list = new ArrayList<AbstractNode>();

        Project prj = model.getProject();
        SqlSessionFactory sqlFctr = prj.getSqlFactory();

        NodeItemDAO nodeItemDAO = new NodeItemDAO(sqlFctr);
        List<MNodeItem> mNodeItems = nodeItemDAO.selectByMutantObjectId(node.getMutantId());

        for (MNodeItem mNodeItem : mNodeItems) {
            AbstractNode absNode = ProjectLib.getNode(prj, mNodeItem.getId());

            if (absNode != null && absNode.isInGui()) {
                list.add(absNode);
            }
        }

        return list;
    }


    /**
     * Edge counterpart of getNodeSiblings, grouping edges by mutant connection id and resolving
     * them through ProjectLib.getEdge.
     */
    public static List<AbstractEdge> getEdgeSiblings(AbstractEdge edge) {
        ModelView model = edge.getModel();
        List<AbstractEdge> list = new ArrayList<AbstractEdge>();

        Project prj = model.getProject();
        SqlSessionFactory sqlFctr = prj.getSqlFactory();

        EdgeItemDAO edgeItemDAO = new EdgeItemDAO(sqlFctr);
        List<MEdgeItem> mEdgeItems = edgeItemDAO.selectByMutantConnectionId(edge.getMutantId());

        for (MEdgeItem mEdgeItem : mEdgeItems) {
            AbstractEdge absEdge = ProjectLib.getEdge(prj, mEdgeItem.getId());

            if (absEdge != null && absEdge.isInGui()) {
                list.add(absEdge);
            }
        }

        return list;
    }

    /***
     * Save node data to Database
     */
    public static MNodeItem saveNodeItem(AbstractNode absNode, int dbId, int mutantObjectId) {
        // A mutantObjectId of 0 makes this a new model element: a mutant object row is created
        // along with its default attributes. A nonzero id adds a sibling that shares that object
        // and its attributes. Returns null when the node's shape path has no graphic or the insert
        // leaves id 0. Otherwise it returns the inserted row and sets absNode's database and
        // mutant ids.
        Project prj = absNode.getModel().getProject();
        SqlSessionFactory sqlFctr = prj.getSqlFactory();

        int moId = mutantObjectId;

        // get graphic id
        GraphicDAO graphicDAO = new GraphicDAO(sqlFctr);
        MGraphic mGraphic = graphicDAO.selectByPath(absNode.getShape());

        if (mGraphic == null) return null;

        String shapeId = mGraphic.getId();

        if (mutantObjectId == 0) {

            Random r = new Random();
            // Mutant object ids use base 36, while saveView uses base 32.
            String mutantObjectUniqueId = Long.toString(Math.abs(r.nextLong()), 36);
            MutantObjectDAO mutantObjectDAO = new MutantObjectDAO(sqlFctr);
            MMutantObject mMutantObject = new MMutantObject(0, mutantObjectUniqueId, shapeId);
            mutantObjectDAO.insert(mMutantObject);

            moId = mMutantObject.getId();
        }

        ModelDAO modelDAO = new ModelDAO(sqlFctr);
        // The model row is used directly for its view id, so the model must already be stored by
        // saveModel.
        MModel mModel = modelDAO.selectById(absNode.getModel().getDbId());

        GraphicsToViewDAO graphicsToViewDAO = new GraphicsToViewDAO(sqlFctr);
        // The labeled flag comes from the mapping for the model's view, then from the mapping for
        // the project's getGMOVId() view, and is true when neither exists.
        MGraphicsToView mGraphicsToView = graphicsToViewDAO.selectByViewAndGraphicId(mModel.getViewId(), mGraphic.getId());

        boolean labeled = false;

        if (mGraphicsToView == null) {
            mGraphicsToView = graphicsToViewDAO.selectByViewAndGraphicId(prj.getGMOVId(), mGraphic.getId());
        }

        labeled = (mGraphicsToView != null) ? mGraphicsToView.isLabeled() : true;

        //save position
        //insert in table nodes
        NodeItemDAO nodeItemDAO = new NodeItemDAO(sqlFctr);
        MNodeItem mNode = new MNodeItem();
        mNode.setId(dbId);
        mNode.setModelId(absNode.getModel().getDbId());
        mNode.setMutantId(moId);
        mNode.setGraphicId(shapeId);
        mNode.setParentId(absNode.getParentId());
        mNode.setX(absNode.getX());
        mNode.setY(absNode.getY());
        mNode.setZ(absNode.getZ());
        mNode.setWidth(absNode.getWidth());
        mNode.setHeight(absNode.getHeight());
        mNode.setSize(absNode.getSize());
        // New rows store fill 0, the default stroke colour and a stroke width of 1.0 instead of
        // the node's current values. updateNodeItem writes the real values later, and loadModel
        // maps a stored stroke colour of 0 and a width of 0 or less to these same defaults.
        mNode.setFillColor(0);
        mNode.setStrokeColor(ColorLib.hex("#FF010101"));
        mNode.setStrokeWidth(1.0);
        mNode.setLabeled(labeled);
        mNode.setVisible(absNode.isVisible());
        mNode.setDataGroup(absNode.getDataGroup());

        nodeItemDAO.insert(mNode);

        // An id still at 0 after the insert is reported as failure with null, before absNode is
        // changed.
        if (mNode.getId() == 0) {
            return null;
        }

        Integer nodeId = mNode.getId();
        absNode.setDbId(nodeId);
        absNode.setMutantId(moId);

        //save label
        LabelItemDAO labelItemDAO = new LabelItemDAO(sqlFctr);
        // The label row gets edge id 0, the default font colour and size 12, matching what
        // loadModel substitutes for zero values.
        MLabelItem mLabelItem = new MLabelItem(0, nodeId, 0, absNode.getLabel().getText(), absNode.getLabel().getX(), absNode.getLabel().getY(), absNode.getLabel().getFont().getFontName(), ColorLib.hex("#FF000000"), 12, absNode.getLabel().isVisible(), absNode.getLabel().getHorizontalTextAlignment(), absNode.getLabel().getVerticalTextAlignment());

        labelItemDAO.insertLabel(mLabelItem);

        //get the attributes of the new nodes' general graphic
        if (mutantObjectId == 0) {
            // if it is not a sibling node copy the G2V stuff
            MetaAttributeDAO metaAttrDAO = new MetaAttributeDAO(sqlFctr);
            AttributeDAO attrDAO = new AttributeDAO(sqlFctr);
            MetaAttributesToGraphicDAO ma2gDAO = new MetaAttributesToGraphicDAO(sqlFctr);

            String g2vId = (mGraphicsToView != null) ? mGraphicsToView.getId() : "";
            List<MMetaAttributesToGraphic> ma2gs = ma2gDAO.selectByGraphicsToViewId(g2vId);

            // Each meta-attribute linked to the mapping gets an empty-valued attribute row on the
            // new mutant object, holding the link id. getAttribute reads a nonzero link as GENERAL
            // scope.
            for (MMetaAttributesToGraphic ma2g : ma2gs) {
                MMetaAttribute mMetaAttr = metaAttrDAO.selectById(ma2g.getMetaAttributeId());
                MAttribute mAttr = new MAttribute(0, mMetaAttr.getId(), absNode.getMutantId(), 0, ma2g.getId(), "");
                attrDAO.insert(mAttr);
            }
        }

        return mNode;
    }

    /**
     * Rewrites the node row from the GUI: graphic, parent, geometry, colours, stroke width,
     * visibility and data group, plus the labeled flag, which is recomputed from the view mapping
     * as in saveNodeItem. Label rows are rewritten only when that flag is true, so the labels of
     * an unlabeled node keep their last stored values. The shown code returns true on every path
     * that completes.
     */
    public static boolean updateNodeItem(AbstractNode absNode) {
        Project prj = absNode.getModel().getProject();
        SqlSessionFactory sqlFctr = prj.getSqlFactory();

        // Explanation: the graphic of a node item could have changed and therefore it must be saved to DB as well

        //update position
        NodeItemDAO nodeItemDAO = new NodeItemDAO(sqlFctr);
        // The node row, the graphic for the current shape path and the model row are all used
        // directly, so each must exist.
        MNodeItem mNodeItem = nodeItemDAO.selectById(absNode.getDbId());

        GraphicDAO graphicDAO = new GraphicDAO(sqlFctr);
        MGraphic mGraphic = graphicDAO.selectByPath(absNode.getShape());

        ModelDAO modelDAO = new ModelDAO(sqlFctr);
        MModel mModel = modelDAO.selectById(mNodeItem.getModelId());

        GraphicsToViewDAO graphicsToViewDAO = new GraphicsToViewDAO(sqlFctr);
        MGraphicsToView mGraphicsToView = graphicsToViewDAO.selectByViewAndGraphicId(mModel.getViewId(), mGraphic.getId());


        boolean labeled = false;

        if (mGraphicsToView == null) {
            mGraphicsToView = graphicsToViewDAO.selectByViewAndGraphicId(prj.getGMOVId(), mGraphic.getId());
        }

        labeled = (mGraphicsToView != null) ? mGraphicsToView.isLabeled() : true;

        mNodeItem.setParentId(absNode.getParentId());
        mNodeItem.setGraphicId(mGraphic.getId());
        mNodeItem.setX(absNode.getX());
        mNodeItem.setY(absNode.getY());
        mNodeItem.setZ(absNode.getZ());
        mNodeItem.setWidth(absNode.getWidth());
        mNodeItem.setHeight(absNode.getHeight());
        mNodeItem.setSize(absNode.getSize());
        mNodeItem.setFillColor(absNode.getFillColor());
        mNodeItem.setStrokeColor(absNode.getStrokeColor());
        // The float stroke width is stored here and read back by loadModel, which replaces values
        // of 0 or less with 1.0.
        mNodeItem.setStrokeWidth(absNode.getStroke().getLineWidth());
        mNodeItem.setLabeled(labeled);
        mNodeItem.setVisible(absNode.isVisible());
        mNodeItem.setDataGroup(absNode.getDataGroup());

        nodeItemDAO.update(mNodeItem);

        if (labeled) {
            LabelItemDAO labelItemDAO = new LabelItemDAO(sqlFctr);

            List<MLabelItem> mLabelItems = labelItemDAO.selectByNodeId(mNodeItem.getId());
            for (MLabelItem mLabelItem : mLabelItems) {
                mLabelItem.setText(absNode.getLabel().getText());
                mLabelItem.setFontColor(absNode.getLabel().getTextColor());
                mLabelItem.setFontSize(absNode.getLabel().getFontSize());
                mLabelItem.setVisible(absNode.getLabel().isVisible());
                mLabelItem.setHorizontalTextAlignment(absNode.getLabel().getHorizontalTextAlignment());
                mLabelItem.setVerticalTextAlignment(absNode.getLabel().getVerticalTextAlignment());

                labelItemDAO.updateLabel(mLabelItem);
            }
        }

        return true;
    }

    /**
     * Deletes the node row, its label rows and its attribute visibility rows. If no node row still
     * references the same mutant object, its attributes and then the object itself are deleted
     * too. The node row is deleted before the count is taken, so it is not counted. Example:
     * siblings A and B share object 5. Deleting A leaves one reference and keeps the attributes,
     * and deleting B afterwards removes them and object 5.
     */
    public static boolean deleteNodeItem(AbstractNode absNode) {
        SqlSessionFactory sqlFctr = absNode.getModel().getProject().getSqlFactory();

        MutantObjectDAO moDAO = new MutantObjectDAO(sqlFctr);
        NodeItemDAO nodeItemDAO = new NodeItemDAO(sqlFctr);

        nodeItemDAO.delete(absNode.getDbId());

        LabelItemDAO labelItemDAO = new LabelItemDAO(sqlFctr);
        for (MLabelItem mLabelItem : labelItemDAO.selectByNodeId(absNode.getDbId())) {
            labelItemDAO.delete(mLabelItem.getId());
        }

        new AttributeVisibilityDAO(sqlFctr).deleteByNode(absNode.getDbId());

        if (nodeItemDAO.selectByMutantObjectId(absNode.getMutantId()).size() == 0) {
            AttributeDAO attributeDAO = new AttributeDAO(sqlFctr);
            for (MAttribute mAttribute : attributeDAO.selectByMutantObjectId(absNode.getMutantId())) {
                attributeDAO.delete(mAttribute.getId());
            }
            moDAO.delete(absNode.getMutantId());
        }

        return true;
    }

    /**
     * Reads the edge row through the factory held by Globals, not through a specific project's
     * factory.
     */
    public static MEdgeItem getEdgeItem(int id) {
        SqlSessionFactory sqlFctr = GLOBALS.getSqlFactory();
        EdgeItemDAO edgeItemDAO = new EdgeItemDAO(sqlFctr);
        MEdgeItem e = edgeItemDAO.selectById(id);
        return e;
    }

    /***
     * Save edge data into Database
     */
    public static boolean saveEdgeItem(AbstractEdge absEdge, int dbId, int mutantConnectionId) {
        // A mutantConnectionId of 0 creates a new mutant connection recording the edge's endpoints
        // at the mutant level. The default attributes are created afterwards. A nonzero id adds a
        // sibling that shares the existing connection. Returns false when the shape path has no
        // graphic or the insert yields an id of 0 or less. Otherwise it sets absEdge's database
        // and mutant ids and returns true.
        int mcId = mutantConnectionId;
        SqlSessionFactory sqlFctr = absEdge.getModel().getProject().getSqlFactory();

        GraphicDAO graphicDAO = new GraphicDAO(sqlFctr);
        MGraphic mGraphic = graphicDAO.selectByPath(absEdge.getShape());

        if (mGraphic == null) return false;

        String shapeId = mGraphic.getId();

        if (mutantConnectionId == 0) {

            Random r = new Random();
            String mutantId = Long.toString(Math.abs(r.nextLong()), 36);

            int srcNodeId = absEdge.getSourceNodeId();
            int dstNodeId = absEdge.getTargetNodeId();
            int srcEdgeId = absEdge.getSourceEdgeId();
            int dstEdgeId = absEdge.getTargetEdgeId();

            int srcMOId = 0;
            int dstMOId = 0;
            int srcMCId = 0;
            int dstMCId = 0;

            NodeItemDAO nodeItemDAO = new NodeItemDAO(sqlFctr);

            // Endpoint ids of 0 or less stay 0. A positive id must name an existing row, whose
            // mutant object id (for nodes) or mutant connection id (for edges) is stored on the
            // new connection.
            if (srcNodeId > 0) {
                srcMOId = nodeItemDAO.selectById(srcNodeId).getMutantObjectId();
            }

            if (dstNodeId > 0) {
                dstMOId = nodeItemDAO.selectById(dstNodeId).getMutantObjectId();
            }

            EdgeItemDAO edgeItemDAO = new EdgeItemDAO(sqlFctr);

            if (srcEdgeId > 0) {
                srcMCId = edgeItemDAO.selectById(srcEdgeId).getMutantConnectionId();
            }

            if (dstEdgeId > 0) {
                dstMCId = edgeItemDAO.selectById(dstEdgeId).getMutantConnectionId();
            }

            MutantConnectionDAO mcDAO = new MutantConnectionDAO(sqlFctr);
            MMutantConnection mMC = new MMutantConnection(0, mutantId, shapeId, srcMOId, dstMOId, srcMCId, dstMCId);
            mcDAO.insert(mMC);

            mcId = mMC.getId();
        }

        //save edge
        EdgeItemDAO edgeItemDAO = new EdgeItemDAO(sqlFctr);
        MEdgeItem mEdgeItem = new MEdgeItem();
        mEdgeItem.setId(dbId);
        mEdgeItem.setModelId(absEdge.getModel().getDbId());
        mEdgeItem.setMutantId(mcId);
        mEdgeItem.setGraphicId(shapeId);
        mEdgeItem.setSourceId(absEdge.getSourceNodeId());
        mEdgeItem.setTargetId(absEdge.getTargetNodeId());
        mEdgeItem.setSourceEdgeId(absEdge.getSourceEdgeId());
        mEdgeItem.setTargetEdgeId(absEdge.getTargetEdgeId());
        mEdgeItem.setType(absEdge.getType());
        mEdgeItem.setSize(absEdge.getSize());
        mEdgeItem.setLabeled(absEdge.isLabeled());
        mEdgeItem.setVisible(absEdge.isVisible());
        mEdgeItem.setDataGroup(absEdge.getDataGroup());

        edgeItemDAO.insert(mEdgeItem);

        Integer edgeId = mEdgeItem.getId();

        if (edgeId <= 0) {
            return false;
        }

        absEdge.setDbId(edgeId);
        absEdge.setMutantId(mcId);

        //save label
        if (absEdge.getLabel() != null) {
            LabelItemDAO labelItemDAO = new LabelItemDAO(sqlFctr);
            MLabelItem mLabelItem = new MLabelItem();
            mLabelItem.setId(0);
            mLabelItem.setEdgeId(edgeId);
            mLabelItem.setText("");
            mLabelItem.setFont("");
            mLabelItem.setFontSize(10);
            mLabelItem.setX(absEdge.getLabel().getX());
            mLabelItem.setY(absEdge.getLabel().getY());

            labelItemDAO.insertLabel(mLabelItem);
        }

        //get the attributes of the new edge's general graphic and create the edges standard attributes
        if (mutantConnectionId == 0) {
            ModelDAO modelDAO = new ModelDAO(sqlFctr);
            MModel mModel = modelDAO.selectById(absEdge.getModel().getDbId());

            GraphicsToViewDAO graphicsToViewDAO = new GraphicsToViewDAO(sqlFctr);
            MGraphicsToView mGraphicsToView = graphicsToViewDAO.selectByViewAndGraphicId(mModel.getViewId(), mGraphic.getId());

            // Unlike saveNodeItem, there is no fallback to the getGMOVId() view. Without a mapping
            // for the model's view, no default attributes are created, yet the save still counts
            // as successful.
            if (mGraphicsToView == null) {
                return true;
            }

            MetaAttributeDAO metaAttrDAO = new MetaAttributeDAO(sqlFctr);
            AttributeDAO attrDAO = new AttributeDAO(sqlFctr);
            MetaAttributesToGraphicDAO ma2gDAO = new MetaAttributesToGraphicDAO(sqlFctr);

            List<MMetaAttributesToGraphic> ma2gs = ma2gDAO.selectByGraphicsToViewId(mGraphicsToView.getId());

            for (MMetaAttributesToGraphic ma2g : ma2gs) {
                MMetaAttribute mMetaAttr = metaAttrDAO.selectById(ma2g.getMetaAttributeId());
                // Edge attributes pass 0 as the mutant object id and carry the mutant connection
                // id, the reverse of node attributes.
                MAttribute mAttr = new MAttribute(0, mMetaAttr.getId(), 0, absEdge.getMutantId(), ma2g.getId(), "");
                attrDAO.insert(mAttr);
            }
        }

        return true;
    }

    /**
     * Rewrites the edge row's graphic, type, serialized shape data, colours, stroke width, size,
     * labeled flag, visibility and data group. Source and target ids are not touched. Unlike
     * updateNodeItem, every label row is updated whatever the labeled flag is, and this includes
     * its position.
     */
    public static boolean updateEdgeItem(AbstractEdge absEdge) {
        SqlSessionFactory sqlFctr = absEdge.getModel().getProject().getSqlFactory();

        EdgeItemDAO edgeItemDAO = new EdgeItemDAO(sqlFctr);

        MEdgeItem mEdgeItem = edgeItemDAO.selectById(absEdge.getDbId());
        // The graphic for the edge's current shape path must exist, because its id is read
        // directly.
        mEdgeItem.setGraphicId(new GraphicDAO(sqlFctr).selectByPath(absEdge.getShape()).getId());
        mEdgeItem.setType(absEdge.getType());

        // These bytes are what loadModel turns back into a Shape with Serializer.fromByteArray.
        byte[] srlzdShape = Serializer.toByteArray(absEdge.getShapeData());
        mEdgeItem.setShapeData(srlzdShape);
        mEdgeItem.setFillColor(absEdge.getFillColor());
        mEdgeItem.setStrokeColor(absEdge.getStrokeColor());
        mEdgeItem.setStrokeWidth(absEdge.getStroke().getLineWidth());
        mEdgeItem.setSize(absEdge.getSize());
        mEdgeItem.setLabeled(absEdge.isLabeled());
        mEdgeItem.setVisible(absEdge.isVisible());
        mEdgeItem.setDataGroup(absEdge.getDataGroup());

        edgeItemDAO.update(mEdgeItem);

        //update label
        LabelItemDAO labelItemDAO = new LabelItemDAO(sqlFctr);

        List<MLabelItem> mLabelItems = labelItemDAO.selectByEdgeId(mEdgeItem.getId());
        for (MLabelItem mLabelItem : mLabelItems) {
            mLabelItem.setText(absEdge.getLabel().getText());
            mLabelItem.setFontColor(absEdge.getLabel().getTextColor());
            // The font's integer point size is stored. loadModel replaces 0 with 12 when it reads
            // this back.
            mLabelItem.setFontSize(absEdge.getLabel().getFont().getSize());
            mLabelItem.setX(absEdge.getLabel().getX());
            mLabelItem.setY(absEdge.getLabel().getY());
            mLabelItem.setVisible(absEdge.getLabel().isVisible());

            labelItemDAO.updateLabel(mLabelItem);
        }

        return true;
    }

    /**
     * Same steps as deleteNodeItem, applied to edges: the edge row, its labels and visibility rows
     * go first. Attributes and the mutant connection are removed only once no edge row references
     * that connection any more.
     */
    public static boolean deleteEdgeItem(AbstractEdge absEdge) {
        SqlSessionFactory sqlFctr = absEdge.getModel().getProject().getSqlFactory();

        EdgeItemDAO edgeItemDAO = new EdgeItemDAO(sqlFctr);
        edgeItemDAO.delete(absEdge.getDbId());

        LabelItemDAO labelItemDAO = new LabelItemDAO(sqlFctr);
        for (MLabelItem mLabelItem : labelItemDAO.selectByEdgeId(absEdge.getDbId())) {
            labelItemDAO.delete(mLabelItem.getId());
        }

        new AttributeVisibilityDAO(sqlFctr).deleteByEdge(absEdge.getDbId());

        if (edgeItemDAO.selectByMutantConnectionId(absEdge.getMutantId()).size() == 0) {
            AttributeDAO attributeDAO = new AttributeDAO(sqlFctr);
            for (MAttribute mAttribute : attributeDAO.selectByMutantConnectionId(absEdge.getMutantId())) {
                attributeDAO.delete(mAttribute.getId());
            }

            MutantConnectionDAO mcDAO = new MutantConnectionDAO(sqlFctr);
            mcDAO.delete(absEdge.getMutantId());
        }

        return true;
    }

    /**
     * Maps each graphic path to its shape string for graphics of the given type in the named
     * meta-model, keeping the DAO's order. If two rows share a path, the later shape overwrites
     * the earlier one.
     */
    public static LinkedHashMap<String, String> getMetaModelElements(String metaModelName, String type) {
        LinkedHashMap<String, String> elmts = new LinkedHashMap<String, String>();
        SqlSessionFactory sqlFctr = GLOBALS.getSqlFactory();
        GraphicDAO graphicDAO = new GraphicDAO(sqlFctr);
        List<MGraphic> mGraphics = graphicDAO.selectByTypeAndMetaModelName(type, metaModelName);

        for (MGraphic mGraphic : mGraphics) {
            elmts.put(mGraphic.getPath(), mGraphic.getShape());
        }

        return elmts;
    }

    /**
     * Finds or creates the meta-attribute by name, with attrType used only when creating it. It
     * then attaches an attribute to the item: itemType "n" reads a node row, and any other value
     * reads an edge row. SPECIAL scope returns the item's existing attribute for this
     * meta-attribute, or inserts one with no graphic link. GENERAL scope links the meta-attribute
     * to the item's graphic in the current view and gives every item with that graphic an
     * attribute carrying the link. Any other scope returns null.
     */
    public static MAttribute saveMetaAttribute(int itemId, String itemType, String attrName, String attrType, Attribute.EScope attrScope) {
        SqlSessionFactory sqlFctr = GLOBALS.getSqlFactory();

        MetaAttributeDAO metaAttributeDAO = new MetaAttributeDAO(sqlFctr);
        boolean metaAttrExists = true;
        MMetaAttribute mMetaAttribute = metaAttributeDAO.selectByName(attrName);

        if (mMetaAttribute == null) {
            metaAttrExists = false;
            Random r = new Random();
            String attrUniqueId = Long.toString(Math.abs(r.nextLong()), 36);
            mMetaAttribute = new MMetaAttribute(0, attrUniqueId, attrName, attrType);
            metaAttributeDAO.insert(mMetaAttribute);
        }

        int moId;
        int mcId;
        String graphicId = "";

        GraphicsToViewDAO g2vDAO = new GraphicsToViewDAO(sqlFctr);
        ViewDAO viewDAO = new ViewDAO(sqlFctr);
        // The view comes from the project and model currently held by Globals, not from the item
        // itself. mView is dereferenced only in the GENERAL branch.
        MView mView = viewDAO.selectByMetaModelNameAndViewName(GLOBALS.getProject().getMetaModelName(), GLOBALS.getModel().getViewName());

        NodeItemDAO nodeItemDAO = new NodeItemDAO(sqlFctr);
        EdgeItemDAO edgeItemDAO = new EdgeItemDAO(sqlFctr);
        Object curMItem = null;

        if (itemType.equals("n")) {
            curMItem = nodeItemDAO.selectById(itemId);
            graphicId = ((MNodeItem) curMItem).getGraphicId();
        } else {
            curMItem = edgeItemDAO.selectById(itemId);
            graphicId = ((MEdgeItem) curMItem).getGraphicId();
        }

        // A node yields only moId and an edge yields only mcId, which is why the lookups below
        // choose the object or connection query by testing moId.
        moId = (curMItem instanceof MNodeItem) ? ((MNodeItem) curMItem).getMutantObjectId() : 0;
        mcId = (curMItem instanceof MEdgeItem) ? ((MEdgeItem) curMItem).getMutantConnectionId() : 0;

        int mMA2GId = 0;

        AttributeDAO attributeDAO = new AttributeDAO(sqlFctr);
        MAttribute mAttribute = null;
        MAttribute curMAttr = null;

        if (attrScope == Attribute.EScope.SPECIAL) {
            // A meta-attribute created in this call cannot have attribute rows yet, so the lookup
            // is skipped.
            if (metaAttrExists) {
                if (moId != 0) {
                    mAttribute = attributeDAO.selectByMetaAttributeAndMutantObjectId(mMetaAttribute.getId(), moId);
                } else {
                    mAttribute = attributeDAO.selectByMetaAttributeAndMutantConnectionId(mMetaAttribute.getId(), mcId);
                }

                if (mAttribute != null) {
                    return mAttribute;
                }
            }

            // A link id of 0 is what getAttribute reads as SPECIAL scope.
            mAttribute = new MAttribute(0, mMetaAttribute.getId(), moId, mcId, 0, "");
            attributeDAO.insert(mAttribute);
            return mAttribute;
        } else if (attrScope == Attribute.EScope.GENERAL) {
            //get g2v accordingly to graphic id and view id, and save it to DB
            MGraphicsToView mG2V = g2vDAO.selectByViewAndGraphicId(mView.getId(), graphicId);
            if (mG2V == null) {
                mG2V = g2vDAO.selectByViewAndGraphicId(GLOBALS.getProject().getGMOVId(), graphicId);
            }
            String graphics2ViewId = mG2V.getId();
            MetaAttributesToGraphicDAO mA2GDAO = new MetaAttributesToGraphicDAO(sqlFctr);

            MMetaAttributesToGraphic mMA2G = new MMetaAttributesToGraphic(0, mMetaAttribute.getId(), graphics2ViewId);
            // An existing link for the same meta-attribute and mapping is reused, so calling this
            // twice does not create a second link row.
            MMetaAttributesToGraphic mMA2GCheck = mA2GDAO.select(mMA2G);

            if (mMA2GCheck == null) {
                mA2GDAO.insert(mMA2G);
            } else {
                mMA2G = mMA2GCheck;
            }

            mMA2GId = mMA2G.getId();

            List<?> mItems = null;

            if (itemType.equals("n")) {
                // The list covers every node row, or every edge row, that the DAO returns for this
                // graphic id, not just the item passed in.
                mItems = nodeItemDAO.selectByGraphicId(graphicId);
            } else {
                mItems = edgeItemDAO.selectByGraphicId(graphicId);
            }

            //save as a new attribute to table Attributes and add standard attribute to all model elements
            for (Object mItem : mItems) {
                int mItemId = (mItem instanceof MNodeItem) ? ((MNodeItem) mItem).getId() : ((MEdgeItem) mItem).getId();
                moId = (mItem instanceof MNodeItem) ? ((MNodeItem) mItem).getMutantObjectId() : 0;
                mcId = (mItem instanceof MEdgeItem) ? ((MEdgeItem) mItem).getMutantConnectionId() : 0;

                mAttribute = null;

                if (moId != 0) {
                    mAttribute = attributeDAO.selectByMetaAttributeAndMutantObjectId(mMetaAttribute.getId(), moId);
                } else {
                    mAttribute = attributeDAO.selectByMetaAttributeAndMutantConnectionId(mMetaAttribute.getId(), mcId);
                }

                // An existing SPECIAL attribute (link 0) is promoted to GENERAL by receiving the
                // link, and its value is kept. An attribute that already has some other link is
                // left as it is.
                if (mAttribute != null && mAttribute.getMetaAttributesToGraphicId() == 0) {
                    mAttribute.setMetaAttributesToGraphicId(mMA2GId);
                    attributeDAO.update(mAttribute);
                }

                if (mAttribute == null) {
                    mAttribute = new MAttribute(0, mMetaAttribute.getId(), moId, mcId, mMA2GId, "");
                    attributeDAO.insert(mAttribute);
                }

                // The row returned is the one for the requested item. If that item is not among
                // the rows for its graphic, the method returns null.
                if (mItemId == itemId) {
                    curMAttr = mAttribute;
                }
            }
        }

        return curMAttr;
    }

    /**
     * Maps attribute id to Attribute in the DAO's order. The map is empty for a null item, for an
     * item that is neither node nor edge, or when there are no attribute rows. Rows that
     * getAttribute cannot resolve, such as those with a missing meta-attribute, are left out.
     */
    public static Map<Integer, Attribute> getAttributes(IAbstractVisualItem item) {
        Map<Integer, Attribute> attributes = new LinkedHashMap<Integer, Attribute>();

        if (item == null) return attributes;

        SqlSessionFactory sqlFctr = item.getModel().getProject().getSqlFactory();

        AttributeDAO attributeDAO = new AttributeDAO(sqlFctr);

        List<MAttribute> mAttributes = null;

        if (item instanceof AbstractNode) {
            mAttributes = attributeDAO.selectByMutantObjectId(item.getMutantId());
        } else if (item instanceof AbstractEdge) {
            mAttributes = attributeDAO.selectByMutantConnectionId(item.getMutantId());
        }

        if (mAttributes == null || mAttributes.isEmpty()) {
            return attributes;
        }

        for (MAttribute mAttribute : mAttributes) {
            Attribute attr = getAttribute(item, mAttribute.getId());

            if (attr != null) {
                attributes.put(attr.getAttributeId(), attr);
            }
        }

        return attributes;
    }

    /**
     * Joins the attribute row with its meta-attribute to build an Attribute. Returns null for an
     * id of 0 or less, a null item, or a missing row. The item is used only to pick the factory
     * and the node or edge id used for the visibility check.
     */
    public static Attribute getAttribute(IAbstractVisualItem item, int attributeId) {
        if (attributeId <= 0 || item == null) {
            return null;
        }

        SqlSessionFactory fct = item.getModel().getProject().getSqlFactory();
        MetaAttributeDAO metaAttrDAO = new MetaAttributeDAO(fct);
        AttributeDAO attrDAO = new AttributeDAO(fct);
        AttributeVisibilityDAO avDAO = new AttributeVisibilityDAO(fct);

        MAttribute a = attrDAO.selectById(attributeId);

        if (a == null) {
            return null;
        }

        MMetaAttribute ma = metaAttrDAO.selectById(a.getMetaAttributeId());

        if (ma == null) {
            return null;
        }

        String metaAttrId = ma.getUniqueId();
        int attrId = a.getId();
        String name = ma.getName();
        String type = ma.getDataType();
        String value = a.getValue();
        // Scope is derived from the link, not stored: a nonzero link means GENERAL and 0 means
        // SPECIAL.
        Attribute.EScope scope = (a.getMetaAttributesToGraphicId() != 0) ? Attribute.EScope.GENERAL : Attribute.EScope.SPECIAL;
        int nodeId = (item instanceof AbstractNode) ? item.getDbId() : 0;
        int edgeId = (item instanceof AbstractEdge) ? item.getDbId() : 0;

        MAttributeVisibility mav = new MAttributeVisibility(attrId, nodeId, edgeId);
        // The attribute counts as visible only when a visibility row exists for this attribute and
        // this specific item. For a node the edge id is 0, and for an edge the node id is 0.
        boolean visible = avDAO.select(mav) != null;

        Attribute attr = new Attribute(metaAttrId, attrId, name, type, value, visible, scope);

        return attr;
    }

    public static Attribute getAttribute(IAbstractVisualItem item, String attributeName) {
        // The name must be non-null because isEmpty is called before anything else. Resolution
        // goes from name to meta-attribute, then to the attribute row of the item's mutant object
        // or connection, and finally to the id-based overload.
        if (attributeName.isEmpty() || item == null) {
            return null;
        }

        SqlSessionFactory fct = item.getModel().getProject().getSqlFactory();
        MetaAttributeDAO metaAttrDAO = new MetaAttributeDAO(fct);
        AttributeDAO attrDAO = new AttributeDAO(fct);

        MMetaAttribute ma = metaAttrDAO.selectByName(attributeName);

        if (ma == null) {
            return null;
        }

        MAttribute a = null;

        if (item instanceof AbstractNode) {
            a = attrDAO.selectByMetaAttributeAndMutantObjectId(ma.getId(), item.getMutantId());
        } else if (item instanceof AbstractEdge) {
            a = attrDAO.selectByMetaAttributeAndMutantConnectionId(ma.getId(), item.getMutantId());
        }

        if (a == null) {
            return null;
        }

        return getAttribute(item, a.getId());
    }

    /**
     * Deletes one attribute row. For a GENERAL attribute, every attribute sharing its link that
     * holds a non-empty value is first demoted to SPECIAL so that it keeps its value, and then the
     * link row is deleted. Example: link 9 is shared by A, with value "x", and B, with value "".
     * Deleting B sets A's link to 0, deletes link 9, then deletes B.
     */
    public static void deleteAttribute(Project project, int id) {
        if (id <= 0) return;

        SqlSessionFactory fct = project.getSqlFactory();
        MetaAttributeDAO metaAttrDAO = new MetaAttributeDAO(fct);
        AttributeDAO attrDAO = new AttributeDAO(fct);
        MetaAttributesToGraphicDAO ma2gDAO = new MetaAttributesToGraphicDAO(fct);

        MAttribute a = attrDAO.selectById(id);

        if (a == null) {
            return;
        }

        MMetaAttribute ma = metaAttrDAO.selectById(a.getMetaAttributeId());

        if (ma == null) {
            return;
        }

        // The data type is read before the row is deleted, because after deletion nothing links
        // this id to its meta-attribute.
        boolean isModelReferenceDeleted = ma.getDataType().equals("Model");
        int ma2gId = a.getMetaAttributesToGraphicId();
        Attribute.EScope scope = (ma2gId != 0) ? Attribute.EScope.GENERAL : Attribute.EScope.SPECIAL;

        if (scope == Attribute.EScope.GENERAL && ma2gId != 0) {
            List<MAttribute> attributes = attrDAO.selectByMetaAttributeToGraphicsId(ma2gId);
            for (MAttribute attr : attributes) {
                if (!attr.getValue().isEmpty()) {
                    attr.setMetaAttributesToGraphicId(0);
                    attrDAO.update(attr);
                }
            }

            ma2gDAO.delete(ma2gId);
        }

        attrDAO.delete(id);

        // Removing a "Model" attribute can change which nodes still have a model reference, so
        // every node in the project recomputes its flag.
        if (isModelReferenceDeleted) {
            List<AbstractNode> nodes = ProjectLib.getNodes(project);

            for (AbstractNode node : nodes) {
                node.setModelReferenceEnabled(node.checkModelReference());
            }
        }
    }

    /**
     * A null or empty name is ignored. A non-empty value inserts the property or updates the
     * existing row, and a null or empty value deletes it. Example: ("a", "x") stores "x", then
     * ("a", "") deletes "a".
     */
    public static void setProjectProperty(Project project, String name, String value) {
        if (name == null || name.isEmpty()) {
            return;
        }

        SqlSessionFactory fctr = project.getSqlFactory();
        PropertyDAO propDAO = new PropertyDAO(fctr);

        MProperty prop = propDAO.select(name);

        if (prop == null && value != null && !value.isEmpty()) {
            prop = new MProperty(name, value);
            propDAO.insert(prop);
        } else if (value != null && !value.isEmpty()) {
            prop.setValue(value);
            propDAO.update(prop);
        } else {
            deleteProjectProperty(project, name);
        }
    }

    /**
     * Returns "" for a missing property. Since setProjectProperty deletes a property instead of
     * storing an empty value, "" means not set.
     */
    public static String getProjectProperty(Project project, String name) {
        SqlSessionFactory fctr = project.getSqlFactory();
        PropertyDAO propDAO = new PropertyDAO(fctr);

        MProperty prop = propDAO.select(name);

        return (prop != null) ? prop.getValue() : "";
    }

    public static void deleteProjectProperty(Project project, String name) {
        SqlSessionFactory fctr = project.getSqlFactory();
        PropertyDAO propDAO = new PropertyDAO(fctr);

        propDAO.delete(name);
    }

    /**
     * The TreeMap returns the properties sorted by name, not in database order.
     */
    public static Map<String, String> getProjectProperties(Project project) {
        SqlSessionFactory fctr = project.getSqlFactory();
        PropertyDAO propDAO = new PropertyDAO(fctr);
        List<MProperty> mProps = propDAO.selectAll();
        Map<String, String> rProps = new TreeMap<String, String>();

        for (MProperty mProp : mProps) {
            rProps.put(mProp.getName(), mProp.getValue());
        }

        return rProps;
    }
}
