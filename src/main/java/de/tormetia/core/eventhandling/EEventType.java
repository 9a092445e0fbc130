package de.tormetia.core.eventhandling;

/**
 * In this enum the events of the GUI are defined. The events can be separated in different plug-ins
 * to offer the possibility to use for example only graph view with modeling functions OR the
 * modeling components OR the whole KModeler PE (KModel) application.
 *
 */
public enum EEventType
{

    /**
     * This event is called by the IA for every action button that is loaded- It is an interface by
     * plug-ins/the main application for the GUI and offers the possibility to add buttons directly
     * to the GUI without any functionality (or with) that are caught by the ActionListener of each
     * button. Arguments for this event are added by using a specific prefix followed by the name of
     * the button. The argument itself is the mnemonic of the button.
     */
    DYNAMIC_BUTTON,

    /**
     * The event which is called if a new project should be created. The necessary information for
     * the project are passed as EventArguments. This new project is always saved in a new
     * database!
     */
    NEW_PROJECT,

    /**
     * The event which is called if an existing project should be edited. The necessary information
     * for the project are passed as EventArguments. This existing project includes models loaded
     * from a existing database and added to the scope tree!
     */
    EDIT_PROJECT,

    /**
     * The event for creating new models.
     */
    NEW_MODEL,

    /**
     * The event for editing existing models. This is always triggered from within the plug-in.
     */
    EDIT_MODEL,

    /**
     * The event for creating a new view (new graph visualization) for an existing model.
     */
    NEW_VIEW,

    /**
     * The event for creating a new meta-model (GMO). This is used without a GUI for editing the
     * newly created meta-model!
     */
    NEW_META_MODEL,

    /**
     * The event for selecting an item in the graph or model panel. It is triggered if a view is
     * open, the nodes in it are shown and are being selected. The selected items are passed as
     * EventArguments with the prefix KMod_SELECT_ITEM_.
     */
    SELECT_ITEM,

    /**
     * This events is similar to event for selecting an item, but it is exclusive for selecting
     * edges.
     */
    SELECT_EDGE,

    /**
     * This event is triggered if the user confirms a new node in the meta-modeling or modeling
     * plugin. The information of the node is passed within the EventArguments.
     */
    CREATE_NODE,

    /**
     * This event is triggered if the user confirms a new edge in the meta-modeling or modeling
     * plugin. The information of the edge is passed within the EventArguments.
     */
    CREATE_EDGE,

    /**
     * This event is triggered if the user confirms a changes in an existing node.
     */
    EDIT_NODE,

    /**
     * This event is triggered if the user changes the graphic of an existing model element.
     */
    ITEM_GRAPHIC_EDITED,

    /**
     * Triggered if the user chooses to delete a node from the GUI.
     */
    DELETE_NODE,

    /**
     * Triggered if the user changes the label text of an existing model element.
     */
    ITEM_LABEL_EDITED,

    /**
     * The event is triggered by the graphical plugin or by the main application
     * to create or set a temporary logic edge.
     */
    CREATE_TEMPORARY_EDGE,

    /**
     * The event is triggered to use (activate) a temporary edge for further actions in the
     * application. This is tool is used for the event-condition-action dependency configurations.
     */
    USE_TEMPORARY_EDGE,

    /**
     * This event is triggered to remove the temporary logic edge.
     */
    REMOVE_TEMPORARY_EDGE,

    /**
     * This event is triggered if the user selects a different view in the treeview of the console
     * application. The affected model and view is in the event parameters.
     */
    CHANGE_NODES_TABLE,

    /**
     * This event is triggered if the user selects a different view in the treeview of the console
     * application. Additionally this event does not refresh the console to save processing
     * capacity. The affected model and view is in the event parameters.
     */
    CHANGE_GRAPH,
    
    /**
     * The active model/graph is activated and can now be controlled by the application (standard
     * root node within a view is used as base=current root node).
     */
    SELECT_MODEL,
    
    /**
     * Load a model from a project with a specific ID.
     */
    LOAD_MODEL,
    
    /**
     * Load a project.
     */
    LOAD_PROJECT,
    
    /**
     * Project was loaded.
     */
    LOADED_PROJECT,
    
    /**
     * Project was saved.
     */
    SAVED_PROJECT,
    
    /**
     * The event for selecting an element in the project explorer.
     */
    SELECT_TREE_NODE,
    
    /**
     * Update texts for Undo/Redo actions.
     */
    UNDO_REDO_TEXTS,
    
    /**
     * The event for selecting a filter view.
     */
    VIEW_FILTER_SELECTED,
    
    /**
     * The event for exporting a project to HTML
     */
    EXPORT_PROJECT_TO_HTML
}
