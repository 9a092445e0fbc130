/*
 * Holds the application's shared settings as static fields. These cover version parts, directories
 * and file names, settings keys, prefuse group and column names, drawing defaults, database table
 * names, template placeholders, GUI sizes and file extensions. Java runs the field initializers
 * and both static blocks in the order they appear, so the version string is split before the
 * public version fields copy its parts, and the placeholder map is filled after its keys and
 * values exist. Initializing the class calls KModelerConfig, Resources, Main.macDeployment,
 * Messages.get and the AWT Toolkit, and those results stay fixed in the final fields. Among the
 * public fields, only HTML_DIR, IMAGE_PATH_GUI and placeholders are not final.
 */
package de.tormetia.config;

import de.tormetia.gui.prefuse.util.PrefuseLib;
import prefuse.visual.VisualItem;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;

import java.awt.Toolkit;
import java.io.File;
import java.util.HashMap;
import java.util.regex.Pattern;

public class Constants {

	/* K-ModelerPE Basics */
	private static String version = KModelerConfig.VERSION.getValue(); 
	/**
	 * Takes everything before the first dot of the configured version. A version with no dot makes
	 * indexOf return -1, so substring(0, -1) throws while the class initializes.
	 */
	private static String versionRelease =  version.substring(0, version.indexOf(".") );
	/**
	 * Placeholder only: the static block below always overwrites this and versionFix before any
	 * public field reads them.
	 */
	private static String versionUpdate = "0";
	private static String versionFix = "0";
	
	// cut the version hierarchy into three single elements: Release, Update and Fix 
	static {
		// Drops the release part and its dot, so for a version of "2.1.3" the working string
		// becomes "1.3".
		version = version.substring(versionRelease.length() + 1);
		// Takes the update part up to the next dot, giving "1" for "1.3". The version therefore
		// needs at least two dots: with "2.1" the remainder "1" has no dot and substring(0, -1)
		// throws.
		versionUpdate = version.substring(0, version.indexOf(".") );
		versionFix = version.substring(versionUpdate.length() + 1);
	}
	
	public final static String	KMODELER_TITLE 					= KModelerConfig.APP_NAME.getValue();
	/**
	 * Declared after the static block, so these read the parts it produced and not the "0"
	 * starting values.
	 */
	public final static String	KMODELER_VERSION_RELEASE		= versionRelease;
	public final static String	KMODELER_VERSION_UPDATE			= versionUpdate;
	public final static String	KMODELER_VERSION_FIX			= versionFix;
	public final static String	KMODELER_VERSION_NAME			= KModelerConfig.VERSION_NAME.getValue();
	/**
	 * Rebuilt from the three parts. For a well-formed "2.1.3" this gives back "2.1.3", and it is
	 * then prefixed with the title and a space in KMODELER_LONG_TITLE.
	 */
	public final static String	KMODELER_VERSION 				= KMODELER_VERSION_RELEASE + "." + KMODELER_VERSION_UPDATE + "." + KMODELER_VERSION_FIX;
	public final static String	KMODELER_VERSION_PUBLICATION_DATE 	= "17. October 2011 CEST";
	public final static String	KMODELER_LONG_TITLE 			= KMODELER_TITLE + " " + KMODELER_VERSION;
	// minimum required java version
	public final static String  KMODELER_REQ_JAVA_VERSION		= KModelerConfig.JAVA_REQUIRED_VERSION.getValue();
	
	/* K-ModelerPE Path */
	public final static String IMAGE_PATH 				= "images" + File.separator;
	/**
	 * Computed once at class load from whatever Main.macDeployment holds then. The field is not
	 * final, so it can be reassigned by calling getImagePathGui again. IMAGE_PATH is declared just
	 * above, so it is already set when the getter reads it.
	 */
	public static String IMAGE_PATH_GUI 				= getImagePathGui();
	/**
	 * Ends with a separator so file names such as KMODELER_SETTINGS_FILE can be appended directly.
	 */
	public final static String CONFIG_PATH 				= Resources.USER_DIR + File.separator + "cfg" + File.separator;
	public final static String TEMPLATE_PATH 			= "templates" + File.separator;
	public final static String TEMPLATE_NODES 			= "nodes";
	public final static String TEMPLATE_EDGES 			= "edges";
	
