/*
 * Registers one handler with the EventManager singleton in its constructor, then reacts in update
 * to each event type by reading named entries from the EventArgument passed first and calling into
 * GUI, Project, DataStorage, Settings and ProjectLib. Creation events build a project, a model or
 * a stored view. Selection events rebuild the palette and switch editing actions on or off. Load
 * and save events maintain the recent-project list. EDIT_PROJECT revalidates constraints and lets
 * the user convert or delete invalid items. The current project and model held in the Globals
 * singleton are the state shared across cases.
 */
package de.tormetia.core.eventhandling;

import de.tormetia.action.AbstractGenericAction;
import de.tormetia.action.Settings;
import de.tormetia.cache.ButtonStatus;
import de.tormetia.cache.Project;
import de.tormetia.config.Constants;
import de.tormetia.gui.GUI;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.data.IAbstractVisualItem;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.util.ProjectLib;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.main.Main;
import de.tormetia.sql.DataStorage;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * The Class EventHandler manages occuring events and executes right actions for
 * each event
 */
public class EventHandler implements IListener {

	/** The globals. */
	private static final Globals GLOBALS = Globals.getInstance();

	/**
	 * Instantiates a new event handler and registers it for the handled event
	 * types.
	 */
	public EventHandler() {
		// Each call adds this instance to that type's identity-based listener list, so every
		// constructed EventHandler receives the events from the moment it exists.
		EventManager.getInstance().addListener(this, EEventType.NEW_PROJECT);
		EventManager.getInstance().addListener(this, EEventType.NEW_MODEL);
		EventManager.getInstance().addListener(this, EEventType.NEW_VIEW);
		EventManager.getInstance().addListener(this, EEventType.NEW_META_MODEL);
		EventManager.getInstance().addListener(this, EEventType.SELECT_MODEL);
		EventManager.getInstance().addListener(this, EEventType.LOAD_PROJECT);
		EventManager.getInstance().addListener(this, EEventType.LOAD_MODEL);
		EventManager.getInstance().addListener(this, EEventType.SELECT_ITEM);
		EventManager.getInstance().addListener(this, EEventType.CHANGE_GRAPH);
		EventManager.getInstance()
				.addListener(this, EEventType.LOADED_PROJECT);
		EventManager.getInstance().addListener(this, EEventType.SAVED_PROJECT);
		EventManager.getInstance().addListener(this, EEventType.EDIT_PROJECT);
		EventManager.getInstance().addListener(this,
				EEventType.VIEW_FILTER_SELECTED);
	}

