/*
 * Holds one open modeling project: its descriptive fields, a private HSQL database reached through
 * a MyBatis session factory, the model views opened in it, and an optional constraints project
 * read from the meta model's template folder. The constructor runs in a fixed order: connect the
 * database, build the session factory from its connection data, fill the database, look up the
 * General Modeling Objects ids, then load constraints and extra meta models, which read through
 * DataStorage with this project. Saving without a file path goes through a save dialog first.
 * Extra meta model names are kept as numbered project properties and re-read from the store by the
 * methods that use them.
 */
package de.tormetia.cache;

import de.tormetia.action.Settings;
import de.tormetia.config.Constants;
import de.tormetia.config.KModelerConfig;
import de.tormetia.constraints.Constraints;
import de.tormetia.dao.MetaModelDAO;
import de.tormetia.dao.MyBatisConnectionFactory;
import de.tormetia.dao.ViewDAO;
import de.tormetia.gui.GUI;
import de.tormetia.gui.SaveProjectSwingWorker;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.pane.ModelingPanel;
import de.tormetia.gui.pane.ModelingTabbedPane;
import de.tormetia.gui.prefuse.render.ShapeFactory;
import de.tormetia.gui.util.ProjectLib;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;
import de.tormetia.model.MMetaModel;
import de.tormetia.model.MView;
import de.tormetia.sql.DataStorage;
import de.tormetia.sql.Hsql;
import de.tormetia.sql.Sql;
import de.tormetia.util.MetaModelUtils;
import de.tormetia.util.io.LoadProjectControl;
import de.tormetia.util.io.SaveProjectControl;

import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.swing.JFrame;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.ibatis.session.SqlSessionFactory;

import pl.otros.vfs.browser.FileOperationType;
import pl.otros.vfs.browser.JOtrosVfsBrowserDialog;
import pl.otros.vfs.browser.SelectionMode;

public class Project {

    /**
     * Database id returned by DataStorage.saveProject in the constructor; the constructor's import
     * branch does not set it, so it stays 0 there unless setDbId is called.
     */
    private int dbId = 0;

    // unique run time id
    private String uniqueId = "";

    private String name = "";

    private String localName = "";

    private String publicProject = "";

    private String state = "";

    private String version = "";

    private String location = "";

    private String area = "";

    private String attentionGroup = "";

    private String contentLanguage = "";

    private String author = "";

    private String mail = "";

    private String url = "";

    private String file = "";

    private String validFor = "";

    private String validUntil = "";

    private String description = "";

    /**
     * Connection to this project's own database, created by connect(), which the constructor
     * always runs.
     */
    private Sql db = null;

    /**
     * Stays empty unless the constructor gets a non-empty name or setMetaModelName is called;
     * loadConstraints loads no constraints while it is empty.
     */
    private String metaModelName = "";

    /**
     * Looked up from MetaModelList each time setMetaModelName runs; while it is null, toString
     * falls back to the default form.
     */
    private MetaModel metaModel;

    private ModelView activeModel = null;

    /**
     * Open model views keyed by ModelView.getUniqueId(); close() uses the values to find which
     * tabs belong to this project.
     */
    private Map<String, ModelView> models = new HashMap<String, ModelView>();

    private SqlSessionFactory sqlSessionFactory;

    /**
     * Id of the General Modeling Objects meta model in this project's database, set by the
     * constructor.
     */
    private String GMOId = "";

    /**
     * Id of that meta model's General View, or empty when the view is not found.
     */
    private String GMOVId = "";

    private boolean changed = false;

    private SaveProjectControl saveProjectControl;

    /**
     * Wrapper around the loaded constraints project; set to null when the meta model has no
     * constraints file, the file has no edges, or this is itself a constraints project.
     */
    private Constraints constraints = null;

    // indicates, whether this project represents a constraints file (project file)
    private boolean isConstraintsProject = false;

