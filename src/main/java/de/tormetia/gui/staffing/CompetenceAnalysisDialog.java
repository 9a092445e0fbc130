/*
 * Hosts the staffing tools in one application-modal dialog with two tabs, a requirements editor
 * and a search panel, reached through a lazily created shared instance. Both panels get the same
 * file chooser, and loading a file in the requirements panel notifies the search panel through its
 * file-change listener.
 */
package de.tormetia.gui.staffing;

import de.tormetia.i18n.Messages;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;

public class CompetenceAnalysisDialog extends JDialog
{
	private static final long serialVersionUID = 5756078744783186865L;
	
	/**
	 * Created on the first getInstance call and reused afterwards, so the panels and their
	 * contents persist between openings.
	 */
	private static CompetenceAnalysisDialog INSTANCE;
	
	private final JTabbedPane jTabbedPane = new JTabbedPane(JTabbedPane.TOP);

	public enum Tab
	{
		TAB_REQUIREMENTS_TEMPLATE,
		TAB_SEARCH
	}
	
	public CompetenceAnalysisDialog()
	{
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		
		final Dimension size = new Dimension(800, 600);
		
		setSize(size);
		setMinimumSize(size);
		
		setTitle(Messages.get("menuBar.tools.staffing"));
		// Runs after setSize so the dialog is centred on screen at its final 800 x 600 size.
		setLocationRelativeTo(null);
		
		final JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		
		final CompetenceAnalysisDialogRequirementsPanel panelRequirements = new CompetenceAnalysisDialogRequirementsPanel(this, fileChooser);
		jTabbedPane.addTab(Messages.get("menuBar.tools.staffing.requirements"), panelRequirements);

		final CompetenceAnalysisDialogSearchPanel panelSearch = new CompetenceAnalysisDialogSearchPanel(this, fileChooser);
		panelRequirements.setFileChangeListener(panelSearch);
		jTabbedPane.addTab(Messages.get("menuBar.tools.staffing.search"), panelSearch);
		
		getContentPane().add(jTabbedPane);
	}
	
	public void setVisible(final boolean b, final Tab tab)
	{
		// Indices follow the addTab order below; any tab other than the requirements template,
		// including null, selects the search tab.
		final int index = tab==Tab.TAB_REQUIREMENTS_TEMPLATE ? 0 : 1;
		jTabbedPane.setSelectedIndex(index);
		
		// The tab is selected before showing; for this modal dialog, showing blocks here until it
		// closes.
		super.setVisible(b);
	}
	
	public static final CompetenceAnalysisDialog getInstance()
	{
		if(CompetenceAnalysisDialog.INSTANCE == null)
		{
			CompetenceAnalysisDialog.INSTANCE = new CompetenceAnalysisDialog();
		}
		return CompetenceAnalysisDialog.INSTANCE;
	}
}
