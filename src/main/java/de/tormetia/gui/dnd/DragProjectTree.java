/*
 * Exports the project tree's selection as plain text for dragging, one line per selected node.
 * Each line holds the project unique id, the model unique id and the MO id, separated by tabs.
 * Only copying is offered. DropWorkView parses this same format using the constants declared here.
 */
package de.tormetia.gui.dnd;

import de.tormetia.cache.ProjectTree;
import de.tormetia.gui.modeling.ModelView;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Transfer handler that exports the selected project tree nodes as
 * tab/newline separated text.
 */
public class DragProjectTree extends TransferHandler {

    private static final long serialVersionUID = -8155821348264482178L;

    /**
     * Rows are split on these delimiters and columns are indexed by the COL_ constants;
     * DropWorkView reads with the same constants, so a change here changes both sides.
     */
    public static final String COL_DELIMITER = "\t";
    public static final String ROW_DELIMITER = "\n";
    public static final int COL_PROJECT_UNIQUE_ID = 0;
    public static final int COL_MODEL_UNIQUE_ID = 1;
    public static final int COL_MO_ID = 2;

    public static final String CLIPBOARD_NAME = "projectExplorerDragData";

    public int getSourceActions(JComponent c) {
        return COPY;
    }

    protected Transferable createTransferable(JComponent c) {
        super.createTransferable(c);
        ProjectTree tree = (ProjectTree) c;
        List<ModelView> models = new ArrayList<ModelView>();
        // getSelectionNodes fills models and returns the ids; the loop pairs models.get(i) with
        // moIDs.get(i), so it relies on both lists having the same order.
        List<Integer> moIDs = tree.getSelectionNodes(models);

        StringBuffer buff = new StringBuffer();

        for (int i = 0; i < moIDs.size(); i++) {
            ModelView model = models.get(i);
            Integer mutantObjectId = moIDs.get(i);

            buff.append(model.getProject().getUniqueId());
            buff.append(COL_DELIMITER);
            buff.append(model.getUniqueId());
            buff.append(COL_DELIMITER);
            buff.append(mutantObjectId);
            // Each row ends with a tab before the newline, e.g. "p1\tm7\t42\t\n". String.split
            // drops the trailing empty column, so the reader still sees three fields.
            buff.append(COL_DELIMITER);
            buff.append(ROW_DELIMITER);
        }

        return new StringSelection(buff.toString());
    }
}
