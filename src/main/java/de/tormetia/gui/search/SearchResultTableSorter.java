/*
 * Row sorter for the search tables that keeps the icon column unsortable and passes on insert and
 * delete notices only when their rows lie inside the model.
 */
package de.tormetia.gui.search;

import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class SearchResultTableSorter extends TableRowSorter<TableModel> {

	public SearchResultTableSorter(TableModel tableModel) {
		super(tableModel);
		this.setSortable(0, false);
	}

	// notifications for rows outside the current model are ignored
	@Override
	public void rowsInserted(int firstRow, int endRow) {
		// With 3 model rows, an insert notice for rows 3 to 3 is dropped because 3 is not below 3.
		if(endRow < this.getModelRowCount()) {
			super.rowsInserted(firstRow, endRow);
		}	
	}
	
	@Override
	public void rowsDeleted(int firstRow, int endRow) {
		if(firstRow < this.getModelRowCount() && endRow < this.getModelRowCount()) {
			super.rowsDeleted(firstRow, endRow);
		}	
	}

}
