package de.tormetia.gui.bulkexport;

/**
 * Name and database id of one model of an exported project. The HTML export links a node to the
 * page "model-&lt;dbId&gt;.html" of the model whose name equals the node text.
 */
public class ModelInfo {

    /** The model name. */
    public final String name;

    /** The database id of the model, part of its page name. */
    public final int dbId;

    /**
     * Instantiates a new model info.
     *
     * @param name the model name
     * @param dbId the database id of the model
     */
    public ModelInfo(final String name, final int dbId) {
        this.name = name;
        this.dbId = dbId;
    }
}
