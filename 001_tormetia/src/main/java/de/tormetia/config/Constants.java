/*
 * Holds the program's static configuration values. It splits the configured version string into
 * release, update and fix parts, and builds file-system paths from Resources and the
 * Main.macDeployment flag. It also defines key names for visualization data groups, item fields
 * and project properties, plus SQL table names, template placeholders and a date pattern. Static
 * initializers run in textual order when the class is first loaded. So the version-splitting block
 * has to come before the fields that copy its results, and every path held in a field is fixed by
 * the value Main.macDeployment has at that moment. PATTERN_DATE_YYYY_MM_DD accepts only a whole
 * four-digit-year, two-digit-month, two-digit-day string with hyphens, and it accepts day 31 for
 * every month.
 */
package de.tormetia.config;

import de.tormetia.gui.prefuse.util.PrefuseLib;
import de.tormetia.gui.prefuse.visual.VisualItem;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;

import java.awt.Toolkit;
import java.io.File;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * All members are static. Values that can still change after loading are OS and placeholders,
 * which are public and not final, the entries of the placeholders map, and the elements of the
 * final arrays, because final only fixes the array reference.
 */
public class Constants {

  /**
   * Read once at class load and lower-cased, so "Linux" is stored as "linux"; the field is public
   * and not final, so any caller can replace it.
   */
  public static String OS = (System.getProperty("os.name")).toLowerCase();


    /*
     * global
     */

  private static String version = KModelerConfig.VERSION.getValue();
  /**
   * version starts as the raw configured string, and the release part is everything before its
   * first dot, so "3.2.1" gives "3". Without any dot, indexOf returns -1 and substring throws
   * StringIndexOutOfBoundsException during class initialization, so the class fails to load.
   */
  private static String versionRelease = version.substring(0, version.indexOf("."));
  /**
   * These "0" values are never seen by readers, because the static block below either overwrites
   * both or throws.
   */
  private static String versionUpdate = "0";
  private static String versionFix = "0";


  static {
    version = version.substring(versionRelease.length() + 1);
    versionUpdate = version.substring(0, version.indexOf("."));
    versionFix = version.substring(versionUpdate.length() + 1);
  }


    /*
     * general
     */
// version info
  public static final String KMODELER_TITLE =
      KModelerConfig.APP_NAME.getValue();
  /**
   * These copy the parsed parts and are not compile-time constants, so they depend on the static
   * block above running first; placed before that block they would read the "0" defaults for
   * update and fix.
   */
  public static final String KMODELER_VERSION_RELEASE = versionRelease;
  public static final String KMODELER_VERSION_UPDATE = versionUpdate;
  public static final String KMODELER_VERSION_FIX = versionFix;
  public static final String KMODELER_VERSION_NAME = KModelerConfig.VERSION_NAME.getValue();
  /**
   * Rebuilt from the three parts, so it equals the configured VERSION only when that has exactly
   * three parts, as in "3.2.1".
   */
  public static final String KMODELER_VERSION =
      KMODELER_VERSION_RELEASE + "." + KMODELER_VERSION_UPDATE + "." + KMODELER_VERSION_FIX;
  public static final String KMODELER_VERSION_PUBLICATION_DATE = "17. October 2011 CEST";
  /**
   * For example the title, a space, then "3.2.1".
   */
  public static final String KMODELER_LONG_TITLE = KMODELER_TITLE + " " + KMODELER_VERSION;
  public static final String KMODELER_REQ_JAVA_VERSION =
      KModelerConfig.JAVA_REQUIRED_VERSION.getValue();

  public static final String IMAGE_PATH = "images" + File.separator;
  /**
   * Absolute under Resources.USER_DIR, unlike IMAGE_PATH and TEMPLATE_PATH, which are relative, so
   * java.io.File resolves them against the JVM working directory; all three end with a separator
   * so a file name can be appended directly.
   */
  public static final String CONFIG_PATH = Resources.USER_DIR + File.separator + "cfg" + File.separator;
  public static final String TEMPLATE_PATH = "templates" + File.separator;

