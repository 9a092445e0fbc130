/*
 * Shows a one-panel wizard dialog that collects attributes for a new model of a project, or edits
 * an existing ModelView, and hands the result to the application through the event manager. The
 * constructor builds the form through getFirstPanel before the dialog field w exists, so
 * validateContents returns early while the form is filled and is called again once w is assigned.
 * Edits to the name, the view and the valid-until field flow through setModelName, setModelView
 * and validateContents. These share the modelName and modelView fields and switch the dialog
 * between CAN_NOTHING and CAN_FINISH. On finish an edited model is updated in place and announced
 * with EDIT_MODEL, while a new model is described field by field and published with NEW_MODEL,
 * followed by a queued palette refresh.
 */
package de.tormetia.gui;

import de.tormetia.cache.Project;
import de.tormetia.config.Constants;
import de.tormetia.config.KModelerConfig;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.dao.ViewDAO;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.util.wizard.IWizard;
import de.tormetia.gui.util.wizard.KWizardDialog;
import de.tormetia.gui.util.wizard.KWizardPanel;
import de.tormetia.gui.util.wizard.KWizardStatus;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;
import de.tormetia.model.MView;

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

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * The Class CreateModelWizard.
 */
public class CreateModelWizard implements IWizard {

    /** The wizard dialog. */
    private KWizardDialog w;

    /** The project. */
    private Project project;

    /** Model instance, if an existing model is modified. */
    private ModelView model;

    /** The title. */
    private String title;

    /** Which model name has been defined. */
    private String modelName = "";

    /** Which modelView has been chosen. */
    private String modelView = "";

    /** choose default text for combo box **/
    private String defaultChooseText = Messages.get("wizard.choose") + ":";

    /** The name text field. */
    private JTextField modelNameTextField = new JTextField();

    /**
     * Optional second name for the model. loadData fills it, the edit branch of finish writes it
     * back, and no validation rule looks at it.
     */
    private JTextField localModelNameTextField = new JTextField();

    /** The view as first part of content dimension. */
    private JComboBox<String> viewComboBox = new JComboBox<>();

    /**
     * Fixed choices. getFirstPanel preselects index 2 before loadData runs, so a new model starts
     * on the third entry and an edited model keeps it unless its stored value equals another entry
     * exactly.
     */
    private final JComboBox<String> publicModelComboBox = new JComboBox<>(new String[]{"yes", "no", "not relevant", "other"});

    /**
     * Entries come from the PROJECT_STATES config value. getFirstPanel selects index 0, which
     * needs at least one entry, because JComboBox rejects an index outside its item range with
     * IllegalArgumentException.
     */
    private final JComboBox<String> stateComboBox = new JComboBox<>(KModelerConfig.PROJECT_STATES.getStringArrayValue());

    private JTextField versionTextField = new JTextField();

    /**
     * Multi-select lists like this one are filled from message arrays. Each list's selection is
     * stored as one string per attribute, with every selected entry followed by a semicolon, and
     * loadData matches entries back by their exact text.
     */
    private final JList<String> locationList = new JList<>(Messages.getStringArray("wizard.model.location.values"));

    private final JList<String> areasList = new JList<>(Messages.getStringArray("wizard.model.areas.values"));

    private final JList<String> attemtionGroupsList = new JList<>(Messages.getStringArray("wizard.model.attention.values"));

    private final JList<String> contentLanguageList = new JList<>(Messages.getStringArray("wizard.model.language.values"));

    private JTextField authorTextField = new JTextField();
    private JTextField mailTextField = new JTextField();
    private JTextField urlTextField = new JTextField();

    private final JList<String> validForList = new JList<>(Messages.getStringArray("wizard.model.validfor.values"));

    /**
     * Its text must match Constants.PATTERN_DATE_YYYY_MM_DD before the wizard allows finishing. A
     * caret listener added in getFirstPanel rechecks it on every caret change.
     */
    private final JTextField validUntilTextField = new JTextField();

    /**
     * The description text area is shown through this scroll pane. getFirstPanel attaches it with
     * setViewportView and gives the pane the shared minimum size.
     */
    private JScrollPane descriptionScrollPane = new JScrollPane();
    private JTextArea descriptionTextArea = new JTextArea();

