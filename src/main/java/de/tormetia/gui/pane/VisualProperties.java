package de.tormetia.gui.pane;

import de.tormetia.cache.PropertyTable;
import de.tormetia.cache.PropertyTableSwingWorker;
import de.tormetia.core.eventhandling.EventManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutionException;

import javax.swing.JScrollPane;
import javax.swing.SwingWorker.StateValue;
import javax.swing.table.AbstractTableModel;

/**
 * Scroll pane showing the visual properties (label, position, size, colours, ...) of the items
 * selected in the active model, in a <code>PropertyTable</code>.
 */
public class VisualProperties extends JScrollPane {

	private static final long serialVersionUID = -2090919262838402567L;

	/**
	 * The table currently shown.
	 */
	private PropertyTable propertyTable = null;

	public VisualProperties() {
		super();
		updateVisualProperties();
	}

	/**
	 * Replaces the shown table by a new one that is filled from the current selection on the
	 * calling (event dispatch) thread, where the selection lists change. With no model or no
	 * selection the new table stays empty.
	 */
	public void updateVisualProperties() {
		final PropertyTableSwingWorker worker = new PropertyTableSwingWorker();

		// the replaced table no longer needs its events
		if (propertyTable != null) {
			EventManager.getInstance().removeListenerFromAllEvents(propertyTable);
		}
		propertyTable = worker.getPropertyTable();
		final PropertyTable table = propertyTable;

		// filling the table model fires no change event, so the table is refreshed when the
		// worker is done (state changes are reported on the event dispatch thread)
		worker.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("state".equals(evt.getPropertyName()) && evt.getNewValue() == StateValue.DONE) {
					try {
						worker.get();
					} catch (InterruptedException | ExecutionException e) {
						e.printStackTrace();
					}
					((AbstractTableModel) table.getModel()).fireTableDataChanged();
				}
			}
		});

		setViewportView(propertyTable);
		worker.run();
	}
}