	/**
	 * Does something when an event occures, detects what event occured and
	 * makes an appropriate action
	 * 
	 * @param etype
	 *            The type of the occured event
	 * @param arguments
	 *            Data that has to be passed to the update method
	 */
	@Override
	public void update(final EEventType etype, final Object... arguments) {
		switch (etype) {
		case NEW_PROJECT:
			// Without arguments the event is ignored; otherwise the first argument must be an
			// EventArgument or the cast throws ClassCastException.
			if (arguments.length > 0) {
				final EventArgument arg = (EventArgument) arguments[0];
				final String name = (String) arg
						.get("KMod_NEW_PROJECT_projectName");
				final String localName = (String) arg
						.get("KMod_NEW_PROJECT_projectLocalName");
				final String metaModel = (String) arg
						.get("KMod_NEW_PROJECT_projectTemplate");
				final String publicProject = (String) arg
						.get("KMod_NEW_PROJECT_publicProject");
				final String state = (String) arg
						.get("KMod_NEW_PROJECT_projectState");

				final String version = (String) arg
						.get("KMod_NEW_PROJECT_projectVersion");
				final String location = (String) arg
						.get("KMod_NEW_PROJECT_projectLocation");
				final String area = (String) arg
						.get("KMod_NEW_PROJECT_projectArea");
				final String attentionGroup = (String) arg
						.get("KMod_NEW_PROJECT_projectAttentionGroup");
				// This key ends with a space, so it matches only an entry stored under exactly
				// that string.
				final String contentLanguage = (String) arg
						.get("KMod_NEW_PROJECT_projectContentLanguage ");
				final String author = (String) arg
						.get("KMod_NEW_PROJECT_projectAuthor");
				final String mail = (String) arg
						.get("KMod_NEW_PROJECT_projectMail");
				final String url = (String) arg
						.get("KMod_NEW_PROJECT_projectUrl");
				final String validFor = (String) arg
						.get("KMod_NEW_PROJECT_projectValidFor");
				final String validUntil = (String) arg
						.get("KMod_NEW_PROJECT_projectValidUntil");
				final String description = (String) arg
						.get("KMod_NEW_PROJECT_projectDescription");
				// The Boolean entry is unboxed, so an absent entry throws NullPointerException
				// here.
				final boolean forceNewModel = (Boolean) arg
						.get("KMod_NEW_PROJECT_forceNewModel");
				final String trsMetaModel = (String) arg
						.get("KMod_NEW_PROJECT_projectTransformMetaModel");
				final List<?> extraMetaModels = (List<?>) arg
						.get("KMod_NEW_PROJECT_projectExtraMetaModel");

				// The transform meta model and extra meta models are set on the returned project
				// after creation rather than passed to createProject.
				final Project project = GUI.createProject(name, metaModel,
						localName, publicProject, state, version, location,
						area, attentionGroup, contentLanguage, author, mail,
						url, validFor, validUntil, description,
						forceNewModel);

				project.setTransformMetaModelName(trsMetaModel);
				// Each entry is added by its toString value; an empty list adds nothing, while a
				// missing entry fails in the loop.
				for (final Object xmm : extraMetaModels) {
					project.addExtraMetaModel(xmm.toString());
				}
			}
			break;
		case NEW_MODEL:
			if (arguments.length > 0) {
				final EventArgument arg = (EventArgument) arguments[0];
				// The target project is read under the NEW_PROJECT key, so senders of NEW_MODEL
				// must store it under that name.
				final Project prj = (Project) arg.get("KMod_NEW_PROJECT_projectObject");

				final String modelName = (String) arg.get("KMod_NEW_MODEL_modelName");
				final String modelView= (String) arg.get("KMod_NEW_MODEL_modelView");
				final String modelLocalName = (String) arg
						.get("KMod_NEW_MODEL_modelLocalName");
				final String modelAuthor = (String) arg
						.get("KMod_NEW_MODEL_modelAuthor");
				final String modelMail = (String) arg
						.get("KMod_NEW_MODEL_modelMail");
				final String modelUrl = (String) arg
						.get("KMod_NEW_MODEL_modelUrl");
				final String modelDescription = (String) arg
						.get("KMod_NEW_MODEL_modelDescription");
				final String modelPublicModel = (String) arg
						.get("KMod_NEW_MODEL_modelPublicModel");

				final String modelState = (String) arg
						.get("KMod_NEW_MODEL_modelState");
				final String modelVersion = (String) arg
						.get("KMod_NEW_MODEL_modelVersion");
				final String modelLocation = (String) arg
						.get("KMod_NEW_MODEL_modelLocation");
				final String modelArea = (String) arg
						.get("KMod_NEW_MODEL_modelArea");
				final String modelAttentionGroup = (String) arg
						.get("KMod_NEW_MODEL_modelAttentionGroup");
				final String modelContentLanguage = (String) arg
						.get("KMod_NEW_MODEL_modelContentLanguage");
				final String modelValidFor = (String) arg
						.get("KMod_NEW_MODEL_modelValidFor");
				final String modelValidUntil = (String) arg
						.get("KMod_NEW_MODEL_modelValidUntil");

				// The model is added to the project carried in the event, which need not be the
				// one held in Globals.
				prj.addModel(modelName, modelView, modelLocalName, modelAuthor,
						modelMail, modelUrl, modelDescription, modelPublicModel, modelState, modelVersion,
						modelLocation, modelArea, modelAttentionGroup,
						modelContentLanguage, modelValidFor, modelValidUntil,
						GUI.getPrefuseShapeFactory(), true);
			}
			break;
		case NEW_VIEW:
		{
			// Unlike NEW_PROJECT and NEW_MODEL, there is no length check here, so firing NEW_VIEW
			// without arguments throws ArrayIndexOutOfBoundsException.
			final EventArgument arg = (EventArgument) arguments[0];

			final String viewName = (String) arg.get("KMod_NEW_VIEW_viewName");
			final String viewTemplate = (String) arg.get("KMod_NEW_VIEW_viewTemplate");
			final String viewAuthor = (String) arg.get("KMod_NEW_VIEW_viewAuthor");
			// Unchecked casts: wrong map contents only surface once DataStorage uses them.
			final Map<String, Properties> viewEdges = (Map<String, Properties>) arg
					.get("KMod_NEW_VIEW_viewEdge");
			final Map<String, Properties> viewNodes = (Map<String, Properties>) arg
					.get("KMod_NEW_VIEW_viewNode");
			
			DataStorage.saveView(viewName, viewTemplate, viewAuthor, viewEdges, viewNodes);
			
			// Assigns the current project's meta-model name to itself, so the setter runs again
			// after the view has been stored.
			GLOBALS.getProject().setMetaModelName(GLOBALS.getProject().getMetaModelName());
			
			// Passes the open model's filter name, or null when no model is held in Globals.
			GUI.getFileMenuPanel().updateViewComboBox(
					GLOBALS.getModel() == null ? null : GLOBALS.getModel().getFilterName());
		 	break;
		}
		case SELECT_MODEL:
			// SELECT_MODEL carries the ModelView itself as first argument, not an EventArgument.
			final ModelView selModel = (ModelView) arguments[0];
			selModel.setActive();
			// A fresh vertical, non-floating toolbar is built on each selection, handed to GUI
			// before updatePalette is called, and then set as the palette's viewport view in place
			// of the previous one.
			final JToolBar paletteBar = new JToolBar(
					Messages.get("gui.palette"), SwingConstants.VERTICAL);
			GUI.setPaletteBar(paletteBar);
			paletteBar.setFloatable(false);
			paletteBar.setLayout(new BoxLayout(paletteBar, BoxLayout.Y_AXIS));
			GUI.updatePalette(selModel);
			GUI.getNotationPaletteSimpleInternalFrame().getNotationPalette()
					.setViewportView(paletteBar);
			GUI.getNotationPaletteSimpleInternalFrame().getNotationPalette()
					.repaint();
			// The tool bar's view box, undo lists and zoom label follow the selected model.
			GUI.getFileMenuPanel().setModelView(selModel);
			GUI.getFileMenuPanel().updateViewComboBox(
					selModel.getFilterName());

			// After the palette is rebuilt, no palette button stays active.
			ButtonStatus.clearActiveButton();
			GUI.updateToggleConstraintsAction();
			// Undo and redo menu entries now follow the newly selected model's undo manager.
			selModel.getUndoManager().adjustMenuState();
			// the attribute and property tables show the selection of the model now active
			GUI.updateAttributeTable();
			GUI.updatePropertyTable();
			break;
		case LOAD_PROJECT:
			if (arguments.length == 0) {
				break;
			}

			// Variables declared directly under a case label share the whole switch block's scope,
			// which is why later cases use arg2 to arg5.
			final EventArgument arg = (EventArgument) arguments[0];
			final String path = (String) arg
					.get("KMod_LOAD_PROJECT_projectPath");
			ProjectLib.loadProject(path);
			break;
		case SELECT_ITEM:
			final EventArgument arg2 = (EventArgument) arguments[0];
			@SuppressWarnings("unchecked")
			final List<Integer> selectedNodes = (List<Integer>) arg2
					.get("KMod_SELECT_ITEM_selectedNodesList");
			@SuppressWarnings("unchecked")
			final List<Integer> selectedEdges = (List<Integer>) arg2
					.get("KMod_SELECT_ITEM_selectedEdgesList");

			// Examples: one node and no edges gives 1, enabling cut, copy, delete and label
			// editing; two nodes and one edge give 3, enabling cut, copy and delete but not label
			// editing; nothing selected gives 0, disabling all four.
			final int numSelItems = selectedNodes.size() + selectedEdges.size();

			if (numSelItems == 0) {
				// disable cut, copy, delete and label editing, if there are no
				// items selected
				((AbstractGenericAction) GUI.getActionControlMap().get(
						"cutSelectedItem")).setEnabled(false);
				((AbstractGenericAction) GUI.getActionControlMap().get(
						"copySelectedItem")).setEnabled(false);
				((AbstractGenericAction) GUI.getActionControlMap().get(
						"deleteSelectedItems")).setEnabled(false);
				((AbstractGenericAction) GUI.getActionControlMap().get(
						"editLabelCtl")).setEnabled(false);
			} else {
				((AbstractGenericAction) GUI.getActionControlMap().get(
						"cutSelectedItem")).setEnabled(true);
				((AbstractGenericAction) GUI.getActionControlMap().get(
						"copySelectedItem")).setEnabled(true);
				((AbstractGenericAction) GUI.getActionControlMap().get(
						"deleteSelectedItems")).setEnabled(true);
				// Label editing needs exactly one selected item, node or edge.
				if (numSelItems == 1) {
					((AbstractGenericAction) GUI.getActionControlMap().get(
							"editLabelCtl")).setEnabled(true);
				} else {
					((AbstractGenericAction) GUI.getActionControlMap().get(
							"editLabelCtl")).setEnabled(false);
				}
			}

			// update both tables: attributes on the left, properties on the
			// right side
			GUI.updateAttributeTable();
			GUI.updatePropertyTable();
			break;
		case CHANGE_GRAPH:
			// Any graph change marks the project held in Globals as changed.
			GLOBALS.getProject().setChanged(true);
			break;
		// Both cases read the path under the LOAD_PROJECT key, so senders of SAVED_PROJECT must
		// use that key too.
		case SAVED_PROJECT:
		case LOADED_PROJECT:
			final EventArgument arg3 = (EventArgument) arguments[0];
			final String rpath = (String) arg3
					.get("KMod_LOAD_PROJECT_projectPath");

			// The path is added and the settings stored before both menus reload their
			// recent-project lists.
			Settings.addRecentProject(rpath);

			Settings.store();
			GUI.getMenuBar().loadRecentProjects();
			GUI.getFileMenuPanel().loadRecentProjects();

			break;
		case EDIT_PROJECT:
			final EventArgument arg4 = (EventArgument) arguments[0];
			final Project prj = (Project) arg4
					.get("KMod_NEW_PROJECT_projectObject");

			// The palette is rebuilt only when the edited project is the one currently held in
			// Globals and shows a model.
			if (prj == Globals.getInstance().getProject() && prj.getActiveModel() != null) {
				GUI.updatePalette(prj.getActiveModel());
			}

			// Projects without constraints skip validation and go straight to updating attributes.
			if (prj.getConstraints() != null) {
				final List<IAbstractVisualItem> invalidItems = prj
						.getConstraints().validate(true);
				// Invalid items are highlighted and every model repainted before the dialog opens,
				// so the user sees what the choice affects.
				if (invalidItems.size() > 0) {

					for (final IAbstractVisualItem item : invalidItems) {
						item.setHighlighted(true);
					}

					for (final ModelView model : prj.getModels().values()) {
						model.repaint();
					}

					// showOptionDialog returns the index of the chosen option, and index 1 is the
					// delete option; closing the dialog returns -1, which falls into the convert
					// branch.
					final int DELETE = 1;

					final Object[] options = {
							Messages.get("wizard.prj.invalidItemsDialog.convert"),
							Messages.get("wizard.prj.invalidItemsDialog.delete") };
					final int result = JOptionPane.showOptionDialog(
							Main.getFrame(),
							Messages.get("wizard.prj.invalidItemsDialog.ask"),
							Messages.get("wizard.prj.invalidItemsDialog.title"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE, new ImageIcon(
									Constants.getImagePathGui()
											+ "oxygen/32x32/actions/edit-delete.png"),
							options, options[0]);

					for (final IAbstractVisualItem item : invalidItems) {
						if (result == DELETE) {
							item.delete();
						} else {
							// Items that are neither nodes nor edges keep their shape but still
							// lose their highlight.
							if (item instanceof AbstractNode) {
								// Set shape of AbstractNode to a general node shape
								ProjectLib.setItemShape(item,
										"general/nodes/object");

							} else if (item instanceof AbstractEdge) {
								// Set shape of AbstractEdge to a general edge shape
								ProjectLib.setItemShape(item,
										"general/edges/relation");
							}
							// Only converted items are unhighlighted; deleted items are removed
							// instead.
							item.setHighlighted(false);
						}
					}

					// Runs after either choice, so the project is marked changed and all models
					// show the result.
					prj.setChanged(true);
					for (final ModelView model : prj.getModels().values()) {
						model.repaint();
					}
				}
			}
			// Runs for every edited project, whether or not constraints were checked.
			prj.updateProjectAttributes();

			break;

		case VIEW_FILTER_SELECTED:
			// This case reads the plain key filteredModel, without the KMod_ prefix used
			// elsewhere.
			final EventArgument arg5 = (EventArgument) arguments[0];

			final ModelView model = (ModelView) arg5
					.get("filteredModel");

			GUI.updatePalette(model);
			break;
		// Registered types without a case, such as NEW_META_MODEL and LOAD_MODEL, end here without
		// effect.
		default:
			break;
		}

	}

}
