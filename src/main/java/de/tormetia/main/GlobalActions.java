/*
 * Builds the editor's global actions in one constructor pass. The groups are project, export,
 * print, edit, zoom, tool, analysis, constraint, help, window and settings. Each action takes a
 * label, an optional icon, a text, a command string, an optional key code and an optional
 * keystroke. Icons come either from ImageIcons constants or from PNG files whose path is the GUI
 * image path plus a relative file name. Several actions are switched off with setEnabled(false)
 * right after they are built. Every reference is a local variable, so any lasting effect comes
 * only from the action constructors themselves.
 */
package de.tormetia.main;

import de.tormetia.action.AbstractGenericAction;
import de.tormetia.action.AnalysisPanelAction;
import de.tormetia.action.BulkExportAction;
import de.tormetia.action.CutCopyPasteAction;
import de.tormetia.action.DeleteSelectedItemsAction;
import de.tormetia.action.ExportAction;
import de.tormetia.action.HelpActions;
import de.tormetia.action.LabelEditingAction;
import de.tormetia.action.ModelEditingAction;
import de.tormetia.action.PathFinderPanelAction;
import de.tormetia.action.PrintModelAction;
import de.tormetia.action.ProjectActions;
import de.tormetia.action.ProjectConstraintsActions;
import de.tormetia.action.SearchAction;
import de.tormetia.action.SearchInFilesAction;
import de.tormetia.action.SelectAllItemsAction;
import de.tormetia.action.SettingsActions;
import de.tormetia.action.SqlStatementPanelAction;
import de.tormetia.action.StaffingRequirementAction;
import de.tormetia.action.StaffingSearchAction;
import de.tormetia.action.UndoRedoAction;
import de.tormetia.action.WheelZoomActivationAction;
import de.tormetia.action.WindowDeActivateMAttributeFrame;
import de.tormetia.action.WindowDeActivateOutlineFrame;
import de.tormetia.action.WindowDeActivatePresentationFrame;
import de.tormetia.action.WindowDeActivateVisPropertiesFrame;
import de.tormetia.action.ZoomOutAction;
import de.tormetia.action.ZoomToFitAction;
import de.tormetia.config.Constants;
import de.tormetia.config.ImageIcons;
import de.tormetia.gui.pane.analysis.AnalysisPanel;
import de.tormetia.gui.pane.analysis.PathFinderPanel;
import de.tormetia.gui.pane.analysis.SqlStatementPanel;
import de.tormetia.i18n.Messages;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Has no fields and no methods besides the constructor, so building an instance is the whole use
 * of the class. Each further instance builds a complete new set of actions, including new
 * analysis, path finder and SQL panels.
 */
public class GlobalActions {

