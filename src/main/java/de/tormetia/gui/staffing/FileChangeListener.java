/*
 * Callback through which a requirements file chosen elsewhere is handed over.
 */
package de.tormetia.gui.staffing;

import java.io.File;

public interface FileChangeListener {
	public void onChange(File file);
}