    /**
     * Highest number seen among extra meta model property keys; updateExtraMetaModels only raises
     * it and addExtraMetaModel adds one per new key, so nothing in this class lowers it and a
     * number freed by a delete is not handed out again.
     */
    private int extraMetaModelsHighestId = 0;

    /**
     * Property key to meta model name, in the order entries were put, with the transform entry
     * first when present.
     */
    private Map<String, String> extraMetaModels = new LinkedHashMap<String, String>();


    /**
     * An empty or null metaModelName leaves the meta model unset, which also means no constraints
     * are loaded. A non-empty importPath fills the database from that SQL file instead of the
     * templates, and then saveProject is not called.
     */
    public Project(String metaModelName, String projectName, String projectFile,
                   String localName, String publicProject, String projectState, String projectVersion,
                   String projectLocation, String projectArea, String projectAttentionGroup,
                   String projectContentLanguage, String projectAuthor, String authorMail,
                   String projectUrl, String projectValidFor, String projectValidUntil,
                   String projectDescription, boolean isConstraintsProject, String importPath) {

        if (metaModelName != null && !metaModelName.isEmpty())
            setMetaModelName(metaModelName);

        Random r = new Random();
        // Random run time id written in hex, e.g. a value of 255 becomes "ff".
        uniqueId = Long.toString(Math.abs(r.nextLong()), 16);

        this.name = projectName;
        this.file = projectFile;
        this.localName = localName;
        this.publicProject = publicProject;
        this.state = projectState;
        this.version = projectVersion;
        this.location = projectLocation;
        this.area = projectArea;
        this.attentionGroup = projectAttentionGroup;
        this.contentLanguage = projectContentLanguage;
        this.author = projectAuthor;
        this.mail = authorMail;
        this.url = projectUrl;
        this.validFor = projectValidFor;
        this.validUntil = projectValidUntil;
        this.description = projectDescription;
        this.isConstraintsProject = isConstraintsProject;

        // connect() always returns false, so the non-shared branch below always runs.
        boolean isSharedProject = this.connect();

        // The factory is built from the connection data of the database connect() just created, so
        // the two steps must stay in this order.
        MyBatisConnectionFactory mbcf = new MyBatisConnectionFactory(
                db.driver,
                db.url,
                db.userName,
                db.password
        );
        sqlSessionFactory = mbcf.getSqlSessionFactory();

        // if no shared database
        if (!isSharedProject) {
            if (importPath != null && !importPath.isEmpty()) {
                this.getDb().importSqlFile(importPath);
            } else {
                // Fresh database: fill it from the meta model template files, then store the
                // project row and keep the id it returns.
                this.db.initDatabase(MetaModelUtils.getTemplateFiles());
                this.setDbId(DataStorage.saveProject(
                        this.metaModelName,
                        this.name,
                        this.localName, this.publicProject, this.state, this.version,
                        this.location,
                        this.area,
                        this.attentionGroup,
                        this.contentLanguage,
                        this.author,
                        this.mail,
                        this.url,
                        this.validFor,
                        this.validUntil,
                        this.description,
                        this.sqlSessionFactory));
            }
        }

        MetaModelDAO metaModelDAO = new MetaModelDAO(sqlSessionFactory);
        // The result is used without a null check, so this meta model must be present after the
        // import or template setup.
        MMetaModel mMetaModel = metaModelDAO.selectByName("General Modeling Objects");
        this.setGMOId(mMetaModel.getId());

        // We also need the GeneralView ID, because the InnerNodes link to this view
        // TODO: How can we do that better?
        ViewDAO viewDAO = new ViewDAO(sqlSessionFactory);
        MView mView = viewDAO.selectByMetaModelNameAndViewName("General Modeling Objects", "General View");
        // A missing General View gives an empty id rather than null.
        this.setGMOVId(mView != null ? mView.getId() : "");

        // Created only after the ids are set, and bound to this project.
        this.saveProjectControl = new SaveProjectControl(this);

        // load constraints.xml for this metamodel
        this.loadConstraints();

        // also, update the extra metamodels
        this.updateExtraMetaModels();
    }

