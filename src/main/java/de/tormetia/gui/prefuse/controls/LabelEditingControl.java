package de.tormetia.gui.prefuse.controls;

import de.tormetia.config.Constants;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.data.Edge;
import prefuse.controls.ControlAdapter;
import prefuse.data.Node;
import de.tormetia.gui.prefuse.util.PrefuseLib;
import de.tormetia.gui.prefuse.visual.EdgeItem;
import de.tormetia.gui.prefuse.visual.LabelerItem;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;
import de.tormetia.main.Globals;
import de.tormetia.main.Main;
import de.tormetia.undoredo.UndoableItemPropertyModifyEdit;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * 
 * This control implements a "direct-editing"-style text editor.
 *
 */
public class LabelEditingControl extends ControlAdapter {

	private Display display;
	private boolean itemIsEditing = false;
	/**
	 * Gates every repaint this control triggers.
	 */
	private boolean repaint = true;
	private ZoomToFitControl zoomToFitCtrl;
	// the current (double clicked) VisualItem
	private VisualItem curItem;
	private Rectangle2D curBounds;
	
	// the label before editing takes place
	private String oldLabel = "";

	// the undo edit created when editing starts, registered only if the label really changed
	private UndoableItemPropertyModifyEdit pendingUndoEdit;

	public LabelEditingControl(ZoomToFitControl ztfCtl, Display dis) {
		zoomToFitCtrl = ztfCtl;
		display = dis;
	}

	/**
	 * Fits the editor to the item's bounds, with its height taken from the text area's preferred
	 * viewport height. Nodes keep their width. Edges get a 100-wide box centred on the label, e.g.
	 * centre x 300 gives x 250 to 350.
	 */
	private void refreshEditorBounds() {		
		
		// set the prefered size of the editor
		curBounds.setRect(curItem.getBounds());
		
		if (display.getTextEditor().getText().isEmpty()) {
			((JTextArea) display.getTextEditor()).setLineWrap(false);	
		}
		else { 
			((JTextArea) display.getTextEditor()).setLineWrap(true); 
		}		
		
		double height = ((JTextArea) display.getTextEditor())
		.getPreferredScrollableViewportSize().getHeight();
		
		if (curItem instanceof NodeItem) {
			curBounds.setRect(curBounds.getX(), curBounds.getY(), curBounds.getWidth(), height);
		} else if (curItem instanceof EdgeItem) {
			curBounds.setRect(curBounds.getCenterX() - 50.0, curBounds.getY(), 100, height);
		}
		display.setTextEditorBounds(curBounds);				
	}

	/**
	 * Items that are neither Node nor Edge return before anything is recorded or opened.
	 */
	public void startEditing(VisualItem item) {
		curItem = item;	
		curBounds = new Rectangle2D.Double();
		curBounds.setRect(curItem.getBounds());
		String itemType = "";
		if (curItem instanceof Node) {
			itemType = "n";
		}
		else if (curItem instanceof Edge) {
			itemType = "e";
		}
		else {
			return;
		}
		

		// The undo edit is created before the editor changes the label and registered in stopEditing
		// once the label has really changed. It carries the item's dbId, type code and property name.
		pendingUndoEdit = new UndoableItemPropertyModifyEdit(item.getInt("dbId"), itemType, "Label");
		
		// Kept so stopEditing fires an event only when the text really changed.
		oldLabel = curItem.getString(Constants.ITEM_LABEL_FIRST);
		display.editText(curItem, Constants.ITEM_LABEL_FIRST);		
		((JTextArea) display.getTextEditor()).setFont(Main.getVisualItemFont());

		refreshEditorBounds();
		
		itemIsEditing = true;
		
		// while editing the label of curItem, do not draw the original one
		setLabelVisibleFlag(curItem, false);
	}

	private void setLabelVisibleFlag(VisualItem item, boolean flag) {
		LabelerItem labelItem = PrefuseLib.getLabelerItem(item);
		if (labelItem != null) {
			labelItem.setVisible(flag);
		}
	}

	// ------------------------------------------------------------------------

