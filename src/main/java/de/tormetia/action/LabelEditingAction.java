/*
 * Starts inline label editing for the one focused node or edge in the current graph view. It stops
 * any running edit, then checks the focus group. With exactly one item, that item's visual item
 * from the node or edge table goes to the label editing control; otherwise an info popup asks the
 * user to select only one item.
 */
package de.tormetia.action;

import de.tormetia.gui.ESeverity;
import de.tormetia.gui.modeling.GraphView;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.Visualization;
import de.tormetia.gui.prefuse.controls.LabelEditingControl;
import prefuse.data.Tuple;
import prefuse.data.tuple.TupleSet;
import de.tormetia.gui.prefuse.visual.EdgeItem;
import prefuse.visual.NodeItem;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * This class provides the action for opening the label editor control with the
 * use of a popup menu within the GUI.
 * 
 */
public class LabelEditingAction extends AbstractGenericAction {

	private static final long serialVersionUID = -7103040518392775256L;

	// Command
	public static final String EDIT_LABEL_CMD = "editLabelCtl";

	/**
	 * Constructor of the <code>LabelEditingAction</code>.
	 */
	public LabelEditingAction(String text, ImageIcon icon, String desc,
			String cmd, Integer mnemonic, KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		GraphView graphView = Globals.getInstance().getGraphView();
		Display display = graphView.getDisplay();
		LabelEditingControl editingCtl = graphView.getEditingCtl();

		if (getCommand().equals(LabelEditingAction.EDIT_LABEL_CMD)) {
			Visualization vis = display.getVisualization();
			// Called before the focus is read, so an edit in progress ends even when the count
			// check then fails.
			display.stopEditing();
			TupleSet ts = vis.getGroup(Visualization.FOCUS_ITEMS);

			if (ts.getTupleCount() == 1) {
				Iterator iter = ts.tuples();
				// Returns quietly if the iterator yields no element despite a count of one.
				if (!iter.hasNext())
					return;
				Tuple t = (Tuple) iter.next();
				// A tuple that is neither a NodeItem nor an EdgeItem starts no editing and shows
				// no message.
				if (t instanceof NodeItem)
					editingCtl.startEditing(vis.getVisualItem("graph.nodes",
							t));
				if (t instanceof EdgeItem)
					editingCtl.startEditing(vis.getVisualItem("graph.edges",
							t));
			} else {
				graphView.getPopupInfoCtl().showPopupInfo(
						Messages.get("popup.error.labelEditing.selectOnlyOneItemToEdit"),
						ESeverity.INFO);
			}
		}
	}

}