	/* K-ModelerPE work directory */
	public final static String KMODELER_DIR				= "K-ModelerPE" + File.separator;
	/**
	 * No separator is inserted between Resources.USER_HOME and "Documents", so this path depends
	 * on USER_HOME already ending in one.
	 */
	public final static String KMODELER_USER_HOME_DOC	= Resources.USER_HOME + "Documents" + File.separator + KMODELER_DIR; // Document directory on Mac OSX and Windows
	/**
	 * Lower-cases the directory name and prefixes a dot, so "K-ModelerPE" plus separator becomes
	 * ".k-modelerpe" plus separator under the home directory.
	 */
	public final static String KMODELER_USER_HOME_UNIX	= Resources.USER_HOME + "." + KMODELER_DIR.toLowerCase(); // Home dir for Unix/Linux
	
	// settings file
	public final static String KMODELER_SETTINGS_FILE 				= "settings.xml";
	public final static String KMODELER_RECENT_FILE 				= "recent.xml";
	public final static String KMODELER_RECENT_PROJECT_PREFIX	 	= "Project_";
	public final static String KMODELER_RECENT_FOLDER_PROP_KEY 		= "LastFolder";
	/**
	 * The limit of ten recent projects kept under the Project_ prefix key.
	 */
	public final static int KMODELER_RECENT_PROJECT_AMOUNT 			= 10;

	/**
	 * Dotted property keys for the saved window position, size and state.
	 */
	public final static String KMODELER_FRAME_X 					= "Frame.X";
	public final static String KMODELER_FRAME_Y 					= "Frame.Y";
	public final static String KMODELER_FRAME_WIDTH 				= "Frame.Width";
	public final static String KMODELER_FRAME_HEIGHT 				= "Frame.Height"; 
	public final static String KMODELER_FRAME_STATE					= "Frame.State"; 
	
	/* Documentation Path */
	public static String HTML_DIR = getHtmlPath();
	
	
	/* Database Path */
	public final static String DATABASE_PATH 			= "de/tormetia/db/";
	public final static String DATABASE_TEMPLATE_FILE 	= "template.sql";
	
		
	/* Basics */
	public final static double			DISPLAY_GRID_SIZE						= 10.0;
	
	/* Visualization */
	public final static String 			VISUALIZATION_DRAW_ACTION 			= "drawAction";
	public final static long 			VISUALIZATION_DRAW_ACTION_DELAY		= 800;
	
	/* Visualization - Groups */
	public final static String 			DATA_GROUP_GRAPH 					= "graph";
	
	/**
	 * Follows prefuse's "group.subgroup" naming, where a graph registered as "graph" exposes its
	 * nodes as "graph.nodes" and its edges as "graph.edges".
	 */
	public final static String 			DATA_GROUP_NODES 					= DATA_GROUP_GRAPH + ".nodes";
	public final static String 			DATA_GROUP_NODE_LABELERS 			= "nodeLabel";
	public final static String 			DATA_GROUP_NODE_DECORATORS 			= "nodeDeco";

	public final static String 			DATA_GROUP_EDGES 					= DATA_GROUP_GRAPH + ".edges";
	public final static String 			DATA_GROUP_EDGE_LABELERS 			= "edgeLabel";
	public final static String 			DATA_GROUP_EDGE_DECORATORS 			= "edgeDeco";
	
	public final static String 			DATA_GROUP_COMMENTS 				= "Comments";
	
	public final static String 			DATA_GROUP_SELECTION_BAND 			= "graphSelection";

		
	/* Visualization - Items */
	public final static String 			ITEM_LABEL_FIRST 					= PrefuseLib.getFirstField(VisualItem.LABEL);
	
	public final static String 			ITEM_LABEL_HORIZONTAL_TEXT_ALIGN = "hTextAlign";
	public final static String 			ITEM_LABEL_VERTICAL_TEXT_ALIGN = "vTextAlign";
	
	public final static String 			ITEM_CAN_BE_LABELED					= "canLabeled";

	public final static String 			ITEM_MUTANT_ID 						= "itemMutantID";
	public final static int 			ITEM_MUTANT_ID_DEFAULT_VALUE 		= 0;
	public final static String 			ITEM_SHAPE_PATH 					= "shapePath";
	
