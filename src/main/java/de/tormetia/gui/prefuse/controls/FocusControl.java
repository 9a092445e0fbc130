package de.tormetia.gui.prefuse.controls;

import de.tormetia.gui.prefuse.Visualization;
import prefuse.data.tuple.TupleSet;
import prefuse.visual.VisualItem;
import prefuse.visual.expression.InGroupPredicate;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Puts an item into a focus group when it is clicked the given number of times.
 */
public class FocusControl extends prefuse.controls.FocusControl {

	/** The focus group (the superclass keeps its own copy private). */
	private final String focusGroup;

	/**
	 * @param clicks number of clicks that set the focus
	 * @param group the focus group
	 * @param vis the visualization holding the group
	 */
	public FocusControl(int clicks, String group, Visualization vis) {
		super(group, clicks);
		focusGroup = group;
		// Only nodes and edges are focused and get the hand cursor; decorators (resize and bend
		// handles) and labels are left to their own controls.
		setFilter(new InGroupPredicate("graph"));
	}

	/**
	 * A left press on an item outside the focus group focuses that item alone, so a node can be
	 * dragged at once; a press on a focused item keeps the selection, which is then dragged as a
	 * whole. Ctrl-clicks still add or remove items through itemClicked.
	 */
	@Override
	public void itemPressed(VisualItem item, MouseEvent e) {
		TupleSet focus = item.getVisualization().getGroup(focusGroup);
		if (filterCheck(item) && SwingUtilities.isLeftMouseButton(e) && !e.isControlDown()
				&& !focus.containsTuple(item)) {
			curFocus = item;
			focus.setTuple(item);
		}
	}
}
