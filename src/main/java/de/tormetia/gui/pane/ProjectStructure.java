package de.tormetia.gui.pane;

import de.tormetia.cache.ProjectTree;

import javax.swing.JScrollPane;

/**
 * Scroll pane around the project tree of the project explorer.
 */
public class ProjectStructure extends JScrollPane {

	private static final long serialVersionUID = 3213565339262563087L;

	/**
	 * The wrapped project tree
	 */
	private final ProjectTree projectTree;

	public ProjectStructure() {
		super();
		setName("prjTreeScrollPane");
		projectTree = new ProjectTree();
		setViewportView(projectTree);
	}

	/**
	 * @return the wrapped project tree, never null
	 */
	public ProjectTree getProjectTree() {
		return projectTree;
	}
}
