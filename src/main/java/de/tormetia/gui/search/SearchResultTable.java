/*
 * Results table that sorts through SearchResultTableSorter, allows one selected row and, on a
 * double-click, jumps to the clicked item in its model's graph view.
 */
package de.tormetia.gui.search;

import de.tormetia.gui.GUI;
import de.tormetia.gui.data.IAbstractVisualItem;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class SearchResultTable extends JTable {
	private static final long serialVersionUID = 1L;

	public SearchResultTable(ISearchResultTableModel tableModel) {
		super();
		this.setModel(tableModel);
		this.setRowSorter(new SearchResultTableSorter(tableModel));
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// Equal minimum and maximum pin the icon column at 64 pixels.
		this.getColumnModel().getColumn(0).setMinWidth(64);
		this.getColumnModel().getColumn(0).setMaxWidth(64);
		
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent mouseEvent) {
				JTable table = (JTable) mouseEvent.getSource();
				Point point = mouseEvent.getPoint();
				int row = table.rowAtPoint(point);
				if (mouseEvent.getClickCount() == 2 && table.getSelectedRow() != -1) {
					// The view row is converted to a model row because sorting can reorder rows;
					// without it a sorted table would open the wrong item.
					final IAbstractVisualItem item = tableModel.getItem(convertRowIndexToModel(row));
					// Existing highlights are cleared before the item's model is activated and the
					// item highlighted, so only this item stands out; the view then pans to the
					// item's coordinates and repaints.
					item.getModel().getGraphView().getHighlightingControl().setAllUnhighlighted();
					item.getModel().setActive();
					GUI.selectModelTab(item.getModel());
					item.setHighlighted(true);
					Point to = new Point(item.getX().intValue(), item.getY().intValue());
					item.getModel().getGraphView().getDisplay().panToAbs(to);
					item.getModel().getGraphView().getDisplay().repaint();
				}
			}
		});
	}

}
