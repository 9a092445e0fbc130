/*
 * Labeler item that finds the item it labels by mapping its own row in a derived visual table to
 * the parent table's row, whose tuple is the labeled item.
 */
package de.tormetia.gui.prefuse.visual.tuple;

import de.tormetia.gui.prefuse.visual.LabelerItem;
import prefuse.data.Graph;
import prefuse.data.Table;
import prefuse.visual.VisualItem;
import prefuse.visual.VisualTable;
import prefuse.visual.tuple.TableVisualItem;

/**
 * Labeler item backed by a row of a derived visual table.
 */
public class TableLabelerItem extends TableVisualItem implements LabelerItem {

    @Override
    protected void init(Table table, Graph graph, int row) {
        m_table = table;
        // A row that is not valid in the table is kept as -1 rather than as a stale row number.
        m_row = m_table.isValidRow(row) ? row : -1;
    }

    @Override
    public VisualItem getLabeledItem() {
        VisualTable t = (VisualTable) getTable();
        // The parent row of this labeler's row indexes the labeled item in the parent table.
        return (VisualItem) t.getParentTable().getTuple(t.getParentRow(getRow()));
    }
}
