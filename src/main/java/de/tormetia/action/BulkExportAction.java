package de.tormetia.action;

import de.tormetia.gui.bulkexport.BulkExportDialog;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * This class provides the actions for the bulk export dialog within the GUI.
 * 
 */
public class BulkExportAction extends AbstractGenericAction {

	private static final long serialVersionUID = -685839593798832698L;
	/**
	 * One dialog is created per action and reused, so every trigger shows the same instance.
	 */
	private final BulkExportDialog bulkExportDialog;

	// Command
	public static final String OPEN_BULK_EXPORT_DIALOG_CMD = "openBulkExportDialog";

	/**
	 * Constructor of the <code>BulkExportAction</code>.
	 */
	public BulkExportAction(String text, ImageIcon icon, String desc,
			String cmd, Integer mnemonic, KeyStroke accel) {
		super(text, icon, desc, cmd, mnemonic, accel);
		bulkExportDialog = new BulkExportDialog();
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		if (getCommand().equals(OPEN_BULK_EXPORT_DIALOG_CMD)) {
			bulkExportDialog.setVisible(true);
		}
	}
}
