package de.tormetia.gui.bulkexport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A project file of a bulk export and the models it holds. The export of a project lies in the
 * folder "export/&lt;file name without extension, as formatted by ExportProjectToHTML.formatURL&gt;"
 * beside the project file.
 */
public class ProjectInfo {

    /** The project file (*.xml). */
    public final File file;

    /** The models of the project. */
    public final List<ModelInfo> models = new ArrayList<ModelInfo>();

    /**
     * Instantiates a new project info without models.
     *
     * @param file the project file
     */
    public ProjectInfo(final File file) {
        this.file = file;
    }
}