  public static final String KMODELER_DIR = "Modelangelo" + File.separator;
  /**
   * No separator is inserted after Resources.USER_HOME, so these form valid paths only when
   * USER_HOME already ends with one. The Unix variant puts a dot before the lower-cased directory
   * name, which hides it on Unix-like systems, and keeps the trailing separator.
   */
  public static final String KMODELER_USER_HOME_DOC = Resources.USER_HOME + "Documents" + File.separator + KMODELER_DIR;
  public static final String KMODELER_USER_HOME_UNIX = Resources.USER_HOME + "." + KMODELER_DIR.toLowerCase();
  public static final String KMODELER_SETTINGS_FILE = "settings.xml";
  public static final String KMODELER_RECENT_FILE = "recent.xml";
  public static final String KMODELER_RECENT_PROJECT_PREFIX = "Project_";
  public static final String KMODELER_RECENT_FOLDER_PROP_KEY = "LastFolder";
  /**
   * Count of recent-project entries, paired with the "Project_" prefix and the folder key above as
   * names inside the recent file.
   */
  public static final int KMODELER_RECENT_PROJECT_AMOUNT = 10;

  /**
   * Key strings under which the frame's position, size and window state are stored in settings.
   */
  public static final String KMODELER_FRAME_X = "Frame.X";
  public static final String KMODELER_FRAME_Y = "Frame.Y";
  public static final String KMODELER_FRAME_WIDTH = "Frame.Width";
  public static final String KMODELER_FRAME_HEIGHT = "Frame.Height";
  public static final String KMODELER_FRAME_STATE = "Frame.State";

    /*
     * database
     */

  public static final String DATABASE_PATH = "de/tormetia/db/";
  /**
   * DATABASE_PATH above uses "/" on every platform, the separator form classpath resource names
   * take, unlike the File.separator paths elsewhere in this class.
   */
  public static final String DATABASE_TEMPLATE_FILE = "template.sql";


    /*
     * display
     */

  public static final double DISPLAY_GRID_SIZE = 10d;


    /*
     * visualization
     */

  public static final String VISUALIZATION_DRAW_ACTION = "drawAction";
  public static final long VISUALIZATION_DRAW_ACTION_DELAY = 800;

  // data groups
  public static final String DATA_GROUP_GRAPH = "graph";
  /**
   * The node and edge group names are the graph group name with ".nodes" and ".edges" appended, so
   * the three stay consistent only if they are renamed together.
   */
  public static final String DATA_GROUP_NODES = "graph.nodes";
  public static final String DATA_GROUP_NODE_LABELERS = "nodeLabel";
  public static final String DATA_GROUP_NODE_DECORATORS = "nodeDeco";
  public static final String DATA_GROUP_EDGES = "graph.edges";
  public static final String DATA_GROUP_EDGE_LABELERS = "edgeLabel";
  public static final String DATA_GROUP_EDGE_DECORATORS = "edgeDeco";
  public static final String DATA_GROUP_COMMENTS = "Comments";
  public static final String DATA_GROUP_SELECTION_BAND = "graphSelection";

  /**
   * Computed by PrefuseLib at class initialization rather than written as a literal, so it follows
   * whatever that library derives from VisualItem.LABEL.
   */
  public static final String ITEM_LABEL_FIRST = PrefuseLib.getFirstField(VisualItem.LABEL);

  // label items
  public static final String ITEM_LABEL_HORIZONTAL_TEXT_ALIGN = "hTextAlign";
  public static final String ITEM_LABEL_VERTICAL_TEXT_ALIGN = "vTextAlign";
  public static final String ITEM_CAN_BE_LABELED = "canLabeled";

  public static final String ITEM_MUTANT_ID = "itemMutantID";
  public static final int ITEM_MUTANT_ID_DEFAULT_VALUE = 0;
  public static final String ITEM_SHAPE_PATH = "shapePath";

  // Z ORDER DIFF
  public static final int ITEM_Z_ORDER_DIFF = 100;