	/**
	 * Step between z-order values, as opposed to the large base values below.
	 */
	public final static int 			ITEM_Z_ORDER_DIFF 					= 100;
	
	public final static String 			NODE_ITEM_PARENT_ID 				= "itemParentID";
	public final static int 			NODE_ITEM_PARENT_ID_DEFAULT_VALUE 	= 0;
	
	public final static String 			ITEM_IS_LINKED_TO_MODEL				= "itemLinkedToModel";
	public final static String 			ITEM_Z_ORDER 						= "zOrder";
	
	public final static String 			NODE_ITEM_WIDTH 					= "nodeWidth";
	public final static String 			NODE_ITEM_HEIGHT 					= "nodeHeight";
	public final static double 			NODE_ITEM_TRANSFORM_SCALE_FACTOR 	= 1.5;
	/**
	 * The node default is exactly twice the edge default, so nodes start at a higher z-order value
	 * than edges.
	 */
	public final static int 			NODE_ITEM_DEFAULT_Z_ORDER 			= 1 << 28;	// 268435456
	public final static int 			EDGE_ITEM_DEFAULT_Z_ORDER 			= 1 << 27;	// 134217728;
	public final static boolean 		EDGE_ITEM_START_FROM_NODE_CENTER 	= false;
	public final static boolean 		EDGE_ITEM_START_RECTANGULAR_LINE 	= false;
	
	public final static String 			EDGE_ITEM_IS_SRC_NODE 				= "srcEdge";
	public final static String 			EDGE_ITEM_IS_DST_NODE 				= "dstEdge";
	
	/**
	 * An int, unlike the boolean flags above it.
	 */
	public final static int 			EDGE_ITEM_END_DETECTION	 			= 1;
	public final static String 			EDGE_ITEM_SHAPE 					= "edgeShape";
	public final static String 			EDGE_ITEM_LINE_TYPE 				= "edgeLineType";
	/**
	 * Suffixes kept apart from the names they are appended to, one for the arrow end and one for
	 * the start.
	 */
	public final static String 			EDGE_ITEM_CUSTOM_ARROW_HEAD_SUFFIX 	= "_end";
	public final static String 			EDGE_ITEM_CUSTOM_ARROW_FOOT_SUFFIX 	= "_start";
	/**
	 * Width in the same double units as the other item sizes.
	 */
	public final static double 			EDGE_ITEM_MOUSE_LOCATION_WIDTH 		= 16;

	public final static double 			DEFAULT_NODEITEM_SIZE				= 1.0;		// 1.0 == no scale
	public final static double 			DEFAULT_EDGEITEM_SIZE				= 2.0;		// 1.0 == no scale
	
	public final static int 			DEFAULT_LABEL_DIM_WIDTH 			= 50;
	public final static int 			DEFAULT_LABEL_DIM_MAX_WIDTH 		= 100;
	public final static int 			DEFAULT_LABEL_DIM_WIDTH_OFFSET 		= 16;
	public final static double 			DEFAULT_ITEM_STROKE_WIDTH			= 1.0;
	/**
	 * Colours in this block are given as "#"-prefixed hex strings, while the renderer block below
	 * uses int literals.
	 */
	public final static String 			DEFAULT_ITEM_STROKE_COLOR 			= "#FF010101";
	public final static String 			DEFAULT_LABEL_FONT_COLOR 			= "#FF000000";
	public final static int 			DEFAULT_LABEL_FONT_SIZE 			= 12;
	public final static String 			DEFAULT_LABEL_FONT_FILE_NAME 		= "MyriadPro-Regular.otf";
	public final static int 			DEFAULT_LABEL_HORIZONTAL_TEXT_ALIGN = 2;
	public final static int 			DEFAULT_LABEL_VERTICAL_TEXT_ALIGN	= 2;
	
	public final static String 			TEXT_ALIGN_BOTTOM					= "Bottom";
	public final static String 			TEXT_ALIGN_CENTER					= "Center";
	public final static String 			TEXT_ALIGN_LEFT						= "Left";
	public final static String 			TEXT_ALIGN_RIGHT					= "Right";
	public final static String 			TEXT_ALIGN_TOP						= "Top";
	