    /**
     * Creates a new HSQL database under a random base-36 name, e.g. 35 gives "z", so each project
     * gets its own database on the configured host with the configured credentials. The returned
     * false is read by the constructor as "not shared".
     */
    public boolean connect() {
        Random r = new Random();
        String dbName = Long.toString(Math.abs(r.nextLong()), 36);

        this.db = new Hsql(KModelerConfig.DB_HOST.getValue(), dbName, KModelerConfig.DB_USER.getValue(), KModelerConfig.DB_PASSWORD.getValue());
        this.db.connect();
        return false;
    }


    /**
     * Does nothing while no database is set.
     */
    public void shutdown() {
        if (this.db != null)
            this.db.shutdown();
    }


    /**
     * Undoes what opening registered: removes the project's tree node, its model tabs and its
     * entry in Main, then shuts down the constraints project's database and finally its own.
     */
    public void close() {
        ProjectTree prjTree = GUI.getProjectExplorerFrame().getProjectTree();
        prjTree.deleteNode(prjTree.find(this));

        ModelingTabbedPane modTabPane = GUI.getModelingTabbedPane();
        int count = modTabPane.getTabCount();
        // Removing a tab shifts later tabs left, so i and count step back to check the tab now at
        // i; e.g. with tabs A and B of this project and C, removing A at 0 brings B to index 0,
        // which is checked next.
        for (int i = 0; i < count; i++) {
            Component c = modTabPane.getComponentAt(i);
            if (c instanceof ModelingPanel) {
                ModelingPanel modelPanel = (ModelingPanel) c;
                if (this.getModels().containsValue(modelPanel.getModelView())) {
                    modTabPane.remove(i);
                    i--;
                    count--;
                }
            }
        }

        Main.removeProject(this);

        // The constraints project has its own database, which would stay open without this.
        if (!(this.constraints == null) && !(this.constraints.getConstraintProject() == null))
            this.getConstraints().getConstraintProject().shutdown();

        this.shutdown();
    }


    // Loads the constraints.xml of the meta model, if present
    public void loadConstraints() {
        // Path is user.dir, then the template path, the lower-cased meta model name and
        // constraints.xml.
        String constraintsPath =
                System.getProperty("user.dir") + File.separator
                        + Constants.TEMPLATE_PATH
                        + this.metaModelName.toLowerCase() + File.separator
                        + "constraints.xml";

        // Skipped for a constraints project itself, when the file is missing, or when no meta
        // model name is set.
        if (!this.isConstraintsProject && new File(constraintsPath).exists() &&
                this.metaModelName != null && !this.metaModelName.isEmpty()) {
            try {
                Project constraintProject = LoadProjectControl.load(constraintsPath, true);
                // A constraints file without edges gives no constraints; its loaded project is
                // shut down so its database does not stay open.
                if (ProjectLib.getDBEdges(constraintProject).size() > 0) {
                    this.setConstraintsProject(constraintProject);
                } else {
                    constraintProject.shutdown();
                    this.setConstraintsProject(null);
                }
                GUI.updateToggleConstraintsAction();
            } catch (Exception e) {
                e.printStackTrace();
                System.err.println("Could not load constraints.");
                GUI.updateToggleConstraintsAction();
            }
        } else {
            this.setConstraintsProject(null);
            GUI.updateToggleConstraintsAction();
        }

    }


    @Override
    public String toString() {

        String content = "";
        // Without a meta model the default Object form is returned.
        if (this.metaModel == null)
            return super.toString();

        // One line per view, each starting with a newline, e.g. "\nGeneral => " followed by the
        // view's own text.
        for (String key : this.metaModel.getViews().keySet()) {
            View item = this.metaModel.getViews().get(key);
            content += "\n" + key + " => " + item.toString();
        }
        return content;
    }