  public static final String NODE_ITEM_PARENT_ID = "itemParentID";
  public static final int NODE_ITEM_PARENT_ID_DEFAULT_VALUE = 0;
  public static final String ITEM_IS_LINKED_TO_MODEL = "itemLinkedToModel";
  public static final String ITEM_Z_ORDER = "zOrder";
  public static final String NODE_ITEM_WIDTH = "nodeWidth";
  public static final String NODE_ITEM_HEIGHT = "nodeHeight";
  public static final double NODE_ITEM_TRANSFORM_SCALE_FACTOR = 1.5d;
  /**
   * The node default is twice the edge default, and both are far larger than ITEM_Z_ORDER_DIFF.
   */
  public static final int NODE_ITEM_DEFAULT_Z_ORDER = 0x10000000;
  public static final int EDGE_ITEM_DEFAULT_Z_ORDER = 0x08000000;
  public static final boolean EDGE_ITEM_START_FROM_NODE_CENTER = false;
  public static final boolean EDGE_ITEM_START_RECTANGULAR_LINE = false;
  public static final String EDGE_ITEM_IS_SRC_NODE = "srcEdge";
  public static final String EDGE_ITEM_IS_DST_NODE = "dstEdge";
  public static final int EDGE_ITEM_END_DETECTION = 1;
  public static final String EDGE_ITEM_SHAPE = "edgeShape";
  public static final String EDGE_ITEM_LINE_TYPE = "edgeLineType";
  public static final String EDGE_ITEM_CUSTOM_ARROW_HEAD_SUFFIX = "_end";
  public static final String EDGE_ITEM_CUSTOM_ARROW_FOOT_SUFFIX = "_start";
  public static final double EDGE_ITEM_MOUSE_LOCATION_WIDTH = 16d;

  public static final double DEFAULT_NODEITEM_SIZE = 1d;
  public static final double DEFAULT_EDGEITEM_SIZE = 2d;
  public static final int DEFAULT_LABEL_DIM_WIDTH = 50;
  public static final int DEFAULT_LABEL_DIM_MAX_WIDTH = 100;
  public static final int DEFAULT_LABEL_DIM_WIDTH_OFFSET = 16;
  public static final double DEFAULT_ITEM_STROKE_WIDTH = 1d;
  public static final String DEFAULT_ITEM_STROKE_COLOR = "#FF010101";
  public static final String DEFAULT_LABEL_FONT_COLOR = "#FF000000";
  public static final int DEFAULT_LABEL_FONT_SIZE = 12;
  public static final String DEFAULT_LABEL_FONT_FILE_NAME = "MyriadPro-Regular.otf";
  public static final int DEFAULT_LABEL_HORIZONTAL_TEXT_ALIGN = 2; // center
  public static final int DEFAULT_LABEL_VERTICAL_TEXT_ALIGN = 2; // center

  public static final String TEXT_ALIGN_BOTTOM = "Bottom";
  public static final String TEXT_ALIGN_CENTER = "Center";
  public static final String TEXT_ALIGN_LEFT = "Left";
  public static final String TEXT_ALIGN_RIGHT = "Right";
  public static final String TEXT_ALIGN_TOP = "Top";

  public static final String EDGE_LINE_TYPE_LINE = "Line";
  public static final String EDGE_LINE_TYPE_CURVE = "Curve";
  public static final String EDGE_LINE_TYPE_RECT_LINE = "Rectangular Line";

  public static final int DEFAULT_ITEM_LINKED_TO_MODEL_OBJ_STROKE_COLOR = 0xff6f4c00;
  public static final int DEFAULT_ITEM_LINKED_TO_MODEL_OBJ_FILL_COLOR = 0xffffff00;
  public static final int DEFAULT_ITEM_LINKED_TO_MODEL_OBJ_HEIGHT = 10;


    /*
     * highlight drawn items
     */
  public static final int ITEM_HIGHLIGHT_STROKE_COLOR = 0xffff0000;

  public static final int ITEM_HIGHLIGHT_FILL_COLOR = 0x99ff9999;

  public static final float ITEM_HIGHLIGHT_STROKE_WIDTH = 3.0F;

  /*
     * focus drawn items
     */

  public static final double ITEM_FOCUS_STROKE_MARGIN = 2d;
  public static final float ITEM_FOCUS_STROKE_DASH_SCALE = 5f;
  public static final float ITEM_FOCUS_STROKE_WIDTH = 1.2f;