	public final static String 			EDGE_LINE_TYPE_LINE					= "Line";
	public final static String 			EDGE_LINE_TYPE_CURVE				= "Curve";
	/**
	 * The three line-type names, stored as strings; the last contains a space.
	 */
	public final static String 			EDGE_LINE_TYPE_RECT_LINE			= "Rectangular Line";
	
	/* Visualization - ItemRenderer */
	public final static int 			DEFAULT_ITEM_LINKED_TO_MODEL_OBJ_STROKE_COLOR = 0xFF6F4C00;
	public final static int 			DEFAULT_ITEM_LINKED_TO_MODEL_OBJ_FILL_COLOR	= 0xFFFFFF00;
	public final static int 			DEFAULT_ITEM_LINKED_TO_MODEL_OBJ_HEIGHT	= 10;
	
	public final static int 			ITEM_HIGHLIGHT_STROKE_COLOR 		= 0xFFFF0000;
	public final static int 			ITEM_HIGHLIGHT_FILL_COLOR 			= 0x99FF9999;
	/**
	 * Stroke widths here are floats, while the select-band width below is a double.
	 */
	public final static float 			ITEM_HIGHLIGHT_STROKE_WIDTH			= 3.0F;
	
	public final static double 			ITEM_FOCUS_STROKE_MARGIN			= 2;
	public final static float 			ITEM_FOCUS_STROKE_DASH_SCALE		= 5.0F;
	public final static float 			ITEM_FOCUS_STROKE_WIDTH				= 1.2F;
	
	/* Visualization - Select band */
	public final static String 			SELECT_BAND_STROKE_COLOR			= "#FF8888FF";
	public final static String 			SELECT_BAND_FILL_COLOR				= "#22111170";
	public final static double 			SELECT_BAND_SIZE					= 1.2;
	public final static double 			SELECT_BAND_STROKE_WIDTH			= 1.2;
	
	/* Visualization - Hit detection */
	public final static boolean 		HIT_DETECTION_OPTIMIZED_EDGES = true;
	/**
	 * Kept as a float beside the boolean that switches the optimized edge test.
	 */
	public final static float 			HIT_DETECTION_EDGES_FLATNESS = 1.5F;
	
	/* SQL - attribute names */
	public final static String 			GRAPH_ELEMENT_UNIQUE_SQL_ID	= "dbId";
	
	/* Graph element - attribute names */
	public final static String 			ITEM_VISUALIZATION					= "visItem";
	public final static String 			ITEM_ATTRIBUTE_OLD_VALUE 			= "oldValue";
	public final static String 			ITEM_ATTRIBUTE_NEW_VALUE 			= "newValue";
	public final static boolean 		ITEM_ATTRIBUTE_DEFAULT_VISIBILITY	= false;
	/**
	 * These four are resolved through Messages.get when the class initializes, so they keep the
	 * text returned at that moment.
	 */
	public final static String 			ITEM_ATTRIBUTE_NAME					= Messages.get("gui.propAttr.attr.table.name");
	public final static String 			ITEM_ATTRIBUTE_TYPE					= Messages.get("gui.propAttr.attr.table.type");
	public final static String 			ITEM_ATTRIBUTE_VALUE				= Messages.get("gui.propAttr.attr.table.value");
	public final static String 			ITEM_ATTRIBUTE_VISIBILITY			= Messages.get("gui.propAttr.attr.table.show");
	
	public final static String 			META_ATTR_TEXT						= "Text";
	public final static String 			META_ATTR_COLOR						= "Color";
	public final static String 			META_ATTR_FILE_URL					= "File URL";
	public final static String 			META_ATTR_HYPERLINK					= "Weblink";
	public final static String 			META_ATTR_MODEL						= "Model";
	
	public final static int 			ITEM_ATTRIBUTE_POPUP_SHOW_DELAY		= 1000;
	public final static int 			ITEM_ATTRIBUTE_POPUP_HIDE_DELAY		= 250;
	
	/* Graph element - Decorator */
	public final static double 			ITEM_DECO_RESIZING_RECTANGLE_SIZE	= 8.0;
	/**
	 * Of the nine resizing anchors, all are enabled except CENTER.
	 */
	public final static boolean 		ITEM_DECO_RESIZING_ANCHOR_TOP		= true;
	public final static boolean 		ITEM_DECO_RESIZING_ANCHOR_TOPLEFT	= true;
	public final static boolean 		ITEM_DECO_RESIZING_ANCHOR_TOPRIGHT	= true;
	
