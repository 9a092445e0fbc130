package de.tormetia.gui;

/**
 * <p>
 * Interface for logging facility in k-Modeler's GUI.
 * </p>
 * 
 */
public interface LogUI {

	/**
	 * Adds text to the log, and clearLog() empties it.
	 */
	void appendLog(final String log);

	void clearLog();
}