    /**
     * Builds a ModelView from the given fields and registers it through the other addModel;
     * selectTab is passed on to GUI.addModel.
     */
    public ModelView addModel(String name, String viewName, String localName, String author,
                              String mail, String url, String description, String publicModel,
                              String state, String version, String location, String area,
                              String attentionGroup, String contentLanguage, String validFor,
                              String validUntil, ShapeFactory shapeFactory, boolean selectTab) {
        ModelView newModel =
                new ModelView(
                        this,
                        name,
                        viewName,
                        localName,
                        author,
                        mail,
                        url,
                        description,
                        publicModel,
                        state,
                        version,
                        location,
                        area,
                        attentionGroup,
                        contentLanguage,
                        validFor,
                        validUntil,
                        shapeFactory
                );
        this.addModel(newModel, selectTab);
        return newModel;
    }

    public void addModel(ModelView model, boolean selectTab) {
        // A model with the same unique id replaces the earlier one in the map.
        this.models.put(model.getUniqueId(), model);
        GUI.addModel(model, selectTab);
    }

    /**
     * Removes only the map entry; the GUI tab is left as it is. Returns the removed view, or null
     * for a null or unknown entry.
     */
    public ModelView removeModel(ModelView entry) {
        // models are keyed by their unique id
        return entry == null ? null : this.models.remove(entry.getUniqueId());
    }

    public void save(boolean inBackground) {
        // is the file path set?
        if (this.file != null && !this.file.isEmpty()) {
            // The background route passes the whole project to SaveProjectSwingWorker; the direct
            // route first copies the models into DataStorage so the written file gets their
            // current state.
            if (inBackground) {
                SaveProjectSwingWorker spTask = new SaveProjectSwingWorker(this);
                spTask.execute();
            } else {
                DataStorage.updateModels(this.models);
                getSaveProjectControl().save(file);
            }
        } else {
            // No file yet: ask for one through the dialog.
            this.saveAs(inBackground);
        }
    }

    /**
     * On cancel or a dialog error nothing is saved and the file path stays as it was.
     */
    public void saveAs(boolean inBackground) {
        String newfile = this.showRemoteDialog(Main.getFrame());
        if (!(newfile == null) && !newfile.isEmpty()) {
            // Stored before saving, so later save() calls reuse this path without asking again.
            this.file = newfile;
            if (inBackground) {
                SaveProjectSwingWorker spTask = new SaveProjectSwingWorker(this);
                spTask.execute();
            } else {
                DataStorage.updateModels(this.models);
                getSaveProjectControl().save(file);
            }
        }
    }