	public final static boolean 		ITEM_DECO_RESIZING_ANCHOR_BOTTOM	= true;
	public final static boolean		 	ITEM_DECO_RESIZING_ANCHOR_BOTTOMLEFT	= true;
	public final static boolean 		ITEM_DECO_RESIZING_ANCHOR_BOTTOMRIGHT	= true;
	
	/**
	 * The only anchor switched off.
	 */
	public final static boolean 		ITEM_DECO_RESIZING_ANCHOR_CENTER	= false;
	public final static boolean 		ITEM_DECO_RESIZING_ANCHOR_LEFT		= true;
	public final static boolean 		ITEM_DECO_RESIZING_ANCHOR_RIGHT		= true;
	
	/* General Modelling: Comment */
	public final static String 			GMO_COMMENT_NODE_SHAPE_ID 			= "general/nodes/comment";
	public final static String 			GMO_COMMENT_DEFAULT_LABEL 			= Messages.get("gui.prefuse.defaultCommentLabel");
	public final static String 			GMO_COMMENT_EDGE_SHAPE_ID 			= "general/edges/association";
	public final static int 			GMO_COMMENT_EDGE_LINE_TYPE 			= 0;
	/**
	 * Offset used for comment placement; the name gives pixels as its unit.
	 */
	public final static int 			GMO_COMMENT_PX_OFFSET 				= 85;
	
	/* General Modelling Objects */
	public final static String 			GMO_OBJECT_NODE_SHAPE_ID			= "general/nodes/object";
	public final static String 			GMO_ASSOCIATION_EDGE_SHAPE_ID 		= "general/edges/relation";
	
	/* SQL scripts */
	public final static String 			SQL_SCHEMA							= "schema_hsql.sql";
	
	/* SQL tables */
	public final static String 			DT_ATTRIBUTE 						= "attribute";
	/**
	 * Table name constant; the field name is used as spelled.
	 */
	public final static String 			DT_ATTRIBUTE_VISIBILTY 				= "attribute_visibility";
	public final static String 			DT_EDGE 							= "edge_item";
	public final static String 			DT_GRAPHIC 							= "graphic";
	public final static String 			DT_GRAPHICS_TO_VIEW 				= "graphics_to_view";
	public final static String 			DT_LABEL 							= "label_item";
	public final static String 			DT_META_ATTRIBUTE 					= "meta_attribute";
	public final static String 			DT_META_ATTRIBUTES_TO_GRAPHIC 		= "meta_attributes_to_graphic";
	public final static String 			DT_META_MODEL 						= "meta_model";
	public final static String 			DT_MUTANT_OBJECT 					= "mutant_object";
	public final static String 			DT_MUTANT_CONNECTION 				= "mutant_connection";
	public final static String 			DT_MODEL 							= "model";
	public final static String 			DT_NODE 							= "node_item";
	public final static String 			DT_PROJECT 							= "project";
	public final static String 			DT_PROPERTY 						= "property";
	public final static String 			DT_VIEW 							= "view";
	
	/* Project - meta models */
		// generic object modeling
	public final static String			TPL_GMO_DIR							= "general";
	public final static String 			TPL_GMO_FILE 						= "tpl_general.sql";

	/* Project - default models */
	public final static String 			PH_GMO_META_MODEL 					= "${GMO}";
	public final static String 			VAL_GMO_META_MODEL 					= "General Modeling Objects";
	public final static String 			PH_GMO_VIEW_GENERAL 				= "${GMO_VIEW_GENERAL}";
	public final static String 			VAL_GMO_VIEW_GENERAL				= "General View";
	public final static String 			PH_GMO_VIEW_TRANSFORMATION 			= "${GMO_VIEW_TRANSFORMATION}";
	public final static String 			VAL_GMO_VIEW_TRANSFORMATION			= "Transformation View";

