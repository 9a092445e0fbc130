package de.tormetia.core.eventhandling;

/**
 * The class is used to define special arguments/parameters for the event types. In this way the
 * arguments can be made accurate and used via an unified interface. <br/>
 * The longer names (prefixes) are used to avoid collisions of the argument names, which in some
 * cases can be very general. For example the argument name <i>name</i> is not helpful to identify
 * if this project name or model name or node name is meant.
 *
 */
public class EEventTypeArguments
{

    /** Prefix for all dynamic buttons/actions. */
    private static final String PREFIX_DYN_BUTTON = "KMod_DYN_BUTTON_";

    /** Argument/action for opening the dialog for creating a project. */
    public static final String  NEW_PROJECT_DIALOG = PREFIX_DYN_BUTTON + "newProject";

    /** Argument/action for opening the dialog for creating a model. */
    public static final String  NEW_MODEL_DIALOG = PREFIX_DYN_BUTTON + "newModel";

    /** Argument/action for opening the dialog for creating a view. */
    public static final String  NEW_VIEW_DIALOG = PREFIX_DYN_BUTTON + "newView";

    /** Argument/action for saving the current model. */
    public static final String  SAVE_CUR_MODEL = PREFIX_DYN_BUTTON + "save";

    /** Argument/action for opening the save as dialog. */
    public static final String  SAVE_AS_DIALOG = PREFIX_DYN_BUTTON + "saveAs";

    /** Argument/action for saving all models of a project. */
    public static final String  SAVE_ALL = PREFIX_DYN_BUTTON + "saveAll";
    
    /** Argument/action for opening an existing model. */
    public static final String  OPEN_MODEL = PREFIX_DYN_BUTTON + "openModel";

    /** Argument/action for opening the dialog for opening a project. */
    public static final String  OPEN_PROJECT_DIALOG = PREFIX_DYN_BUTTON + "openProject";

    /** Argument/action for printing the current model. */
    public static final String  PRINT_CUR_MODEL = PREFIX_DYN_BUTTON + "printCurModel";

    /** Argument/action for exporting the current model. */
    public static final String  EXPORT_CUR_MODEL = PREFIX_DYN_BUTTON + "exportCurModel";

    /** Argument/action for exporting the whole project. */
    public static final String  EXPORT_CUR_PROJECT = PREFIX_DYN_BUTTON + "exportCurProject";

    /** Argument/action for exporting the whole project to a HTML directory. */
    public static final String  EXPORT_CUR_PROJECT_TO_HTML_DIR = PREFIX_DYN_BUTTON + "exportCurProjectToHTMLDirectory";
    
    /** Argument/action for exporting the whole project to a HTML in different languages. */
    public static final String  EXPORT_CUR_PROJECT_TO_HTML_LANG = PREFIX_DYN_BUTTON + "exportCurProjectToHTMLLanguage";

    /** Argument/action for adding links to the other nodes when exporting to HTML. */
    public static final String  EXPORT_CUR_PROJECT_TO_HTML_JUMP_NODES = "exportCurProjectToHTMLJumpNodes";

    /** Argument/action for creating home page when exporting to HTML. */
    public static final String  EXPORT_CUR_PROJECT_TO_HTML_CREATE_HOMEPAGE = PREFIX_DYN_BUTTON + "exportCurProjectToHTMLCreateHomePage";

    /** Argument/action for quitting the KModeler PE application. */
    public static final String  EXIT_KMODELER = PREFIX_DYN_BUTTON + "exitKmodeler";

    /** Prefix for all new project dialog actions. */
    private static final String PREFIX_NEW_PROJECT = "KMod_NEW_PROJECT_";

    /** Argument for the project object of the new project. */
    public static final String  PROJECT_OBJECT = PREFIX_NEW_PROJECT + "projectObject";

    /** Argument for the project name of the new project. */
    public static final String  PROJECT_NAME = PREFIX_NEW_PROJECT + "projectName";

    /** Argument for the project localName of the new project. */
    public static final String  PROJECT_LOCAL_NAME = PREFIX_NEW_PROJECT + "projectLocalName";

    /** Argument for the project template of the new project. */
    public static final String  PROJECT_TEMPLATE = PREFIX_NEW_PROJECT + "projectTemplate";

    /** Argument for the project file of the new project. */
    public static final String  PROJECT_FILE = PREFIX_NEW_PROJECT + "projectFile";

