package de.tormetia.gui.pane;

import de.tormetia.gui.GUI;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * The tabbed pane below the modeling tabs (attributes, analyses, SQL statements, ...). It shows
 * itself in the main window when its first tab is added and hides again when its last tab is
 * removed.
 */
public class Resource extends JTabbedPane {

	private static final long serialVersionUID = -2725541460856689713L;

	/**
	 * True while the pane is shown in the main window.
	 */
	private boolean resourceFrameShown = false;

	public Resource() {
		super();
		setTabLayoutPolicy(SCROLL_TAB_LAYOUT);
		setMinimumSize(new Dimension(240, 100));
		setName("resourceTabbedPane");
	}

	/**
	 * All addTab variants end here. Adding a component that is already a tab first removes its
	 * old tab, which may hide the pane for a moment.
	 */
	@Override
	public void insertTab(String title, Icon icon, Component component, String tip, int index) {
		super.insertTab(title, icon, component, tip, index);
		if (!resourceFrameShown) {
			resourceFrameShown = true;
			GUI.showResourceFrame();
		}
	}

	/**
	 * All remove variants end here.
	 */
	@Override
	public void removeTabAt(int index) {
		super.removeTabAt(index);
		if (resourceFrameShown && getTabCount() == 0) {
			resourceFrameShown = false;
			GUI.hideResourceFrame();
		}
	}
}