    /*
     * select band
     */
  public static final String SELECT_BAND_STROKE_COLOR = "#FF8888FF";
  public static final String SELECT_BAND_FILL_COLOR = "#22111170";
  public static final double SELECT_BAND_SIZE = 1.2d;
  public static final double SELECT_BAND_STROKE_WIDTH = 1.2d;


    /*
     * performance
     */
  public static final boolean HIT_DETECTION_OPTIMIZED_EDGES = true;
  public static final float HIT_DETECTION_EDGES_FLATNESS = 1.5f;


    /*
     * model items
     */

  public static final String GRAPH_ELEMENT_UNIQUE_SQL_ID = "dbId";

  public static final String ITEM_VISUALIZATION = "visItem";

  // items attribute value
  public static final String ITEM_ATTRIBUTE_OLD_VALUE = "oldValue";
  public static final String ITEM_ATTRIBUTE_NEW_VALUE = "newValue";

  public static final boolean ITEM_ATTRIBUTE_DEFAULT_VISIBILITY = false;


    /*
     * meta model
     */

  public static final String ITEM_ATTRIBUTE_NAME = Messages.get("gui.propAttr.attr.table.name");
  /**
   * Looked up through Messages once, when the class initializes; the strings stay fixed for the
   * rest of the JVM's life even if Messages would later return other text.
   */
  public static final String ITEM_ATTRIBUTE_TYPE = Messages.get("gui.propAttr.attr.table.type");
  public static final String ITEM_ATTRIBUTE_VALUE = Messages.get("gui.propAttr.attr.table.value");
  public static final String ITEM_ATTRIBUTE_VISIBILITY = Messages.get("gui.propAttr.attr.table.show");

  public static final String META_ATTR_TEXT = "Text";
  public static final String META_ATTR_COLOR = "Color";
  public static final String META_ATTR_FILE_URL = "File URL";
  public static final String META_ATTR_HYPERLINK = "Weblink";
  public static final String META_ATTR_MODEL = "Model";

  // item attribute hover popup show delay
  public static final int ITEM_ATTRIBUTE_POPUP_SHOW_DELAY = 1000;
  /**
   * The show delay is four times the hide delay.
   */
  public static final int ITEM_ATTRIBUTE_POPUP_HIDE_DELAY = 250;


    /*
     * decorators
     */
  public static final double ITEM_DECO_RESIZING_RECTANGLE_SIZE = 8d;
  /**
   * Eight of the nine resize anchors are enabled; only the center anchor is off.
   */
  public static final boolean ITEM_DECO_RESIZING_ANCHOR_TOP = true;
  public static final boolean ITEM_DECO_RESIZING_ANCHOR_TOPLEFT = true;
  public static final boolean ITEM_DECO_RESIZING_ANCHOR_TOPRIGHT = true;
  public static final boolean ITEM_DECO_RESIZING_ANCHOR_BOTTOM = true;
  public static final boolean ITEM_DECO_RESIZING_ANCHOR_BOTTOMLEFT = true;
  public static final boolean ITEM_DECO_RESIZING_ANCHOR_BOTTOMRIGHT = true;
  public static final boolean ITEM_DECO_RESIZING_ANCHOR_CENTER = false;
  public static final boolean ITEM_DECO_RESIZING_ANCHOR_LEFT = true;
  public static final boolean ITEM_DECO_RESIZING_ANCHOR_RIGHT = true;


    /*
     * GMO
     */
  public static final String GMO_COMMENT_NODE_SHAPE_ID = "general/nodes/comment";
  /**
   * Localized once at class initialization like the attribute table headers; the shape ids around
   * it are slash-separated names, not File.separator paths.
   */
  public static final String GMO_COMMENT_DEFAULT_LABEL = Messages.get("gui.prefuse.defaultCommentLabel");
  public static final String GMO_COMMENT_EDGE_SHAPE_ID = "general/edges/association";
  public static final int GMO_COMMENT_EDGE_LINE_TYPE = 0; // line (=0) or curve (=1)
  public static final int GMO_COMMENT_PX_OFFSET = 85;
  public static final String GMO_OBJECT_NODE_SHAPE_ID = "general/nodes/object";
  public static final String GMO_ASSOCIATION_EDGE_SHAPE_ID = "general/edges/relation";