    /** Argument for the project public project of the new project. */
    public static final String  PROJECT_PUBLIC_PROJECT = PREFIX_NEW_PROJECT + "publicProject";

    /** Argument for the project state of the new project. */
    public static final String  PROJECT_STATE = PREFIX_NEW_PROJECT + "projectState";

    /** Argument for the project version of the new project. */
    public static final String  PROJECT_VERSION = PREFIX_NEW_PROJECT + "projectVersion";

    /** Argument for the project location of the new project. */
    public static final String  PROJECT_LOCATION = PREFIX_NEW_PROJECT + "projectLocation";

    /** Argument for the project area of the new project. */
    public static final String  PROJECT_AREA = PREFIX_NEW_PROJECT + "projectArea";

    /** Argument for the project attention group of the new project. */
    public static final String  PROJECT_ATTENTION_GROUP = PREFIX_NEW_PROJECT
                                                                + "projectAttentionGroup";

    /** Argument for the project language of the new project. */
    public static final String  PROJECT_CONTENT_LANGUAGE = PREFIX_NEW_PROJECT
                                                                 + "projectContentLanguage ";

    /** Argument for the project author of the new project. */
    public static final String  PROJECT_AUTHOR = PREFIX_NEW_PROJECT + "projectAuthor";

    /** Argument for the project mail of the new project. */
    public static final String  PROJECT_MAIL = PREFIX_NEW_PROJECT + "projectMail";

    /** Argument for the project url of the new project. */
    public static final String  PROJECT_URL = PREFIX_NEW_PROJECT + "projectUrl";

    /** Argument for the project "valid for" of the new project. */
    public static final String  PROJECT_VALID_FOR = PREFIX_NEW_PROJECT + "projectValidFor";

    /** Argument for the project "valid until" of the new project. */
    public static final String  PROJECT_VALID_UNTIL = PREFIX_NEW_PROJECT + "projectValidUntil";

    /** Argument for the project description of the new project. */
    public static final String  PROJECT_DESCRIPTION = PREFIX_NEW_PROJECT + "projectDescription";

    /** If project is created from meta model and other project already exists. */
    public static final String  PROJECT_FORCE_NEW_MODEL = PREFIX_NEW_PROJECT + "forceNewModel";

    /** If an existing model of the project for the meta model should be transformed. */
    public static final String  PROJECT_TRANSFORM_META_MODEL = PREFIX_NEW_PROJECT
                                                                     + "projectTransformMetaModel";
    
    /** Argument for the extra meta models of the new project. */
    public static final String  PROJECT_EXTRA_META_MODELS = PREFIX_NEW_PROJECT
                                                                     + "projectExtraMetaModel";

    /** Prefix for all new model dialog actions. */
    private static final String PREFIX_NEW_MODEL = "KMod_NEW_MODEL_";

    /** Argument for the model object of the new model. */
    public static final String  MODEL_OBJECT = PREFIX_NEW_MODEL + "modelObject";

    /** Argument for the model name of the new model. */
    public static final String  MODEL_NAME = PREFIX_NEW_MODEL + "modelName";

    /** Argument for the model localName of the new model. */
    public static final String  MODEL_LOCAL_NAME = PREFIX_NEW_MODEL + "modelLocalName";

    /** Argument for the model author of the new model. */
    public static final String  MODEL_AUTHOR = PREFIX_NEW_MODEL + "modelAuthor";

    /** Argument for the model mail of the new model. */
    public static final String  MODEL_MAIL = PREFIX_NEW_MODEL + "modelMail";

    /** Argument for the model url of the new model. */
    public static final String  MODEL_URL = PREFIX_NEW_MODEL + "modelUrl";

    /** Argument for the model description of the new model. */
    public static final String  MODEL_DESCRIPTION = PREFIX_NEW_MODEL + "modelDescription";

    /** Argument for the public model of the new model. */
    public static final String  MODEL_PUBLIC_MODEL = PREFIX_NEW_MODEL + "modelPublicModel";

    /** Argument for the model state of the new model. */
    public static final String  MODEL_STATE = PREFIX_NEW_MODEL + "modelState";

    /** Argument for the model version of the new model. */
    public static final String  MODEL_VERSION = PREFIX_NEW_MODEL + "modelVersion";

    /** Argument for the model location of the new model. */
    public static final String  MODEL_LOCATION = PREFIX_NEW_MODEL + "modelLocation";