    /**
     * Returns the chosen file's URI (a local file's path), or null on cancel or a file system
     * error. A missing target file is created before it is returned.
     */
    private String showRemoteDialog(JFrame parent) {
        String initialPathURL = null;
        try {
            // The dialog starts in the last used folder; if its URL cannot be formed the dialog
            // gets null as the start.
            initialPathURL = new File(Settings.getLastFolder()).toURI().toURL().toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        JOtrosVfsBrowserDialog jOtrosVfsBrowserDialog = new JOtrosVfsBrowserDialog(
                initialPathURL,
                FileOperationType.SAVE, SelectionMode.DIRS_AND_FILES);
        jOtrosVfsBrowserDialog.setMultiSelectionEnabled(false);

        if (JOtrosVfsBrowserDialog.ReturnValue.Approve.equals(jOtrosVfsBrowserDialog
                .showDialog(parent,
                        Messages.get("gui.chooser.savePrj") + " \""
                                + this.getName() + "\"..."))) {

            try {
                FileObject fileObject = jOtrosVfsBrowserDialog
                        .getSelectedFile();
                // A save dialog may point at a file that does not exist yet; it is created so the
                // returned location exists.
                if (!fileObject.exists())
                    fileObject.createFile();

                GUI.getProjectExplorerFrame().getProjectTree().updateUI(); // force UI update
                // A local file is kept as a plain path, as Open, the .kmod format and the recent
                // projects list use it.
                if ("file".equals(fileObject.getName().getScheme())) {
                    return fileObject.getPath().toString();
                }
                // Other schemes return the full URI, scheme included.
                return jOtrosVfsBrowserDialog.getSelectedFile().getName().getURI();
            } catch (FileSystemException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    public void deleteAttribute(int id) {
        DataStorage.deleteAttribute(this, id);
    }

    /**
     * Linear search by database id; returns the first match, or null if none has it.
     */
    public ModelView getModel(int id) {
        for (ModelView model : models.values()) {
            if (model.getDbId() == id) {
                return model;
            }
        }
        return null;
    }

    public String getMetaModelName() {
        return metaModelName;
    }

    /**
     * Keeps metaModel in step with the name.
     */
    public void setMetaModelName(String metaModelName) {
        this.metaModelName = metaModelName;
        this.metaModel = MetaModelList.get(this.metaModelName);
    }

    public String getName() {
        return name;
    }

    /**
     * Also refreshes the main window title.
     */
    public void setName(String name) {
        this.name = name;

        // xxx hack may be use binding instead?
        Main.updateTitle();
    }

    public void updateProjectAttributes() {
        DataStorage.updateProjectAttributes(this);
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getPublicProject() {
        return publicProject;
    }

    public void setPublicProject(String publicProject) {
        this.publicProject = publicProject;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAttentionGroup() {
        return this.attentionGroup;
    }

    public void setAttentionGroup(String attemtionGroup) {
        this.attentionGroup = attemtionGroup;
    }

    public String getContentLanguage() {
        return contentLanguage;
    }

    public void setContentLanguage(String contentLanguage) {
        this.contentLanguage = contentLanguage;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getValidFor() {
        return validFor;
    }

    public void setValidFor(String validFor) {
        this.validFor = validFor;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public MetaModel getMetaModel() {
        return metaModel;
    }

    public void setMetaModel(MetaModel metaModel) {
        this.metaModel = metaModel;
    }

    public ModelView getActiveModel() {
        return activeModel;
    }

    public void setActiveModel(ModelView model) {
        this.activeModel = model;
    }

    /**
     * Replaces the map itself; close(), save and getModel use whatever map is set here.
     */
    public void setModels(Map<String, ModelView> models) {
        this.models = models;
    }

    public Map<String, ModelView> getModels() {
        return models;
    }


    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDb(Hsql db) {
        this.db = db;
    }

    public Sql getDb() {
        return db;
    }

    public void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {
        this.sqlSessionFactory = sqlSessionFactory;
    }

    public SqlSessionFactory getSqlFactory() {
        return sqlSessionFactory;
    }

    public void setGMOVId(String gMOVId) {
        this.GMOVId = gMOVId;
    }

    public String getGMOVId() {
        return GMOVId;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Each change of the flag refreshes the main window title.
     */
    public void setChanged(boolean changed) {
        this.changed = changed;
        // xxx setChanged of project should trigger main frame to change title
        // XXX fix it by binding
        Main.updateTitle();

    }

    public SaveProjectControl getSaveProjectControl() {
        return this.saveProjectControl;
    }

    public void setSaveProjectControl(SaveProjectControl saveProjectControl) {
        this.saveProjectControl = saveProjectControl;
    }

    /**
     * A non-null project is wrapped in a new Constraints tied to this project; null clears the
     * constraints. The boolean overload below only sets the flag.
     */
    public void setConstraintsProject(Project constraintsProject) {
        if (!(constraintsProject == null)) {
            this.constraints = new Constraints(this, constraintsProject);
        } else {
            this.constraints = null;
        }

    }

    public void setConstraints(Constraints constraints) {
        this.constraints = constraints;
    }

    public Constraints getConstraints() {
        return this.constraints;
    }

    public boolean isConstraintsProject() {
        return this.isConstraintsProject;
    }

    /**
     * Sets only the flag; loadConstraints reads it on its next call.
     */
    public void setConstraintsProject(boolean isConstraintsProject) {
        this.isConstraintsProject = isConstraintsProject;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getGMOId() {
        return GMOId;
    }

    public void setGMOId(String gMOId) {
        this.GMOId = gMOId;
    }

    /**
     * Adds name as the next numbered extra meta model unless a stored entry already has that
     * value; e.g. with keys ending in 1 and 3, the new key ends in 4.
     */
    public void addExtraMetaModel(String name) {
        // Refresh the list
        updateExtraMetaModels();
        // If a property with the same value already exists
        // -> nothing to do
        boolean metaModelExists = false;
        // Values are compared, the transform entry's value included, so a name already used as the
        // transform meta model is not added again.
        for (Map.Entry<String, String> extra : extraMetaModels.entrySet()) {
            if (name.equals(extra.getValue())) {
                metaModelExists = true;
                break;
            }
        }
        // Otherwise create a new property
        if (!metaModelExists) {
            // The highest number comes from the refresh above, or from a higher one handed out
            // earlier by this object.
            extraMetaModelsHighestId++;
            this.setProperty("project.meta-model.extra.".concat(String.valueOf(extraMetaModelsHighestId)), name);
            // Refresh the list to find the new entry.
            updateExtraMetaModels();
        }
    }

    /**
     * name is a property key, as the map is keyed by keys; the refresh at the end rebuilds the map
     * from the store.
     */
    public void deleteExtraMetaModel(String name) {
        extraMetaModels.remove(name);
        this.deleteProperty(name);
        updateExtraMetaModels();
    }

    public void updateExtraMetaModels() {
        extraMetaModels.clear();
        // The transform meta model is put first, so it leads the ordered map; an empty value means
        // there is none.
        String value = this.getProperty("project.meta-model.transform");
        if (!value.isEmpty()) {
            extraMetaModels.put("project.meta-model.transform", value);
        }
        String prefix = new String("project.meta-model.extra.");
        Map<String, String> props = this.getProperties();
        for (Map.Entry<String, String> prop : props.entrySet()) {
            // The part after the prefix is a number, e.g. "project.meta-model.extra.7" raises the
            // highest number to 7 if it was lower.
            if (prop.getKey().startsWith(prefix)) {
                // Get the current ID
                String key = prop.getKey();
                try {
                    int idx = Integer.valueOf(key.substring(prefix.length()));
                    if (idx > extraMetaModelsHighestId) {
                        extraMetaModelsHighestId = idx;
                    }
                } catch (Exception e) {
                    // A suffix that is not a number is only printed; the entry is still added
                    // below.
                    e.printStackTrace();
                }
                extraMetaModels.put(prop.getKey(), prop.getValue());
            }
        }
    }

    /**
     * Refreshes first and returns the internal map itself, so changes by the caller stay until the
     * next refresh.
     */
    public Map<String, String> getExtraMetaModels() {
        updateExtraMetaModels();
        return extraMetaModels;
    }

    public void setExtraMetaModels(Map<String, String> extraMetaModels) {
        this.extraMetaModels = extraMetaModels;
    }

    /**
     * Removes every listed key from the store, the transform key included when present, then
     * empties the map; the highest number is not reset.
     */
    public void clearExtraMetaModels() {
        // Delete all persisted properties, too
        for (String key : extraMetaModels.keySet()) {
            this.deleteProperty(key);
        }
        extraMetaModels.clear();
    }

    /**
     * Properties are stored per project through DataStorage.
     */
    public void setProperty(String name, String value) {
        DataStorage.setProjectProperty(this, name, value);
    }

    public String getProperty(String name) {
        return DataStorage.getProjectProperty(this, name);
    }

    public void deleteProperty(String name) {
        DataStorage.deleteProjectProperty(this, name);
    }

    public Map<String, String> getProperties() {
        return DataStorage.getProjectProperties(this);
    }

    /**
     * Same key that updateExtraMetaModels reads for the first map entry.
     */
    public String getTransformMetaModelName() {
        return this.getProperty("project.meta-model.transform");
    }

    public void setTransformMetaModelName(String name) {
        this.setProperty("project.meta-model.transform", name);
    }
}
