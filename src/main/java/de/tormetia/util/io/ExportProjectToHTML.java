/*
 * Exports one project as a static HTML site. The export folder is created first, then the bundled
 * images, scripts and styles are copied in. It then writes pages for the meta models (which also
 * write one page per node type), the preferences, the project index, each model and each node. The
 * model pages get a diagram image and a clickable image map, and every page is assembled by
 * buildPage from a start template, the content and an end template. The DAOs built on dbFactory
 * supply dates, descriptions and usage counts. A project.properties file is written last, so an
 * optional home page in the parent folder can list every exported project found next to this one.
 */
package de.tormetia.util.io;

import de.tormetia.cache.MetaModel;
import de.tormetia.cache.MetaModelList;
import de.tormetia.cache.Project;
import de.tormetia.cache.View;
import de.tormetia.config.Constants;
import de.tormetia.config.KModelerConfig;
import de.tormetia.config.Resources;
import de.tormetia.core.Attribute;
import de.tormetia.dao.GraphicDAO;
import de.tormetia.dao.GraphicsToViewDAO;
import de.tormetia.dao.MetaModelDAO;
import de.tormetia.dao.ModelDAO;
import de.tormetia.dao.NodeItemDAO;
import de.tormetia.dao.ProjectDAO;
import de.tormetia.dao.ViewDAO;
import de.tormetia.gui.LogUI;
import de.tormetia.gui.bulkexport.ModelInfo;
import de.tormetia.gui.bulkexport.ProjectInfo;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.util.display.ExportDisplayAction;
import de.tormetia.gui.util.ImageConverter;
import de.tormetia.gui.util.ProjectLib;
import de.tormetia.gui.util.SVGShapeLoader;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;
import de.tormetia.model.MGraphic;
import de.tormetia.model.MMetaModel;
import de.tormetia.model.MModel;
import de.tormetia.model.MNodeItem;
import de.tormetia.model.MProject;
import de.tormetia.model.MView;
import de.tormetia.sql.DataStorage;

import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.InvalidPropertiesFormatException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSessionFactory;

import uk.co.zenrinor.web.html.Tag;
import uk.co.zenrinor.web.html.html5.tag.A;
import uk.co.zenrinor.web.html.html5.tag.Area;
import uk.co.zenrinor.web.html.html5.tag.Br;
import uk.co.zenrinor.web.html.html5.tag.Caption;
import uk.co.zenrinor.web.html.html5.tag.Div;
import uk.co.zenrinor.web.html.html5.tag.H2;
import uk.co.zenrinor.web.html.html5.tag.Img;
import uk.co.zenrinor.web.html.html5.tag.Input;
import uk.co.zenrinor.web.html.html5.tag.Label;
import uk.co.zenrinor.web.html.html5.tag.Li;
import uk.co.zenrinor.web.html.html5.tag.Map;
import uk.co.zenrinor.web.html.html5.tag.Option;
import uk.co.zenrinor.web.html.html5.tag.Select;
import uk.co.zenrinor.web.html.html5.tag.Span;
import uk.co.zenrinor.web.html.html5.tag.Table;
import uk.co.zenrinor.web.html.html5.tag.Tbody;
import uk.co.zenrinor.web.html.html5.tag.Td;
import uk.co.zenrinor.web.html.html5.tag.Tfoot;
import uk.co.zenrinor.web.html.html5.tag.Th;
import uk.co.zenrinor.web.html.html5.tag.Thead;
import uk.co.zenrinor.web.html.html5.tag.Tr;
import uk.co.zenrinor.web.html.html5.tag.Ul;

/**
 * Each instance holds the settings for one export run: the project, the target folder, the
 * jump-node shapes and the home-page switch. Its page builders read these fields instead of taking
 * them as parameters.
 */
public class ExportProjectToHTML {

    /**
     * The start and end template files are read by getHeader and getFooter from the default
     * template folder under Constants.HTML_DIR.
     */
    public static final String START_PAGE = "startpage.pstpl";
    public static final String END_PAGE = "endpage.pstpl";
    /**
     * Each image-map rectangle is widened by this many pixels on every side, so with 0 a rectangle
     * matches the node's own bounds. The same value is also passed to Svg2Png when a node-type
     * image has to be generated.
     */
    private static final int NODE_BORDER = 0;
    /**
     * This is subtracted from the computed left and top offsets, which moves every image-map
     * rectangle this many pixels right and down relative to the node coordinates.
     */
    private static final int IMAGE_PADDING = 11;
    private static final String PAGE_EXT = ".html";
    private static final String IMG_EXT = ".png";
    private static final String STYLE_EXT = ".css";
    /**
     * The path is relative to the project folder and points to the index page that createHomePage
     * writes into the parent folder.
     */
    private static final String HOME_URL = "../index.html";
    private static final String INDEX_FILENAME = "index.html";
    private static final String META_MODEL_URL = "meta_models.html";
    private static final String PREFERENCES_URL = "preferences.html";
    /**
     * The XML properties file in each project folder is written by exportProject and read back by
     * getProjectsTable when the home page lists all exported projects.
     */
    private static final String PROJECT_PROPERTIES_URL = "project.properties";
    private static final String MAIL_IMG = "mail-message.png";
    public static final String MODEL_PREFIX = "model-";
    public static final String TEMPLATE_PREFIX = "templates-";
    public static final String NODE_PREFIX = "node-";
    public static final String STYLE_PREFIX = "template_";
    /**
     * The folder constants end with "/" and are appended to a folder string that setFolder has
     * already terminated with the platform separator.
     */
    public static final String IMG_FOLDER = "img/";
    public static final String TEMPLATE_FOLDER = "templates/";
    public static final String MODELS_FOLDER = "models/";
    public static final String SCRIPTS_FOLDER = "js/";
    public static final String STYLES_FOLDER = "css/";

    /**
     * This is the platform line separator; formatLabel and formatURL strip both it and a bare
     * "\n", because labels may contain either form.
     */
    private static final String NEWLINE = System.getProperty("line.separator");
    private static final String EXPORT_TEMPLATE = "default";
    /**
     * These are the bounds of the preview thumbnail; createModelPage scales by the smaller of
     * width and height ratios so the thumbnail fits inside both.
     */
    private static final int MODEL_PREVIEW_MAX_WIDTH = 200;
    private static final int MODEL_PREVIEW_MAX_HEIGHT = 75;
    private static final String MODEL_PREVIEW_SUFFIX = "_small";
    /**
     * Read once per instance from the configuration; a non-numeric setting makes Integer.parseInt
     * throw while the object is being constructed.
     */
    private int labelMaxLength = Integer.parseInt(KModelerConfig.EXPORT_LABEL_MAX_LENGTH.getValue());
    /**
     * These keys link the properties written by exportProject to the ones read in
     * getProjectsTable, so both sides must use the same names.
     */
    private static final String PROP_PROJECT_NAME = "project.name";
    private static final String PROP_PROJECT_META_MODEL = "project.meta_model.name";
    private static final String PROP_PROJECT_AUTHOR = "project.author";
    private static final String PROP_PROJECT_STATS_MODELS = "project.statistics.models";
    private static final String PROP_PROJECT_STATS_NODES = "project.statistics.nodes";
    private static final String PROP_PROJECT_STATS_EDGES = "project.statistics.edges";
    private static final String PROP_PROJECT_EXPORT_DATE = "project.export.date";
    /**
     * A row gets this class when its usage count is 0 and unused hiding is allowed for that table.
     */
    private static final String STYLE_CLASS_UNUSED = "unused";

    private Project project = null;
    /**
     * After setFolder runs, the folder always ends with the platform separator, so file names can
     * be appended directly.
     */
    private String folder = "";
    /**
     * This stays empty unless setFolder finds an existing parent directory; the home page and
     * parent resource copies then resolve against the working directory.
     */
    private String parentFolder = "";
    /**
     * These are shape paths of nodes that getNeighborNodesTable walks through, so their neighbors
     * also count as indirect neighbors of the exported node.
     */
    private Collection<String> jumpNodes = new HashSet<String>();
    private boolean createHomePage = false;
    /**
     * makeFolders fills this list and foldersExist checks it; before makeFolders the list is
     * empty, so foldersExist returns true.
     */
    private List<File> folders = new ArrayList<File>();
    private SqlSessionFactory dbFactory = null;
    private final String locale;
    /**
     * This may be null (the short constructor passes null), in which case findURL never builds
     * cross-project links.
     */
    private final Collection<ProjectInfo> referencedProjects;
    /**
     * This may also be null; findURL only writes to it after it has checked that
     * referencedProjects is not null.
     */
    private final LogUI logUI;

    /**
     * The jump nodes are copied element by element into this instance's own set, so later changes
     * to the caller's collection have no effect. The project must not be null, because its SQL
     * factory is taken here for all later DAO queries.
     */
    public ExportProjectToHTML(Project project, String folder, String locale, Collection<String> jumpNodes, boolean createHomePage,
            Collection<ProjectInfo> referencedProjects, LogUI logUI) {
        setProject(project);
        // setFolder also derives parentFolder, so the folder must be set before any page path is
        // built.
        setFolder(folder);
        this.locale = locale;
        if (jumpNodes != null) {
            this.jumpNodes.addAll(jumpNodes);
        }
        setCreateHomePage(createHomePage);

        dbFactory = getProject().getSqlFactory();
        this.referencedProjects = referencedProjects;
        this.logUI = logUI;
    }

    /**
     * Without referenced projects or a log, node model links in getNodeModelsTable always fall
     * back to this project's model pages.
     */
    public ExportProjectToHTML(Project project, String folder, String locale, Collection<String> jumpNodes, boolean createHomePage) {
        this(project, folder, locale, jumpNodes, createHomePage, null, null);
    }

    /**
     * The list is cleared first so that repeated exports do not keep stale entries. The home-page
     * folders are added only when a home page is requested.
     */
    private void makeFolders() {
        folders.clear();
        folders.add(new File(getFolder())); // Folder
        folders.add(new File(getFolder() + IMG_FOLDER)); // Folder/img
        folders.add(new File(getFolder() + IMG_FOLDER + MODELS_FOLDER)); // Folder/img/models
        if (isCreateHomePage()) {
            folders.add(new File(getParentFolder())); // Parent Folder
            folders.add(new File(getParentFolder() + IMG_FOLDER)); // Parent
                                                                   // Folder/img
        }
        // The result of mkdirs is ignored here; exportProject calls foldersExist afterwards to
        // detect any directory that is still missing.
        for (File dir : folders) {
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }
    }

    public boolean foldersExist() {
        for (File dir : folders) {
            if (!dir.isDirectory()) {
                return false;
            }
        }
        return true;
    }

