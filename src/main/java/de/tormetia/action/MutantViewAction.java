/*
 * Applies a view filter to a model as soon as it is constructed: it gathers the shapes of the
 * chosen view and of the general view, walks every visual item of the model's visualization and
 * shows or hides each one, then repaints and fires a view-filter-selected event. All the work
 * happens in the constructor, so creating an instance is the call, and the object keeps no state
 * afterwards.
 */
package de.tormetia.action;

import de.tormetia.config.Constants;
import de.tormetia.config.KModelerConfig;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.modeling.ModelView;
import prefuse.visual.VisualItem;
import de.tormetia.gui.util.ProjectLib;

import java.util.Iterator;
import java.util.Map;

public class MutantViewAction {
	public MutantViewAction(ModelView model, String filterView) {
		
		// The all-views constant becomes an empty name, and that empty name is what gets stored on
		// the model and sent with the event.
		if (Constants.MUTANT_VIEWS_ALL_VIEWS.equals(filterView)) {
			filterView = "";
		}
		
		// get all elements and dependencies
		Map<String, String> visibleShapes = ProjectLib.getMetaModelElements(model.getProject(), "", filterView, true, true, false,
				KModelerConfig.MODEL_INCLUDE_COMMENTS.getBooleanValue());
		// Shapes of the general view are collected separately, and the loop below leaves items
		// with these shapes as they are.
		Map<String, String> generalShapes = ProjectLib.getMetaModelElements(model.getProject(), "", "General View", true, true, true,
				KModelerConfig.MODEL_INCLUDE_COMMENTS.getBooleanValue());
		
		model.setFilterName(filterView);
		
		// Holding the visualization's lock keeps other code that locks on it from changing the
		// items while they are walked and toggled.
		synchronized (model.getGraphView().getVisualization()) {
			Iterator<?> it = model.getGraphView().getVisualization().items();
			while (it.hasNext()) {
				Object item = it.next();
				
				// Items that the model can't map to its own item type are skipped.
				IAbstractVisualItem absItem = model.getItem(item);
				if (absItem == null) {
					continue;
				}
				
				boolean visible = false;
				
				// A node is shown when its shape is in the filter. An edge also needs the shapes
				// of its source and its target in the filter: an edge of shape X from a node of
				// shape A to one of shape B stays hidden if the filter holds X and A but not B.
				if (visibleShapes.containsKey(absItem.getShape())) {
					if (absItem instanceof AbstractEdge) {
						AbstractEdge absEdge = (AbstractEdge) absItem;
						if (visibleShapes.containsKey(absEdge.getSourceItem()
								.getShape())
								&& visibleShapes.containsKey(absEdge
										.getTargetItem().getShape())) {
							visible = true;
						}
					} else if (absItem instanceof AbstractNode) {
						visible = true;
					}
				} else if (visibleShapes.size() == 0) {
					// This branch runs when the shape isn't in the filter, and an empty filter map
					// makes every item visible.
					visible = true;
				}
				
				
				if (!generalShapes.containsKey(absItem.getShape())) {
					// elements of the general view keep their visibility
					boolean changed = absItem.isVisible() != visible;
					absItem.setVisible(visible);
					// hide/show the comments of the node as well when the node is hidden or shown
					// (comments the user hid stay hidden on a node that stays visible)
					if (absItem instanceof AbstractNode && changed) {
						model.getGraphView().getCommentControl()
								.setAllNodeCommentsVisible(
										(VisualItem) absItem.getVisItem(),
										visible);
					}
				}
			}
						
			//force repaint
			model.repaint();
		}
		
		// fire event: view filter was selected
		EventArgument arg = new EventArgument();
		// Listeners receive the filtered model and the filter name, which is empty when all views
		// were chosen.
		arg.add("filteredModel", model);
		arg.add("filterView", filterView);
		EventManager.getInstance().fireEvent(
				EEventType.VIEW_FILTER_SELECTED, arg);
	}
}