    /**
     * Size limit put on each multi-select JList. The constant below is the minimum size given to
     * the scroll panes around those lists and around the description.
     */
    private static final Dimension maximumJListDimension = new Dimension(100, 100);
    private static final Dimension mainimumJListDimension = new Dimension(50, 50);

    /**
     * A non-null model opens the wizard in edit mode and null opens it for a new model. The mode
     * decides the title key, the panel description, whether loadData runs and which branch finish
     * takes.
     */
    public CreateModelWizard(final Project project, final ModelView model) {
        this.project = project;
        this.model = model;

        JFrame frame = Main.getFrame();

        this.title = Messages.get((model != null) ? "wizard.model.modify" : "wizard.model.new");

        // getFirstPanel is evaluated as a constructor argument before w is assigned, so every
        // validateContents call it triggers returns false without touching the dialog.
        w = new KWizardDialog(frame, true, title, getFirstPanel(), this);

        // This is the first check made with a usable dialog. It shows the warning for the first
        // missing value, or CAN_FINISH when loaded values already pass all three rules.
        validateContents();

        w.setMinimumSize(new Dimension(640, 600));
        w.setSize(new Dimension(800, 800));
        w.setLocationRelativeTo(w.getOwner());

        // hide step buttons
        w.hideStepButtons();
        w.toFront();
        w.repaint();
        w.setVisible(true);
    }

    /**
     * Convenience form for a new model. model stays null, so loadData never runs and finish
     * publishes NEW_MODEL.
     */
    public CreateModelWizard(final Project project) {
        this(project, null);
    }

