package de.tormetia.gui.prefuse.controls;

import de.tormetia.constraints.Constraints;
import de.tormetia.gui.ESeverity;
import de.tormetia.gui.GUI;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.util.IconLib;
import de.tormetia.main.Globals;
import prefuse.controls.ControlAdapter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Shows a transient message popup near the top-left corner of the owning Display and hides it
 * after a delay measured by a background worker.
 */
public class PopupInfoControl extends ControlAdapter {

	private Component owner;
	private JPanel panel;
	private JLabel label;
	private JCheckBox checkBox; 
	private PopupFactory popupFactory;
	private Popup popupInfo;
	private SwingWorker<Object, Void> worker;
	
	/**
	 * Constructs a PopupInfoControl for given {Display}.
	 *
	 */
	public PopupInfoControl(Component owner) {
		this.owner = owner;
		popupFactory = PopupFactory.getSharedInstance();
		panel = new JPanel();
		label = new JLabel();
		checkBox = new JCheckBox();

		worker = null;	
	}

	/**
	 * Runs in the worker's background thread. Ten one-second sleeps give the ten-second display
	 * time, and an interrupt during or between sleeps ends the wait early with "Interrupted".
	 */
	Object doWork() {
		try {
			for (int i = 0; i < 10; i++) {
				// check if worker has been interrupted
				if (Thread.interrupted()) {
					throw new InterruptedException();
				}
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
			return "Interrupted";
		}

		return "All Done";
	}

	// default wrapper to hide checkbox
	public void showPopupInfo(String msg, ESeverity eSeverity) {
		showPopupInfo(msg, eSeverity, false);
	}
	
	/**
	 * Show popup for a given duration. The icon corresponds to the passed severity. If an
	 * old worker is still working it will be interrupted. A new thread with the new message information
	 * will be started.
	 *  
	 * @param msg text in popup
	 * @param eSeverity Level/Severity (see {ESeverity}) 
	 * @param showConstraintsCheckBox whether the checkbox for toggling constraints is shown
	 */
	public void showPopupInfo(String msg, ESeverity eSeverity, boolean showConstraintsCheckBox) {
		
		// delete previous worker if there is one, to reset its "timer"
		if (worker != null) worker.cancel(true);
		
		label.setText(msg);
		label.setIcon(IconLib.getUIManagerIcon(eSeverity, 16));
		// The checkbox selection is synchronised only when constraints exist. Otherwise it keeps
		// whatever state it had from an earlier call.
		if (showConstraintsCheckBox) {
			checkBox.setAction((Action) GUI.getActionControlMap().get("toggleConstraints"));
			Constraints c = Globals.getInstance().getProject().getConstraints();
			if ((c != null) && c.hasConstraints()) {
				checkBox.setSelected(c.isEnabled());
			}
		}
		
		// start new worker to add some delay, before hiding the popup
		worker = new SwingWorker<Object, Void>() {
			public Object doInBackground() {
				return doWork();
			}

			// After worker has finished (after delay of 10 seconds)
			//		SwingWorker thread calls done()
			public void done() {
				// Hide popup!
				hidePopupInfo();
			}
		};

		// The shared panel is emptied first so repeated calls don't pile up labels and checkboxes.
		panel.removeAll();
		panel.add(label);
		if (showConstraintsCheckBox) panel.add(checkBox);
		panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		// get position of display on screen and caluclate offset for popup to "shine out" some pixels
		// on top-left site only
		Display display = ((Display)owner);
		// owner must be a Display that is showing on screen, since getLocationOnScreen throws
		// IllegalComponentStateException otherwise. x and y must stay effectively final for the
		// Runnable below.
		int x = (int) display.getLocationOnScreen().getX()+2;
		int y = (int) display.getLocationOnScreen().getY()+2;
		// show the popup on the event dispatch thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// show popup message    		
				hidePopupInfo();
				popupInfo = popupFactory.getPopup(owner, panel, x, y);
				popupInfo.show();
			}
		});
		
		// calls execute() which kick-off SwingWorker Thread that calls doInBackground() in background
		worker.execute();
	}

	private void hidePopupInfo(){
		if (popupInfo != null) {
			popupInfo.hide();
			popupInfo = null;
		}
	}
}
