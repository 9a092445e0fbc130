package de.tormetia.gui;

import de.tormetia.cache.MetaModelList;
import de.tormetia.cache.Project;
import de.tormetia.config.Constants;
import de.tormetia.config.KModelerConfig;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.gui.util.wizard.IWizard;
import de.tormetia.gui.util.wizard.KWizardDialog;
import de.tormetia.gui.util.wizard.KWizardPanel;
import de.tormetia.gui.util.wizard.KWizardStatus;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class CreateProjectWizard implements IWizard {

	/**
	 * Stays null until the KWizardDialog constructor returns. validateContents does nothing before
	 * then, so the setters called while building the first panel cannot update the status. That is
	 * why the constructor validates once more afterwards.
	 */
	private KWizardDialog w = null;

	private Project project = null;

	private String title = null;

	/**
	 * Never null; "" means no name yet, and validation blocks on it.
	 */
	private String projectName = "";
	private JTextField projectNameTextField = new JTextField();

	private JTextField localProjectNameTextField = new JTextField();

	/**
	 * "" means no template is chosen; set through setProjectMetaModel.
	 */
	private String projectMetaModel = "";

	/**
	 * "" means no transform meta-model.
	 */
	private String transformMetaModel = "";

	/**
	 * Names of the ticked extra meta-models; the checkbox listeners keep it in sync.
	 */
	private List<String> extraMetaModels = new ArrayList<>();

	/**
	 * Shown alone in a disabled template box when no templates exist.
	 */
	private String defaultChooseText = Messages.get("wizard.choose");
	private JComboBox<String> metaModelComboBox = new JComboBox<>();

	/**
	 * Stored and compared by item text, so renaming an item breaks matching of saved projects.
	 */
	private final JComboBox<String> publicProjectComboBox = new JComboBox<String>(new String[] { "yes", "no", "not relevant", "other" });

	private final JComboBox<String> stateComboBox = new JComboBox<String>(KModelerConfig.PROJECT_STATES.getStringArrayValue());

	private JTextField versionTextField = new JTextField();

	private final JList<String> locationList = new JList<String>(Messages.getStringArray("wizard.prj.location.values"));
	private final JList<String> areasList = new JList<String>(Messages.getStringArray("wizard.prj.areas.values"));
	private final JList<String> attemtionGroupsList = new JList<String>(Messages.getStringArray("wizard.prj.attention.values"));
	private final JList<String> contentLanguageList = new JList<String>(Messages.getStringArray("wizard.prj.language.values"));
	private final JTextField authorTextField = new JTextField();
	private final JTextField mailTextField = new JTextField();
	private final JTextField urlTextField = new JTextField();
	private final JList<String> validForList = new JList<String>(Messages.getStringArray("wizard.prj.validfor.values"));
	private final JTextField validUntilTextField = new JTextField();

	private JScrollPane descriptionScrollPane = new JScrollPane();
	private JTextArea descriptionTextArea = new JTextArea();

	private JPanel extraMetaModelsPane = new JPanel();

	private JComboBox<String> trsMetaModelComboBox = new JComboBox<>();
	/**
	 * Reattached only after each refill. It fires for both the deselect and the select event of
	 * one change, and both read the new selection, so the second call returns early in
	 * setTransformMetaModel's equality check.
	 */
	private ItemListener trsMetaModelItemListener = new ItemListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void itemStateChanged(ItemEvent e) {
			JComboBox<String> cb = (JComboBox<String>) e.getSource();
			setTransformMetaModel(cb.getSelectedItem().toString());
		}
	};

	/**
	 * First entry of the transform combo box; selecting it means "none".
	 */
	private final String DEFAULT_META_MODEL_CHOICE_TEXT = "(" + Messages.get("wizard.prj.none") + ")";

	/**
	 * Caps the lists' size, while the minimum keeps their scroll panes from collapsing.
	 */
	private static final Dimension maximumJListDimension = new Dimension(100, 100);
	private static final Dimension mainimumJListDimension = new Dimension(50, 50);

	/**
	 * Creates a new CreateProjectWizard
	 * 
	 * @param project a valid project object if the wizard is to be used to edit an existing project or null if the wizard is to be used to create a new project
	 */
	public CreateProjectWizard(Project project) {
		this.project = project;
		JFrame frame = Main.getFrame();
		title = Messages.get(project != null ? "wizard.prj.modify" : "wizard.prj.new");

		locationList.setVisibleRowCount(2);

		// prepare and draw the dialog
		w = new KWizardDialog(frame, true, title, getFirstPanel(), this);
		// getFirstPanel() will load saved data if any
		// validateContents() will validate the loaded information
		validateContents();
		w.setMinimumSize(new Dimension(640, 600));
		w.setSize(new Dimension(800, 800));
		w.setLocationRelativeTo(w.getOwner());
		// Hide step-buttons since they are never needed
		w.hideStepButtons();
		w.setVisible(true);
	}

	/**
	 * Creates a new CreateProjectWizard.
	 * 
	 */
	public CreateProjectWizard() {
		this(null);
	}

	/**
	 * Edit mode only. Stored values that match no combo item or list entry leave the default
	 * selection in place. project.getName() and project.getMetaModelName() are dereferenced
	 * without a null check, so they must not be null.
	 */
	private void loadData() {
		// Load data from the Project object only if it is a project edit wizard i.e. project != null.
		if (project == null) {
			return;
		}
		if (!project.getName().isEmpty()) {
			projectNameTextField.setText(project.getName());
			// store the new project name for later use, too
			setProjectName(projectNameTextField.getText());
			// setProjectName() will revalidate the contents of the wizard's panels
		}
		if (!project.getMetaModelName().isEmpty()) {
			for (int i = 0; i < metaModelComboBox.getItemCount(); i++) {
				if (metaModelComboBox.getItemAt(i).equals(project.getMetaModelName())) {
					metaModelComboBox.setSelectedIndex(i);
					// Disabled only when the stored template was found, so an existing project's
					// template cannot be switched.
					metaModelComboBox.setEnabled(false);
					// Store the meta-model and reload the choices that depend on it.
					setProjectMetaModel(metaModelComboBox.getSelectedItem().toString());
					metaModelComboBox.updateUI();
					break;
				}
			}
		}
		if ((project.getLocalName() != null) && !project.getLocalName().isEmpty()) {
			localProjectNameTextField.setText(project.getLocalName());
		}
		if ((project.getPublicProject() != null) && !project.getPublicProject().isEmpty()) {
			for (int i = 0; i < publicProjectComboBox.getItemCount(); i++) {
				if (publicProjectComboBox.getItemAt(i).equals(project.getPublicProject())) {
					publicProjectComboBox.setSelectedIndex(i);
					break;
				}
			}
		}
		if ((project.getState() != null) && !project.getState().isEmpty()) {
			for (int i = 0; i < stateComboBox.getItemCount(); i++) {
				if (stateComboBox.getItemAt(i).equals(project.getState())) {
					stateComboBox.setSelectedIndex(i);
					break;
				}
			}
		}
		if ((project.getVersion() != null) && !project.getVersion().isEmpty()) {
			versionTextField.setText(project.getVersion());
		}
		if ((project.getLocation() != null) && !project.getLocation().isEmpty()) {
			// Multi-valued fields are stored as ";"-joined text. split drops the trailing empty
			// piece, so "A;B;" gives [A, B] and selects those two entries. Stored values that are
			// not in the list are ignored.
			List<String> locationValues = Arrays.asList(project.getLocation().split(";"));
			List<Integer> selectedIndexes = new ArrayList<>();
			for (int i = 0; i < locationList.getModel().getSize(); i++) {
				if (locationValues.contains(locationList.getModel().getElementAt(i))) {
					// store the number of a selected location in the list
					selectedIndexes.add(Integer.valueOf(i));
				}
			}
			// Convert List<Integer> to int[]
			int[] tmp = new int[selectedIndexes.size()];
			for (int i = 0; i < tmp.length; i++) {
				tmp[i] = selectedIndexes.get(i).intValue();
			}
			// and finally set all selected indexes at once
			locationList.setSelectedIndices(tmp);
		}
		if ((project.getArea() != null) && !project.getArea().isEmpty()) {
			List<String> areaValues = Arrays.asList(project.getArea().split(";"));
			List<Integer> selectedIndexes = new ArrayList<>();
			for (int i = 0; i < areasList.getModel().getSize(); i++) {
				if (areaValues.contains(areasList.getModel().getElementAt(i))) {
					// store the number of a selected area in the list
					selectedIndexes.add(Integer.valueOf(i));
				}
			}
			// Convert List<Integer> to int[]
			int[] tmp = new int[selectedIndexes.size()];
			for (int i = 0; i < tmp.length; i++) {
				tmp[i] = selectedIndexes.get(i).intValue();
			}
			// and finally set all selected indexes at once
			areasList.setSelectedIndices(tmp);
		}
		if ((project.getAttentionGroup() != null) && !project.getAttentionGroup().isEmpty()) {
			List<String> attentionValues = Arrays.asList(project.getAttentionGroup().split(";"));
			List<Integer> selectedIndexes = new ArrayList<>();
			for (int i = 0; i < attemtionGroupsList.getModel().getSize(); i++) {
				if (attentionValues.contains(attemtionGroupsList.getModel().getElementAt(i))) {
					// store the number of a selected group in the list
					selectedIndexes.add(Integer.valueOf(i));
				}
			}
			// Convert List<Integer> to int[]
			int[] tmp = new int[selectedIndexes.size()];
			for (int i = 0; i < tmp.length; i++) {
				tmp[i] = selectedIndexes.get(i).intValue();
			}
			// and finally set all selected indexes at once
			attemtionGroupsList.setSelectedIndices(tmp);
		}
		if ((project.getContentLanguage() != null) && !project.getContentLanguage().isEmpty()) {
			List<String> contentLanguageValues = Arrays.asList(project.getContentLanguage().split(";"));
			List<Integer> selectedIndexes = new ArrayList<>();
			for (int i = 0; i < contentLanguageList.getModel().getSize(); i++) {
				if (contentLanguageValues.contains(contentLanguageList.getModel().getElementAt(i))) {
					// store the number of a selected language in the list
					selectedIndexes.add(Integer.valueOf(i));
				}
			}
			// Convert List<Integer> to int[]
			int[] tmp = new int[selectedIndexes.size()];
			for (int i = 0; i < tmp.length; i++) {
				tmp[i] = selectedIndexes.get(i).intValue();
			}
			// and finally set all selected indexes at once
			contentLanguageList.setSelectedIndices(tmp);
		}
		if ((project.getAuthor() != null) && !project.getAuthor().isEmpty()) {
			authorTextField.setText(project.getAuthor());
		}
		if ((project.getMail() != null) && !project.getMail().isEmpty()) {
			mailTextField.setText(project.getMail());
		}
		if ((project.getUrl() != null) && !project.getUrl().isEmpty()) {
			urlTextField.setText(project.getUrl());
		}
		if ((project.getValidFor() != null) && !project.getValidFor().isEmpty()) {
			List<String> validForValues = Arrays.asList(project.getValidFor().split(";"));
			List<Integer> selectedIndexes = new ArrayList<>();
			for (int i = 0; i < validForList.getModel().getSize(); i++) {
				if (validForValues.contains(validForList.getModel().getElementAt(i))) {
					// store the number of a selected value in the list
					selectedIndexes.add(Integer.valueOf(i));
				}
			}
			// Convert List<Integer> to int[]
			int[] tmp = new int[selectedIndexes.size()];
			for (int i = 0; i < tmp.length; i++) {
				tmp[i] = selectedIndexes.get(i).intValue();
			}
			// and finally set all selected indexes at once
			validForList.setSelectedIndices(tmp);
		}
		if ((project.getValidUntil() != null) && !project.getValidUntil().isEmpty()) {
			validUntilTextField.setText(project.getValidUntil());
		}
		if ((project.getDescription() != null) && !project.getDescription().isEmpty()) {
			descriptionTextArea.setText(project.getDescription());
		}

		// Order matters: the earlier setProjectMetaModel call built both choice lists while
		// transformMetaModel was still "". The transform model is assigned and dropped from the
		// extras first, then both lists are rebuilt to show it.
		transformMetaModel = project.getTransformMetaModelName();
		extraMetaModels.addAll(project.getExtraMetaModels().values());
		extraMetaModels.remove(transformMetaModel);

		loadTransformMetaModelComboBox();
		loadExtraMetaModelChoice();
	}

	/**
	 * Builds the only page and is called from the constructor before w is set. Each call adds
	 * combo items and listeners again, so it must run once per wizard.
	 */
	@Override
	public KWizardPanel getFirstPanel() {
		// Create the root panel of the wizard
		// @formatter:off
		KWizardPanel panel = new KWizardPanel(null) {
			// Revalidates because values may have changed while a later step was shown.
			@Override
			public void returnFromLaterStep() {
				// Allow all values to be reloaded and validated
				CreateProjectWizard.this.validateContents();
			}
			@Override
			public void proceedFromEarlierStep() {
				// There will be no earlier steps so this method is never needed
			}
		};
		// @formatter:on
		panel.setBorder(new EmptyBorder(new Insets(6, 6, 6, 6)));
		panel.setTitle(title);
		panel.setDescription(Messages.get(project != null ? "wizard.prj.modify.text" : "wizard.prj.new.text"));

		// Used to position elements on panel
		GridBagConstraints c = new GridBagConstraints();
		// Labels sit in column 0 with weightx 0 and fields in column 1 with weightx 1, so only the
		// fields take extra width. The top inset of 5 spaces the rows.
		c.insets = new Insets(5, 0, 0, 0);
		c.ipadx = 10;
		c.ipady = 0;
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);

		// Project Name

		// Label: "Project Name: "
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(Messages.get("wizard.prj.name") + ":"), c);

		// TextField: Project Name
		// @formatter:off
		projectNameTextField.addCaretListener(new CaretListener() {
			@Override
			public void caretUpdate(CaretEvent e) {
				// Caret events fire on each edit and caret move, including setText in loadData, so
				// the name and validation status follow every keystroke.
				setProjectName(projectNameTextField.getText());
			}
		});
		// @formatter:on
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(projectNameTextField, c);

		// Local Project Name

		// Label: "Local Project Name "
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(Messages.get("wizard.prj.local.name") + ":"), c);

		// TextField: Local Project Name
		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(localProjectNameTextField, c);

		// Project Template

		// Label: "Project Template: "
		c.gridx = 0;
		c.gridy = 2;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(Messages.get("wizard.prj.template") + ":"), c);

		// ComboBox: Project Template
		int i = 0;
		// add templates to metaModelComboBox, loop through the MetaModelList.templates map
		// skip General Modeling Objects meta-model
		for (String template : MetaModelList.getTemplates().keySet()) {
			// The same name is excluded from the transform and extra meta-model lists; keep the
			// three filters consistent.
			if (!template.equals("General Modeling Objects")) {

				metaModelComboBox.addItem(template);
				// when it is the first template, set projectMetaModel as this template
				if (i == 0) {
					// The combo box silently selects its first added item before its item listener
					// exists, so the matching meta-model is stored by hand here. Without this,
					// projectMetaModel would stay "" while the box shows a template.
					setProjectMetaModel(template);
				}
				i++;
			}
		}
		// With no templates the placeholder keeps the box non-empty. projectMetaModel stays "", so
		// validation keeps reporting the missing template.
		if (metaModelComboBox.getItemCount() == 0) {
			metaModelComboBox.addItem(defaultChooseText);
			metaModelComboBox.setEnabled(false);
		}

		// @formatter:off
		metaModelComboBox.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Runs for both the deselect and the select event, each time with the current
				// selection.
				setProjectMetaModel(metaModelComboBox.getSelectedItem().toString());
			}
		});
		// @formatter:on
		c.gridx = 1;
		c.gridy = 2;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(metaModelComboBox, c);

		// Public Project

		// Label: "Public Project: "
		c.gridx = 0;
		c.gridy = 3;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(Messages.get("wizard.prj.public") + ":"), c);

		// ComboBox: Public Project
		c.gridx = 1;
		c.gridy = 3;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		// Index 2 is "not relevant" in the fixed array above; keep the two in sync when
		// reordering.
		publicProjectComboBox.setSelectedIndex(2);
		panel.add(publicProjectComboBox, c);

		// Project State

		// Label: "Project State: "
		c.gridx = 0;
		c.gridy = 4;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(Messages.get("wizard.prj.state") + ":"), c);

		// ComboBox: Project State
		c.gridx = 1;
		c.gridy = 4;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		// Needs at least one configured project state; JComboBox rejects index 0 on an empty box.
		stateComboBox.setSelectedIndex(0);
		panel.add(stateComboBox, c);

		// Version

		// Label: "Version: "
		c.gridx = 0;
		c.gridy = 5;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(Messages.get("wizard.prj.version") + ":"), c);

		// TextField: Version
		c.gridx = 1;
		c.gridy = 5;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(versionTextField, c);

		// Location

		// Label: "Location: "
		c.gridx = 0;
		c.gridy = 6;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(Messages.get("wizard.prj.location") + ":"), c);

		// JList: Location
		c.gridx = 1;
		c.gridy = 6;
		c.weightx = 1;
		// List rows use weighty 1, so they share the extra vertical space.
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		// show max. 2 items
		locationList.setVisibleRowCount(2);
		locationList.setMaximumSize(maximumJListDimension);
		JScrollPane listScroller = new JScrollPane(locationList);
		listScroller.setMinimumSize(mainimumJListDimension);
		panel.add(listScroller, c);

		// Areas

		// Label: "Areas: "
		c.gridx = 0;
		c.gridy = 7;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(Messages.get("wizard.prj.areas") + ":"), c);

		// JList: Areas
		c.gridx = 1;
		c.gridy = 7;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		// show max. 2 items
		areasList.setVisibleRowCount(2);
		areasList.setMaximumSize(maximumJListDimension);
		JScrollPane areasScroller = new JScrollPane(areasList);
		areasScroller.setMinimumSize(mainimumJListDimension);
		panel.add(areasScroller, c);

		// Attention Group
		// Label: "Attention Group: "
		c.gridx = 0;
		c.gridy = 8;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(Messages.get("wizard.prj.attention") + ":"), c);

		// JList: Attention Group
		c.gridx = 1;
		c.gridy = 8;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		// show max. 2 items
		attemtionGroupsList.setVisibleRowCount(2);
		attemtionGroupsList.setMaximumSize(maximumJListDimension);
		JScrollPane attentionScroller = new JScrollPane(attemtionGroupsList);
		attentionScroller.setMinimumSize(mainimumJListDimension);
		panel.add(attentionScroller, c);

		// Content Language

		// Label: "Content Language: "
		c.gridx = 0;
		c.gridy = 9;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(Messages.get("wizard.prj.language") + ":"), c);

		// JList: Content Language
		c.gridx = 1;
		c.gridy = 9;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		// show max. 2 items
		contentLanguageList.setVisibleRowCount(2);
		contentLanguageList.setMaximumSize(maximumJListDimension);
		JScrollPane contentScroller = new JScrollPane(contentLanguageList);
		contentScroller.setMinimumSize(mainimumJListDimension);
		panel.add(contentScroller, c);

		// Author

		// Label: "Author: "
		c.gridx = 0;
		c.gridy = 10;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(Messages.get("wizard.prj.author") + ":"), c);

		// TextField: Author
		c.gridx = 1;
		c.gridy = 10;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(authorTextField, c);

		// Mail

		// Label: "Mail: "
		c.gridx = 0;
		c.gridy = 11;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(Messages.get("wizard.prj.mail") + ":"), c);

		// TextField: Mail
		c.gridx = 1;
		c.gridy = 11;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(mailTextField, c);

		// URL

		// Label: "Url: "
		c.gridx = 0;
		c.gridy = 12;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(Messages.get("wizard.model.url") + ":"), c);

		// TextField: URL
		c.gridx = 1;
		c.gridy = 12;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(urlTextField, c);

		// Valid For

		// Label: "Valid For: "
		c.gridx = 0;
		c.gridy = 13;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(Messages.get("wizard.prj.validfor") + ":"), c);

		// JList: Valid For
		c.gridx = 1;
		c.gridy = 13;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		// show max. 2 items
		validForList.setVisibleRowCount(2);
		validForList.setMaximumSize(maximumJListDimension);
		JScrollPane validScroller = new JScrollPane(validForList);
		validScroller.setMinimumSize(mainimumJListDimension);
		panel.add(validScroller, c);

		// Valid Until

		// Label: "Valid Until: "
		c.gridx = 0;
		c.gridy = 14;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(Messages.get("wizard.prj.validuntil") + ":"), c);

		// TextField: Valid Until
		c.gridx = 1;
		c.gridy = 14;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(validUntilTextField, c);
		// Validate change, although nothing is stored, yet
		validUntilTextField.addCaretListener(new CaretListener() {
			@Override
			public void caretUpdate(CaretEvent e) {
				validateContents();
			}
		});

		// Description

		// Label: "Description: "
		c.gridx = 0;
		c.gridy = 15;
		c.weightx = 0;
		c.weighty = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(Messages.get("wizard.prj.description") + ":"), c);

		// TextArea: Description
		descriptionScrollPane.setViewportView(descriptionTextArea);
		descriptionScrollPane.setEnabled(false);
		c.gridx = 1;
		c.gridy = 15;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		descriptionScrollPane.setMinimumSize(mainimumJListDimension);
		panel.add(descriptionScrollPane, c);

		// Runs last so that every combo box and list already holds its items and defaults; the
		// stored project values then override those defaults.
		loadData();
		return panel;
	}

	/**
	 * Validates the contents specified as entries in the wizard's pages.
	 * 
	 * @return true If all values are correct.
	 * @return false If any of the required values are incorrect or missing. In this case the wizard's info text will be used to describe the problem.
	 */
	private boolean validateContents() {
		// always check that the wizard's root is loaded
		if (w == null) {
			return false;
		}

		if (projectName.isEmpty()) {
			w.setInfo(ESeverity.WARNING, Messages.get("wizard.prj.name.text"));
			w.setStatus(KWizardStatus.CAN_NOTHING);
			return false;
		} else if (projectMetaModel.isEmpty()) {
			w.setInfo(ESeverity.WARNING, Messages.get("wizard.prj.template.text"));
			w.setStatus(KWizardStatus.CAN_NOTHING);
			return false;
		} else {
			// matches() requires the whole valid-until text to fit the pattern, not just part of
			// it.
			Matcher matcher = Constants.PATTERN_DATE_YYYY_MM_DD.matcher(validUntilTextField.getText());
			if (!matcher.matches()) {
				w.setInfo(ESeverity.WARNING, Messages.get("wizard.prj.validuntil.text"));
				w.setStatus(KWizardStatus.CAN_NOTHING);
				return false;
			} else {
				// everything is valid at this step
				w.setInfo(ESeverity.INFO, Messages.get("wizard.ack"));
				w.setStatus(KWizardStatus.CAN_CONTINUE | KWizardStatus.CAN_FINISH);
				return true;
			}
		}
	}

	/**
	 * Sets the project name.
	 * 
	 * @param projectName
	 */
	public void setProjectName(String projectName) {
		// projectName must not be null; isEmpty is called on it.
		this.projectName = projectName.isEmpty() ? "" : projectName;
		validateContents();
	}

	/**
	 * Sets the project template.
	 * 
	 * @param projectTemplate the name of the project template
	 */
	public void setProjectMetaModel(String projectTemplate) {
		projectMetaModel = (projectTemplate == defaultChooseText) ? "" : projectTemplate;
		validateContents();

		// reset transform meta-model when it is the same as project template
		if (projectMetaModel.equals(transformMetaModel)) {
			setTransformMetaModel(null);
		}

		// project meta-model has changed, load other elements whose list depend on project meta-model
		loadTransformMetaModelComboBox();
		loadExtraMetaModelChoice();
	}

	/**
	 * Collects the selected values within a JList and serializes them as a concatenation of strings, each separated by a semicolon.
	 * 
	 * @param valueList the list that will provide the selected values
	 * @return a string consisting of the concatenated representations of all values selected
	 */
	private String serializeValuesAsString(JList<String> valueList) {
		// Every value gets a trailing semicolon: selected "A" and "C" give "A;C;"; no selection
		// gives "".
		String string = "";
		// extract all selected values and serialize them delimited by semicolons
		for (String selectedValue : valueList.getSelectedValuesList()) {
			string = string + selectedValue + ";";
		}
		return string;
	}

	@Override
	public boolean finish() {
		// Edit mode writes into the given Project and fires EDIT_PROJECT. Create mode only fires
		// NEW_PROJECT with the entered values.
		if (project != null) {
			// Edit an existing project
			project.setName(projectName);
			project.setVersion(versionTextField.getText());
			project.setLocalName(localProjectNameTextField.getText());
			project.setAuthor(authorTextField.getText());
			project.setMail(mailTextField.getText());
			project.setUrl(urlTextField.getText());
			project.setValidUntil(validUntilTextField.getText());
			project.setDescription(descriptionTextArea.getText());

			// extract single selected public project value
			if (publicProjectComboBox.getSelectedIndex() >= 0) {
				project.setPublicProject(publicProjectComboBox.getItemAt(publicProjectComboBox.getSelectedIndex()));
			}
			// extract single selected project state value
			if (stateComboBox.getSelectedIndex() >= 0) {
				project.setState(stateComboBox.getItemAt(stateComboBox.getSelectedIndex()));
			}
			// extract all selected location values and serialize them delimited by semicolons
			if (locationList.getSelectedIndex() >= 0) {
				String newLocations = "";
				for (String selectedValue : locationList.getSelectedValuesList()) {
					newLocations = newLocations + selectedValue + ";";
				}
				project.setLocation(newLocations);
			}
			// extract all selected area values and serialize them delimited by semicolons
			if (areasList.getSelectedIndex() >= 0) {
				project.setArea(serializeValuesAsString(areasList));
			}
			// extract all selected attention groups and serialize them delimited by semicolons
			if (attemtionGroupsList.getSelectedIndex() >= 0) {
				project.setAttentionGroup(serializeValuesAsString(attemtionGroupsList));
			}
			// extract all selected content languages values and serialize them delimited by semicolons
			if (contentLanguageList.getSelectedIndex() >= 0) {
				project.setContentLanguage(serializeValuesAsString(contentLanguageList));
			}
			// extract all selected valid for values and serialize them delimited by semicolons
			if (validForList.getSelectedIndex() >= 0) {
				project.setValidFor(serializeValuesAsString(validForList));
			}
			// reset all extra meta-models
			project.clearExtraMetaModels();

			// set the transform meta-model and add all selected extra meta-models
			project.setTransformMetaModelName(transformMetaModel);
			for (String xmm : extraMetaModels) {
				project.addExtraMetaModel(xmm);
			}

			// and finally mark the project as changed
			// @formatter:off
			project.setChanged(true);
			EventArgument arg = new EventArgument();
			arg.add("KMod_NEW_PROJECT_projectObject", project);
			EventManager.getInstance().fireEvent(EEventType.EDIT_PROJECT, arg);
			// @formatter:on
		} else {
			// Create a new project
			// @formatter:off
			EventArgument arg = new EventArgument();
			arg.add("KMod_NEW_PROJECT_projectTemplate", metaModelComboBox.getSelectedItem().toString());
			arg.add("KMod_NEW_PROJECT_projectName", projectName);
			arg.add("KMod_NEW_PROJECT_projectLocalName", localProjectNameTextField.getText());
			arg.add("KMod_NEW_PROJECT_publicProject", publicProjectComboBox.getSelectedItem().toString());
			arg.add("KMod_NEW_PROJECT_projectState", stateComboBox.getSelectedItem().toString());
			arg.add("KMod_NEW_PROJECT_projectVersion", versionTextField.getText());
			arg.add("KMod_NEW_PROJECT_projectLocation", serializeValuesAsString(locationList));
			arg.add("KMod_NEW_PROJECT_projectArea", serializeValuesAsString(areasList));
			arg.add("KMod_NEW_PROJECT_projectAttentionGroup", serializeValuesAsString(attemtionGroupsList));
			arg.add("KMod_NEW_PROJECT_projectContentLanguage ", serializeValuesAsString(contentLanguageList));
			arg.add("KMod_NEW_PROJECT_projectValidFor", serializeValuesAsString(validForList));
			arg.add("KMod_NEW_PROJECT_projectAuthor", authorTextField.getText());
			arg.add("KMod_NEW_PROJECT_projectMail", mailTextField.getText());
			arg.add("KMod_NEW_PROJECT_projectUrl", urlTextField.getText());
			arg.add("KMod_NEW_PROJECT_projectValidUntil", validUntilTextField.getText());
			arg.add("KMod_NEW_PROJECT_projectDescription", descriptionTextArea.getText());
			arg.add("KMod_NEW_PROJECT_forceNewModel", true);

			arg.add("KMod_NEW_PROJECT_projectTransformMetaModel", transformMetaModel);
			// The wizard's own list instance is put into the event argument.
			arg.add("KMod_NEW_PROJECT_projectExtraMetaModel", extraMetaModels);

			EventManager.getInstance().fireEvent(EEventType.NEW_PROJECT, arg);
			// @formatter:on
		}
		// Always reports success; nothing here checks validateContents again.
		return true;
	}

	@Override
	public void cancel() {

	}

	/**
	 * Returns the currently selected transformation meta-model.
	 * 
	 * @return the name of the transformation meta-model
	 */
	public String getTransformMetaModel() {
		return transformMetaModel;
	}

	/**
	 * Sets the transformation meta-model.
	 * 
	 * @param transformMetaModel the name of the selected meta-model
	 */
	public void setTransformMetaModel(String transformMetaModel) {
		// null, "" and the "(none)" entry all reset the value to "". Re-selecting the current
		// value returns early and skips rebuilding the checkboxes.
		if ((transformMetaModel != null) && !transformMetaModel.isEmpty() && !transformMetaModel.equals(DEFAULT_META_MODEL_CHOICE_TEXT)) {
			if (transformMetaModel.equals(this.transformMetaModel)) {
				return;
			}

			this.transformMetaModel = transformMetaModel;
			// A meta-model is never both the transform model and an extra one.
			extraMetaModels.remove(transformMetaModel);

			// Trigger update of extra meta-model checkboxes
			loadExtraMetaModelChoice();
		} else {
			// Reset this value
			this.transformMetaModel = "";
			// Trigger update of extra meta-model checkboxes
			loadExtraMetaModelChoice();
		}
	}

	/**
	 * Load extra meta-model choice pane.
	 */
	private void loadExtraMetaModelChoice() {
		// ensure the extra-metamodel panel is already in existence
		if (extraMetaModelsPane == null) {
			return;
		}

		// Every checkbox is recreated, and the old ones go with their listeners.
		extraMetaModelsPane.removeAll();
		extraMetaModelsPane.setLayout(new GridBagLayout());
		// Used to position checkboxes on panel
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 0, 0, 0);

		// @formatter:off
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.LINE_START;
		// @formatter:on

		for (String xmm : MetaModelList.getTemplates().keySet()) {
			// skip General Modeling Objects meta-model
			if (xmm.equals("General Modeling Objects")) {
				continue;
			}

			// column: 0
			c.gridx = 0;

			boolean isSelected = extraMetaModels.contains(xmm);
			// The project and transform meta-models are shown greyed out, so neither can also be
			// ticked as an extra meta-model.
			boolean isEnabled = !transformMetaModel.equals(xmm) && !projectMetaModel.equals(xmm);

			// west element
			JCheckBox xmmCheckBox = new JCheckBox();
			// The component name carries the meta-model name, so the shared listener code knows
			// which entry to add or remove.
			xmmCheckBox.setName(xmm);
			xmmCheckBox.setSelected(isSelected);
			xmmCheckBox.setEnabled(isEnabled);
			// Add itemListener to checkbox
			// @formatter:off
			xmmCheckBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					JCheckBox cb = (JCheckBox) e.getSource();
					if (cb.isSelected()) {
						extraMetaModels.add(cb.getName());
					} else {
						extraMetaModels.remove(cb.getName());
					}
				}
			});
			// @formatter:on
			extraMetaModelsPane.add(xmmCheckBox, c);
			// column: 1
			c.gridx++;

			// east element
			JLabel xmmLabel = new JLabel(xmm);
			xmmLabel.setEnabled(isEnabled);
			extraMetaModelsPane.add(xmmLabel, c);

			c.gridy++;
		}
		extraMetaModelsPane.updateUI();
	}

	/**
	 * Load and fill transform meta-model combo box.
	 */
	private void loadTransformMetaModelComboBox() {
		if (trsMetaModelComboBox == null) {
			return;
		}
		// The listener is detached while refilling. Adding the placeholder to the emptied box
		// auto-selects it, which would otherwise call setTransformMetaModel with "(none)" and wipe
		// the stored transform meta-model before its entry is re-added and selected below.
		trsMetaModelComboBox.removeItemListener(trsMetaModelItemListener);
		trsMetaModelComboBox.removeAllItems();

		// add the default meta-model choice item
		trsMetaModelComboBox.addItem(DEFAULT_META_MODEL_CHOICE_TEXT);

		// add all meta-models
		for (String name : MetaModelList.getTemplates().keySet()) {
			// skip General Modeling Objects meta-model
			if (name.equals("General Modeling Objects")) {
				continue;
			}

			// The current project template is never offered as a transform meta-model.
			if (name.equals(projectMetaModel)) {
				continue;
			}

			trsMetaModelComboBox.addItem(name);
			if (name.equals(transformMetaModel)) {
				// Restores the previous choice. If it is no longer listed, the placeholder stays
				// shown but transformMetaModel is left unchanged.
				trsMetaModelComboBox.setSelectedItem(name);
			}
		}

		// Attach item listener
		trsMetaModelComboBox.addItemListener(trsMetaModelItemListener);
	}
}