    /**
     * Load data.
     */
    protected void loadData() {
        // Routing the name through setModelName runs the duplicate check. That check skips the
        // edited model itself through its equals test, so a model keeps its own name without a
        // warning.
        if (!model.getName().isEmpty()) {
            modelNameTextField.setText(model.getName());
            setModelName(modelNameTextField.getText());
        }
        if (!model.getViewName().isEmpty()) {
            // Selects the entry whose text equals the stored view name and disables the combo, so
            // the view of an existing model cannot be changed; finish writes no view back. If no
            // entry matches, the combo stays on the first view and stays enabled.
            for (int i = 0; i < viewComboBox.getItemCount(); i++) {
                if (viewComboBox.getItemAt(i).equals(model.getViewName())) {
                    viewComboBox.setSelectedIndex(i);
                    viewComboBox.setEnabled(false);
                    setModelView(viewComboBox.getSelectedItem().toString());
                    viewComboBox.updateUI();
                    break;
                }
            }

        }
        if (model.getLocalName() != null && !model.getLocalName().isEmpty()) {
            localModelNameTextField.setText(model.getLocalName());
        }

        // Exact, case-sensitive match against the four fixed choices. An unknown stored value
        // leaves the third entry preselected by getFirstPanel.
        if (model.getPublicModel() != null && !model.getPublicModel().isEmpty()) {
            for (int i = 0; i < publicModelComboBox.getItemCount(); i++) {
                if (publicModelComboBox.getItemAt(i).equals(model.getPublicModel())) {
                    publicModelComboBox.setSelectedIndex(i);
                    break;
                }
            }
        }
        // Same lookup for the state. With no match the selection stays at index 0, set in
        // getFirstPanel.
        if (model.getState() != null && !model.getState().isEmpty()) {
            for (int i = 0; i < stateComboBox.getItemCount(); i++) {
                if (stateComboBox.getItemAt(i).equals(model.getState())) {
                    stateComboBox.setSelectedIndex(i);
                    break;
                }
            }
        }
        if (model.getVersion() != null && !model.getVersion().isEmpty()) {
            versionTextField.setText(model.getVersion());
        }
        // Reverses serializeValuesAsString. For example, stored "a;b;" splits into [a, b] because
        // String.split drops the trailing empty string, and every list entry whose text is in that
        // list is collected. Stored values that are no longer list entries are dropped without
        // notice.
        if (model.getLocation() != null && !model.getLocation().isEmpty()) {
            List<String> locationValues = Arrays.asList(model.getLocation().split(";"));
            List<Integer> selectedIndexes = new ArrayList<>();
            for (int i = 0; i < locationList.getModel().getSize(); i++) {
                if (locationValues.contains(locationList.getModel().getElementAt(i))) {
                    selectedIndexes.add(Integer.valueOf(i));
                }
            }
            // setSelectedIndices needs an int[], so the boxed indices are copied over. An empty
            // array clears the selection.
            int[] tmp = new int[selectedIndexes.size()];
            for (int i = 0; i < tmp.length; i++) {
                tmp[i] = selectedIndexes.get(i);
            }
            locationList.setSelectedIndices(tmp);
        }
        // Areas, attention groups, content languages and valid-for values below use the same
        // split-and-match steps as the location list.
        if (model.getArea() != null && !model.getArea().isEmpty()) {
            List<String> areaValues = Arrays.asList(model.getArea().split(";"));
            List<Integer> selectedIndexes = new ArrayList<>();
            for (int i = 0; i < areasList.getModel().getSize(); i++) {
                if (areaValues.contains(areasList.getModel().getElementAt(i))) {
                    selectedIndexes.add(Integer.valueOf(i));
                }
            }
            int[] tmp = new int[selectedIndexes.size()];
            for (int i = 0; i < tmp.length; i++) {
                tmp[i] = selectedIndexes.get(i);
            }
            areasList.setSelectedIndices(tmp);
        }
        if (model.getAttentionGroup() != null && !model.getAttentionGroup().isEmpty()) {
            List<String> attentionValues = Arrays.asList(model.getAttentionGroup().split(";"));
            List<Integer> selectedIndexes = new ArrayList<>();
            for (int i = 0; i < attemtionGroupsList.getModel().getSize(); i++) {
                if (attentionValues.contains(attemtionGroupsList.getModel().getElementAt(i))) {
                    selectedIndexes.add(Integer.valueOf(i));
                }
            }
            int[] tmp = new int[selectedIndexes.size()];
            for (int i = 0; i < tmp.length; i++) {
                tmp[i] = selectedIndexes.get(i);
            }
            attemtionGroupsList.setSelectedIndices(tmp);
        }
        if (model.getContentLanguage() != null && !model.getContentLanguage().isEmpty()) {
            List<String> contentLanguageValues = Arrays.asList(model.getContentLanguage().split(";"));
            List<Integer> selectedIndexes = new ArrayList<>();
            for (int i = 0; i < contentLanguageList.getModel().getSize(); i++) {
                if (contentLanguageValues.contains(contentLanguageList.getModel().getElementAt(i))) {
                    selectedIndexes.add(Integer.valueOf(i));
                }
            }
            int[] tmp = new int[selectedIndexes.size()];
            for (int i = 0; i < tmp.length; i++) {
                tmp[i] = selectedIndexes.get(i);
            }
            contentLanguageList.setSelectedIndices(tmp);
        }

        // Plain text attributes are copied only when non-empty, so an empty stored value leaves
        // the field blank.
        if (model.getAuthor() != null && !model.getAuthor().isEmpty()) {
            authorTextField.setText(model.getAuthor());
        }
        if (model.getMail() != null && !model.getMail().isEmpty()) {
            mailTextField.setText(model.getMail());
        }
        if (model.getUrl() != null && !model.getUrl().isEmpty()) {
            urlTextField.setText(model.getUrl());
        }
        if (model.getDescription() != null && !model.getDescription().isEmpty()) {
            descriptionTextArea.setText(model.getDescription());
        }
        if (model.getValidFor() != null && !model.getValidFor().isEmpty()) {
            List<String> validForValues = Arrays.asList(model.getValidFor().split(";"));
            List<Integer> selectedIndexes = new ArrayList<>();
            for (int i = 0; i < validForList.getModel().getSize(); i++) {
                if (validForValues.contains(validForList.getModel().getElementAt(i))) {
                    selectedIndexes.add(Integer.valueOf(i));
                }
            }
            int[] tmp = new int[selectedIndexes.size()];
            for (int i = 0; i < tmp.length; i++) {
                tmp[i] = selectedIndexes.get(i);
            }
            validForList.setSelectedIndices(tmp);
        }
        // Any validation triggered by filling fields here returns early because w is not yet set.
        // The constructor's validateContents call then judges the loaded values.
        if (model.getValidUntil() != null && !model.getValidUntil().isEmpty()) {
            validUntilTextField.setText(model.getValidUntil());
        }
    }