	@Override
    public void itemClicked(VisualItem itemClicked, MouseEvent e) {

        if (SwingUtilities.isLeftMouseButton(e)) {
            if (e.getClickCount() == 2) {
                // if the item allows labeling
				if (itemClicked.canGet("canLabeled", Boolean.class)
						&& (Boolean) itemClicked.get("canLabeled")) {
                    // Later editor calls act on the display that was clicked.
                    display = (Display) e.getComponent();
                    // if the zoom of the display factor is below default scale (1.0),
                    // do the Zoom to Fit
                    if (display.getScale() < 1.0) {
                        zoomToFitCtrl.ZoomToItem(display, itemClicked);
                    } // else pan to the position of the item clicked
                    else {
                        display.panToAbs(new Point2D.Double(
                                itemClicked.getBounds().getCenterX(),
                                itemClicked.getBounds().getCenterY()));
                    }
                    startEditing(itemClicked);
                }
            } else {
                // Any other left click resets the editing flag.
                itemIsEditing = false;
            }
        }

        if (repaint) {
            itemClicked.getVisualization().repaint();
        }
    }

	@Override
	public void keyPressed(KeyEvent e) {
		// Shift+Enter commits on the press, as the shift key is often let go before the enter key.
		if (itemIsEditing && e.getKeyCode() == KeyEvent.VK_ENTER && e.isShiftDown()) {
			stopEditing();
		}
	}

	@Override
	public void itemKeyReleased(VisualItem item, KeyEvent e) {
		keyReleased(e);
	}

	@Override
	public void keyReleased(KeyEvent e) {

		if (!itemIsEditing) {
			return;
		}

		// Escape discards the edit and restores the label. It fires no change event because
		// stopEditing is not reached.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			display.abortEditing();
			setLabelVisibleFlag(curItem, true);
			itemIsEditing = false;
			if (repaint) {
				display.getVisualization().repaint();
			}
			return;
		}
		
		// shift-enter stops the editor
		else if(e.getKeyCode() == KeyEvent.VK_ENTER && e.isShiftDown()) {	
			stopEditing();
			return;
		} else if (curItem == null) {
			return;
		}
		
		// After every other key, the editor is resized to the current text.
		refreshEditorBounds();
		
		if (repaint) {
			display.getVisualization().repaint();
		}		
	}

	@Override
	public void itemPressed(VisualItem item, MouseEvent e) {

		// Pressing an item, pressing the mouse or turning the wheel all commit the edit.
		if (itemIsEditing) {
			stopEditing();
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (itemIsEditing) {
			stopEditing();
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (itemIsEditing) {
			stopEditing();
		}
	}

	public boolean isRepaint() {
		return repaint;
	}

	public void setRepaint(boolean repaint) {
		this.repaint = repaint;
	}

	/**
	 * Commits the edit and shows the label again. If the text differs from oldLabel, it marks the
	 * project changed and fires ITEM_LABEL_EDITED with the text, dbId and type code.
	 */
	private void stopEditing() {
		display.stopEditing();
		setLabelVisibleFlag(curItem, true);
		itemIsEditing = false;
		if (repaint) {
			display.getVisualization().repaint();
		}
        
        
        // Fire an event if the label was really edited
        String newLabel = curItem.getString(Constants.ITEM_LABEL_FIRST);       
        if (!oldLabel.equals(newLabel)) {
        	if (pendingUndoEdit != null) {
        		Globals.getInstance().getUndoManager().addEdit(pendingUndoEdit);
        	}
        	Globals.getInstance().getProject().setChanged(true);
        	int dbId = curItem.getInt("dbId");
        	// Stays empty for items that are neither Node nor Edge.
        	String type = "";
        	if (curItem instanceof Node) {
        		type = "n";
        	}
        	else if (curItem instanceof Edge) {
        		type = "e";
        	}

        	EventArgument arg = new EventArgument();
			arg.add("labelText", newLabel);
			arg.add("dbId", dbId);
			arg.add("itemType", type);

        	EventManager.getInstance().fireEvent(EEventType.ITEM_LABEL_EDITED, arg);        	
        } 
        
        oldLabel = "";
        pendingUndoEdit = null;
        if (repaint) {
            display.getVisualization().repaint();
        }
    }

}