    /*
     * sql database
     */

  public static final String SQL_SCHEMA = "schema_hsql.sql";
  // tables
  public static final String DT_ATTRIBUTE = "attribute";
  /**
   * Table names of the schema file named by SQL_SCHEMA, kept in one place so every query can refer
   * to the same spelling.
   */
  public static final String DT_ATTRIBUTE_VISIBILTY = "attribute_visibility";
  public static final String DT_EDGE = "edge_item";
  public static final String DT_GRAPHIC = "graphic";
  public static final String DT_GRAPHICS_TO_VIEW = "graphics_to_view";
  public static final String DT_LABEL = "label_item";
  public static final String DT_META_ATTRIBUTE = "meta_attribute";
  public static final String DT_META_ATTRIBUTES_TO_GRAPHIC = "meta_attributes_to_graphic";
  public static final String DT_META_MODEL = "meta_model";
  public static final String DT_MUTANT_OBJECT = "mutant_object";
  public static final String DT_MUTANT_CONNECTION = "mutant_connection";
  public static final String DT_MODEL = "model";
  public static final String DT_NODE = "node_item";
  public static final String DT_PROJECT = "project";
  public static final String DT_PROPERTY = "property";
  public static final String DT_VIEW = "view";


    /*
     * templates
     */

  public static final String TPL_GMO_DIR = "general";
  /**
   * Template directory and file for the general modeling objects, next to the subfolder names for
   * node and edge templates.
   */
  public static final String TPL_GMO_FILE = "tpl_general.sql";
  public static final String TEMPLATE_NODES = "nodes";
  public static final String TEMPLATE_EDGES = "edges";

  // new model
  public static final String PH_GMO_META_MODEL = "${GMO}";
  /**
   * Each PH_ token pairs with the VAL_ text that replaces it; the pairs are collected in
   * placeholders below.
   */
  public static final String VAL_GMO_META_MODEL = "General Modeling Objects";
  public static final String PH_GMO_VIEW_GENERAL = "${GMO_VIEW_GENERAL}";
  public static final String VAL_GMO_VIEW_GENERAL = "General View";
  public static final String PH_GMO_VIEW_TRANSFORMATION = "${GMO_VIEW_TRANSFORMATION}";
  public static final String VAL_GMO_VIEW_TRANSFORMATION = "Transformation View";

  // view model selection
  public static final String VIEW_MODEL_FILE = "view_model.sql";
  /**
   * The replacement for the current-model token is the string "0", because the substitution works
   * on text, not numbers.
   */
  public static final String PH_CURRENT_MODEL_ID = "${CURRENT_MODEL}";
  public static final String VAL_GLOBAL_MODEL_ID = "0";

  /**
   * A public, unsynchronized HashMap that is not final, so entries added or changed anywhere
   * affect every later reader, and the whole map can be replaced.
   */
  public static HashMap<String, String> placeholders = new HashMap<String, String>();

  static {
    // Filled with exactly four token-to-value pairs at class initialization; HashMap gives no
    // defined iteration order over them.
    placeholders.put(PH_GMO_META_MODEL, VAL_GMO_META_MODEL);
    placeholders.put(PH_GMO_VIEW_GENERAL, VAL_GMO_VIEW_GENERAL);
    placeholders.put(PH_GMO_VIEW_TRANSFORMATION, VAL_GMO_VIEW_TRANSFORMATION);
    placeholders.put(PH_CURRENT_MODEL_ID, VAL_GLOBAL_MODEL_ID);
  }


    /*
     * graphics
     */

  public static final String GRAPHIC_TYPE_NODE = "n";
  /**
   * The multi-item codes are the single codes doubled and joined, "ns" plus "es" giving "nses".
   */
  public static final String GRAPHIC_TYPE_EDGE = "e";
  public static final String GRAPHIC_TYPE_NODES = "ns";
  public static final String GRAPHIC_TYPE_EDGES = "es";
  public static final String GRAPHIC_TYPE_NODES_AND_EDGES = "nses";


    /*
     * property
     */

