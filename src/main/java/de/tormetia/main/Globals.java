/*
 * Singleton that gives shortcuts to parts of the active project: model, graph view, display,
 * visualization, SQL factory and undo manager. Each getter walks down from Main's active project
 * and returns null as soon as a link is null, so callers must check for null. Nothing is cached,
 * and every call reads the current active project.
 */
package de.tormetia.main;

import de.tormetia.cache.Project;
import de.tormetia.gui.modeling.GraphView;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.undoredo.KMUndoManager;

import org.apache.ibatis.session.SqlSessionFactory;

public final class Globals {

	/**
	 * Created eagerly when the class loads, so every caller gets the same instance.
	 */
	private static final Globals INSTANCE = new Globals();

	public static synchronized Globals getInstance() {
		return INSTANCE;
	}

	private Globals() {
	}

	public Project getProject() {
		return Main.getActiveProject();
	}

	public ModelView getModel() {
		Project p = getProject();
		if (p==null)
			return null;
		return p.getActiveModel();
	}

	public GraphView getGraphView() {
		ModelView m = getModel();
		if (m==null)
			return null;
		return m.getGraphView();
	}

	public Display getDisplay() {
		GraphView gv = getGraphView();
		if (gv==null)
			return null;
		return gv.getDisplay();
	}

	public Visualization getVisualization() {
		ModelView m = getModel();
		if (m==null)
			return null;
		return m.getGraphView().getVisualization();
	}

	public SqlSessionFactory getSqlFactory() {
		Project p = getProject();
		if (p==null)
			return null;
		return p.getSqlFactory();
	}

	public KMUndoManager getUndoManager() {
		ModelView m = getModel();
		if (m==null)
			return null;
		return m.getUndoManager();
	}

}