	/* SQL tables - add the views to the project  */
	public final static String 			VIEW_MODEL_FILE						= "view_model.sql";	// add the default view - models relation file
	public final static String 			PH_CURRENT_MODEL_ID					= "${CURRENT_MODEL}";
	/**
	 * A string "0", not an int, because it is stored as a replacement text value in the
	 * placeholders map.
	 */
	public final static String 			VAL_GLOBAL_MODEL_ID					= "0";
	
	
	// placeholder -> replacement value
	public static HashMap<String, String> placeholders						= new HashMap<String, String>();;
	static {
		placeholders.put(Constants.PH_GMO_META_MODEL, Constants.VAL_GMO_META_MODEL);
		placeholders.put(Constants.PH_GMO_VIEW_GENERAL, Constants.VAL_GMO_VIEW_GENERAL);
		placeholders.put(Constants.PH_GMO_VIEW_TRANSFORMATION, Constants.VAL_GMO_VIEW_TRANSFORMATION);
		placeholders.put(Constants.PH_CURRENT_MODEL_ID, Constants.VAL_GLOBAL_MODEL_ID);
	}
	
	
	/* Graphic types */
	public final static String 			GRAPHIC_TYPE_NODE					= "n";
	/**
	 * Single-letter codes for one node or one edge; the plural codes below add "s".
	 */
	public final static String 			GRAPHIC_TYPE_EDGE					= "e";
	public final static String 			GRAPHIC_TYPE_NODES					= "ns";
	public final static String 			GRAPHIC_TYPE_EDGES					= "es";
	/**
	 * The concatenation of the nodes code and the edges code.
	 */
	public final static String 			GRAPHIC_TYPE_NODES_AND_EDGES		= "nses";
	
	/* Project properties */
	public final static String 			PRJ_PROP_KMODELER_VERSION 			= "project.k-modeler.version";				// detects the used k-modeler database version
	public final static String 			PRJ_PROP_META_MODEL_VERSION 		= "project.meta-model.version";				// detects the internal project version
	public final static String 			PRJ_PROP_LAST_USED_MODEL 			= "project.last-used-model"; 				// model id	
	public final static String 			PRJ_PROP_META_MODEL_TRANSFORM 		= "project.meta-model.transform";
	/**
	 * Unlike the full keys above, this one ends with a dot, so it serves as a prefix for further
	 * key segments.
	 */
	public final static String 			PRJ_PROP_META_MODEL_EXTRA 			= "project.meta-model.extra.";
	
	/* folders */
	public final static String 			ANALYSIS_FOLDER 					= "analysis" + File.separator;
	
	/* file extensions */
	public final static String 			ANALYSIS_FILE_EXTENSION 			= ".sql";
	/**
	 * Extensions are given without dots, except FILE_EXTENSION_ANALYSIS, which reuses ".sql" with
	 * its dot.
	 */
	public final static String[] 		FILE_EXTENSION_TO_LOAD 				= new String[] { "XML", "KMOD" };
	public final static String[] 		FILE_EXTENSION_TO_SAVE 				= new String[] { "XML" };
	public final static String[] 		FILE_EXTENSION_ANALYSIS 			= new String[] { ANALYSIS_FILE_EXTENSION };
	public final static String[] 		FILE_EXTENSION_TO_CSV_EXPORT		= new String[] { "csv" };
	public final static String[] 		FILE_EXTENSION_TO_SQL_EXPORT		= new String[] { "sql" };
	public final static String[] 		FILE_EXTENSION_TO_TXT_EXPORT		= new String[] { "txt" };
	public final static String[] 		FILE_EXTENSION_IMPORT_NODE_IMAGES	= new String[] { "svg" };
	public final static String[] 		FILE_EXTENSION_IMPORT_EDGE_IMAGES	= new String[] { "svg" };
	
	/* Date pattern */
	public static final Pattern 		PATTERN_DATE_YYYY_MM_DD 			= Pattern.compile("^\\d{4}\\-(0[1-9]|1[012])\\-(0[1-9]|[12][0-9]|3[01])$");
	
	
	/* GUI */
	
	public static String getHtmlPath() {
		// Like getImagePathGui; HTML_DIR keeps the value of the start (Main sets it again for -m).
		return Main.macDeployment == false ? Resources.USER_DIR + File.separator + "html" + File.separator : "/Applications/Modelangelo.app/Contents/app/html" + File.separator;
	}