  public static final String PRJ_PROP_KMODELER_VERSION = "project.modelangelo.version";
  public static final String PRJ_PROP_META_MODEL_VERSION = "project.meta-model.version";
  public static final String PRJ_PROP_LAST_USED_MODEL = "project.last-used-model";
  public static final String PRJ_PROP_META_MODEL_TRANSFORM = "project.meta-model.transform";
  /**
   * Unlike the other property keys, this one ends with a dot, so keys formed by appending a suffix
   * keep the dotted naming.
   */
  public static final String PRJ_PROP_META_MODEL_EXTRA = "project.meta-model.extra.";

  /**
   * *************************************************************
   * Directories Analysis
   * *************************************************************
   */
  public static String getMacDeploymentSensitivePath() {
    // Reads Main.macDeployment on each call, so the result follows the current flag. Both branches
    // end with a separator, and the bundle branch is a fixed absolute path written with "/"
    // whatever File.separator is.
    if (Main.macDeployment)
      return "/Applications/Modelangelo.app/Contents/app/";
    else return Resources.USER_DIR + File.separator;
  }

  public static String getImagePathGui() {
    // Built with File.separator, so on the bundle branch it is appended to a "/"-separated prefix.
    String guiPath = "images" + File.separator + "gui" + File.separator;

    if (Main.macDeployment)
      return "/Applications/Modelangelo.app/Contents/app/" + guiPath;
    else return Resources.USER_DIR + File.separator + guiPath;
  }

  public static String getHtmlPath() {
    // The bundle branch ends in a literal "html" before the platform separator, while the other
    // branch adds separators on both sides of "html".
    if (Main.macDeployment)
      return "/Applications/Modelangelo.app/Contents/app/html" + File.separator;
    else return Resources.USER_DIR + File.separator + "html" + File.separator;
  }

  public static String getScriptPath() {
    // The two branches differ in depth: the bundle goes straight to "scripts", while the other
    // branch descends through "build", "libs" and "scripts" under USER_DIR.
    if (Main.macDeployment)
      return "/Applications/Modelangelo.app/Contents/app/scripts" + File.separator;
    else return Resources.USER_DIR + File.separator + "build" + File.separator + "libs" + File.separator + "scripts" + File.separator;
  }

  public static String getAnalysisDirPath() {
    // Currently returns the same value as getMacDeploymentSensitivePath for both flag values.
    if (Main.macDeployment)
      return "/Applications/Modelangelo.app/Contents/app/";
    else return Resources.USER_DIR + File.separator;
  }

  public static String getConstraintsDirPath() {
    // Also identical in result to getMacDeploymentSensitivePath.
    if (Main.macDeployment)
      return "/Applications/Modelangelo.app/Contents/app/";
    else return Resources.USER_DIR + File.separator;
  }

  public static String getSampleDirPath() {
    // Unlike the other path methods, this one returns no trailing separator, so callers must add
    // one before a file name, as SAMPLE_FILE_KMDL_PATH does.
    if (Main.macDeployment)
      return "/Applications/Modelangelo.app/Contents/app/examples";
    else return Resources.USER_DIR + File.separator + "examples";
  }

  public static final String ANALYSIS_FOLDER = "analysis" + File.separator;
  public static final String ANALYSIS_FILE_EXTENSION = ".sql";
  /**
   * Evaluated once at class initialization, so it keeps the branch chosen by Main.macDeployment at
   * that time; if the flag changes later, getAnalysisDirPath reflects the change but this field
   * does not.
   */
  public static final String ANALYSIS_DIR_PATH = getAnalysisDirPath();


    /*
     *  file extensions
     */
  public static final String[] FILE_EXTENSION_TO_LOAD = new String[]{"XML", "KMOD"};
  /**
   * The array references are final but their elements are not, so a caller writing into one of
   * these arrays changes it for every other user.
   */
  public static final String[] FILE_EXTENSION_TO_SAVE = new String[]{"XML"};
  public static final String[] FILE_EXTENSION_ANALYSIS = new String[]{Constants.ANALYSIS_FILE_EXTENSION};
  public static final String[] FILE_EXTENSION_TO_CSV_EXPORT = new String[]{"csv"};
  public static final String[] FILE_EXTENSION_TO_SQL_EXPORT = new String[]{"sql"};
  public static final String[] FILE_EXTENSION_TO_TXT_EXPORT = new String[]{"txt"};
  public static final String[] FILE_EXTENSION_IMPORT_NODE_IMAGES = new String[]{"svg"};
  public static final String[] FILE_EXTENSION_IMPORT_EDGE_IMAGES = new String[]{"svg"};