    /**
     * This copies the bundled img, js and css folders into the export folder, and into the parent
     * folder as well when a home page will be written. An IOException is only printed, and the
     * export goes on without the resources.
     */
    public void copyResources() {
        try {
            FileUtils.copyFiles(Constants.HTML_DIR + IMG_FOLDER, getFolder() + IMG_FOLDER);
            FileUtils.copyFiles(Constants.HTML_DIR + SCRIPTS_FOLDER, getFolder() + SCRIPTS_FOLDER);
            FileUtils.copyFiles(Constants.HTML_DIR + STYLES_FOLDER, getFolder() + STYLES_FOLDER);
            if (isCreateHomePage()) {
                FileUtils.copyFiles(Constants.HTML_DIR + IMG_FOLDER, getParentFolder() + IMG_FOLDER);
                FileUtils.copyFiles(Constants.HTML_DIR + SCRIPTS_FOLDER, getParentFolder() + SCRIPTS_FOLDER);
                FileUtils.copyFiles(Constants.HTML_DIR + STYLES_FOLDER, getParentFolder() + STYLES_FOLDER);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The static variant serves createIndexPage, which has no instance; destinationPath must
     * already end with a separator because folder names are appended directly.
     */
    public static void copyResources(String destinationPath) {
        try {
            FileUtils.copyFiles(Constants.HTML_DIR + IMG_FOLDER, destinationPath + IMG_FOLDER);
            FileUtils.copyFiles(Constants.HTML_DIR + SCRIPTS_FOLDER, destinationPath + SCRIPTS_FOLDER);
            FileUtils.copyFiles(Constants.HTML_DIR + STYLES_FOLDER, destinationPath + STYLES_FOLDER);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The fixed order matters. The folders and resources must exist before any page is written,
     * and getStyleSelect on the preferences page lists the copied css files. The properties file
     * must be on disk before createHomePage scans for it.
     */
    public void exportProject() {
        makeFolders();
        // The export stops before any page is written, and a dialog reports the missing folders.
        if (!foldersExist()) {
            System.err.println("Project export folders could not be created!");
            JOptionPane.showMessageDialog(Main.getFrame(), Messages.get("export.html.makeFolders.error"), "File System Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        copyResources();
        // The meta models page also creates every node-type page and copies its image, which the
        // model and node pages later link to.
        createMetaModelsPage();
        createPreferencesPage();
        createProjectPage();
        Project prj = getProject();
        for (ModelView model : prj.getModels().values()) {
            createModelPage(model);
        }
        // Pages are named by mutant id, so nodes that share a mutant id map to the same file, and
        // each later node's page replaces the earlier one.
        for (AbstractNode node : ProjectLib.getNodes(prj)) {
            createNodePage(node);
        }

        // These values are written as XML so that getProjectsTable can show this project's name,
        // meta model, author, counts and export date without opening the project again.
        String prjPropsFile = getFolder() + PROJECT_PROPERTIES_URL;
        Properties prjProps = new Properties();
        prjProps.setProperty(PROP_PROJECT_NAME, prj.getName());
        prjProps.setProperty(PROP_PROJECT_META_MODEL, prj.getMetaModelName());
        prjProps.setProperty(PROP_PROJECT_AUTHOR, prj.getAuthor());
        prjProps.setProperty(PROP_PROJECT_STATS_MODELS, String.valueOf(prj.getModels().size()));
        prjProps.setProperty(PROP_PROJECT_STATS_NODES, String.valueOf(ProjectLib.getNodes(prj).size()));
        prjProps.setProperty(PROP_PROJECT_STATS_EDGES, String.valueOf(ProjectLib.getEdges(prj).size()));
        // The export time, not the project's modification date, is stored here; the home page
        // shows this value.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        prjProps.setProperty(PROP_PROJECT_EXPORT_DATE, dateFormat.format(date));
        // Write failures are only printed, so the export still finishes, and the home page then
        // leaves this project out of its list.
        try {
            FileOutputStream fos = new FileOutputStream(prjPropsFile);
            prjProps.storeToXML(fos, "Project Export Properties", "UTF-8");
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This runs last, so the properties file of this project is already on disk and its row
        // appears in the list.
        if (isCreateHomePage()) {
            createHomePage();
        }
    }

    /**
     * Builds a standalone index page in outputDirectory with one link per given project file, then
     * copies the static resources next to it. The page is built with home-page linking and the
     * image navigation bar both switched off.
     */
    public static void createIndexPage(String locale, File outputDirectory, Collection<ProjectInfo> projectInfos) {
        Div content = new Div().appendToBody(NEWLINE); // start div
        content.child(new H2().body(Constants.KMODELER_TITLE + " &raquo " + getLocalizedText(locale, "html.export.home"))) // heading
                .appendToBody(NEWLINE); // end header

        Div div = new Div() // start div
                .styleClass("tablesWrapper") // settings
                .child(new Br()) // <br/>
                .child(getProjectFilesTable(projectInfos)); // table
        content.child(div);// end div
        content.appendToBody(NEWLINE); // end div

        // build index page
        String page = buildPage(locale, false, Constants.KMODELER_TITLE + " &raquo; " + getLocalizedText(locale, "html.export.home"), content.toString(), false);

        // save page to html file
        String indexFilePath = outputDirectory.getAbsolutePath() + File.separator + INDEX_FILENAME;
        FileUtils.writeTextToFile(page, indexFilePath);

        // copy extra files
        copyResources(outputDirectory.getAbsolutePath() + File.separator);
    }

    /**
     * Each project name is the file name with its last four characters removed, and the link
     * target is the formatted name plus "/index.html". For example, "Sales Plan.abc" gives the
     * text "Sales Plan" and the link "sales_plan/index.html".
     */
    protected static Tag<?> getProjectFilesTable(Collection<ProjectInfo> projectInfos) {
        Table table = new Table().styleClass("table"); // start table
        String name;
        Tr row;

        // populate table data
        Tbody tbody = new Tbody();
        for (ProjectInfo pInfo : projectInfos) {
            // project name without file extension
            name = pInfo.file.getName();
            name = name.substring(0, name.length() - 4);
            row = new Tr();
            row.child(new Td().styleClass("center") // table data
                    .child(new A().href(formatURL(name) + "/" + INDEX_FILENAME).title(name) // table data link
                            .body(name))); // link text
            tbody.child(row).appendToBody(NEWLINE);

        }
        table.child(tbody); // end table data
        return table;
    }

    /**
     * Writes the home page to the parent folder with a table of every project export found there.
     * The createHomePage flag is switched off while the page is built so that its navigation bar
     * shows "home" as plain text instead of a link to itself, and the flag is restored afterwards.
     */
    private void createHomePage() {
        File pageFile = new File(getFolder() + HOME_URL);
        Div content = new Div().appendToBody(NEWLINE); // start div
        content.child(new H2() // start heading
                        .body(Constants.KMODELER_TITLE + " &raquo " + getLocalizedText("html.export.home"))) // heading
                .appendToBody(NEWLINE); // end div

        content.child(new Div() // start div
                        .styleClass("tablesWrapper") // settings
                        .child(new Br()) // <br/>
                        .child(getProjectsTable(getLocalizedText("html.export.projects"), getLocalizedText("html.export.projectsTableFoot"))) // table
                ); // end div
        content.appendToBody(NEWLINE); // end div

        // The current flag is saved so that the export state is the same after this method as
        // before it.
        boolean c = isCreateHomePage();
        setCreateHomePage(false);

        // build page
        String page = buildPage(Constants.KMODELER_TITLE + " &raquo; " + getLocalizedText("html.export.home"), content.toString(), false);

        // save page to html file
        FileUtils.writeTextToFile(page, pageFile.getAbsolutePath());
        setCreateHomePage(c);
    }

    /**
     * Writes index.html for the project. The page shows a heading with the optional mail link, a
     * block of meta information (author, date, meta model, statistics, URL and description), the
     * models table and, except for eepk projects, the project-wide node-type table.
     */
    private void createProjectPage() {
        File pageFile = new File(getFolder() + INDEX_FILENAME);
        Div content = new Div().appendToBody(NEWLINE); // start div
        content.child(new H2() // start heading
                        .body(project.getName() + getMailLink())) // heading text
                .appendToBody(NEWLINE); // end heading

        // get project metadata from database
        ProjectDAO projectDAO = new ProjectDAO(dbFactory);
        // The database row supplies the modification date and the description, which the cached
        // Project is not asked for.
        MProject dbProject = projectDAO.selectById(project.getDbId());
        // author
        String author = project.getAuthor().isEmpty() ? "-" : project.getAuthor()
                + getMailLink();
        // date
        String dateText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(dbProject.getDate());
        // statistics
        String stats = project.getModels().size() + " " + getLocalizedText("html.export.models") + ", " + ProjectLib.getNodes(project).size() + " "
                + getLocalizedText("html.export.nodes") + ", " + ProjectLib.getEdges(project).size() + " " + getLocalizedText("html.export.edges");
        // URL
        String url = StringUtils.isNotEmpty(project.getUrl()) ? project.getUrl()
                : "-";
        // description
        String description = convertHTML4SpecialChars(dbProject.getDescription())
                .replace("\n", new Br().toString() + "\n");

        // build meta information tag
        Div metaInfoTag = new Div().id("metaInformation"); // start div
        // author
        metaInfoTag
                .child(new Div().child(new Span().styleClass("authorText").body(getLocalizedText("html.export.author") + ":"))
                        .appendToBody(" ").child(new Span().styleClass("author").body(author)));
        // date
        metaInfoTag.child(
                new Div().child(new Span().styleClass("dateText").body(getLocalizedText("html.export.modificationDate") + ":"))
                        .appendToBody(" ").child(new Span().styleClass("date").body(dateText)));
        // Projects whose meta model name is eepk (in any letter case) get no meta model link and
        // no statistics line here.
        if (!"eepk".equalsIgnoreCase(project.getMetaModelName())) {
            // meta model
            metaInfoTag.child(new Div().child(new Span().styleClass("metaModelText").body(getLocalizedText("html.export.metaModel") + ":"))
                    .appendToBody(" ")
                    .child(new Span().styleClass("metaModel").child(new A().href(META_MODEL_URL + "#" + formatURL(project.getMetaModelName()))
                            .body(project.getMetaModelName()))));
            // statistics
            metaInfoTag.child(
                    new Div().child(new Span().styleClass("statisticsText").body(getLocalizedText("html.export.statistics") + ":"))
                            .appendToBody(" ").child(new Span().styleClass("statistics").body(stats)));
        }
        // URL
        metaInfoTag.child(new Div().child(new Span().styleClass("urlText").body(getLocalizedText("html.export.url") + ":"))
                .appendToBody(" ")
                .child(new Span().styleClass("author").child(new A().href(formatURL(url)).body(url))));
        // description
        metaInfoTag.child(new Div().child(new Span().styleClass("descriptionText").body(getLocalizedText("html.export.description") + ":"))
                .appendToBody(" ").child(new Span().styleClass("description").body(description)));

        content.child(metaInfoTag);

        // start middle wrapper
        Div div = new Div().styleClass("tablesWrapper").child(new Br()) // <br/>
                .child(getProjectModelsTable(null, getLocalizedText("html.export.models"), getLocalizedText("html.export.projectModelsTableFoot"))); // table
        // start nodes types table
        if (!"eepk".equalsIgnoreCase(project.getMetaModelName())) {
            div = div
                    // table
                    .child(getNodesTypeTable(getLocalizedText("html.export.nodeTypes"), getLocalizedText("html.export.projectNodeTypesTable")));
        }
        // end nodes types table
        content.child(div); // end middle wrapper
        content.appendToBody(NEWLINE); // end div

        // Navigation Bread Crumbs
        String[] crumbs = {getProject().getName()};

        // build page
        String page = buildPage(getProject().getName(), content.toString(), true, crumbs);

        // save page to html file
        FileUtils.writeTextToFile(page, pageFile.getAbsolutePath());
    }

    /**
     * Writes one model page. It first exports the model display as a full-size PNG and a
     * thumbnail, then reads the full image back to size the img tag. An image map with one
     * rectangle per visible node links each node to its node page. An IOException anywhere in this
     * block means the page file is not written.
     */
    private void createModelPage(ModelView model) {

        // The model is passed to DataStorage.updateModel before any image or page is produced from
        // it.
        DataStorage.updateModel(model);

        File pageFile = new File(getFolder() + MODEL_PREFIX + model.getDbId() + PAGE_EXT);
        File imgFile = new File(getFolder() + IMG_FOLDER + MODELS_FOLDER + MODEL_PREFIX + model.getDbId() + IMG_EXT);
        File imgFileTN = new File(getFolder() + IMG_FOLDER + MODELS_FOLDER + MODEL_PREFIX + model.getDbId() + MODEL_PREVIEW_SUFFIX + IMG_EXT);
        // The image URL is relative to the project folder, so the model page and the img folder
        // must stay side by side.
        String imgURL = formatURL(IMG_FOLDER + MODELS_FOLDER + MODEL_PREFIX + model.getDbId()) + IMG_EXT;

        // generate model diagram image
        try {
            ExportDisplayAction exportModelAction = new ExportDisplayAction(model.getGraphView().getDisplay(), "exportDisplayModelImg");
            // The image is rendered at scale 1.0 and then read back, because its real pixel size
            // is needed for the thumbnail scale, the img attributes and the starting offsets of
            // the map.
            exportModelAction.createDisplayImage(imgFile, IMG_EXT.substring(1), 1.0, false);
            BufferedImage bimg = ImageIO.read(imgFile);
            int imgWidth = bimg.getWidth();
            int imgHeight = bimg.getHeight();
            // For example, a 1000 by 300 image gives min(200/1000, 75/300) = min(0.2, 0.25) = 0.2,
            // so the thumbnail is 200 by 60 and fits within both limits.
            double scale = Math.min(MODEL_PREVIEW_MAX_WIDTH / (double) imgWidth, MODEL_PREVIEW_MAX_HEIGHT / (double) imgHeight);
            exportModelAction.createDisplayImage(imgFileTN, IMG_EXT.substring(1), scale, false);
            // The display is repainted after the two image exports.
            model.repaint();

            List<AbstractNode> nodes = model.getNodes();
            List<AbstractEdge> edges = model.getEdges();

            Div content = new Div() // start div
                    .appendToBody(NEWLINE); // end div
            Tag<?> header = new H2() // start heading
                    // heading text
                    .body(project.getName() + " &raquo; " + getLocalizedText("html.export.models") + " &raquo; " + model.getName() + getMailLink(model));
            content.child(header) // end heading
                    .appendToBody(NEWLINE); // end NEWLINE

            // get model metadata from database
            ModelDAO modelDAO = new ModelDAO(dbFactory);
            MModel dbModel = modelDAO.selectById(model.getDbId());
            // As on the project page, the mail link is appended only when the model has an author.
            String author = model.getAuthor().isEmpty() ? "-" : model.getAuthor() + getMailLink(model);
            // date
            String dateText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dbModel.getDate());
            // statistics
            String stats = nodes.size() + " " + getLocalizedText("html.export.nodes") + ", " + edges.size() + " " + getLocalizedText("html.export.edges");
            // URL
            String url = StringUtils.isNotEmpty(model.getUrl()) ? model.getUrl() : "-";
            // description
            String description = convertHTML4SpecialChars(dbModel.getDescription()).replace("\n", new Br().toString() + "\n");

            // build meta information tag
            Div metaInfoTag = new Div().id("metaInformation"); // start div
            // author
            metaInfoTag.child(
                    new Div().child(new Span().styleClass("authorText").body(getLocalizedText("html.export.author") + ":")).appendToBody(" ")
                            .child(new Span().styleClass("author").body(author)));
            // date
            metaInfoTag.child(
                    new Div().child(new Span().styleClass("dateText").body(getLocalizedText("html.export.modificationDate") + ":")).appendToBody(" ")
                            .child(new Span().styleClass("date").body(dateText)));
            // Besides the meta model, the link also targets the view anchor "metamodel-view" that
            // createMetaModelsPage writes.
            if (!"eepk".equalsIgnoreCase(project.getMetaModelName())) {
                // meta model
                metaInfoTag.child(new Div().child(new Span().styleClass("metaModelText").body(getLocalizedText("html.export.metaModel") + ":"))
                        .appendToBody(" ")
                        .child(new Span().styleClass("metaModel")
                                .child(new A().href(META_MODEL_URL + "#" + formatURL(project.getMetaModelName())).body(project.getMetaModelName()))
                                .appendToBody(" &raquo; ")
                                .child(new A().href(META_MODEL_URL + "#" + formatURL(project.getMetaModelName() + "-" + model.getViewName()))
                                        .body(model.getViewName()))));
                // statistics
                metaInfoTag.child(new Div().child(new Span().styleClass("statisticsText").body(getLocalizedText("html.export.statistics") + ":"))
                        .appendToBody(" ").child(new Span().styleClass("statistics").body(stats)));
            }
            // URL
            metaInfoTag.child(new Div().child(new Span().styleClass("urlText").body(getLocalizedText("html.export.url") + ":")).appendToBody(" ")
                    .child(new Span().styleClass("author").child(new A().href(formatURL(url)).body(url))));
            // description
            metaInfoTag.child(
                    new Div().child(new Span().styleClass("descriptionText").body(getLocalizedText("html.export.description") + ":"))
                            .appendToBody(" ").child(new Span().styleClass("description").body(description)));

            content.child(metaInfoTag); // end NEWLINE

            // model diagram image, linked to the image map below
            content.child(new Br()) // <br/>
                    .child(new Img().src(imgURL).width(String.valueOf(imgWidth)).height(String.valueOf(imgHeight)).title(model.getName())
                            .alt(model.getName()).usemap("#" + "modelDiagramMap").id("modelDiagram").styleClass("draggable"))
                    .appendToBody(NEWLINE); // end NEWLINE

            // start modelDiagramMap
            Map map = new Map().attribute("name", "modelDiagramMap").appendToBody(NEWLINE);

            // add nodes to map
            int xOffset = imgWidth;
            int yOffset = imgHeight;
            SVGShapeLoader svgLoader = Main.getSVGShapeLoader();
            for (AbstractNode n : nodes) {
                // Hidden nodes neither move the offsets nor get an area, so they cannot be clicked
                // in the exported map.
                if (!n.isVisible()) {
                    continue;
                }
                if (n.getX() < xOffset) {
                    Shape shape = svgLoader.getShape(n.getShape());
                    xOffset = n.getX().intValue() + (int) shape.getBounds().getMinX();
                }
                if (n.getY() < yOffset) {
                    Shape shape = svgLoader.getShape(n.getShape());
                    yOffset = n.getY().intValue() + (int) shape.getBounds().getMinY();
                }
            }
            xOffset -= IMAGE_PADDING;
            yOffset -= IMAGE_PADDING;
            // The comparator sorts by descending z. In an HTML image map the first matching area
            // takes the click, so where nodes overlap, the one with the higher z wins.
            Comparator<AbstractNode> zCmptr = new Comparator<AbstractNode>() {
                @Override
                public int compare(AbstractNode o1, AbstractNode o2) {
                    return o2.getZ() - o1.getZ();
                }
            };
            Collections.sort(nodes, zCmptr);
            for (AbstractNode n : nodes) {
                if (!n.isVisible()) {
                    continue;
                }
                String label = formatLabel(n.getText());
                // The link uses the mutant id, which is the same key createNodePage uses for the
                // file name, while the area id uses the node's database id.
                String href = formatURL(NODE_PREFIX + n.getMutantId()) + PAGE_EXT;
                String title = label;
                String alt = label;
                int x = n.getX().intValue() - xOffset;
                int y = n.getY().intValue() - yOffset;
                // For example, x 91, y 20, width 60 and height 30 with NODE_BORDER 0 give the
                // coords "91,20,151,50".
                int minX = x - NODE_BORDER;
                int minY = y - NODE_BORDER;
                int maxX = x + n.getWidth().intValue() + NODE_BORDER;
                int maxY = y + n.getHeight().intValue() + NODE_BORDER;
                String coords = minX + "," + minY + "," + maxX + "," + maxY;
                map.child(new Area().shape("rect").id("node" + n.getDbId()).href(href).coords(coords).title(title).alt(alt))
                        .appendToBody(NEWLINE);
            }
            content.child(map).appendToBody(NEWLINE); // end map

            // start gui element wrapper
            Div div = new Div().styleClass("tablesWrapper");
            // The per-model node list is left out for eepk projects, while the node-type table is
            // always shown.
            if (!"eepk".equalsIgnoreCase(project.getMetaModelName())) {
                Tag<?> nodesTable = getNodesTable(model, null, getLocalizedText("html.export.nodes"), getLocalizedText("html.export.nodesTableFoot"));
                div = div.child(nodesTable) // table
                        .appendToBody(NEWLINE); // end NEWLINE
            }
            // <table>
            Tag<?> nodeTypesTable = getNodesTypeTable(model, // model
                    getLocalizedText("html.export.nodeTypes"), // caption
                    getLocalizedText("html.export.modelNodeTypesTableFoot") // foot
            );
            div = div.child(nodeTypesTable).appendToBody(NEWLINE); // end NEWLINE
            // end gui element wrapper
            content.child(new Br()) // <br/>
                    .child(div); // end div
            content.appendToBody(NEWLINE); // end div

            // Navigation Bread Crumbs
            String[] crumbs = {new A().href(INDEX_FILENAME).body(project.getName()).toString(), getLocalizedText("html.export.models"),
                    model.getName()};

            // build page
            String page = buildPage(model.getName(), content.toString(), true, crumbs);

            // save page to html file
            FileUtils.writeTextToFile(page, pageFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes meta_models.html with one section per meta model: the project's own, its extra meta
     * models and "General Modeling Objects". Each section has an anchor named after the formatted
     * meta model name and one anchor plus node-type table per view. While it walks the node types,
     * it also writes every node-type page.
     */
    private void createMetaModelsPage() {
        File pageFile = new File(getFolder() + META_MODEL_URL);
        Div content = new Div().appendToBody(NEWLINE) // start div
                // heading
                .child(new H2().body(project.getName() + " &raquo; " + getLocalizedText("html.export.metaModels")))
                .appendToBody(NEWLINE); // end heading

        Tag<?> metaModelsTag = new Div(); // start div
        // project meta model, extra meta models and general modeling objects
        List<String> metaModels = new ArrayList<String>();
        metaModels.add(getProject().getMetaModelName());
        metaModels.addAll(getProject().getExtraMetaModels().values());
        metaModels.add("General Modeling Objects");

        for (String metaModelName : metaModels) {
            // Each name must resolve in MetaModelList, because the result is used without a null
            // check.
            MetaModel metaModel = MetaModelList.get(metaModelName);

            // The keys are template paths and the values are display names. A path listed under
            // more than one meta model has its page written once for each of them, and the last
            // write wins.
            for (java.util.Map.Entry<String, String> entry : metaModel.getNodes().entrySet()) {
                String nodeTypePath = entry.getKey();
                String nodeTypeName = entry.getValue();
                createNodeTypePage(nodeTypeName, nodeTypePath);
            }

            Tag<?> viewsTag = new Div()
                    .styleClass("tablesWrapper"); // start div
            // This anchor, and the "metamodel-view" anchors below, are the targets of the links
            // that the other pages build as META_MODEL_URL plus "#" plus formatURL(...).
            viewsTag.child(new A().attribute("name", formatURL(metaModelName)).body("")) // <a>
                    // heading
                    .child(new H2().body(metaModelName));
            // populate table with details.
            for (java.util.Map.Entry<String, View> viewEntry : metaModel.getViews().entrySet()) {
                String viewName = viewEntry.getKey();
                // Giving the meta model name makes the lookup strict. Unused hiding is off here,
                // so every type of the view stays visible.
                Tag<?> metaModelElt = // <table>
                getNodesTypeTable(metaModelName, viewName, viewName, getLocalizedText("html.export.metaModelNodeTypesTableFoot"));
                String viewAnchor = formatURL(metaModelName + "-" + viewName);
                viewsTag.child(new A().attribute("name", viewAnchor).body(""));
                viewsTag.child(metaModelElt);
            }
            metaModelsTag.child(viewsTag) // end table
                    .child(new Br()) // <br/>
                    .appendToBody(NEWLINE); // end NEWLINE
        }
        // end div
        content.child(metaModelsTag).appendToBody(NEWLINE); // end div

        // Navigation Bread Crumbs
        String[] crumbs = {new A().href(INDEX_FILENAME).body(project.getName()).toString(), getLocalizedText("html.export.metaModels")};

        // build page
        String page = buildPage(getLocalizedText("html.export.metaModels"), content.toString(), true, crumbs);

        // save page to html file
        FileUtils.writeTextToFile(page, pageFile.getAbsolutePath());
    }

    /**
     * Writes the page for one node type. A PNG icon is generated from the type's SVG in the user
     * template directory when it is missing. The page lists the views that include this graphic
     * and the nodes of this type, and the icon is then copied into the export. Errors during
     * generation are printed, and the later copy may then fail with its own IOException.
     */
    private void createNodeTypePage(String name, String path) {
        // make sure image exists
        String typePath = Resources.USER_DIR + File.separator + Constants.TEMPLATE_PATH + path.replace("/", File.separator);
        String typeImgPath = typePath + IMG_EXT;
        if (!new File(typeImgPath).exists()) {
            // create image
            try {
                ImageConverter.Svg2Png(typePath + ".svg", typeImgPath, NODE_BORDER, 16);
            } catch (TranscoderException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String imgURL = formatURL(IMG_FOLDER + TEMPLATE_FOLDER + path) + IMG_EXT;
        // flattenURL turns the path into a single file name; for example, "Group/Nodes/My Task"
        // gives "templates-group-nodes-my_task.html".
        String pageURL = flattenURL(TEMPLATE_PREFIX + path) + PAGE_EXT;

        try {
            Div content = new Div().appendToBody(NEWLINE) // start div
                    .child(new H2() // start heading
                            // heading text
                            .body(project.getName() + " &raquo; " + getLocalizedText("html.export.nodeTypes") + " &raquo; " + name))
                    .appendToBody(NEWLINE);// end div
            // views
            String colspan = "4";
            // These view rows are later appended as an extra tbody to the nodes table, so the
            // colspan of 4 matches that table's widest header.
            Tbody viewTBody = new Tbody() // start tbody
                    .child(new Tr() // start tr
                            .child(new Th() // start th
                                    .colspan(colspan) // colspan
                                    // body
                                    .body(getLocalizedText("html.export.views")))); // end th
            GraphicDAO graphicDAO = new GraphicDAO(dbFactory);
            GraphicsToViewDAO g2vDAO = new GraphicsToViewDAO(dbFactory);
            MetaModelDAO mmDAO = new MetaModelDAO(dbFactory);
            ViewDAO viewDAO = new ViewDAO(dbFactory);
            // The graphic is looked up by its path, and every view is then asked whether it is
            // linked to the graphic, which takes one query per view.
            MGraphic graphic = graphicDAO.selectByPath(path);
            List<MView> views = viewDAO.selectAll();
            for (MView view : views) {
                if (g2vDAO.selectByViewAndGraphicId(view.getId(), graphic.getId()) != null) {
                    MMetaModel metaModel = mmDAO.selectById(view.getMetaModelId());
                    viewTBody.child(
                            new Tr() // start tr
                                    .child(new Td() // start td
                                            .colspan(colspan) // colspan
                                            .child(new A().href(META_MODEL_URL + "#" + formatURL(metaModel.getName())).body(metaModel.getName()))
                                            .appendToBody(" &raquo; ")
                                            .child(new A().href(META_MODEL_URL + "#" + formatURL(metaModel.getName() + "-" + view.getName()))
                                                    .body(view.getName()))));// end td
                }
            }
            // nodes
            Table nodeTable = // table
                    (Table) getNodesTable(null, path, getLocalizedText("html.export.nodes"), getLocalizedText("html.export.nodeTypeNodesTableFoot")); // end table
            nodeTable.child(viewTBody);
            content.child(new Div().styleClass("tablesWrapper").appendToBody(NEWLINE) // table
                    .child(nodeTable).appendToBody(NEWLINE)); // end div
            content.appendToBody(NEWLINE); // end div

            // Navigation Bread Crumbs
            String[] crumbs = {new A().href(INDEX_FILENAME).body(project.getName()).toString(), getLocalizedText("html.export.nodeTypes"), name};

            String page = buildPage(name, content.toString(), true, crumbs);
            FileUtils.writeTextToFile(page, getFolder() + pageURL);

            // The image URL may contain subfolders of the template path, so its folder is created
            // before the icon is copied there.
            File imgFile = new File(getFolder() + imgURL);
            File imgFolder = new File(imgFile.getParent());
            if (!imgFolder.isDirectory()) {
                imgFolder.mkdirs();
            }
            FileUtils.copyFiles(typeImgPath, imgFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the page for one node, named by its mutant id. The page shows the label and, except
     * for eepk projects, the node type and usage count. It then lists the models, attributes and,
     * again except for eepk, the neighbor, child and parent nodes.
     */
    private void createNodePage(AbstractNode node) {
        File pageFile = new File(getFolder() + NODE_PREFIX + node.getMutantId() + PAGE_EXT);
        String label = formatLabel(node.getText());
        // The shortened label is used in the heading and the breadcrumbs, while the tables keep
        // the full formatted label in their title attributes.
        String shortLabel = shortenText(label);
        Div content = new Div().appendToBody(NEWLINE) // start div
                .child(new H2()
                        // heading text
                        .body(project.getName() + " &raquo; " + getLocalizedText("html.export.nodes") + " &raquo; " + shortLabel + getMailLink(node)))
                .appendToBody(NEWLINE); // end heading

        // get node details
        NodeItemDAO nodeDAO = new NodeItemDAO(dbFactory);
        GraphicDAO graphicDAO = new GraphicDAO(dbFactory);
        MetaModelDAO mmDAO = new MetaModelDAO(dbFactory);
        // The node's shape path selects its graphic, and the graphic's meta model id selects the
        // meta model shown in the type line.
        MGraphic graphic = graphicDAO.selectByPath(node.getShape());
        MMetaModel metaModel = mmDAO.selectById(graphic.getMetaModelId());
        // Usage counts every stored node item that shares this mutant id, for example the same
        // object placed in three models gives 3.
        int usage = nodeDAO.selectByMutantObjectId(node.getMutantId()).size();
        String nodeType = graphic.getShape();
        String nodeTypeURL = flattenURL(TEMPLATE_PREFIX + node.getShape()) + PAGE_EXT;
        String nodeTypeImgURL = formatURL(IMG_FOLDER + TEMPLATE_FOLDER + node.getShape()) + IMG_EXT;
        String stats = getLocalizedText("html.export.usage") + ": " + usage;
        // The raw text is used here rather than formatLabel, so the line breaks survive as br tags
        // instead of being stripped.
        String description = convertHTML4SpecialChars(node.getText()).replace("\n", new Br().toString() + "\n");

        // create meta information div
        Div metaInfoTag = new Div().id("metaInformation"); // start div
        // description
        metaInfoTag.child(
                new Div().child(new Span().styleClass("descriptionText").body(getLocalizedText("html.export.label") + ":")).appendToBody(" ")
                        .child(new Span().styleClass("description").body(description)));
        if (!"eepk".equalsIgnoreCase(project.getMetaModelName())) {
            // node type
            metaInfoTag.child(new Div().child(new Span().styleClass("statisticsText").body(getLocalizedText("html.export.nodeType") + ":"))
                    .appendToBody(" ")
                    .child(new Span().styleClass("statistics")
                            .child(new A().href(formatURL(META_MODEL_URL + "#" + metaModel.getName())).title(metaModel.getName())
                                    .body(metaModel.getName()))
                            .appendToBody(" &raquo; ")
                            .child(new A().href(nodeTypeURL).title(nodeType).body("")
                                    .child(new Img().src(nodeTypeImgURL).title(nodeType).alt(nodeType))
                                    .appendToBody(" " + nodeType))));
            // statistics
            metaInfoTag
                    .child(new Div().child(new Span().styleClass("statisticsText").body(getLocalizedText("html.export.statistics") + ":"))
                            .appendToBody(" ").child(new Span().styleClass("statistics").body(stats)));
        }
        content.child(metaInfoTag); // end NEWLINE

        // start gui element wrapper
        Div div = new Div().styleClass("tablesWrapper")
                // <table> models table
                .child(getNodeModelsTable(node, getLocalizedText("html.export.models"), getLocalizedText("html.export.nodeModelsTableFoot")))
                .appendToBody(NEWLINE) // end NEWLINE
                // <table> attributes table
                .child(getItemAttributesTable(node, getLocalizedText("html.export.attributes"), getLocalizedText("html.export.nodeAttributesTableFoot")))
                .appendToBody(NEWLINE); // end NEWLINE
        if (!"eepk".equalsIgnoreCase(project.getMetaModelName())) {
            div = div
                    // <table> neighbor nodes table
                    .child(getNeighborNodesTable(node, getLocalizedText("html.export.neighborNodes"), getLocalizedText("html.export.nodeNeighborsTableFoot")))
                    .appendToBody(NEWLINE) // end NEWLINE
                    // <table> children nodes table
                    .child(getChildNodesTable(node, getLocalizedText("html.export.childrenNodes"), getLocalizedText("html.export.nodeChildrenTableFoot")))
                    .appendToBody(NEWLINE) // end NEWLINE
                    // <table> parents nodes table
                    .child(getParentNodesTable(node, getLocalizedText("html.export.parentNodes"), getLocalizedText("html.export.nodeParentsTableFoot")))
                    .appendToBody(NEWLINE); // end NEWLINE
        }
        // end gui element wrapper
        content.child(new Br()) // <br/>
                .child(div) // end div
                .appendToBody(NEWLINE); // end div

        // Navigation Bread Crumbs
        String[] crumbs = {new A().href(INDEX_FILENAME).body(project.getName()).toString(), getLocalizedText("html.export.nodes"), shortLabel};

        // build page
        String page = buildPage(shortLabel, content.toString(), true, crumbs);

        // save page to html file
        FileUtils.writeTextToFile(page, pageFile.getAbsolutePath());
    }

    /**
     * Writes preferences.html with a style selector and four checkboxes, each identified by its
     * class. Smooth transitions and draggable content start unchecked, while model previews and
     * unused entries start checked. Below them comes the project-wide node-type table.
     */
    private void createPreferencesPage() {
        String preferences = getLocalizedText("html.export.preferences");
        Div content = new Div().appendToBody(NEWLINE) // start div
                // heading
                .child(new H2()
                        .body(
                                // heading text
                                getLocalizedText("html.export.preferences")))
                .appendToBody(NEWLINE); // end heading

        // create <div>
        Div wrapperDiv = new Div().styleClass("tablesWrapper");
        Div prefDiv = new Div() // start div
                .styleClass("parallel") // settings
                .style("text-align:left;"); // css properties
        // getStyleSelect lists css files in the export folder, so this page works only after
        // copyResources has copied the styles.
        prefDiv.child(new Br()).appendToBody(getLocalizedText("html.export.style") + ": ").child(getStyleSelect()).appendToBody(new Br())
                .appendToBody(NEWLINE);
        // <input> use Smooth Page Transitions
        prefDiv.child(new Label().child(new Input().type("checkbox").styleClass("fadePagesCheckBox"))
                .appendToBody(getLocalizedText("html.export.useSmoothPageTransitions"))).appendToBody(new Br()).appendToBody(NEWLINE);
        // <input> show Model Preview
        prefDiv.child(new Label().child(new Input().type("checkbox").checked("checked").styleClass("previewModelsCheckBox"))
                .appendToBody(getLocalizedText("html.export.showModelPreview"))).appendToBody(new Br()).appendToBody(NEWLINE);
        // <input> show Unused Entries
        prefDiv.child(new Label().child(new Input().type("checkbox").checked("checked").styleClass("showUnusedCheckBox"))
                .appendToBody(getLocalizedText("html.export.showUnusedEntries"))).appendToBody(new Br()).appendToBody(NEWLINE);
        // <input> make Content Draggable
        prefDiv.child(
                new Label().child(new Input().type("checkbox").styleClass("setDraggableCheckBox")).appendToBody(getLocalizedText("html.export.makeContentDraggable")))
                .appendToBody(new Br()).appendToBody(NEWLINE);

        wrapperDiv.child(prefDiv);
        wrapperDiv.appendToBody(NEWLINE)
                // table
                .child(getNodesTypeTable(getLocalizedText("html.export.nodeTypes"), "")).appendToBody(NEWLINE);
        // end div
        content.child(wrapperDiv);
        content.appendToBody(NEWLINE); // end div

        // Navigation Bread Crumbs
        String[] crumbs = {new A().href(INDEX_FILENAME).body(project.getName()).toString(), preferences};

        // build page
        String page = buildPage(preferences, content.toString(), true, crumbs);

        // save page to html file
        FileUtils.writeTextToFile(page, getFolder() + PREFERENCES_URL);
    }

    /**
     * With no model and no names, the table covers the project's meta model, counts usage across
     * the whole project and allows unused rows to be hidden.
     */
    protected Tag<?> getNodesTypeTable(String caption, String foot) {
        return getNodesTypeTable(null, null, null, true, caption, foot);
    }

    protected Tag<?> getNodesTypeTable(ModelView model, String caption, String foot) {
        return getNodesTypeTable(model, null, null, true, caption, foot);
    }

    /**
     * The meta models page calls this with explicit names, so the lookup is strict and unused rows
     * are never marked.
     */
    protected Tag<?> getNodesTypeTable(String metaModelName, String viewName, String caption, String foot) {
        return getNodesTypeTable(null, metaModelName, viewName, false, caption, foot);
    }

    /**
     * Builds a sortable table of node types with an icon, a name link and a usage count. An empty
     * or null meta model name falls back to the project's meta model, and an empty view name falls
     * back to the model's view. The element lookup is strict only when a meta model name was
     * passed in. Usage counts all stored nodes of the graphic, or only those in the given model.
     */
    protected Tag<?> getNodesTypeTable(ModelView model, String metaModelName, String viewName, boolean allowUnusedHiding, String caption, String foot) {
        String mmName = metaModelName != null ? new String(metaModelName) : "";
        String vName = viewName != null ? new String(viewName) : "";
        if (mmName.isEmpty()) {
            mmName = project.getMetaModelName();
        }
        if (vName.isEmpty() && model != null) {
            vName = model.getViewName();
        }

        GraphicDAO graphicDAO = new GraphicDAO(dbFactory);
        NodeItemDAO nodeDAO = new NodeItemDAO(dbFactory);
        // This uses metaModelName, not mmName, so the fallback to the project's meta model never
        // makes the lookup strict.
        boolean isStrict = metaModelName != null && !metaModelName.isEmpty();
        java.util.Map<String, String> nodeTypes = ProjectLib.getMetaModelElements(project, mmName, vName, true, false, isStrict,
                KModelerConfig.MODEL_INCLUDE_COMMENTS.getBooleanValue());

        // create table
        String colspan = "3";
        Table table = new Table().styleClass("table tablesorter"); // start table
        // caption text
        if (caption != null && !caption.isEmpty()) {
            table.child(new Caption().body(caption));
        }

        // add checkbox to show/hide unused shapes
        if (allowUnusedHiding || foot != null && !foot.isEmpty()) {
            Tag<?> td = new Td().colspan(colspan); // start foot table data
            if (allowUnusedHiding) {
                td.child( // start label
                        new Label().styleClass("js cookie").child(
                                // <input> show entries checkbox
                                new Input().type("checkbox").checked("checked").styleClass("showUnusedCheckBox"))
                                // <label> text
                                .appendToBody(getLocalizedText("html.export.showUnusedEntries"))
                // end label
                )
                        // &nbsp;
                        .appendToBody("&nbsp;");
            }
            if (foot != null && !foot.isEmpty()) {
                td.child(new Br() // <br/> tag
                        .styleClass("js cookie")) // class
                        // foot text
                        .appendToBody(foot);
            }
            table.child(new Tfoot().child(new Tr().child(td)));
        }
        // add header row to table
        table.child(new Thead()
                        .child(new Tr()
                                .child(new Th().body(getLocalizedText("html.export.type"))) // <th>
                                .child(new Th().body(getLocalizedText("html.export.nodeType"))) // <th>
                                .child(new Th().body(getLocalizedText("html.export.usage"))))) // <th>
                .appendToBody(NEWLINE);

        // The entries are sorted by display name ignoring case, so the order does not depend on
        // how the map stores its paths.
        List<java.util.Map.Entry<String, String>> entries = new ArrayList<>(nodeTypes.entrySet());
        Comparator<java.util.Map.Entry<String, String>> nodeTypeNameCmptr = new Comparator<java.util.Map.Entry<String, String>>() {
            @Override
            public int compare(java.util.Map.Entry<String, String> o1, java.util.Map.Entry<String, String> o2) {
                return o1.getValue().compareToIgnoreCase(o2.getValue());
            }
        };
        Collections.sort(entries, nodeTypeNameCmptr);
        // populate table with details.
        Tbody tbody = new Tbody();
        for (java.util.Map.Entry<String, String> entry : entries) {
            String path = entry.getKey();
            String name = entry.getValue();
            int num = 0;
            // Any failure during the count, such as a graphic missing from the database, leaves
            // the count at 0, so the row can then also be marked unused.
            try {
                MGraphic g = graphicDAO.selectByPath(path);
                List<MNodeItem> dbNodes = nodeDAO.selectByGraphicId(g.getId());
                if (model == null) {
                    num = dbNodes.size();
                } else {
                    for (MNodeItem dbNode : dbNodes) {
                        // Only node items whose model id equals this model's database id are
                        // counted, so the same type used in other models adds nothing here.
                        if (dbNode.getModelId() == model.getDbId()) {
                            num++;
                        }
                    }
                }
            } catch (Exception e) {
            }

            String nodeImgURL = IMG_FOLDER + formatURL(TEMPLATE_FOLDER + path) + IMG_EXT;
            String href = flattenURL(TEMPLATE_PREFIX + path) + PAGE_EXT;
            Tag<?> a = new A().href(href).title(name).body(name);
            Tr row = new Tr() // start row
                    .child(new Td() // start column
                            .styleClass("center") // settings
                            .child(new A().href(href) // link
                                    .title(name) // title
                                    // body
                                    .body(new Img()
                                            .src(nodeImgURL) // image source
                                            .title(name) // settings
                                            .alt(name)
                                            .toString()))
                            // <span> for sorting by name
                            .child(new Span().style("display:none").body(name))) // end column
                    .child(new Td().child(a)) // <td>
                    .child(new Td().styleClass("number").body(String.valueOf(num))); // <td>
            if (num == 0 && allowUnusedHiding) {
                row.styleClass(STYLE_CLASS_UNUSED);
            }
            tbody.child(row).appendToBody(NEWLINE);
        }
        // end table data
        table.child(tbody); // end table row
        return table;
    }

    /**
     * Builds a node table in one of three modes. With a model, it lists that model's nodes with a
     * node-type column. With a type path, it lists every stored node of that graphic with a column
     * of the models using it. With neither, the list stays empty and the table shows a single "no
     * entries" row. Nodes with the same mutant id appear only once.
     */
    protected Tag<?> getNodesTable(ModelView model, String typePath, String caption, String foot) {
        if (typePath == null) {
            typePath = "";
        }

        GraphicDAO graphicDAO = new GraphicDAO(dbFactory);
        NodeItemDAO nodeDAO = new NodeItemDAO(dbFactory);
        ModelDAO modelDAO = new ModelDAO(dbFactory);

        // create table
        String colspan = "4";
        Table table = new Table().styleClass("table tablesorter"); // start table
        if (caption != null && !caption.isEmpty()) {
            table.child(new Caption().body(caption)); // end caption text
        }
        if (foot != null && !foot.isEmpty()) {
            table.child(new Tfoot().child(new Tr().child(new Td().colspan(colspan).body(foot))));
        }

        // add header row to table
        Tr theadRow = new Tr();
        theadRow.child(new Th().body(getLocalizedText("html.export.type"))) // <th>
                .child(new Th().body(getLocalizedText("html.export.label"))); // <th>
        // The third column depends on the mode, so in the mode without model or type the header
        // has only three columns, while the colspan stays 4.
        if (model != null) {
            theadRow.child(new Th().body(getLocalizedText("html.export.nodeType"))); // <th>
        } else if (!typePath.isEmpty()) {
            theadRow.child(new Th().body(getLocalizedText("html.export.models"))); // <th>
        }
        theadRow.child(new Th().body(getLocalizedText("html.export.usage"))); // <th>
        table.child(new Thead().child(theadRow)).appendToBody(NEWLINE);

        List<AbstractNode> nodes = new ArrayList<AbstractNode>();
        MGraphic graphic = graphicDAO.selectByPath(typePath);
        if (model != null) {
            nodes.addAll(model.getNodes());
        } else if (!typePath.isEmpty()) {
            List<MNodeItem> dbNodes = nodeDAO.selectByGraphicId(graphic.getId());
            for (MNodeItem dbNode : dbNodes) {
                // The database rows are resolved back to the project's node objects by their id,
                // so the labels and shapes come from the loaded project.
                AbstractNode n = ProjectLib.getNode(getProject(), dbNode.getId());
                nodes.add(n);
            }
        }

        // typePath is reassigned above, so this copy is needed for the anonymous comparator, which
        // may only capture effectively final locals.
        String tpath = typePath;
        List<AbstractNode> sortedNodes = new ArrayList<AbstractNode>(nodes);
        Comparator<AbstractNode> nodeCmptr = new Comparator<AbstractNode>() {
            @Override
            public int compare(AbstractNode o1, AbstractNode o2) {
                int nameCmp = o1.getText().compareToIgnoreCase(o2.getText());
                if (model != null) {
                    MGraphic g1 = graphicDAO.selectByPath(o1.getShape());
                    MGraphic g2 = graphicDAO.selectByPath(o2.getShape());
                    // The type comparison is weighted by 100 so that it usually outweighs the
                    // label comparison. For example, types "Activity" and "Role" give ('a' - 'r')
                    // * 100 = -1700, and adding a label result of 25 still leaves the sum
                    // negative.
                    return g1.getShape().compareToIgnoreCase(g2.getShape()) * 100 + nameCmp;
                } else if (!tpath.isEmpty()) {
                    return nameCmp;
                }
                return 0;
            }
        };
        Collections.sort(sortedNodes, nodeCmptr);
        // populate table with details.
        Tbody tbody = new Tbody();
        if (sortedNodes.size() == 0) {
            tbody.child(new Tr().child(new Td().colspan(colspan).body("(" + getLocalizedText("html.export.noEntries") + ")")));
        } else {
            // Rows are keyed by mutant id, so a node object placed several times in the model
            // shows up once, with its total count in the last column.
            List<Integer> procNodes = new ArrayList<Integer>();
            for (AbstractNode n : sortedNodes) {
                int moId = n.getMutantId();
                if (procNodes.contains(moId)) {
                    continue;
                }
                procNodes.add(moId);

                String path = n.getShape();
                String label = formatLabel(n.getText());
                String shortLabel = shortenText(label);
                int num = 0;
                try {
                    // In model mode the count covers only this model; in type mode it covers every
                    // model.
                    if (model != null) {
                        num = nodeDAO.selectByMutantObjectIdAndModelId(moId, model.getDbId()).size();
                    } else if (!typePath.isEmpty()) {
                        num = nodeDAO.selectByMutantObjectId(moId).size();
                    }
                } catch (Exception e) {
                }

                String nodeImgURL = IMG_FOLDER + formatURL(TEMPLATE_FOLDER + path) + IMG_EXT;
                String nodeURL = formatURL(NODE_PREFIX + n.getMutantId()) + PAGE_EXT;
                MGraphic g = graphicDAO.selectByPath(path);
                String nodeTypeName = g.getShape();
                // An empty label is replaced by an italic placeholder that names the node type, so
                // the link still has visible text.
                String labelDisplay = !shortLabel.isEmpty() ? shortLabel : new Div().style("font-style:italic;")
                        .body("(" + getLocalizedText("html.export.noLabel") + " - " + nodeTypeName + ")").toString();

                Tr row = new Tr(); // start row
                // table data
                row.child(new Td() // start column
                        .styleClass("center") // center
                        .child(new A() // start link
                                .href(nodeURL) // link
                                .title(label) // title
                                // body
                                .body(new Img().src(nodeImgURL) // image source
                                        .title(label) // props
                                        .alt(shortLabel).toString())) // end link
                        .child(new Span().style("display:none") // <span>
                                .body(model != null ? nodeTypeName : shortLabel))); // end column
                // table data
                row.child(new Td() // start column
                        // name
                        .child(new A().href(nodeURL).title(label).body(labelDisplay))
                        .appendToBody(getMailLink(n))); // end column

                if (model != null) {
                    String nodeTypeURL = flattenURL(TEMPLATE_PREFIX + path) + PAGE_EXT;
                    row.child(new Td().child(new A().href(nodeTypeURL).title(nodeTypeName).body(nodeTypeName)));
                } else if (!typePath.isEmpty()) {
                    // The node items of this mutant object are sorted by model name; one list
                    // entry is made per model, with the number of occurrences of the object in
                    // that model.
                    List<MNodeItem> dbNodes = nodeDAO.selectByMutantObjectId(n.getMutantId());
                    Comparator<MNodeItem> modelCmptr = new Comparator<MNodeItem>() {
                        @Override
                        public int compare(MNodeItem o1, MNodeItem o2) {
                            MModel m1 = modelDAO.selectById(o1.getModelId());
                            MModel m2 = modelDAO.selectById(o2.getModelId());
                            return m1.getName().compareToIgnoreCase(m2.getName());
                        }
                    };
                    Collections.sort(dbNodes, modelCmptr);

                    Ul ul = new Ul();
                    List<Integer> procDbNodes = new ArrayList<Integer>();
                    for (MNodeItem dbNode : dbNodes) {
                        int modelId = dbNode.getModelId();
                        if (procDbNodes.contains(modelId)) {
                            continue;
                        }
                        procDbNodes.add(modelId);

                        MModel dbModel = modelDAO.selectById(modelId);
                        String modelName = dbModel.getName();
                        int usage = nodeDAO.selectByMutantObjectIdAndModelId(moId, modelId).size();
                        String modelURL = formatURL(MODEL_PREFIX + modelId) + PAGE_EXT;
                        ul.child(new Li().child(new A().href(modelURL).title(modelName).body(modelName)).appendToBody(" (" + usage + ")"));
                    }
                    row.child(new Td().child(ul)); // end cell, data, links
                }
                row.child(new Td().styleClass("number").body(String.valueOf(num))); // end cell, data

                tbody.child(row).appendToBody(NEWLINE); // finish row
            }
        }

        // end table data
        table.child(tbody); // end table row
        return table;
    }

    /**
     * Lists the child nodes of every node returned by node.getSiblings(), so children attached to
     * any sibling appear on this node's page. Rows are grouped by node type and then by label,
     * deduplicated by mutant id, and show a project-wide usage count.
     */
    protected Tag<?> getChildNodesTable(AbstractNode node, String caption, String foot) {
        GraphicDAO graphicDAO = new GraphicDAO(dbFactory);
        NodeItemDAO nodeDAO = new NodeItemDAO(dbFactory);

        // create table
        String colspan = "4";
        Table table = new Table().styleClass("table tablesorter"); // start table
        // caption text
        if (caption != null && !caption.isEmpty()) {
            table.child(new Caption().body(caption)); // end caption text
        }
        // foot text
        if (foot != null && !foot.isEmpty()) {
            table.child(new Tfoot().child(new Tr().child(new Td().colspan(colspan).body(foot))));
        }

        // add header row to table
        Tr theadRow = new Tr();
        theadRow.child(new Th().body(getLocalizedText("html.export.type"))) // <th>
                .child(new Th().body(getLocalizedText("html.export.label"))); // <th>
        theadRow.child(new Th().body(getLocalizedText("html.export.nodeType"))); // <th>
        theadRow.child(new Th().body(getLocalizedText("html.export.usage"))); // <th>
        table.child(new Thead().child(theadRow)).appendToBody(NEWLINE);

        List<AbstractNode> children = new ArrayList<AbstractNode>();
        for (AbstractNode sibling : node.getSiblings()) {
            // Children that are not nodes, such as other visual items, are skipped.
            for (IAbstractVisualItem avi : sibling.getChildren(false)) {
                if (avi instanceof AbstractNode) {
                    children.add((AbstractNode) avi);
                }
            }
        }
        Comparator<AbstractNode> nodeCmptr = new Comparator<AbstractNode>() {
            @Override
            public int compare(AbstractNode o1, AbstractNode o2) {
                MGraphic g1 = graphicDAO.selectByPath(o1.getShape());
                MGraphic g2 = graphicDAO.selectByPath(o2.getShape());
                return g1.getShape().compareToIgnoreCase(g2.getShape()) * 100 + o1.getText().compareToIgnoreCase(o2.getText());
            }
        };
        Collections.sort(children, nodeCmptr);
        // populate table with details.
        Tbody tbody = new Tbody();
        // With no children, the table shows one "no entries" row across all four columns.
        if (children.size() == 0) {
            tbody.child(new Tr().child(new Td().colspan(colspan).body("(" + getLocalizedText("html.export.noEntries") + ")")));
        } else {
            List<Integer> procNodes = new ArrayList<Integer>();
            for (AbstractNode n : children) {
                int moId = n.getMutantId();
                if (procNodes.contains(moId)) {
                    continue;
                }
                procNodes.add(moId);

                String path = n.getShape();
                String label = formatLabel(n.getText());
                String shortLabel = shortenText(label);
                int num = 0;
                try {
                    num = nodeDAO.selectByMutantObjectId(moId).size();
                } catch (Exception e) {
                }
                String nodeImgURL = IMG_FOLDER + formatURL(TEMPLATE_FOLDER + path) + IMG_EXT;
                String nodeURL = formatURL(NODE_PREFIX + n.getMutantId()) + PAGE_EXT;
                MGraphic g = graphicDAO.selectByPath(path);
                String nodeTypeName = g.getShape();
                String labelDisplay = !shortLabel.isEmpty() ? shortLabel : new Div().style("font-style:italic;")
                        .body("(" + getLocalizedText("html.export.noLabel") + " - " + nodeTypeName + ")").toString();

                Tr row = new Tr(); // start row
                // table data
                row.child(new Td() // start column
                        .styleClass("center") // center
                        .child(new A() // start link
                                .href(nodeURL) // link
                                .title(label) // title
                                // body
                                .body(new Img().src(nodeImgURL) // image source
                                        .title(label) // props
                                        .alt(shortLabel).toString())) // end link
                        .child(new Span().style("display:none") // <span>
                                .body(nodeTypeName))); // end column
                // table data
                row.child(new Td() // start column
                        // name
                        .child(new A().href(nodeURL).title(label).body(labelDisplay))
                        .appendToBody(getMailLink(n))); // end cell, data, links
                String nodeTypeURL = flattenURL(TEMPLATE_PREFIX + path) + PAGE_EXT;
                row.child(new Td().child(new A().href(nodeTypeURL).title(nodeTypeName).body(nodeTypeName)));
                row.child(new Td().styleClass("number").body(String.valueOf(num))); // end cell, data
                tbody.child(row).appendToBody(NEWLINE); // finish row
            }
        }

        // end table data
        table.child(tbody); // end table row
        return table;
    }

    /**
     * Collects the parent of each node returned by node.getSiblings() and lists the parents like
     * the child table does, deduplicated by mutant id.
     */
    protected Tag<?> getParentNodesTable(AbstractNode node, String caption, String foot) {
        GraphicDAO graphicDAO = new GraphicDAO(dbFactory);
        NodeItemDAO nodeDAO = new NodeItemDAO(dbFactory);

        // create table
        String colspan = "4";
        Table table = new Table().styleClass("table tablesorter"); // start table
        // caption text
        if (caption != null && !caption.isEmpty()) {
            table.child(new Caption().body(caption)); // end caption text
        }
        // foot text
        if (foot != null && !foot.isEmpty()) {
            table.child(new Tfoot().child(new Tr().child(new Td().colspan(colspan).body(foot))));
        }

        // add header row to table
        Tr theadRow = new Tr();
        theadRow.child(new Th().body(getLocalizedText("html.export.type"))) // <th>
                .child(new Th().body(getLocalizedText("html.export.label"))); // <th>
        theadRow.child(new Th().body(getLocalizedText("html.export.nodeType"))); // <th>
        theadRow.child(new Th().body(getLocalizedText("html.export.usage"))); // <th>
        table.child(new Thead().child(theadRow)).appendToBody(NEWLINE);

        List<AbstractNode> parents = new ArrayList<AbstractNode>();
        for (AbstractNode sibling : node.getSiblings()) {
            // A parent id of 0 means the sibling has no parent, so no lookup is made.
            if (sibling.getParentId() != 0) {
                AbstractNode parent = ProjectLib.getNode(getProject(), sibling.getParentId());
                parents.add(parent);
            }
        }
        Comparator<AbstractNode> nodeCmptr = new Comparator<AbstractNode>() {
            @Override
            public int compare(AbstractNode o1, AbstractNode o2) {
                MGraphic g1 = graphicDAO.selectByPath(o1.getShape());
                MGraphic g2 = graphicDAO.selectByPath(o2.getShape());
                return g1.getShape().compareToIgnoreCase(g2.getShape()) * 100 + o1.getText().compareToIgnoreCase(o2.getText());
            }
        };
        Collections.sort(parents, nodeCmptr);
        // populate table with details.
        Tbody tbody = new Tbody();
        if (parents.size() == 0) {
            tbody.child(new Tr().child(new Td().colspan(colspan).body("(" + getLocalizedText("html.export.noEntries") + ")")));
        } else {
            List<Integer> procNodes = new ArrayList<Integer>();
            for (AbstractNode n : parents) {
                int moId = n.getMutantId();
                if (procNodes.contains(moId)) {
                    continue;
                }
                procNodes.add(moId);

                String path = n.getShape();
                String label = formatLabel(n.getText());
                String shortLabel = shortenText(label);
                int num = 0;
                try {
                    num = nodeDAO.selectByMutantObjectId(moId).size();
                } catch (Exception e) {
                }
                String nodeImgURL = IMG_FOLDER + formatURL(TEMPLATE_FOLDER + path) + IMG_EXT;
                String nodeURL = formatURL(NODE_PREFIX + n.getMutantId()) + PAGE_EXT;
                MGraphic g = graphicDAO.selectByPath(path);
                String nodeTypeName = g.getShape();
                String labelDisplay = !shortLabel.isEmpty() ? shortLabel : new Div().style("font-style:italic;")
                        .body("(" + getLocalizedText("html.export.noLabel") + " - " + nodeTypeName + ")").toString();

                Tr row = new Tr(); // start row
                // table data
                row.child(new Td() // start column
                        .styleClass("center") // center
                        .child(new A() // start link
                                .href(nodeURL) // link
                                .title(label) // title
                                // body
                                .body(new Img().src(nodeImgURL) // image source
                                        .title(label) // props
                                        .alt(shortLabel).toString())) // end link
                        .child(new Span().style("display:none") // <span>
                                .body(nodeTypeName))); // end column
                // table data
                row.child(new Td() // start column
                        // name
                        .child(new A().href(nodeURL).title(label).body(labelDisplay))
                        .appendToBody(getMailLink(n))); // end cell, data, links
                String nodeTypeURL = flattenURL(TEMPLATE_PREFIX + path) + PAGE_EXT;
                row.child(new Td().child(new A().href(nodeTypeURL).title(nodeTypeName).body(nodeTypeName)));
                row.child(new Td().styleClass("number").body(String.valueOf(num))); // end cell, data
                tbody.child(row).appendToBody(NEWLINE); // finish row
            }
        }

        // end table data
        table.child(tbody); // end table row
        return table;
    }

    /**
     * Lists the nodes connected to this node and its siblings, together with the edge types,
     * models and usage for each. Neighbors whose shape is a jump node are walked through, so their
     * own neighbors appear too, as indirect neighbors. The node itself is never listed.
     */
    protected Tag<?> getNeighborNodesTable(AbstractNode node, String caption, String foot) {
        GraphicDAO graphicDAO = new GraphicDAO(dbFactory);

        // create table
        String colspan = "5";
        Table table = new Table().styleClass("table tablesorter"); // start table
        // caption text
        if (caption != null && !caption.isEmpty()) {
            table.child(new Caption().body(caption)); // end caption text
        }
        // foot text
        if (foot != null && !foot.isEmpty()) {
            table.child(new Tfoot().child(new Tr().child(new Td().colspan(colspan).body(foot))));
        }

        // add header row to table
        Tr theadRow = new Tr();
        theadRow.child(new Th().body(getLocalizedText("html.export.type"))) // <th>
                .child(new Th().body(getLocalizedText("html.export.label"))); // <th>
        theadRow.child(new Th().body(getLocalizedText("html.export.edgeType"))); // <th>
        theadRow.child(new Th().body(getLocalizedText("html.export.models"))); // <th>
        theadRow.child(new Th().body(getLocalizedText("html.export.usage"))); // <th>
        table.child(new Thead().child(theadRow)).appendToBody(NEWLINE);

        List<AbstractNode> neighbors = new ArrayList<AbstractNode>();
        Set<Integer> procNodes = new HashSet<Integer>();
        // The working set starts with the node's siblings and grows as jump nodes are found.
        // procNodes holds database ids, so each node is expanded at most once.
        Set<AbstractNode> siblings = new HashSet<AbstractNode>(node.getSiblings());
        // jump nodes: their neighbors are collected as well
        for (Iterator<AbstractNode> iter = siblings.iterator(); iter.hasNext();) {
            AbstractNode sibling = iter.next();
            if (procNodes.contains(sibling.getDbId())) {
                continue;
            }
            procNodes.add(sibling.getDbId());

            List<AbstractNode> aNeighbors = sibling.getNodes();
            neighbors.addAll(aNeighbors);
            for (AbstractNode aNeighbor : aNeighbors) {
                if (jumpNodes.contains(aNeighbor.getShape())) {
                    siblings.add(aNeighbor);
                    // After the set changes, the iterator is replaced with a fresh one that starts
                    // over; nodes already expanded are skipped through procNodes, so the loop ends
                    // once no new jump nodes appear.
                    iter = siblings.iterator();
                }
            }
        }
        Comparator<AbstractNode> nodeCmptr = new Comparator<AbstractNode>() {
            @Override
            public int compare(AbstractNode o1, AbstractNode o2) {
                MGraphic g1 = graphicDAO.selectByPath(o1.getShape());
                MGraphic g2 = graphicDAO.selectByPath(o2.getShape());
                return g1.getShape().compareToIgnoreCase(g2.getShape()) * 100 + o1.getText().compareToIgnoreCase(o2.getText());
            }
        };
        Collections.sort(neighbors, nodeCmptr);
        Comparator<ModelView> modelCmptr = new Comparator<ModelView>() {
            @Override
            public int compare(ModelView o1, ModelView o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        };
        // populate table with details.
        Tbody tbody = new Tbody();
        if (neighbors.size() == 0) {
            tbody.child(new Tr().child(new Td().colspan(colspan).body("(" + getLocalizedText("html.export.noEntries") + ")")));
        } else {
            List<Integer> procNodes1 = new ArrayList<Integer>();
            // The node's own mutant id is added first, so the node cannot appear as its own
            // neighbor even when a jump node leads back to it.
            procNodes1.add(node.getMutantId());
            for (AbstractNode n : neighbors) {
                int moId = n.getMutantId();
                if (procNodes1.contains(moId)) {
                    continue;
                }
                procNodes1.add(moId);

                String path = n.getShape();
                String label = formatLabel(n.getText());
                String shortLabel = shortenText(label);
                int num = 0;
                String nodeImgURL = IMG_FOLDER + formatURL(TEMPLATE_FOLDER + path) + IMG_EXT;
                String nodeURL = formatURL(NODE_PREFIX + n.getMutantId()) + PAGE_EXT;

                Tag<?> edgesTag = new Ul();
                boolean isIndirectNeighbor = true;
                List<String> procEdges = new ArrayList<String>();
                Set<ModelView> neighborModels = new TreeSet<ModelView>(modelCmptr);
                neighborModels.add(n.getModel());
                for (AbstractNode neighborSibling : n.getSiblings()) {
                    for (AbstractEdge edge : neighborSibling.getEdges()) {
                        // Only edges with both a source and a target node are examined. An edge
                        // joining the node and this neighbor, in either direction, adds to the
                        // count, and each distinct edge shape is listed once.
                        if (edge.isSourceNode() && edge.isTargetNode()) {
                            int srcMoId = edge.getSourceMutantObjectId();
                            int dstMoId = edge.getTargetMutantObjectId();
                            if (srcMoId == node.getMutantId() && dstMoId == moId
                                    || srcMoId == moId && dstMoId == node.getMutantId()) {
                                num++;
                                if (procEdges.contains(edge.getShape())) {
                                    continue;
                                }
                                procEdges.add(edge.getShape());

                                isIndirectNeighbor = false;
                                neighborModels.add(neighborSibling.getModel());

                                MGraphic g = graphicDAO.selectByPath(edge.getShape());
                                String edgeTypeName = g.getShape();
                                edgesTag.child(new Li().body(edgeTypeName));
                            } else {
                                // Any other connected edge still adds the sibling's model, so the
                                // models column also covers models where the neighbor appears
                                // without a direct edge to the node.
                                neighborModels.add(neighborSibling.getModel());
                            }
                        }
                    }
                }
                if (isIndirectNeighbor) {
                    edgesTag.child(new Li().style("font-style:italic;").body("(" + getLocalizedText("html.export.indirectNeighbor") + ")"));
                }

                Tag<?> modelsTag = new Ul();
                for (ModelView neighborModel : neighborModels) {
                    String modelName = formatLabel(neighborModel.getName());
                    String modelHref = formatURL(MODEL_PREFIX + neighborModel.getDbId() + PAGE_EXT);
                    modelsTag.child(new Li().child(new A().href(modelHref).title(modelName).body(modelName)));
                }

                MGraphic g = graphicDAO.selectByPath(path);
                String nodeTypeName = g.getShape();
                // An indirect neighbor has no direct edge to count, so its usage is shown as "≥ 1"
                // through the entity &#8805;.
                String usage = isIndirectNeighbor ? "&#8805; " + 1 : String.valueOf(num);
                String labelDisplay = !shortLabel.isEmpty() ? shortLabel : new Div().style("font-style:italic;")
                        .body("(" + getLocalizedText("html.export.noLabel") + " - " + nodeTypeName + ")").toString();

                Tr row = new Tr(); // start row
                // table data
                row.child(new Td() // start column
                        .styleClass("center") // center
                        .child(new A() // start link
                                .href(nodeURL) // link
                                .title(label) // title
                                // body
                                .body(new Img().src(nodeImgURL) // image source
                                        .title(label) // props
                                        .alt(shortLabel).toString())) // end link
                        .child(new Span().style("display:none") // <span>
                                .body(nodeTypeName))); // end column
                // table data
                row.child(new Td() // start column
                        // name
                        .child(new A().href(nodeURL).title(label).body(labelDisplay))
                        .appendToBody(getMailLink(n))); // end cell, data, links
                row.child(new Td().child(edgesTag)); // end cell, data, links
                row.child(new Td().child(modelsTag)); // end cell, data, links
                row.child(new Td().styleClass("number").body(usage)); // end cell, data
                tbody.child(row).appendToBody(NEWLINE); // finish row
            }
        }

        // end table data
        table.child(tbody); // end table row
        return table;
    }

    /**
     * Lists each distinct model that contains this node or one of its siblings, sorted by name,
     * with the number of occurrences of the mutant object in that model.
     */
    protected Tag<?> getNodeModelsTable(AbstractNode node, String caption, String foot) {
        NodeItemDAO nodeDAO = new NodeItemDAO(dbFactory);

        // create table
        String colspan = "2";
        Table table = new Table().styleClass("table tablesorter"); // start table
        // caption text
        if (caption != null && !caption.isEmpty()) {
            table.child(new Caption().body(caption)); // end caption text
        }
        // foot text
        if (foot != null && !foot.isEmpty()) {
            table.child(new Tfoot().child(new Tr().child(new Td().colspan(colspan).body(foot))));
        }

        // create headline row
        Tr theadRow = new Tr().child(new Th().body(getLocalizedText("html.export.model"))) // <th>
                .child(new Th().body(getLocalizedText("html.export.usage"))); // <th>
        table.child(new Thead().child(theadRow)).appendToBody(NEWLINE);

        // retrieve models
        List<ModelView> models = new ArrayList<ModelView>();
        for (AbstractNode sibling : node.getSiblings()) {
            ModelView siblingModel = sibling.getModel();
            if (!models.contains(siblingModel)) {
                models.add(siblingModel);
            }
        }
        Comparator<ModelView> modelCmptr = new Comparator<ModelView>() {
            @Override
            public int compare(ModelView o1, ModelView o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        };
        Collections.sort(models, modelCmptr);

        // populate table with details.
        Tbody nodesTBody = new Tbody();
        if (models.size() == 0) {
            nodesTBody.child(new Tr().child(new Td().colspan(colspan).body("(" + getLocalizedText("html.export.noEntries") + ")")));
        } else {
            for (ModelView model : models) {
                String label = formatLabel(model.getName());
                int num = nodeDAO.selectByMutantObjectIdAndModelId(node.getMutantId(), model.getDbId()).size();
                // findURL depends only on the node, so when it finds a model in a referenced
                // project, every row links to that one external page instead of this project's
                // model page.
                String modelURL = findURL(node);
                if (modelURL == null) {
                    modelURL = formatURL(MODEL_PREFIX + model.getDbId()) + PAGE_EXT;
                }

                Tr row = new Tr();
                row.child(new Td().child(new A().href(modelURL).title(label).body(label)).appendToBody(getMailLink(model)));
                row.child(new Td().styleClass("number").body(String.valueOf(num)));
                nodesTBody.child(row).appendToBody(NEWLINE);
            }
        }

        // end table data
        table.child(nodesTBody); // end table row
        return table;
    }

    /**
     * Builds an absolute link to a model page in another project's export. This is only tried for
     * an eepk project whose node has the shape general/nodes/object, or for a kmdl project with
     * kmdl/nodes/process_interface, and only when referenced projects were given. The first model
     * whose name equals the node text wins. If there is none, the miss is logged and null is
     * returned.
     */
    private String findURL(AbstractNode node) {
        // link cross-project nodes
        if ((("eepk".equalsIgnoreCase(project.getMetaModelName()) && "general/nodes/object".equals(node.getShape()))
                || ("kmdl".equalsIgnoreCase(project.getMetaModelName()) && "kmdl/nodes/process_interface".equals(node.getShape())))
                && referencedProjects != null) {
            for (ProjectInfo p : referencedProjects) {
                for (ModelInfo m : p.models) {
                    if (m.name.equals(node.getText())) {
                        // construct link
                        File projectFile = p.file;
                        File parentDir = projectFile.getParentFile();
                        // The link uses the first subfolder named "export" (in any letter case)
                        // next to the referenced project file.
                        File exportDir = parentDir.listFiles((f) -> f.isDirectory() && "export".equals(f.getName().toLowerCase()))[0];
                        // For example, a project file "Plan One.abc" and a model with dbId 7 give
                        // the path "<dir>/export/plan_one/model-7.html".
                        return exportDir.getAbsolutePath() + File.separator + formatURL(projectFile.getName().substring(0, projectFile.getName().length() - 4))
                                + File.separator + MODEL_PREFIX + m.dbId + PAGE_EXT;
                    }
                }
            }
            logUI.appendLog("No model \"" + node.getText() + "\" exists");
        }
        return null;
    }

    /**
     * Builds the models table, optionally filtered to one view. Rows are sorted by name and link
     * to the model pages and their thumbnails. eepk projects get only a name column and a preview
     * column, which is why the footer's colspan is 2 for them and 5 otherwise.
     */
    protected Tag<?> getProjectModelsTable(String view, String caption, String foot) {
        String colspan = "eepk".equalsIgnoreCase(project.getMetaModelName()) ? "2" : "5";
        // create table
        Table table = new Table().styleClass("table tablesorter"); // start table
        // caption text
        if (caption != null && !caption.isEmpty()) {
            table.child(new Caption().body(caption)); // end caption text
        }

        // add checkbox to show/hide model previews
        Tag<?> td = // <td>
        new Td().colspan(colspan) // colspan
                .child( // <label>
                        new Label().styleClass("js cookie").child(
                                // <input> checkbox
                                new Input().type("checkbox").checked("checked").styleClass("previewModelsCheckBox"))
                                // text
                                .appendToBody(getLocalizedText("html.export.showModelPreview"))
                        // </label>
                )
                        // &nbsp;
                        .appendToBody("&nbsp;");
        // foot text
        if (foot != null && !foot.isEmpty()) {
            // <br/> tag
            td.child(new Br() // <br/>
                    .styleClass("js cookie")) // class
                    // foot text
                    .appendToBody(foot);
        }
        // add as footer data
        table.child(new Tfoot().child(new Tr() // <tr>
                .child(td))); // </tr>

        // The preview header cell is a td with the modelPreview class, the same class as the
        // preview cells in the rows below.
        if (!"eepk".equalsIgnoreCase(project.getMetaModelName())) {
            // add header row to table
            table.child(new Thead().child(
                    new Tr() // <tr>
                            .child(new Th().body(getLocalizedText("html.export.name"))) // name column
                            .child(new Th().body(getLocalizedText("html.export.view"))) // view column
                            .child(new Th().body(getLocalizedText("html.export.nodes"))) // nodes column
                            .child(new Th().body(getLocalizedText("html.export.edges"))) // edges column
                            .child(new Td().styleClass("modelPreview").body(getLocalizedText("html.export.preview"))) // preview column
            )).appendToBody(NEWLINE); // </tr> tag
        } else {
            table.child(new Thead().child(
                    new Tr() // <tr>
                            .child(new Th().body(getLocalizedText("html.export.name"))) // name column
                            .child(new Td().styleClass("modelPreview").body(getLocalizedText("html.export.preview"))) // preview column
            )).appendToBody(NEWLINE); // </tr> tag
        }

        // retrieve models
        List<ModelView> models = new ArrayList<ModelView>();
        java.util.Map<String, ModelView> modelMap = project.getModels();
        // The view name must match the model's view exactly; a null or empty view keeps all
        // models.
        if (view != null && !view.isEmpty()) {
            for (ModelView model : modelMap.values()) {
                if (view.equals(model.getViewName())) {
                    models.add(model);
                }
            }
        } else {
            models.addAll(modelMap.values());

        }
        Comparator<ModelView> modelNameCmptr = new Comparator<ModelView>() {
            @Override
            public int compare(ModelView o1, ModelView o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        };
        Collections.sort(models, modelNameCmptr);

        // populate table with details
        Tbody tbody = new Tbody();
        for (ModelView model : models) {
            String modelName = model.getName(); // model name
            String href = formatURL(MODEL_PREFIX + model.getDbId()) + PAGE_EXT; // hypertext link
            // The thumbnail name matches the "_small" file that createModelPage writes for the
            // same model id.
            String imgURL = formatURL(IMG_FOLDER + MODELS_FOLDER + MODEL_PREFIX + model.getDbId() + MODEL_PREVIEW_SUFFIX) + IMG_EXT; // model preview image URL

            Tr row = new Tr() // start row
                    // name
                    .child(new Td().child(new A().href(href).title(modelName).body(modelName)).appendToBody(getMailLink(model))); // end cell, data, links
            if (!"eepk".equalsIgnoreCase(project.getMetaModelName())) {
                // metamodel
                row.child(new Td().child(
                        new A().href(META_MODEL_URL + "#" + formatURL(project.getMetaModelName())).body(project.getMetaModelName()))
                        .appendToBody(" &raquo; ")
                        .child(new A().href(META_MODEL_URL + "#" + formatURL(project.getMetaModelName() + "-" + model.getViewName()))
                                .body(model.getViewName()))) // end cell, data, links
                        .child(new Td().styleClass("number").body(String.valueOf(model.getNodes().size()))) // nodes cell
                        .child(new Td().styleClass("number").body(String.valueOf(model.getEdges().size()))); // edges cell
            }
            row.child(
                    new Td().styleClass("center modelPreview") // center
                            .child(
                                    // link to model page
                                    new A().href(href).title(modelName).body(new Img().src(imgURL) // image source
                                            // alt
                                            .alt(getLocalizedText("html.export.preview") + ": " + modelName) // title
                                            .title(getLocalizedText("html.export.preview") + ": " + modelName).toString()))); // end link
            tbody.child(row).appendToBody(NEWLINE); // finish row
        }

        // end table data
        table.child(tbody); // end table row
        return table;
    }

    /**
     * Lists an item's attributes sorted by name. Weblink values become links (mailto for mail
     * addresses, otherwise a new window), Model values become links to the model page, and File
     * URL values become file links showing only the file name. Other mail addresses also become
     * mailto links. Values that parse as integers get the number class.
     */
    protected Tag<?> getItemAttributesTable(IAbstractVisualItem item, String caption, String foot) {
        String colspan = "3";
        // create table
        Table table = new Table().styleClass("table tablesorter"); // start table
        // caption text
        if (caption != null && !caption.isEmpty()) {
            table.child(new Caption().body(caption)); // end caption text
        }
        // foot text
        if (foot != null && !foot.isEmpty()) {
            table.child(new Tfoot().child(new Tr().child(new Td().colspan(colspan).body(foot))));
        }

        // start header row
        Tr theadRow = new Tr();
        theadRow.child(new Th().body(getLocalizedText("html.export.name"))) // name
                .child(new Th().body(getLocalizedText("html.export.type"))) // type
                .child(new Th().body(getLocalizedText("html.export.value"))); // value
        table.child(new Thead().child(theadRow)).appendToBody(NEWLINE); // end header row

        List<Attribute> attributes = new ArrayList<Attribute>(item.getAttributes().values());
        Comparator<Attribute> nameCmptr = new Comparator<Attribute>() {
            @Override
            public int compare(Attribute o1, Attribute o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        };
        Collections.sort(attributes, nameCmptr);

        Tbody tbody = new Tbody();
        if (attributes.size() == 0) {
            tbody.child(new Tr().child(new Td().colspan(colspan).body("(" + getLocalizedText("html.export.noEntries") + ")")));
        } else {
            for (Attribute attr : attributes) {
                Tr row = new Tr();
                row.child(new Td().body(attr.getName())); // name table cell
                row.child(new Td().body(attr.getType())); // type table cell
                String value = attr.getValue(); // value string
                if (attr.getType().equals("Weblink")) { // handle hyper
                                                        // links..
                    if (isMailLink(value)) {
                        value = new A().href("mailto:" + value).title(value).body(value).toString();
                    } else {
                        value = new A().href(value).target("_blank").title(value).body(value).toString();
                    }
                } else if (attr.getType().equals("Model")) { // handle corresponding
                                                             // Models
                    ModelDAO modelDAO = new ModelDAO(dbFactory);
                    try {
                        // A Model attribute stores the model id as text; a value that is not
                        // numeric is left as plain text.
                        int modelId = Integer.valueOf(value);
                        MModel dbModel = modelDAO.selectById(modelId);
                        String modelLabel = formatLabel(dbModel.getName());
                        value = new A().href(formatURL(MODEL_PREFIX + modelId + ".html")).title(modelLabel).body(modelLabel).toString();
                    } catch (NumberFormatException e) {
                    }
                } else if (attr.getType().equals("File URL")) { // handle File
                                                                // URLs
                    String filename = value.substring(Math.max(value.lastIndexOf("/"), value.lastIndexOf("\\")) + 1);
                    value = new A().href("file:///" + value) // link
                            .target("_blank").title(value).body(filename).toString();
                } else if (isMailLink(value)) { // handle mails..
                    value = new A().href("mailto:" + value) // link
                            .title(value).body(value).toString();
                }

                Td valueCell = new Td().body(value);
                try {
                    // The check runs on the final value, so a value already turned into a link is
                    // never marked as a number.
                    Integer.valueOf(value);
                    valueCell.styleClass("number");
                } catch (NumberFormatException e) {
                }
                row.child(valueCell);
                tbody.child(row).appendToBody(NEWLINE); // finish row
            }
        }
        // end table data
        table.child(tbody); // end table row
        return table;
    }

    /**
     * Builds the home-page table from the project.properties files in the folders that
     * FileUtils.finder returns for the parent folder. Folders without a readable file are left
     * out. Each row links to that project's index and meta models pages through paths relative to
     * the parent folder.
     */
    protected Tag<?> getProjectsTable(String caption, String foot) {
        String colspan = "8";
        // create table
        Table table = new Table().styleClass("table tablesorter"); // start table
        // caption text
        if (caption != null && !caption.isEmpty()) {
            table.child(new Caption().body(caption)); // end caption text
        }
        // foot text
        if (foot != null && !foot.isEmpty()) {
            table.child(new Tfoot().child(new Tr().child(new Td().colspan(colspan).body(foot))));
        }
        // start header row
        Tr theadRow = new Tr();
        theadRow.child(new Th().body(getLocalizedText("html.export.name"))) // name
                .child(new Th().body(getLocalizedText("html.export.subfolder"))) // subfolder
                .child(new Th().body(getLocalizedText("html.export.metaModel"))) // metamodel
                .child(new Th().body(getLocalizedText("html.export.author"))) // author
                .child(new Th().body(getLocalizedText("html.export.modificationDate"))) // modification
                                                                                        // date
                .child(new Th().body(getLocalizedText("html.export.models"))) // models
                .child(new Th().body(getLocalizedText("html.export.nodes"))) // nodes
                .child(new Th().body(getLocalizedText("html.export.edges"))); // edges
        table.child(new Thead().child(theadRow)).appendToBody(NEWLINE); // end header row

        // The map is keyed by folder name plus "/", so the key can be used directly as a relative
        // URL prefix.
        java.util.Map<String, Properties> projects = new TreeMap<String, Properties>();
        File[] prjFolders = FileUtils.finder(getParentFolder(), "", "", 1);
        for (File prjFolder : prjFolders) {
            File prjPropsFile = new File(prjFolder + File.separator + PROJECT_PROPERTIES_URL);
            if (prjPropsFile.exists()) {
                Properties prjProps = new Properties();
                try (FileInputStream fis = new FileInputStream(prjPropsFile)) {
                    prjProps.loadFromXML(fis);
                    projects.put(prjFolder.getName() + "/", prjProps);
                } catch (InvalidPropertiesFormatException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        List<String> prjFolderNames = new ArrayList<String>(projects.keySet());
        Comparator<String> prjNameCmptr = new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                Properties p1 = projects.get(o1);
                Properties p2 = projects.get(o2);
                String name1 = p1.getProperty("project.name");
                String name2 = p2.getProperty("project.name");
                return name1.compareToIgnoreCase(name2);
            }
        };
        // The folders are sorted by the stored project name, ignoring case, rather than by folder
        // name.
        Collections.sort(prjFolderNames, prjNameCmptr);

        Tbody tbody = new Tbody();
        if (projects.size() == 0) {
            tbody.child(new Tr().child(new Td().colspan(colspan).body("(" + getLocalizedText("html.export.noEntries") + ")")));
        } else {
            for (String prjFolder : prjFolderNames) {
                Properties prjProps = projects.get(prjFolder);
                String prjName = prjProps.getProperty(PROP_PROJECT_NAME);
                String prjMetaModel = prjProps.getProperty(PROP_PROJECT_META_MODEL);
                String prjAuthor = prjProps.getProperty(PROP_PROJECT_AUTHOR);
                String prjStatsModels = prjProps.getProperty(PROP_PROJECT_STATS_MODELS);
                String prjStatsNodes = prjProps.getProperty(PROP_PROJECT_STATS_NODES);
                String prjStatsEdges = prjProps.getProperty(PROP_PROJECT_STATS_EDGES);
                String prjDate = prjProps.getProperty(PROP_PROJECT_EXPORT_DATE);
                String prjURL = prjFolder + INDEX_FILENAME;
                String metaModelURL = prjFolder + META_MODEL_URL;

                Tr row = new Tr(); // start row
                row.child(new Td().child(new A().href(prjURL).title(prjName).body(prjName))); // project link
                row.child(new Td().body(prjFolder)); // project folder
                row.child(new Td().child(new A().href(metaModelURL).title(prjMetaModel).body(prjMetaModel))); // meta model link
                // An empty author becomes a non-breaking space, so the cell is not rendered as
                // empty.
                row.child(new Td().body(!prjAuthor.isEmpty() ? prjAuthor : "&nbsp;")); // author
                row.child(new Td().body(prjDate)); // date
                row.child(new Td() // start column
                        .styleClass("number") // number
                        .body(prjStatsModels)); // end column, body
                row.child(new Td() // start column
                        .styleClass("number") // number
                        .body(prjStatsNodes)); // end column, body
                row.child(new Td() // start column
                        .styleClass("number") // number
                        .body(prjStatsEdges)); // end column, body
                tbody.child(row).appendToBody(NEWLINE); // finish row
            }
        }

        // end table data
        table.child(tbody); // end table row
        return table;
    }

    /**
     * Trims the label, removes line breaks and escapes it as HTML4; for example, "  A & B\n" gives
     * "A &amp; B". The label must not be null.
     */
    protected static String formatLabel(String label) {
        String text = new String(label);
        text = text.trim().replace(NEWLINE, "").replace("\n", "");
        text = StringEscapeUtils.escapeHtml4(text);
        return text;
    }

    /**
     * Builds a lowercase, space-free name from any text. Because formatLabel escapes first, "Sales
     * Plan & Co" gives "sales_plan_&amp;_co", and a non-ASCII letter turns into its entity text,
     * not a bare character. The final filter then drops any character outside printable ASCII.
     */
    public static String formatURL(String text) {
        String url = formatLabel(text);
        url = url.toLowerCase().replace("\n", "").replace(NEWLINE, "").replace(" ", "_");
        url = url.replaceAll("[^\\x20-\\x7e]", "");
        return url;
    }

    /**
     * Platform separators and slashes both become dashes before formatting; for example,
     * "templates-a/b/c" gives "templates-a-b-c".
     */
    protected String flattenURL(String path) {
        String url = new String(path);
        url = url.replace(File.separator, "/").replace("/", "-");
        url = formatURL(url);
        return url;
    }

    /**
     * Builds the breadcrumb bar. "Home" is a link only when a home page exists, and each item is
     * appended as raw HTML, so callers can pass link tags. A right-floated block holds the
     * optional preferences link and the external site link.
     */
    protected static Tag<?> getNavBar(String locale, boolean isCreateHomePage, boolean addPreferencesLink, String... items) {
        // Navigation Bread Crumbs
        Div navBar = new Div().styleClass("navbar"); // start navigation bar
        if (isCreateHomePage) {
            navBar.child(new A().href(HOME_URL).body(getLocalizedText(locale, "html.export.home")));
        } else {
            navBar.appendToBody(getLocalizedText(locale, "html.export.home"));
        }
        for (String item : items) {
            navBar.appendToBody(" &raquo; ").appendToBody(item);
        }
        Tag<?> tail = new Span().styleClass("js cookie"); // <span/>
        if (addPreferencesLink) {
            tail.appendToBody("[") // [
                    .child(new A().href(PREFERENCES_URL).body(getLocalizedText(locale, "html.export.preferences"))) // <a preferences/> link
                    .appendToBody("]"); // ]
        }
        tail.appendToBody(" "); // space
        navBar.child(new Span()
                .child(new Div().style("float:right; margin-right:5px;") // <div/>
                        .child(tail).appendToBody("[") // [
                        .child(new A().href("http://www.toolsite.example")
                                .target("_blank").body("www.toolsite.example")) // <a/> link
                        .appendToBody("]")) // ] >> <div/>
                .child(new Div().style("clear:both;").body(""))); // end navigation bar
        return navBar;
    }

    protected Tag<?> getNavBar(boolean addPreferencesLink, String... items) {
        return getNavBar(locale, isCreateHomePage(), addPreferencesLink, items);
    }

    /**
     * Builds the icon navigation bar: home (only with a home page), the project index, the
     * preferences with the "js cookie" class, and the external site in a new window. The icon
     * paths are relative to the project folder.
     */
    protected static Tag<?> getNavigationBar(String locale, boolean isCreateHomePage) {
        // create navigation bar out of plain html tags
        Div navBar = // start navigation bar
        new Div().styleClass("navigation noPrint");
        String home = getLocalizedText(locale, "html.export.home"); // home title text
        String prj = getLocalizedText(locale, "html.export.project"); // project title text
        String preferences = getLocalizedText(locale, "html.export.preferences"); // preferences title text
        String kmodeler = "www.toolsite.example"; // website title text
        if (isCreateHomePage) {
            navBar.child(
                    new A().href(HOME_URL).title(home) // title
                            .body("") // body
                            .child(new Img().src(IMG_FOLDER + "go-home.png") // image source
                                    .title(home) // title
                                    .alt(home))); // end navigation elt
        }
        navBar.child(
                // link
                new A().href(INDEX_FILENAME).title(prj) // title
                        .body("") // body
                        .child(new Img().src(IMG_FOLDER + "code-block.png") // image source
                                .title(prj) // title
                                .alt(prj))); // end navigation elt
        navBar.child(
                // link
                new A().href(PREFERENCES_URL).title(preferences) // title
                        .styleClass("js cookie") // class
                        .body("") // body
                        .child(new Img().src(IMG_FOLDER + "preferences-system.png") // image source
                                .title(preferences) // title
                                .alt(preferences))); // end navigation elt
        navBar.child(
                // link
                new A().href("http://www.toolsite.example") // link
                        .target("_blank") // target in new window
                        .title(kmodeler) // title
                        .body("") // body
                        .child(new Img().src(IMG_FOLDER + "code-class.png") // image source
                                .title(kmodeler) // title
                                .alt(kmodeler))); // end navigation elt
        return navBar;
    }

    protected Tag<?> getNavigationBar() {
        return getNavigationBar(locale, isCreateHomePage());
    }

    public String getFolder() {
        return folder;
    }

    /**
     * The folder always ends with a separator afterwards, and the parent folder is updated only
     * when it exists as a directory; for example, "/out/proj" gives "/out/proj/" with the parent
     * "/out/".
     */
    public void setFolder(String folder) {
        this.folder = folder;
        if (!this.folder.endsWith(File.separator)) {
            this.folder += File.separator;
        }

        File parentDir = new File(this.folder).getParentFile();
        if (parentDir != null && parentDir.isDirectory()) {
            setParentFolder(parentDir.getAbsolutePath());
        }
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * Get the style template HTML Select.
     * 
     * @return The HTML Select.
     */
    protected Tag<?> getStyleSelect() {
        // get template paths
        File[] tpls = FileUtils.finder(getFolder() + STYLES_FOLDER, STYLE_PREFIX, STYLE_EXT, 0);

        // create select box
        Select styleSelect = new Select().styleClass("styleSelect"); // start select
        for (File tpl : tpls) {
            // prepare name
            String name = tpl.getName().substring(STYLE_PREFIX.length(), tpl.getName().length() - STYLE_EXT.length());
            name = name.substring(0, 1).toUpperCase() + name.substring(1);
            // prepare value
            String value = tpl.getName();
            // append new style option
            styleSelect.child(new Option().value(value).body(name));
        }
        return styleSelect; // end select
    }

    /**
     * For example, with a limit of 20, a 25-character text keeps its first 20 characters and gets
     * "..." appended, while 20 characters or fewer are returned as they are.
     */
    protected String shortenText(String text) {
        return text.length() <= labelMaxLength ? text : text.substring(0, labelMaxLength) + "...";
    }

    /**
     * Fills the title and the given navBar into the page's start-template and returns the result.
     * 
     * @param title The page title.
     * @param navBar The navBar to be used for actual html-page.
     * 
     * @return The actual start page's template.
     */
    protected static String getHeader(String title, String navBar) {
        // If the template cannot be read, the header stays empty and the page has no start
        // template.
        String tplPath = Constants.HTML_DIR + File.separator + EXPORT_TEMPLATE + File.separator;
        String header = "";
        try {
            header = FileUtils.readFile(tplPath + START_PAGE);
            header = header.replace("{TITLE}", title);
            header = header.replace("{HEADER}", navBar.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return header;
    }

    /**
     * Fills the given navBar into the page's end-template and returns the result.
     * 
     * @param navBar The navBar to be used for actual html-page.
     * 
     * @return The actual end page's template.
     */
    protected static String getFooter(String navBar) {
        String tplPath = Constants.HTML_DIR + File.separator + EXPORT_TEMPLATE + File.separator;
        String footer = "";
        try {
            footer = FileUtils.readFile(tplPath + END_PAGE);
            footer = footer.replace("{FOOTER}", navBar.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return footer;
    }

    /**
     * Builds an HTML page from header, content and footer template.
     * 
     * @param locale the locale of the page texts
     * @param isCreateHomePage true if the navigation bars shall link to the home page in the parent folder
     * @param title the actual page title
     * @param content the actual page html content
     * @param addImageNavBar true if the button-like navigation bar and the preferences link shall be displayed
     * @param navigationBreadCrumbs string entries of the breadcrumb navigation bar
     * 
     * @return an html page in string form
     */
    protected static String buildPage(String locale, boolean isCreateHomePage, String title, String content, boolean addImageNavBar, String... navigationBreadCrumbs) {
        // get navigation bar
        Tag<?> navBar = getNavBar(locale, isCreateHomePage, addImageNavBar, navigationBreadCrumbs);

        // compose html page from header, content and footer template
        String header = getHeader(title, navBar.toString() + (addImageNavBar ? getNavigationBar(locale, isCreateHomePage).toString() : ""));
        String footer = getFooter(navBar.toString());
        return header.concat(content.toString()).concat(footer);
    }

    /**
     * The instance variant fills in the locale and the current home-page flag, which
     * createHomePage switches off while it builds its own page.
     */
    protected String buildPage(String title, String content, boolean addImageNavBar, String... navigationBreadCrumbs) {
        return buildPage(locale, isCreateHomePage(), title, content, addImageNavBar, navigationBreadCrumbs);
    }

    public Collection<String> getJumpNodes() {
        return jumpNodes;
    }

    public void setJumpNodes(Collection<String> jumpNodes) {
        // Unlike the constructor, this keeps the caller's collection itself, so later changes to
        // it affect the neighbor tables.
        this.jumpNodes = jumpNodes;
    }

    public boolean isCreateHomePage() {
        return createHomePage;
    }

    public void setCreateHomePage(boolean createHomePage) {
        this.createHomePage = createHomePage;
    }

    public String getParentFolder() {
        return parentFolder;
    }

    /**
     * As with the folder, the separator is appended so that file names can be concatenated
     * directly.
     */
    public void setParentFolder(String parentFolder) {
        this.parentFolder = parentFolder;
        if (!this.parentFolder.endsWith(File.separator)) {
            this.parentFolder += File.separator;
        }
    }

    /**
     * Escapes special characters as HTML4 entities.<br>
     * The characters &lt;, &gt; and quotation marks are left unescaped, so HTML markup in the input is kept.
     * 
     * @param input string to be converted
     * 
     * @return escaped string
     */
    public static String convertHTML4SpecialChars(String input) {

        // Everything is escaped first and angle brackets and quotes are then restored; for
        // example, "a < b & \"c\"" gives "a < b &amp; \"c\"".
        input = StringEscapeUtils.escapeHtml4(input);
        input = input.replace("&lt;", "<");
        input = input.replace("&gt;", ">");
        input = input.replace("&quot;", "\"");

        return input;
    }

    protected static String getLocalizedText(String locale, String key) {
        // Message texts pass through the same escaping, so markup inside a message survives while
        // other special characters become entities.
        return convertHTML4SpecialChars(Messages.get(locale, key));
    }

    protected String getLocalizedText(String key) {
        return getLocalizedText(locale, key);
    }

    /**
     * Returns a mail icon link for the project, or an empty string when the project's address
     * fails isMailLink. The subject and body templates are encoded first, and the placeholders are
     * then replaced with encoded values, so each inserted name is encoded exactly once.
     */
    protected String getMailLink() {
        String mailAddress = project.getMail();
        if (!isMailLink(mailAddress)) {
            return "";
        }

        // prepare mail link
        String mailSubject = Messages.get(locale, "html.export.mail.subject.project");
        mailSubject = formatHex(mailSubject);
        mailSubject = mailSubject.replace("{PROJECT_NAME}", formatHex(getProject().getName()));
        String mailBody = Messages.get(locale, "html.export.mail.body.project");
        mailBody = formatHex(mailBody);
        mailBody = mailBody.replace("{PROJECT_NAME}", formatHex(getProject().getName()));
        // The project URL is relative, so the mail body contains "index.html" rather than a full
        // address.
        mailBody = mailBody.replace("{PROJECT_URL}", formatURL(INDEX_FILENAME));
        String mail = "mailto:" + mailAddress + "?subject=" + mailSubject + "&body=" + mailBody;
        Tag<?> mailTag = new A().href(mail).styleClass("report").body("") // <a href>
                .child(new Img().src(IMG_FOLDER + MAIL_IMG).alt(getLocalizedText("html.export.mail")).title(getLocalizedText("html.export.mail")));
        // The leading space separates the icon from the text it follows in headings and table
        // cells.
        return " " + mailTag.toString();
    }

    /**
     * Like the project variant, but it uses the model's own address and fills in the model name
     * and the relative model page URL.
     */
    protected String getMailLink(ModelView model) {
        String mailAddress = model.getMail();
        if (!isMailLink(mailAddress)) {
            return "";
        }

        // prepare mail link
        String mailSubject = Messages.get(locale, "html.export.mail.subject.model");
        mailSubject = formatHex(mailSubject);
        mailSubject = mailSubject.replace("{PROJECT_NAME}", formatHex(getProject().getName()));
        mailSubject = mailSubject.replace("{MODEL_NAME}", formatHex(model.getName()));
        String mailBody = Messages.get(locale, "html.export.mail.body.model");
        mailBody = formatHex(mailBody);
        mailBody = mailBody.replace("{PROJECT_NAME}", formatHex(getProject().getName()));
        mailBody = mailBody.replace("{MODEL_NAME}", formatHex(model.getName()));
        mailBody = mailBody.replace("{MODEL_URL}", formatURL(MODEL_PREFIX + model.getDbId() + PAGE_EXT));
        String mail = "mailto:" + mailAddress + "?subject=" + mailSubject + "&body=" + mailBody;
        Tag<?> mailTag = new A().href(mail).styleClass("report").body("") // <a href>
                .child(new Img().src(IMG_FOLDER + MAIL_IMG).alt(getLocalizedText("html.export.mail")).title(getLocalizedText("html.export.mail")));
        return " " + mailTag.toString();
    }

    /**
     * The node variant takes its address from the node's mail attribute and fills in the short and
     * full label and the node page URL.
     */
    protected String getMailLink(AbstractNode node) {
        String mailAddress = getNodeMailAddress(node);
        if (!isMailLink(mailAddress)) {
            return "";
        }

        // prepare mail link
        String mailSubject = Messages.get(locale, "mail.subject.node");
        mailSubject = formatHex(mailSubject);
        mailSubject = mailSubject.replace("{PROJECT_NAME}", formatHex(getProject().getName()));
        mailSubject = mailSubject.replace("{NODE_SHORT_LABEL}", formatHex(shortenText(node.getText())));
        String mailBody = Messages.get(locale, "html.export.mail.body.node");
        mailBody = formatHex(mailBody);
        mailBody = mailBody.replace("{PROJECT_NAME}", formatHex(getProject().getName()));
        mailBody = mailBody.replace("{NODE_URL}", formatURL(NODE_PREFIX + node.getMutantId() + PAGE_EXT));
        mailBody = mailBody.replace("{NODE_SHORT_LABEL}", formatHex(shortenText(node.getText())));
        mailBody = mailBody.replace("{NODE_LABEL}", formatHex(node.getText()));
        String mail = "mailto:" + mailAddress + "?subject=" + mailSubject + "&body=" + mailBody;
        Tag<?> mailTag = new A().href(mail).styleClass("report").body("") // <a href>
                .child(new Img().src(IMG_FOLDER + MAIL_IMG).alt(getLocalizedText("html.export.mail")).title(getLocalizedText("html.export.mail")));
        return " " + mailTag.toString();
    }

    protected boolean isMailLink(String mailAddress) {
        // The pattern needs one or more dot-separated parts without "@", then "@", then at least
        // two dot-separated labels, so a value with no dot after the "@" fails.
        String regex = "^([^.@]+)(\\.[^.@]+)*@([^.@]+\\.)+([^.@]+)$";
        if (mailAddress != null && !mailAddress.isEmpty()) {
            return mailAddress.matches(regex);
        }
        return false;
    }

    /**
     * Returns the value of the node's first attribute named "eMail" or "E-Mail" (case insensitive), or an empty string.
     */
    protected String getNodeMailAddress(AbstractNode node) {
        // set of lowercase mail attribute names, compared case insensitively
        Set<String> mailAttributeNames = new HashSet<String>();

        mailAttributeNames.add(("eMail").toLowerCase());
        mailAttributeNames.add(("E-Mail").toLowerCase());

        String address = "";
        // When several attributes match, the map's iteration order decides which value is returned
        // first.
        for (Attribute attr : node.getAttributes().values()) {
            String name = attr.getName().toLowerCase();
            if (mailAttributeNames.contains(name)) {
                return attr.getValue();
            }
        }
        return address;
    }

    /**
     * Encodes only line breaks, spaces, ampersands, question marks, double quotes and angle
     * brackets; for example, "A & B?" gives "A%20%26%20B%3F". Percent signs and all other
     * characters pass through unchanged.
     */
    public String formatHex(String s) {
        // replace line-breaks by %0D%0A
        s = s.replace("\n", "%0D%0A");
        // replace spaces with %20
        s = s.replace(" ", "%20");
        // replace ampersands
        s = s.replace("&", "%26");
        // replace question marks
        s = s.replace("?", "%3F");
        // replace double quotes
        s = s.replace("\"", "%22");
        // replace less-than signs
        s = s.replace("<", "%3C");
        // replace greater-than signs
        s = s.replace(">", "%3E");
        return s;
    }
}