	/**
	 * Reads Main.macDeployment on every call. Off Mac it builds USER_DIR, the images folder and
	 * "gui", so a USER_DIR of "/opt/app" gives "/opt/app/images/gui/". On Mac deployment it uses a
	 * fixed absolute application-bundle path instead. IMAGE_PATH already ends with a separator, so
	 * only "gui" and a trailing separator are added.
	 */
	public static String getImagePathGui() {
		return Main.macDeployment == false ? Resources.USER_DIR + File.separator + IMAGE_PATH + "gui" + File.separator : "/Applications/Modelangelo.app/Contents/app/" + IMAGE_PATH + "gui" + File.separator;
	}
	
	/**
	 * Icon sizes where one dimension is 0 and the other is set.
	 */
	public final static int 			PALETTE_ICON_WIDTH					= 0;
	public final static int 			PALETTE_ICON_HEIGHT					= 16;
	public final static int 			PROJECT_TREE_NODE_ICON_WIDTH		= 24;
	public final static int 			PROJECT_TREE_NODE_ICON_HEIGHT		= 0;
	
	/* GUI - Tables */
	public final static String 			ATTRIBUTE_TABLE_GENERAL_ATTRIBUTE_COLOR	= "#d0d0ff";
	/**
	 * Hex colour strings used for attribute table rows.
	 */
	public final static String 			ATTRIBUTE_TABLE_SPECIAL_ATTRIBUTE_COLOR	= "#eeeeff";

	/* GUI - Mutant toolbar */
	public final static String 			MUTANT_VIEWS_ALL_VIEWS				= "(" + Messages.get("gui.mToolBar.all") + ")";
	

	public final static String 			CONSTRAINTS_FILE_NAME				= "constraints.xml";
	
	/* GUI - Explorer */
	public final static String 			EXPLORER_ICON_PROJECT 				= Constants.getImagePathGui() + ("oxygen/16x16/places/folder.png").replace("/", File.separator);
	public final static String 			EXPLORER_ICON_VIEW 					= Constants.getImagePathGui() + ("oxygen/16x16/places/folder-bookmark.png").replace("/", File.separator);
	public final static String 			EXPLORER_ICON_MODEL 				= Constants.getImagePathGui() + ("oxygen/16x16/places/folder-documents.png").replace("/", File.separator);
	public final static String 			EXPLORER_PROJECT_FILE_COLOR			= "#997711";
	
	/**
	 * Boolean switches fixed at false.
	 */
	public final static boolean 		START_DEFAULT_PROJECT				= false;
	
	public final static boolean 		SFX									= false;

	/* GUI - Drag and drop */
	public final static boolean 		DROP_SQUARE_FIELD 					= true;
	/**
	 * Horizontal and vertical spacing for dropped items, both 20.
	 */
	public final static int 			DROP_HORIZONTAL_SPACE 				= 20;
	public final static int 			DROP_VERTICAL_SPACE 				= 20;

	/* GUI - Menubar and its menus */
	public final static int 			SHORTCUT 							= Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
	
	public final static String 			REDO 								= Messages.get("menuBar.edit.redo");
	public final static String 			UNDO 								= Messages.get("menuBar.edit.undo");
	 
	/**
	 * Redo and undo list sizes are both five.
	 */
	public final static int 			REDO_LIST_NUM						= 5 ;
	public final static int 			UNDO_LIST_NUM						= 5;
	
	// node menu entries
	public final static String 			ITEM_PROP_LABEL 			= "Label";
	// visualize text in item 
	public final static String 			ITEM_PROP_IS_LABELED 		= "isLabeled";
	/**
	 * These property names are plain English strings with spaces, unlike the camel-case column
	 * names used for items earlier.
	 */
	public final static String 			ITEM_PROP_X 				= "X";
	public final static String 			ITEM_PROP_Y 				= "Y";
	public final static String 			ITEM_PROP_WIDTH 			= "Width";
	public final static String 			ITEM_PROP_HEIGHT 			= "Height";
	public final static String 			ITEM_PROP_HORIZONTAL_TEXT_ALIGN = "hText Align";
	public final static String 			ITEM_PROP_VERTICAL_TEXT_ALIGN 	= "vText Align";
	public final static String 			ITEM_PROP_FILL_COLOR 			= "Fill Color";
	public final static String 			ITEM_PROP_STROKE_WIDTH 			= "Stroke Width";
	public final static String 			ITEM_PROP_STROKE_COLOR 			= "Stroke Color";
	public final static String 			ITEM_PROP_FONT_COLOR 			= "Font Color";
	public final static String 			ITEM_PROP_FONT_SIZE 			= "Font Size";
	public final static String 			ITEM_PROP_FONT_NAME 			= "Font";
	public final static String 			ITEM_PROP_GRAPHIC 				= "Graphic";
	public final static String 			ITEM_PROP_EDGE_LINE_TYPE		= "Line Type";
	
