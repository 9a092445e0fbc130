/*
 * Handles string drops onto a model's graph display. Each dropped row names a project, a model and
 * an MO id; the matching node is looked up in that source model and recreated in the drop model
 * with its shape, text and synced properties. The new nodes are laid out in a roughly square grid
 * whose first node is centered on the drop point. Any of these abort the import with false: a row
 * from another project, an unknown project or model, or a malformed row.
 */
package de.tormetia.gui.dnd;

import de.tormetia.cache.Project;
import de.tormetia.dao.NodeItemDAO;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.Visualization;
import prefuse.data.Node;
import de.tormetia.gui.prefuse.util.display.DisplayLib;
import prefuse.visual.NodeItem;
import de.tormetia.main.Main;
import de.tormetia.model.MNodeItem;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;

import javax.swing.TransferHandler;

import org.apache.ibatis.session.SqlSessionFactory;

/*
 * This function takes care of what happens when a drop action takes place on
 * the workbench
 */

public class DropWorkView extends TransferHandler {

    /**
     * This is the model whose display receives the drop; new nodes are added to it, and dragged
     * rows must come from its project.
     */
    private ModelView dropModel;
    private static final long serialVersionUID = 1L;

    public DropWorkView(ModelView model) {
        this.dropModel = model;
    }

    /**
     * Check if Drop can be Imported?
     */
    public boolean canImport(TransferSupport info) {
        // Acceptance depends only on the string flavor; the super result is not used.
        super.canImport(info);

        if (!info.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            return false;
        }
        return true;
    }

    public boolean importData(TransferSupport info) {
        super.canImport(info);
        // Clipboard paste also reaches importData, but only drag-and-drop is handled.
        if (!info.isDrop()) {
            System.out.println("COPY and PASTE");
            return false;
        }

        // Check for String flavor
        if (!info.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            System.out.println("This panel does not accept a drop of this type.");
            return false;
        }

        // Get the transfered data
        Transferable t = info.getTransferable();
        String data;

        try {
            data = (String) t.getTransferData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return false;
        }

        // Position to paste to
        Display dstDisplay = dropModel.getGraphView().getDisplay(); // Display
        Visualization dstVis = dstDisplay.getVisualization(); // new view
        DropLocation dropLocation = info.getDropLocation();
        Point2D curCoord = new Point2D.Double(); // Cursor position
        // The drop point is turned into absolute coordinates, which become the starting point of
        // the layout.
        dstDisplay.getAbsoluteCoordinate(dropLocation.getDropPoint(), curCoord);
        double startX = curCoord.getX();
        double x = startX;
        double y = curCoord.getY();

        // Define matrix to place diagramms
        String[] rows = data.split(DragProjectTree.ROW_DELIMITER);
        // numRows is the number of nodes per line. For 5 rows, ceil(sqrt(5)) = 3, so nodes 0 to 2
        // form the first line and nodes 3 and 4 the second. Empty data splits into one empty row,
        // which then fails parsing below.
        int numRows = (int) Math.ceil(Math.sqrt(rows.length));
        double hSpace = 20; // horizontal space between the diagramms
        double vSpace = 20; // vertical space between the diagramms

        ModelView dragModel = null; // Diagramm from which it is dragged
        for (int i = 0; i < rows.length; i++) {
            String row = rows[i];
            String[] cols = row.split(DragProjectTree.COL_DELIMITER);
            String prjUID;
            String modelUID;
            int moId;
            try {
                prjUID = cols[DragProjectTree.COL_PROJECT_UNIQUE_ID];
                modelUID = cols[DragProjectTree.COL_MODEL_UNIQUE_ID];
                moId = Integer.parseInt(cols[DragProjectTree.COL_MO_ID]);
            } catch (ArrayIndexOutOfBoundsException e) {
                // Returning here leaves any nodes already added for earlier rows in place.
                return false; // Do not import
            } catch (NumberFormatException e) {
                return false; // Do not import
            }
            
            // Check if diagram is part of the same project
            Project dragPrj = Main.getProjects().get(prjUID);
            dragModel = null;
            if (dragPrj != null) {
                dragModel = dragPrj.getModels().get(modelUID);
            }
            if (dragModel == null
                    || dragModel.getProject() != dropModel.getProject()) {
                return false; // Do not import
            }

            // Load all relevant data for Diagramm with db operations 
            SqlSessionFactory sqlFactory = dragModel.getProject().getSqlFactory();

            NodeItemDAO nodeItemDAO = new NodeItemDAO(sqlFactory);

            // Only the first stored node item for this MO id in the dragged model is copied. An
            // empty result skips the row without moving the layout position.
            List<MNodeItem> mNodeItems = nodeItemDAO
                    .selectByMutantObjectIdAndModelId(moId, dragModel.getDbId());

            if (!mNodeItems.isEmpty()) {
                MNodeItem mSrcNodeItem = mNodeItems.get(0);
                Visualization srcVis = dragModel.getGraphView()
                        .getVisualization();
                // The source node is found in the dragged model's visualization by matching its
                // dbId field to the stored item's id.
                Iterator<?> sourceItem = srcVis.items("graph.nodes", "dbId = "
                        + mSrcNodeItem.getId());
                if (sourceItem.hasNext()) {
                    NodeItem item = (NodeItem) sourceItem.next();
                    Node srcNode = (Node) item.getSourceTuple();
                    AbstractNode aSrcNode = dragModel.getNodeByTuple(srcNode);

                    String shapeId = aSrcNode.getShape();
                    String label = aSrcNode.getText();

                    // The node is first created at the current layout position, then moved below
                    // once its bounds are known.
                    AbstractNode aNewNode = dropModel.addNode(shapeId, 0, moId,
                            label, x, y);

                    // Synchronize properties from the source node
                    aNewNode.syncByItem(aSrcNode, true);

                    // Place the diagramms in a matrix
                    if (i == 0) { // Center of the matrix the first diagramm
                        // For the first row only, the start moves left and up by half the node's
                        // size so that node is centered on the drop point. For example, a 100x40
                        // node dropped at (300, 200) starts at (250, 180).
                        startX -= aNewNode.getBounds().getWidth() / 2;
                        x = startX;
                        y -= aNewNode.getBounds().getHeight() / 2;
                    }
                    Point newCoord = new Point();
                    // Point stores ints, so setLocation rounds: 250.4 becomes 250 and 250.5
                    // becomes 251. The result then passes through DisplayLib.getDisplayGridCoord
                    // with 10.
                    newCoord.setLocation(x, y);
                    DisplayLib.getDisplayGridCoord(10, newCoord); // Grid
                    aNewNode.setX(newCoord.getX());
                    aNewNode.setY(newCoord.getY());
                    aNewNode.getLabel().setCenterX();
                    aNewNode.getLabel().setCenterY();
                    // After every numRows-th row index, y moves down by this node's height plus
                    // vSpace and x returns to startX; otherwise x moves right by this node's width
                    // plus hSpace. Each step uses that node's own size, so mixed node sizes give
                    // uneven spacing.
                    if ((i + 1) % numRows == 0) {
                        y += aNewNode.getBounds().getHeight() + vSpace;
                        x = startX;
                    } else {
                        x += aNewNode.getBounds().getWidth() + hSpace;
                    }
                    dstVis.repaint();
                }
            }
        }
        // True is returned even when no row produced a node, for example when no row had stored
        // node items.
        return true;

    }
}