	/**
	 * Labels are read with the locale that is active when this constructor runs. Nothing here
	 * keeps the instances it creates.
	 */
	public GlobalActions() {
		// Every call uses the same argument order: label, icon, text, command string, key code,
		// keystroke.
		ProjectActions projects = new ProjectActions(
				Messages.get("menuBar.file.new.project"),
				ImageIcons.GLYPH_16_FOLDER_NEW, "", "createProject",
				KeyEvent.VK_N, KeyStroke.getKeyStroke(KeyEvent.VK_N,
						Constants.SHORTCUT));
		// models is reused three times. Each setEnabled call affects only the action assigned just
		// before it.
		AbstractGenericAction models = new ProjectActions(
				Messages.get("menuBar.file.new.model"), new ImageIcon(
						Constants.getImagePathGui()
								+ "oxygen/16x16/actions/document-new.png"), "",
				"createModel", KeyEvent.VK_N, KeyStroke.getKeyStroke(
						KeyEvent.VK_N, Constants.SHORTCUT | InputEvent.SHIFT_MASK));
		// Must stay directly after the create-model construction. Once models is reassigned below,
		// a call at a later point would disable a different action.
		models.setEnabled(false);
		// A null keystroke gives an action a key code but no accelerator. The same pattern repeats
		// for many actions below.
		ProjectActions views = new ProjectActions(
				Messages.get("menuBar.file.new.view"), new ImageIcon(
						Constants.getImagePathGui()
								+ "oxygen/16x16/actions/bookmark-new.png"), "",
				"createView", KeyEvent.VK_V, null);
		// Shares VK_E with editMetaModel, editProject, startModelEditingCtl and editLabelCtl. Of
		// these, only editLabelCtl also binds a keystroke to E.
		ProjectActions metamodels = new ProjectActions(
				Messages.get("menuBar.file.new.metamodel"), new ImageIcon(
						Constants.getImagePathGui()
								+ "oxygen/16x16/actions/appointment-new.png"),
				"", "createMetaModel", KeyEvent.VK_E, null);
		// This edit-metamodel action is never disabled here.
		models = new ProjectActions(
				Messages.get("menuBar.file.metamodel.edit"), null, "",
				"editMetaModel", KeyEvent.VK_E, null);
		// The keystroke combines VK_O with the Constants.SHORTCUT modifier mask. createModel above
		// ORs SHIFT_MASK into that mask, which separates its N keystroke from the plain N
		// keystroke of createProject.
		ProjectActions open = new ProjectActions(
				Messages.get("menuBar.file.open"),
				ImageIcons.GLYPH_16_FOLDER_OPEN, "", "openProject",
				KeyEvent.VK_O, KeyStroke.getKeyStroke(KeyEvent.VK_O,
						Constants.SHORTCUT));
		// Reassigning open leaves the open-project action created just above unaffected. The same
		// holds for save.
		open = new ProjectActions(
				Messages.get("menuBar.file.open.remote"),
				ImageIcons.GLYPH_16_FOLDER_CLOUD, "", "openRemoteProject",
				null, null);
		ProjectActions save = new ProjectActions(
				Messages.get("menuBar.file.save"),
				ImageIcons.GLYPH_16_SAVE, "", "saveProject",
				KeyEvent.VK_S, KeyStroke.getKeyStroke(KeyEvent.VK_S,
						Constants.SHORTCUT));
		// Save as gets neither a key code nor a keystroke. Passing null as the key code compiles
		// only because that constructor parameter is a reference type rather than int, so every
		// action class here accepts a missing key code.
		save = new ProjectActions(Messages.get("menuBar.file.saveAs"),
				ImageIcons.GLYPH_16_SAVE_AS, "", "saveProjectAs", null,
				null);

		 // The text argument is empty for most actions. The tool, analysis-panel and window
		 // actions pass a second Messages text, and the wheel-zoom action passes a literal.
		 ExportAction exportHTML = new ExportAction(
				 Messages.get("menuBar.file.export.project.html"),
				 ImageIcons.GLYPH_16_EXPORT_HTML, "",
				 "exportActiveProjectHTML", null, null);

		// The icon path pattern used elsewhere relies on getImagePathGui() returning a prefix that
		// already ends with a separator, since nothing is inserted before the relative file name.
		// An ImageIcon built from a missing file does not throw; it simply has no image.
		ExportAction exportImg = new ExportAction(
				Messages.get("menuBar.file.export.model.img"),
				ImageIcons.GLYPH_16_EXPORT_IMAGE,
				"", "exportActiveModelImage", KeyEvent.VK_I,
					KeyStroke.getKeyStroke(KeyEvent.VK_I, Constants.SHORTCUT));
		// Uses the same icon and class as the whole-model image export. It differs only in label,
		// command string and the letter J instead of I.
		ExportAction exportSubmodelImg = new ExportAction(
				Messages.get("menuBar.file.export.selItems.img"),
				ImageIcons.GLYPH_16_EXPORT_IMAGE,
				"", "exportSelectedSubModelImage", KeyEvent.VK_J,
					KeyStroke.getKeyStroke(KeyEvent.VK_J, Constants.SHORTCUT));
				// PDF export has no key code and no keystroke.
				ExportAction exportPdf = new ExportAction(
				Messages.get("menuBar.file.export.model.pdf"),
				ImageIcons.GLYPH_16_EXPORT_PDF, "",
				"exportActiveModelPdf", null,
				null);
		// Print and print-selection share one icon and one class. Their command strings and the
		// keys P and L tell them apart.
		PrintModelAction printModel = new PrintModelAction(
				Messages.get("menuBar.file.print.model"),
				ImageIcons.GLYPH_16_PRINT, "",
				"printModel", KeyEvent.VK_P,
				KeyStroke.getKeyStroke(KeyEvent.VK_P, Constants.SHORTCUT));
		PrintModelAction printSubmodel = new PrintModelAction(
				Messages.get("menuBar.file.print.selItems"),
				ImageIcons.GLYPH_16_PRINT, "",
				"printSelectedSubModel", KeyEvent.VK_L,
				KeyStroke.getKeyStroke(KeyEvent.VK_L, Constants.SHORTCUT));
		// Has key code VK_R but no keystroke, unlike the two print actions before it.
		PrintModelAction printPreviewModel = new PrintModelAction(
				Messages.get("menuBar.file.print.preview"),
				ImageIcons.GLYPH_16_PRINT_PREVIEW, "",
				"printPreviewActiveModel", KeyEvent.VK_R, null);

		// Another VK_E key code with no keystroke, like editMetaModel and startModelEditingCtl.
		ProjectActions edit = new ProjectActions(
				Messages.get("menuBar.edit.project"),
				new ImageIcon(Constants.getImagePathGui()
						+ "oxygen/16x16/actions/document-edit.png"), "",
				"editProject", KeyEvent.VK_E, null);

		// ModelEditingAction is used again for deleteModel further down. Only the label, icon,
		// command string and key code differ between the two.
		ModelEditingAction editModel = new ModelEditingAction(
				Messages.get("menuBar.edit.model"),
				new ImageIcon(Constants.getImagePathGui()
						+ "oxygen/16x16/actions/story-editor.png"),
				"", "startModelEditingCtl", KeyEvent.VK_E, null);

		LabelEditingAction editLabel = new LabelEditingAction(
				Messages.get("menuBar.edit.editLabel"),
				new ImageIcon(Constants.getImagePathGui()
						+ "oxygen/16x16/actions/edit-rename.png"), "",
				"editLabelCtl", KeyEvent.VK_E, KeyStroke.getKeyStroke(
						KeyEvent.VK_E, Constants.SHORTCUT));
		// Edit label is the only VK_E action with a keystroke, and it starts disabled.
		editLabel.setEnabled(false);
		// The third use of models, so the setEnabled(false) below applies to closeProject.
		models = new ProjectActions(Messages.get("menuBar.file.closePrj"),
				new ImageIcon(Constants.getImagePathGui()
				+ "oxygen/16x16/actions/document-close.png"), "", "closeProject",
				KeyEvent.VK_C, null);

		models.setEnabled(false);

		SearchAction search = new SearchAction(
				Messages.get("menuBar.edit.search"), ImageIcons.GLYPH_16_SEARCH, "",
				"openSearchDialog", KeyEvent.VK_F,
				KeyStroke.getKeyStroke(KeyEvent.VK_F, Constants.SHORTCUT));
		// Search starts disabled, while searchinfiles below is explicitly enabled.
		search.setEnabled(false);
		// Starts enabled, unlike the search action above it, which starts disabled.
		SearchInFilesAction searchinfiles = new SearchInFilesAction(
				Messages.get("menuBar.edit.searchInFiles"), ImageIcons.GLYPH_16_SEARCH, "",
				"openSearchInFilesDialog", null, null);
		searchinfiles.setEnabled(true);

		// The undo and redo labels come from Constants, not from Messages.
		AbstractGenericAction undo = new UndoRedoAction(Constants.UNDO,
				new ImageIcon(Constants.getImagePathGui()
						+ "oxygen/16x16/actions/edit-undo.png"), "",
				"undoCtl", KeyEvent.VK_Z, KeyStroke.getKeyStroke(
						KeyEvent.VK_Z, Constants.SHORTCUT));
		// Nothing in this constructor enables undo or redo again. They stay off until some later
		// call on these objects enables them.
		undo.setEnabled(false);
		AbstractGenericAction redo = new UndoRedoAction(Constants.REDO,
				new ImageIcon(Constants.getImagePathGui()
						+ "oxygen/16x16/actions/edit-redo.png"), "",
				"redoCtl", KeyEvent.VK_Y, KeyStroke.getKeyStroke(
						KeyEvent.VK_Y, Constants.SHORTCUT));
		redo.setEnabled(false);

		// Cut, copy, paste and paste-as-reference are all CutCopyPasteAction instances, and each
		// starts disabled. The command string alone selects the operation.
		AbstractGenericAction cut = new CutCopyPasteAction(
				Messages.get("menuBar.edit.cut"), new ImageIcon(
						Constants.getImagePathGui()
								+ "oxygen/16x16/actions/edit-cut.png"), "",
				"cutSelectedItem", KeyEvent.VK_X, KeyStroke.getKeyStroke(
						KeyEvent.VK_X, Constants.SHORTCUT));
		cut.setEnabled(false);
		AbstractGenericAction copy = new CutCopyPasteAction(
				Messages.get("menuBar.edit.copy"), new ImageIcon(
						Constants.getImagePathGui()
								+ "oxygen/16x16/actions/edit-copy.png"), "",
				"copySelectedItem", KeyEvent.VK_C, KeyStroke.getKeyStroke(
						KeyEvent.VK_C, Constants.SHORTCUT));
		copy.setEnabled(false);
		// VK_V is also the key code of createView, but only paste binds a keystroke to it.
		AbstractGenericAction paste = new CutCopyPasteAction(
				Messages.get("menuBar.edit.paste"), new ImageIcon(
						Constants.getImagePathGui()
								+ "oxygen/16x16/actions/edit-paste.png"), "",
				"pasteSelectedItem", KeyEvent.VK_V, KeyStroke.getKeyStroke(
						KeyEvent.VK_V, Constants.SHORTCUT));
		paste.setEnabled(false);
		// Reuses the edit-paste.png file of plain paste. The keys B, the label and the command
		// string separate it.
		AbstractGenericAction pasteMO = new CutCopyPasteAction(
				Messages.get("menuBar.edit.pasteAsRef"), new ImageIcon(
						Constants.getImagePathGui()
								+ "oxygen/16x16/actions/edit-paste.png"), "",
				"pasteMOSelectedItem", KeyEvent.VK_B, KeyStroke.getKeyStroke(
						KeyEvent.VK_B, Constants.SHORTCUT));
		pasteMO.setEnabled(false);

		// The keystroke modifier mask 0 binds the bare Delete key, without the Constants.SHORTCUT
		// modifier that the other shortcuts use.
		AbstractGenericAction delete = new DeleteSelectedItemsAction(
				Messages.get("menuBar.edit.delete"), ImageIcons.GLYPH_16_DELETE,
				"", "deleteSelectedItems",
				KeyEvent.VK_DELETE, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		delete.setEnabled(false);
		// Shares the GLYPH_16_DELETE icon with delete and deleteInvalids. It has key code VK_D but
		// no keystroke, and it starts disabled.
		AbstractGenericAction deleteModel = new ModelEditingAction(
				Messages.get("menuBar.edit.deleteModel"), ImageIcons.GLYPH_16_DELETE,
				"", "startModelDeletingCtl",
				KeyEvent.VK_D, null);
		deleteModel.setEnabled(false);
		// The result of new is not stored. Only what the action's own constructor does survives
		// this statement. The same holds for the zoom-out, wheel-zoom and select-all actions
		// below.
		new ZoomToFitAction(Messages.get("menuBar.edit.zoomToSelection"),
				new ImageIcon(Constants.getImagePathGui()
						+ "oxygen/16x16/actions/zoom-in.png"), "", "zoomIn",
						KeyEvent.VK_M, KeyStroke.getKeyStroke(KeyEvent.VK_M,
								Constants.SHORTCUT));
		// Uses the K key with the shortcut modifier, beside M for the zoom action above.
		new ZoomOutAction(Messages.get("menuBar.edit.zoomOut"),
				new ImageIcon(Constants.getImagePathGui()
						+ "oxygen/16x16/actions/zoom-out.png"), "", "zoomOut",
						KeyEvent.VK_K, KeyStroke.getKeyStroke(KeyEvent.VK_K,
								Constants.SHORTCUT));
		// The label and text are literals, so they do not follow the locale.
		new WheelZoomActivationAction(
				"WheelZoom",
				null,
				"Activate/Deactivate WheelZoom",
				"toggleWheelZoomActivation",
				KeyEvent.VK_W, KeyStroke.getKeyStroke(KeyEvent.VK_W, Constants.SHORTCUT));
		// Binds A with the shortcut modifier. Its label and icon come from Messages and the image
		// path, like the zoom actions.
		new SelectAllItemsAction(
				Messages.get("menuBar.edit.selectAllItems"),
				new ImageIcon(Constants.getImagePathGui()
						+ "oxygen/16x16/actions/edit-select-all.png"), "",
				"selectAllItems", KeyEvent.VK_A, KeyStroke.getKeyStroke(
						KeyEvent.VK_A, Constants.SHORTCUT));

		// The three tool actions have no icon, no key code and no keystroke, and they take their
		// text from a second Messages key.
		BulkExportAction bulkexport = new BulkExportAction(
				Messages.get("menuBar.tools.bulkexport"),
				null,
				Messages.get("menuBar.tools.bulkexport.text"), "openBulkExportDialog", null, null);

		StaffingRequirementAction staffingrequirements = new StaffingRequirementAction(
				Messages.get("menuBar.tools.staffing.requirements"),
				null,
				Messages.get("menuBar.tools.staffing.requirements.text"),
				"openStaffingRequirementsDialog", null, null);

		StaffingSearchAction staffingsearch = new StaffingSearchAction(
				Messages.get("menuBar.tools.staffing.search"),
				null,
				Messages.get("menuBar.tools.staffing.search.text"),
				"openStaffingSearchDialog", null, null);

		// Each panel is constructed here, when GlobalActions is constructed.
		AnalysisPanelAction analysisPanelAction = new AnalysisPanelAction(
				new AnalysisPanel(),
				Messages.get("menuBar.analyze.analyses"),
				null,
				Messages.get("menuBar.analyze.analyses.text"), "openAnalysisPanel", null, null);
		// Each panel action takes its panel instance as the first argument, ahead of the usual six
		// arguments.
		PathFinderPanelAction pathfinderPanelAction = new PathFinderPanelAction(
				new PathFinderPanel(),
				Messages.get("menuBar.analyze.pf"),
				null,
				Messages.get("menuBar.analyze.pf.text"), "openPathFinderPanel", null, null);
		// The SQL panel action follows the same layout as the two analysis actions above: a panel
		// first, then a null icon and a Messages text.
		SqlStatementPanelAction sqlStatementPanelAction = new SqlStatementPanelAction(
				new SqlStatementPanel(),
				Messages.get("menuBar.analyze.sql"),
				null,
				Messages.get("menuBar.analyze.sql.text"), "openSQLStaementPanel", null, null);
		// The label comes from a key ending in .switch.text, and the text argument is empty. The
		// highlight action below follows the same layout.
		ProjectConstraintsActions constraintscheck = new ProjectConstraintsActions(
				Messages.get("menuBar.analyze.constraints.switch.text"),
				null,
				"",
				"toggleConstraints", null, null);
		// Both constraint toggles start disabled, but deleteInvalids does not.
		constraintscheck.setEnabled(false);
		ProjectConstraintsActions constraintshighlight = new ProjectConstraintsActions(
				Messages.get("menuBar.analyze.constraints.highlight.text"),
				null,
				"",
				"toggleInvalidsHighlight", null, null);
		constraintshighlight.setEnabled(false);
		// Has an icon, unlike the two constraint toggles above it, and no setEnabled call follows.
		ProjectConstraintsActions deleteInvalids = new ProjectConstraintsActions(
				Messages.get("menuBar.analyze.constraints.delete"),
				ImageIcons.GLYPH_16_DELETE,
				"",
				"deleteInvalids", null, null);

		// Has a key code but no accelerator keystroke.
		HelpActions about = new HelpActions(
				Messages.get("menuBar.help.about"),
				ImageIcons.GLYPH_16_INFORMATION, "", "openAboutDialog", KeyEvent.VK_F1, null);
		// Tutorials and FAQ have neither a key code nor a keystroke.
		HelpActions tutorials = new  HelpActions(
				Messages.get("menuBar.help.tutorials"),
				ImageIcons.GLYPH_16_TUTORIAL, "", "openTutorialsWebsite", null, null);
		// Same layout as tutorials: a label from Messages, a GLYPH_16 icon, empty text and no key.
		HelpActions faq = new HelpActions(
				Messages.get("menuBar.help.faq"),
				ImageIcons.GLYPH_16_FAQ, "", "openFAQWebsite", null, null);

		// The four window actions each have a null icon, a Messages text and neither a key code
		// nor a keystroke.
		WindowDeActivateOutlineFrame oFrame = new WindowDeActivateOutlineFrame(
				Messages.get("menuBar.window.views.outline"), null,
				Messages.get("menuBar.window.views.outline.text"),			 
				"activateOutlineFrame",
				null,
				null);
		// Same layout as the outline action, with its own label, text and command string.
		WindowDeActivateVisPropertiesFrame pFrame = new WindowDeActivateVisPropertiesFrame(
				Messages.get("menuBar.window.views.properties"), null,
				Messages.get("menuBar.window.views.properties.text"), "activateVisPropertiesFrame",
				null,
				null);
		// Same layout again, for the meta attribute window action.
		WindowDeActivateMAttributeFrame mFrame = new WindowDeActivateMAttributeFrame(
				Messages.get("menuBar.window.views.attributes"), null,
				Messages.get("menuBar.window.views.attributes.text"), "activateMetaAttributeFrame",
				null,
				null);
		// The last of the four window actions. Only its label, text and command string differ.
		WindowDeActivatePresentationFrame sFrame = new WindowDeActivatePresentationFrame(
				Messages.get("menuBar.window.views.presModus"), null,
				Messages.get("menuBar.window.views.presModus.text"), "activatePresentationFrame",
				null,
				null);
		// Built last, although its label key sits under menuBar.file. Like save as, it has an icon
		// and neither a key code nor a keystroke.
		SettingsActions settings = new SettingsActions(
				Messages.get("menuBar.file.settings"), ImageIcons.GLYPH_16_SETTINGS, "", "openSettings",
				null,
				null);
	}
}