    /**
     * Builds the only panel, a two-column GridBagLayout with labels in column 0 and inputs in
     * column 1, in rows 0 to 15. It also fills the view combo from the database, registers the
     * listeners that drive validation and applies default selections. When editing, it calls
     * loadData last so the loaded values replace those defaults.
     */
    @Override
    public KWizardPanel getFirstPanel() {

        // Both step callbacks are empty because the wizard consists of this one panel and the
        // constructor hides the step buttons.
        KWizardPanel panel = new KWizardPanel(null) {

            private static final long serialVersionUID = 1L;

            @Override
            public void returnFromLaterStep() {}

            @Override
            public void proceedFromEarlierStep() {}

        };

        panel.setBorder(new EmptyBorder(new Insets(6, 6, 6, 6)));
        // Both branches use the same title, which already reflects the mode. Only the description
        // key differs.
        if (model != null) {
            // modification
            panel.setTitle(title);
            panel.setDescription(Messages.get("wizard.model.modify.text"));
        } else {
            // new model
            panel.setTitle(title);
            panel.setDescription(Messages.get("wizard.model.new.text"));
        }

        // One constraints object is reused for every cell, so each add sets every field it relies
        // on. A field left out would carry over the value from the previous cell.
        GridBagConstraints c = new GridBagConstraints();
        // Gives 5 pixels of space above every cell and none at the sides. ipadx then adds 10
        // pixels to each component's internal width.
        c.insets = new Insets(5, 0, 0, 0);

        c.ipadx = 10;
        c.ipady = 0;

        GridBagLayout gbl = new GridBagLayout();

        panel.setLayout(gbl);

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        // Name
        panel.add(new JLabel(Messages.get("wizard.model.name") + ":"), c);

        // Caret events fire on typing and on plain caret moves, so the name is rechecked on each
        // edit. setModelName then runs the duplicate check and validation.
        modelNameTextField.addCaretListener(new CaretListener() {

            @Override
            public void caretUpdate(final CaretEvent e) {
                setModelName(modelNameTextField.getText());
            }
        });
        c.gridx = 1;
        c.gridy = 0;
        // Column 1 takes all extra width with weightx 1.0, while the labels in column 0 keep
        // weight 0 and their natural size.
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(modelNameTextField, c);

        // local name of model
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(Messages.get("wizard.model.local.name") + ":"), c);
        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(localModelNameTextField, c);