    /** Argument for the model area of the new model. */
    public static final String  MODEL_AREA = PREFIX_NEW_MODEL + "modelArea";

    /** Argument for the model attention group of the new model. */
    public static final String  MODEL_ATTENTION_GROUP = PREFIX_NEW_MODEL + "modelAttentionGroup";

    /** Argument for the model content language of the new model. */
    public static final String  MODEL_CONTENT_LANGUAGE = PREFIX_NEW_MODEL + "modelContentLanguage";

    /** Argument for the model "valid for" of the new model. */
    public static final String  MODEL_VALID_FOR = PREFIX_NEW_MODEL + "modelValidFor";

    /** Argument for the model "valid until" of the new model. */
    public static final String  MODEL_VALID_UNTIL = PREFIX_NEW_MODEL + "modelValidUntil";

    /** Argument for the model view of the new model. */
    public static final String  MODEL_VIEW = PREFIX_NEW_MODEL + "modelView";

    /** Argument for the model template file. */
    public static final String  MODEL_FILE = PREFIX_NEW_MODEL + "modelFile";

    /** Prefix for all new view dialog actions. */
    private static final String PREFIX_NEW_VIEW = "KMod_NEW_VIEW_";

    /** Argument for the view name of the new view. */
    public static final String  VIEW_NAME = PREFIX_NEW_VIEW + "viewName";

    /** Argument for the view author name of the new view. */
    public static final String  VIEW_AUTHOR = PREFIX_NEW_VIEW + "viewAuthor";

    /** Argument for the view node types of the new view. */
    public static final String  VIEW_NODES = PREFIX_NEW_VIEW + "viewNode";

    /** Argument for the view edge types of the new view. */
    public static final String  VIEW_EDGES = PREFIX_NEW_VIEW + "viewEdge";

    /** Argument for the view template file. */
    public static final String  VIEW_TEMPLATE = PREFIX_NEW_VIEW + "viewTemplate";

    /** Prefix for all new configure or create meta model. */
    private static final String PREFIX_NEW_META_MODEL = "KMod_NEW_META_MODEL_";

    /** Argument for the name of the new/existing meta model in the project. */
    public static final String  META_MODEL_NAME = PREFIX_NEW_META_MODEL + "name";

    /** Argument for the author of the new/existing meta model in the project. */
    public static final String  META_MODEL_AUTHOR = PREFIX_NEW_META_MODEL + "author";

    /** Argument for the edges images of the new/existing meta model in the project. */
    public static final String  META_MODEL_EDGES_IMAGES = PREFIX_NEW_META_MODEL + "edgesImages";

    /** Argument for the nodes images of the new/existing meta model in the project. */
    public static final String  META_MODEL_NODES_IMAGES = PREFIX_NEW_META_MODEL + "nodesImages";

    /** Argument for the views of the new/existing meta model in the project. */
    public static final String  META_MODEL_VIEWS = PREFIX_NEW_META_MODEL + "views";

    /** Prefix for all new load project actions. */
    private static final String PREFIX_LOAD_PROJECT = "KMod_LOAD_PROJECT_";

    /** Argument for the project path. */
    public static final String  PROJECT_FILE_PATH = PREFIX_LOAD_PROJECT + "projectPath";

    /** Prefix for all new select item actions. */
    private static final String PREFIX_SELECT_ITEM = "KMod_SELECT_ITEM_";

    /** Argument for the selected node objects. */
    public static final String  SELECTED_NODES_LIST = PREFIX_SELECT_ITEM + "selectedNodesList";

    /** Argument for the selected edge objects. */
    public static final String  SELECTED_EDGES_LIST = PREFIX_SELECT_ITEM + "selectedEdgesList";
    
    /** Argument for the label text of the selcted objects **/
    public static final String LABEL_TEXT = "labelText";
    
    /** Argument for the database item id of the selected objects **/
    public static final String DB_ID = "dbId";
    
    /** Argument for the item type of the selected objects **/
    public static final String ITEM_TYPE = "itemType";
    
    /** argument for the undo text **/ 
    public static final String UNDO_TEXT = "undoName";
    
    /** argument for the redo text **/ 
    public static final String REDO_TEXT = "redoName";
    
    /** argument for abstract visual items **/
    public static final String ABSTRACT_ITEM = "abstractItem";
    
    /** argument for filtered model **/
    public static final String FILTERED_MODEL = "filteredModel";
    
    /** argument for filter view **/
    public static final String FILTER_VIEW = "filterView";
}