    /*
     * palette
     */
  public static final int PALETTE_ICON_WIDTH = 0;
  public static final int PALETTE_ICON_HEIGHT = 16;


    /*
     * project node icon
     */

  public static final int PROJECT_TREE_NODE_ICON_WIDTH = 24;
  public static final int PROJECT_TREE_NODE_ICON_HEIGHT = 0;


    /*
     * attribute table
     */
  public static final String ATTRIBUTE_TABLE_GENERAL_ATTRIBUTE_COLOR = "#d0d0ff";
  public static final String ATTRIBUTE_TABLE_SPECIAL_ATTRIBUTE_COLOR = "#eeeeff";

/**
 *  mutant views
 */

  public static final String MUTANT_VIEWS_ALL_VIEWS = "(" + Messages.get("gui.mToolBar.all") + ")";

    /*
     * constraints
     */

  public static final String CONSTRAINTS_FILE_NAME = "constraints.xml";

    /*
     * explorer
     */

  // icons
  public static final String EXPLORER_ICON_PROJECT =
      getImagePathGui() + "oxygen/16x16/places/folder.png".replace("/", File.separator);
  /**
   * The replace call binds to the literal only, before concatenation, so on Windows
   * "oxygen\16x16\places\folder-bookmark.png" is appended to getImagePathGui(). Like the other
   * icon fields, it is fixed at class initialization by the flag value at that moment.
   */
  public static final String EXPLORER_ICON_VIEW =
      getImagePathGui() + "oxygen/16x16/places/folder-bookmark.png".replace("/", File.separator);
  public static final String EXPLORER_ICON_MODEL =
      getImagePathGui() + "oxygen/16x16/places/folder-documents.png".replace("/", File.separator);

  // colors
  public static final String EXPLORER_PROJECT_FILE_COLOR = "#997711";

    /*
     * startup
     */
  public static final boolean START_DEFAULT_PROJECT = false;

    /*
     * drop
     */

  // drop mode
  public static final boolean SFX = false;
  /**
   * Gaps between items when several are dropped in square-field mode.
   */
  public static final boolean DROP_SQUARE_FIELD = true;
  public static final int DROP_HORIZONTAL_SPACE = 20;
  public static final int DROP_VERTICAL_SPACE = 20;


  /*
   * misc
   */
  public static final int SHORTCUT = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
  /**
   * Like SHORTCUT just above, these are computed at class initialization. SHORTCUT asks the
   * default AWT Toolkit for the menu shortcut modifier mask, which throws HeadlessException in a
   * headless JVM and so stops this class from loading there.
   */
  public static final String REDO = Messages.get("menuBar.edit.redo");
  public static final String UNDO = Messages.get("menuBar.edit.undo");

  /*
   * undo/redo
   */
  public static final int REDO_LIST_NUM = 5;
  /**
   * Caps on how many entries the redo and undo lists show.
   */
  public static final int UNDO_LIST_NUM = 5;

  /*
   * attribute table
   */
  public static final String ITEM_PROP_LABEL = "Label";
  /**
   * Display names of the item property rows; unlike the others, ITEM_PROP_IS_LABELED is written as
   * a camel-case key.
   */
  public static final String ITEM_PROP_IS_LABELED = "isLabeled";
  public static final String ITEM_PROP_X = "X";
  public static final String ITEM_PROP_Y = "Y";
  public static final String ITEM_PROP_WIDTH = "Width";
  public static final String ITEM_PROP_HEIGHT = "Height";
  public static final String ITEM_PROP_HORIZONTAL_TEXT_ALIGN = "hText Align";
  public static final String ITEM_PROP_VERTICAL_TEXT_ALIGN = "vText Align";
  public static final String ITEM_PROP_FILL_COLOR = "Fill Color";
  public static final String ITEM_PROP_STROKE_WIDTH = "Stroke Width";
  public static final String ITEM_PROP_STROKE_COLOR = "Stroke Color";
  public static final String ITEM_PROP_FONT_COLOR = "Font Color";
  public static final String ITEM_PROP_FONT_SIZE = "Font Size";
  public static final String ITEM_PROP_FONT_NAME = "Font";
  public static final String ITEM_PROP_GRAPHIC = "Graphic";
  // edge properties
  public static final String ITEM_PROP_EDGE_LINE_TYPE = "Line Type";