        // Label : view
        c.gridx = 0;
        c.gridy = 2;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(Messages.get("wizard.model.template") + ":"), c);

        // Combo Box view
        ViewDAO viewDAO = new ViewDAO(project.getSqlFactory());
        List<MView> mViews = viewDAO.selectByMetaModelName(project.getMetaModelName());
        int i = 0;
        for (MView mView : mViews) {
            viewComboBox.addItem(mView.getName());
            if (i == 0) {
                setModelView(mView.getName());
            }
            i++;
        }

        // placeholder entry if no views exist
        if (viewComboBox.getItemCount() == 0) {
            viewComboBox.addItem(defaultChooseText);
            viewComboBox.setEnabled(false);
        }
        // changes of the combo box update the status of the wizard
        viewComboBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(final ItemEvent e) {
                setModelView((String) viewComboBox.getSelectedItem());
            }
        });
        c.gridx = 1;
        c.gridy = 2;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(viewComboBox, c);

        // Public Model
        c.gridx = 0;
        c.gridy = 3;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(Messages.get("wizard.model.public") + ":"), c);
        c.gridx = 1;
        c.gridy = 3;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        // Default set before loadData runs. An edited model's matching stored value overrides it.
        publicModelComboBox.setSelectedIndex(2); // not relevant
        panel.add(publicModelComboBox, c);

        // model state
        c.gridx = 0;
        c.gridy = 4;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(Messages.get("wizard.model.state") + ":"), c);
        c.gridx = 1;
        c.gridy = 4;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        stateComboBox.setSelectedIndex(0);
        panel.add(stateComboBox, c);

        // version
        c.gridx = 0;
        c.gridy = 5;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(Messages.get("wizard.model.version") + ":"), c);
        c.gridx = 1;
        c.gridy = 5;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(versionTextField, c);

        // location
        c.gridx = 0;
        c.gridy = 6;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(Messages.get("wizard.model.location") + ":"), c);
        c.gridx = 1;
        c.gridy = 6;
        c.weightx = 1.0;
        // Rows with weighty 1.0 share the extra vertical space: the four lists, the valid-for list
        // and the description. fill BOTH lets their scroll panes grow into that space.
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;
        // Two visible rows set each scroll pane's preferred height. Further entries are reached by
        // scrolling.
        locationList.setVisibleRowCount(2);
        locationList.setMaximumSize(maximumJListDimension);
        JScrollPane listScroller = new JScrollPane(locationList);
        listScroller.setMinimumSize(mainimumJListDimension);
        panel.add(listScroller, c);

        // areas
        c.gridx = 0;
        c.gridy = 7;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(Messages.get("wizard.model.areas") + ":"), c);
        c.gridx = 1;
        c.gridy = 7;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;
        areasList.setVisibleRowCount(2);
        areasList.setMaximumSize(maximumJListDimension);
        JScrollPane areasScroller = new JScrollPane(areasList);
        areasScroller.setMinimumSize(mainimumJListDimension);
        panel.add(areasScroller, c);

        // attention
        c.gridx = 0;
        c.gridy = 8;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(Messages.get("wizard.model.attention") + ":"), c);
        c.gridx = 1;
        c.gridy = 8;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;
        attemtionGroupsList.setVisibleRowCount(2);
        attemtionGroupsList.setMaximumSize(maximumJListDimension);
        JScrollPane attentionScroller = new JScrollPane(attemtionGroupsList);
        attentionScroller.setMinimumSize(mainimumJListDimension);
        panel.add(attentionScroller, c);

        // content language
        c.gridx = 0;
        c.gridy = 9;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(Messages.get("wizard.model.language") + ":"), c);
        c.gridx = 1;
        c.gridy = 9;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;
        contentLanguageList.setVisibleRowCount(2);
        contentLanguageList.setMaximumSize(maximumJListDimension);
        JScrollPane contentScroller = new JScrollPane(contentLanguageList);
        contentScroller.setMinimumSize(mainimumJListDimension);
        panel.add(contentScroller, c);

        // author
        c.gridx = 0;
        c.gridy = 10;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(Messages.get("wizard.model.author") + ":"), c);
        c.gridx = 1;
        c.gridy = 10;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(authorTextField, c);

        // mail
        c.gridx = 0;
        c.gridy = 11;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(Messages.get("wizard.model.mail") + ":"), c);
        c.gridx = 1;
        c.gridy = 11;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(mailTextField, c);

        // URL
        c.gridx = 0;
        c.gridy = 12;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(Messages.get("wizard.model.url") + ":"), c);
        c.gridx = 1;
        c.gridy = 12;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(urlTextField, c);

        // valid for
        c.gridx = 0;
        c.gridy = 13;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(Messages.get("wizard.model.validfor") + ":"), c);
        c.gridx = 1;
        c.gridy = 13;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;
        validForList.setVisibleRowCount(2);
        validForList.setMaximumSize(maximumJListDimension);
        JScrollPane validScroller = new JScrollPane(validForList);
        validScroller.setMinimumSize(mainimumJListDimension);
        panel.add(validScroller, c);

        // valid until
        c.gridx = 0;
        c.gridy = 14;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(Messages.get("wizard.model.validuntil") + ":"), c);
        c.gridx = 1;
        c.gridy = 14;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(validUntilTextField, c);
        // Unlike the other plain fields, valid-until is checked on each caret change, because
        // validateContents reads this field's text directly instead of a stored copy.
        validUntilTextField.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent e) {
                validateContents();
            }
        });

        // description
        c.gridx = 0;
        c.gridy = 15;
        c.weightx = 0.0;
        // The description label also has weighty 1.0, so row 15 takes its share of extra height
        // even though the label does not stretch.
        c.weighty = 1.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(Messages.get("wizard.model.description") + ":"), c);
        descriptionTextArea.setName("DescriptionTextArea");
        descriptionScrollPane.setViewportView(descriptionTextArea);
        c.gridx = 1;
        c.gridy = 15;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;

        descriptionScrollPane.setMinimumSize(mainimumJListDimension);
        panel.add(descriptionScrollPane, c);

        // Runs last so loaded values replace the defaults set above. It also runs after the
        // listeners exist, so loaded text and selections pass through setModelName and
        // setModelView.
        if (model != null) {
            // load data of existing model
            loadData();
        }

        return panel;
    }

    /**
     * Checks name, then view, then the valid-until date, and reports only the first failing rule.
     * Any failure sets CAN_NOTHING with a warning; passing all three sets CAN_FINISH. Returns false
     * without touching the dialog while w is still null.
     */
    private boolean validateContents() {
        if (w == null) {
            return false;
        }
        if (modelName.isEmpty()) {
            w.setInfo(ESeverity.WARNING, Messages.get("wizard.model.name.text"));
            w.setStatus(KWizardStatus.CAN_NOTHING);
            return false;
        }
        if (modelView.isEmpty()) {
            w.setInfo(ESeverity.WARNING, Messages.get("wizard.model.template.text"));
            w.setStatus(KWizardStatus.CAN_NOTHING);
            return false;
        }
        // matches() requires the entire text to fit the pattern, so extra characters or
        // surrounding spaces fail this rule.
        Matcher matcher = Constants.PATTERN_DATE_YYYY_MM_DD.matcher(validUntilTextField.getText());
        if (!matcher.matches()) {
            w.setInfo(ESeverity.WARNING, Messages.get("wizard.model.validuntil.text"));
            w.setStatus(KWizardStatus.CAN_NOTHING);
            return false;
        }
        // no validation errors...
        w.setInfo(ESeverity.INFO, Messages.get("wizard.ack"));
        w.setStatus(KWizardStatus.CAN_FINISH);
        return true;
    }

    /**
     * Sets the model name.
     *
     * @param newModelName the new model name
     */
    public void setModelName(final String newModelName) {

        // An empty name clears modelName, and validation then reports the missing-name warning
        // first.
        if (newModelName.isEmpty()) {
            modelName = "";

            validateContents();
        } else {
            modelName = newModelName;
            // Compares against every model of the project except the edited one. For example, with
            // a model named Alpha in the project, typing Alpha in a new-model wizard clears
            // modelName and shows the exists warning, while typing Alpha2 passes on to validation.
            // The text field keeps showing the rejected name.
            for (ModelView compModel : project.getModels().values()) {
                if (compModel.getName().equals(newModelName) && !compModel.equals(model)) {
                    this.modelName = "";
                    w.setInfo(ESeverity.WARNING, Messages.get("wizard.model.exist"));
                    w.setStatus(KWizardStatus.CAN_NOTHING);
                }
            }

            // Validation is skipped after a duplicate, so its missing-name message does not
            // replace the exists warning. The status stays CAN_NOTHING until the name changes.
            if (!modelName.isEmpty()) {
                validateContents();
            }
        }
    }

    /**
     * Sets the model view.
     *
     * @param newModelView the new model view
     */
    public void setModelView(final String newModelView) {
        // Compares by reference. Only the String object held in defaultChooseText, which is the
        // one the placeholder entry stores, maps to an empty view.
        modelView = (newModelView == defaultChooseText) ? "" : newModelView;
        validateContents();
    }

    /**
     * Joins the selected entries in ascending index order, each followed by a semicolon. For
     * example, selecting a and c gives "a;c;", and no selection gives an empty string.
     */
    private String serializeValuesAsString(JList<String> valueList) {
        String string = "";
        for (String selectedValue : valueList.getSelectedValuesList()) {
            string += selectedValue + ";";

        }
        return string;
    }

    /**
     * Always returns true. The edit branch changes the shared ModelView and fires EDIT_MODEL. The
     * new branch creates no ModelView; it publishes the entered values under NEW_MODEL keys.
     */
    @Override
    public boolean finish() {

        if (this.model != null) {
            // modification
            this.model.setName(this.modelName);
            this.model.setAuthor(this.authorTextField.getText());
            this.model.setMail(this.mailTextField.getText());
            this.model.setUrl(this.urlTextField.getText());
            this.model.setDescription(this.descriptionTextArea.getText());
            this.model.setLocalName(this.localModelNameTextField.getText());
            this.model.setVersion(this.versionTextField.getText());
            this.model.setValidUntil(this.validUntilTextField.getText());
            // Combos update the model only when something is selected; index -1 means no
            // selection.
            if (this.publicModelComboBox.getSelectedIndex() >= 0)
                this.model.setPublicModel(this.publicModelComboBox.getItemAt(this.publicModelComboBox.getSelectedIndex()));
            if (this.stateComboBox.getSelectedIndex() >= 0)
                this.model.setState(this.stateComboBox.getItemAt(this.stateComboBox.getSelectedIndex()));
            // Lists update the model only when at least one entry is selected, so clearing every
            // selection keeps the previously stored value rather than writing an empty string.
            if (this.locationList.getSelectedIndex() >= 0)
                this.model.setLocation(serializeValuesAsString(this.locationList));
            if (this.areasList.getSelectedIndex() >= 0)
                this.model.setArea(serializeValuesAsString(this.areasList));
            if (this.attemtionGroupsList.getSelectedIndex() >= 0)
                this.model.setAttentionGroup(serializeValuesAsString(this.attemtionGroupsList));
            if (this.contentLanguageList.getSelectedIndex() >= 0)
                this.model.setContentLanguage(serializeValuesAsString(this.contentLanguageList));
            if (this.validForList.getSelectedIndex() >= 0)
                this.model.setValidFor(serializeValuesAsString(this.validForList));

            // Runs after every setter above, so it works on the full set of new values.
            this.model.updateModelAttributes();

            // event handling
            EventArgument arg = new EventArgument();
            // Listeners receive the edited object itself under this key, not a copy of its values.
            arg.add("KMod_NEW_MODEL_modelObject", this.model);
            EventManager.getInstance().fireEvent(EEventType.EDIT_MODEL, arg);

        } else {
            // new model
            // event handling
            EventArgument arg = new EventArgument();

            // data
            arg.add("KMod_NEW_PROJECT_projectObject", this.project);
            // The view name is read straight from the combo. While no real view is chosen,
            // validateContents keeps the status at CAN_NOTHING.
            arg.add("KMod_NEW_MODEL_modelView", this.viewComboBox.getSelectedItem().toString());
            arg.add("KMod_NEW_MODEL_modelName", this.modelName);
            arg.add("KMod_NEW_MODEL_modelAuthor", this.authorTextField.getText());
            arg.add("KMod_NEW_MODEL_modelMail", this.mailTextField.getText());
            arg.add("KMod_NEW_MODEL_modelUrl", this.urlTextField.getText());
            arg.add("KMod_NEW_MODEL_modelDescription", this.descriptionTextArea.getText());
            arg.add("KMod_NEW_MODEL_modelPublicModel", this.publicModelComboBox.getSelectedItem().toString());
            arg.add("KMod_NEW_MODEL_modelState", this.stateComboBox.getSelectedItem().toString());
            arg.add("KMod_NEW_MODEL_modelVersion", this.versionTextField.getText());
            // Multi-select attributes are sent in the same semicolon-terminated form that loadData
            // parses.
            arg.add("KMod_NEW_MODEL_modelLocation", serializeValuesAsString(this.locationList));
            arg.add("KMod_NEW_MODEL_modelArea", serializeValuesAsString(this.areasList));
            arg.add("KMod_NEW_MODEL_modelAttentionGroup", serializeValuesAsString(this.attemtionGroupsList));
            arg.add("KMod_NEW_MODEL_modelContentLanguage", serializeValuesAsString(this.contentLanguageList));
            arg.add("KMod_NEW_MODEL_modelValidFor", serializeValuesAsString(this.validForList));
            arg.add("KMod_NEW_MODEL_modelValidUntil", this.validUntilTextField.getText());

            EventManager.getInstance().fireEvent(EEventType.NEW_MODEL, arg);

            // refresh the model palette
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    GUI.updatePalette();
                }
            });
        }

        return true;
    }

    @Override
    public void cancel() {

    }
}
