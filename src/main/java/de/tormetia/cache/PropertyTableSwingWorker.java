package de.tormetia.cache;

import javax.swing.SwingWorker;

/**
 * Creates the table at construction and fills it from the selection when run.
 */
public class PropertyTableSwingWorker extends SwingWorker<Object, Object> {

	private PropertyTable pTable; 

	public PropertyTableSwingWorker() {
		pTable = new PropertyTable();
	}

	@Override
	protected Object doInBackground() throws Exception {
		pTable.update();
		return null;
	}

	public PropertyTable getPropertyTable() {
		return pTable;
	}

}