	/**
	 * Horizontal and vertical gaps, with no vertical gap.
	 */
	public final static int 			MENUBAR_H_SPACE						= 15;
	public final static int 			MENUBAR_V_SPACE						= 0;
	
	/* GUI - Modeling toolbar */
	public final static int 			MODELING_TOOLBAR_H_SPACE			= 1;
	public final static int 			MODELING_TOOLBAR_V_SPACE			= 0;
		
	/* GUI - Frame */
	public final static int 			FRAME_MIN_WIDTH						= 1280;
	public final static int 			FRAME_MIN_HEIGHT					= 1024;
	
	/**
	 * Stored as fractions rather than 0 to 100 values, so 0.8 stands for 80 percent.
	 */
	public final static double			FRAME_DEFAULT_WIDTH_PERCENT			= 0.8;
	public final static double			FRAME_DEFAULT_HEIGHT_PERCENT		= 0.8;
	
	/* GUI - SplitButton */
	public final static int 			SPLITBUTTON_HGAP					= 3;
	
	/* GUI - Popup for information and tips */
	public final static long 			POPUP_INFO_SHOW_DELAY				= 10;
	/**
	 * Shares the 16 height with the palette and wizard icons.
	 */
	public final static int 			POPUP_INFO_ICON_HEIGHT				= 16;
	public final static boolean 		POPUP_INFO_SHOW_CONSTRAINTS_CHECKBOX	= true;
	
	/* GUI - Status bar */
	public final static long 			STATUS_BAR_SHOW_DELAY				= 6000;
	
	/* GUI - Kwizard dialog */
	public final static int 			KWIZARD_DIALOG_ICON_HEIGHT			= 16;
	
	/* example */
	public final static String			SAMPLE_DIR							= "examples";
	/**
	 * Built from the JVM's "user.dir" system property directly rather than Resources.USER_DIR.
	 * SAMPLE_DIR has no trailing separator, so one is inserted: a "user.dir" of "/home/u/app"
	 * gives "/home/u/app/examples".
	 */
	public final static String			SAMPLE_DIR_PATH						= System.getProperty("user.dir") + File.separator + SAMPLE_DIR;
	public final static String			SAMPLE_FILE_KMDL					= "kmdl.xml";
	/**
	 * Joins the example directory and the sample file name with one separator, ending in
	 * "examples" plus separator plus "kmdl.xml".
	 */
	public final static String			SAMPLE_FILE_KMDL_PATH				= SAMPLE_DIR_PATH + File.separator + SAMPLE_FILE_KMDL;
	
	/* K-ModelerPE Internet links */
	public final static String			KMOD_WEBSITE						= "http://www.modeling-tool.example";
	/**
	 * The same host as KMOD_WEBSITE without its scheme.
	 */
	public final static String			KMOD_WEBSITE_SHORT					= "www.modeling-tool.example";
	public final static String			KMOD_WEBSITE_TUTORIALS				= "https://tutorials.modeling-tool.example/featured";
	public final static String			KMOD_WEBSITE_FAQ					= "http://modeling-tool.example/faq";
	
	public final static String			LSWI_WEBSITE						= "http://www.chair.example";
	/**
	 * Short form of the address above, again without its scheme.
	 */
	public final static String			LSWI_WEBSITE_SHORT					= "www.chair.example";
	
	public final static String			KMOD_DOWNLOAD_URL					= "http://www.modeling-tool.example";	
	public final static String			KMOD_UPDATE_VERSION_PROPERTIES_FILE	= "http://www.modeling-tool.example" + "version.properties";
	
	
}