  /*
   * menu bar
   */
  public static final int MENUBAR_H_SPACE = 15;
  public static final int MENUBAR_V_SPACE = 0;

  /*
   * tool bar
   */
  public static final int MODELING_TOOLBAR_H_SPACE = 1;
  public static final int MODELING_TOOLBAR_V_SPACE = 0;


  /*
   *  main frame
   */
  public static final int FRAME_MIN_WIDTH = 1280;
  /**
   * Lower bound for the main frame size.
   */
  public static final int FRAME_MIN_HEIGHT = 1024;

  /**
   * Despite the name, these are fractions in 0..1, so a 1920 by 1200 screen gives a default of
   * 1536 by 960.
   */
  public static final double FRAME_DEFAULT_WIDTH_PERCENT = 0.8; // of Screen.width
  public static final double FRAME_DEFAULT_HEIGHT_PERCENT = 0.8; // of Screen.height


  /*
   * split button
   */
  public static final int SPLITBUTTON_HGAP = 3;


    /*
     * popup info
     */
  public static final long POPUP_INFO_SHOW_DELAY = 10;
  public static final int POPUP_INFO_ICON_HEIGHT = 16;
  /**
   * Default on for the constraints checkbox in the info popup.
   */
  public static final boolean POPUP_INFO_SHOW_CONSTRAINTS_CHECKBOX = true;

    /*
     * status bar
     */
  public static final long STATUS_BAR_SHOW_DELAY = 6000;

    /*
     * kwizard dialog
     */

  public static final int KWIZARD_DIALOG_ICON_HEIGHT = 16;

    /*
     *  sample
     */

  public static final String SAMPLE_DIR = "examples";
  public static final String SAMPLE_DIR_PATH = getSampleDirPath();
  public static final String SAMPLE_FILE_KMDL = "kmdl.xml";
  /**
   * On a non-bundle Unix run this is USER_DIR, "/examples", "/" and "kmdl.xml" joined in that
   * order, and the separator here makes up for the one getSampleDirPath leaves off.
   */
  public static final String SAMPLE_FILE_KMDL_PATH = SAMPLE_DIR_PATH + File.separator + SAMPLE_FILE_KMDL;


    /*
     * misc
     */

  public static final String KMOD_WEBSITE = "http://www.editor.example";
  /**
   * The short forms are the same hosts as the full site constants, written without the scheme
   * prefix.
   */
  public static final String KMOD_WEBSITE_SHORT = "www.editor.example";
  public static final String KMOD_WEBSITE_TUTORIALS = "https://www.youtube.com/playlist?list=PLAYLIST_ID";
  public static final String KMOD_WEBSITE_FAQ = "http://editor.example/faq";
  public static final String LSWI_WEBSITE = "http://www.chair.example";
  public static final String LSWI_WEBSITE_SHORT = "www.chair.example";
  public static final String KMOD_WEBSITE_POSTER = "https://www.chair.example/assets/images/werkzeuge/POSTER_de.pdf";
  public static final String KMOD_DOWNLOAD_URL = "http://www.editor.example";
  /**
   * A properties resource on the same host as KMOD_DOWNLOAD_URL.
   */
  public static final String KMOD_UPDATE_VERSION_PROPERTIES_FILE = "http://www.editor.example/version.properties";

  /*
   * pattern
   */
  public static final Pattern PATTERN_DATE_YYYY_MM_DD =
      Pattern.compile("^\\d{4}\\-(0[1-9]|1[012])\\-(0[1-9]|[12][0-9]|3[01])$");
}
