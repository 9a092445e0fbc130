/*
 * Dispatches the four export commands. The HTML command opens the project export wizard. The model
 * image, model PDF and selected sub-model image commands each create an ExportDisplayAction on the
 * current graph view's display, each with its own command name, and run it at once with a null
 * event.
 */
package de.tormetia.action;

import de.tormetia.gui.ExportProjectWizard;
import de.tormetia.gui.modeling.GraphView;
import de.tormetia.gui.prefuse.util.display.ExportDisplayAction;
import de.tormetia.main.Globals;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * This class provides the export actions within the GUI.
 * 
 */
public class ExportAction extends AbstractGenericAction {

	private static final long serialVersionUID = -6941766162638868393L;

	// Command
	public static final String EXPORT_MODEL_IMG_CMD = "exportActiveModelImage";
	public static final String EXPORT_MODEL_PDF_CMD = "exportActiveModelPdf";
	public static final String EXPORT_SELECTED_SUB_MODEL_IMG_CMD = "exportSelectedSubModelImage";
	public static final String EXPORT_PROJECT_HTML_CMD = "exportActiveProjectHTML";

	/**
	 * Replaced on each display export, so it holds only the export that ran last.
	 */
	private ExportDisplayAction exportModelAction;

	/**
	 * Constructor of the <code>ExportAction</code>.
	 */
	public ExportAction(String text, ImageIcon icon, String desc, String cmd,
			Integer mnemonic, KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		GraphView gv = Globals.getInstance().getGraphView();

		// A command that matches no case does nothing. The graph view is fetched even for the HTML
		// export, which does not use it.
		switch (getCommand()) {
		case EXPORT_PROJECT_HTML_CMD: {
			new ExportProjectWizard();
			break;
		}
		case EXPORT_MODEL_IMG_CMD: {
			exportModelAction = new ExportDisplayAction(gv.getDisplay(),
					"exportDisplayModelImg");
			exportModelAction.actionPerformed(null);
			break;
		}
		case EXPORT_MODEL_PDF_CMD: {
			exportModelAction = new ExportDisplayAction(gv.getDisplay(),
					"exportDisplayModelPdf");
			exportModelAction.actionPerformed(null);
			break;
		}
		case EXPORT_SELECTED_SUB_MODEL_IMG_CMD: {
			exportModelAction = new ExportDisplayAction(gv.getDisplay(),
					"exportDisplaySubModelImg");
			exportModelAction.actionPerformed(null);
			break;
		}
		}
	}

}
