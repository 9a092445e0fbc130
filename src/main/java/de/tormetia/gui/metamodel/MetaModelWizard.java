/*
 * Runs a two-page wizard dialog that builds a metamodel template. The first page takes a name, an
 * author and imported node and edge images, and the second defines named views that choose which
 * of those shapes they show and how their labels are placed. Imported images are copied into a
 * temporary directory for each wizard. The maps metaNodeImgs/metaEdgeImgs (source path to copy)
 * and metaNodeShapes/metaEdgeShapes (copy path to shape name) connect the file chooser, the
 * editing panels, deletion and the final template. Name, shape and view-content edits call one of
 * two validation methods, which set the dialog's message and status; finish writes template.sql,
 * copies the directory into the user's template folder, reloads the database and metamodel list,
 * fires NEW_META_MODEL, clears state and offers a constraints project.
 */
package de.tormetia.gui.metamodel;

import de.tormetia.action.Settings;
import de.tormetia.cache.MetaModelList;
import de.tormetia.cache.Project;
import de.tormetia.config.Constants;
import de.tormetia.config.Resources;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.dao.MetaModelDAO;
import de.tormetia.dao.ViewDAO;
import de.tormetia.gui.ESeverity;
import de.tormetia.gui.GUI;
import de.tormetia.gui.pane.ProgressBar;
import prefuse.util.io.IOLib;
import de.tormetia.gui.util.ImageConverter;
import de.tormetia.gui.util.ProjectLib;
import de.tormetia.gui.util.wizard.IWizard;
import de.tormetia.gui.util.wizard.KWizardDialog;
import de.tormetia.gui.util.wizard.KWizardPanel;
import de.tormetia.gui.util.wizard.KWizardStatus;
import de.tormetia.i18n.Messages;
import de.tormetia.loader.TemplateLoaderFactory;
import de.tormetia.main.Main;
import de.tormetia.model.MView;
import de.tormetia.sql.Sql;
import de.tormetia.util.MetaModelUtils;
import de.tormetia.util.io.FileUtils;
import de.tormetia.util.io.KModFileChooser;
import de.tormetia.util.io.TemplateBuilder;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.apache.ibatis.session.SqlSessionFactory;

/**<p>
 * 
 * Abstract representation of a template/view creation wizard.
 * </p>
 */
public abstract class MetaModelWizard implements IWizard, ActionListener {

    /** Temporary directory for images of this metamodel */
    public static String TEMP_DIR = Settings.getSettingsDir() + "temp" + File.separator;

    /**
     * Wizard dialog that both validation methods report to. It stays null until the KWizardDialog
     * constructor returns, so any validation during construction returns false without touching
     * it.
     */
    KWizardDialog w;

    private JLabel viewNameLabel;
    private JTextField viewNameTextField;
    private JLabel viewAuthorLabel;
    private JTextField viewAuthorTextField;

    private JLabel elmtChoiceLabel;
    private JPanel elmtChoicePane;
    private JScrollPane elmtChoiceScrollPane;
    /**
     * Built by the subclass inside getFirstPanel; the constructor hands its selected item to
     * setMetaModel.
     */
    private JComboBox<String> metaModelComboBox;
    /**
     * Holds the ViewData entries of views and is rebuilt by loadViewChoice.
     */
    private JComboBox<ViewData> viewComboBox;
    /**
     * Loads whichever view is selected into the name, author and element widgets. loadViewChoice
     * detaches this listener while it refills the box, so adding items and restoring the selection
     * do not trigger loads.
     */
    private ItemListener viewItemListener = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
            loadView((ViewData) viewComboBox.getSelectedItem());
        }
    };
    private JButton viewCreateButton;
    /**
     * Added disabled next to the view actions; nothing in this class enables it.
     */
    private JLabel viewUpdateLabel;
    private JButton viewDeleteButton;

    /**
     * Number of shape records per grid row on the view page; loadViewElements gives each record
     * five cells, with a spacer cell between records.
     */
    private Integer viewElmtChoiceCols = 1;
    /**
     * Number of shape records per grid row in the first page's node and edge panels, where each
     * record is three cells wide.
     */
    protected Integer metaItemCols = 1;

    // panels
    private KWizardPanel firstPane = null;
    private KWizardPanel viewPane = null;

    /**
     * Scrollable panels on the first page; loadMetaModelNodes/Edges rebuild them, and
     * deleteMetaItems scans them for selected checkboxes.
     */
    protected JPanel metaNodesPane = null;
    protected JPanel metaEdgesPane = null;

    /**
     * Name of the stored metamodel being edited. When it is empty, loadView skips the database
     * lookup, the uniqueness check treats every stored name as taken, and finish never loads an
     * existing constraints file.
     */
    protected String metaModel = "";
    /**
     * Trimmed name typed on the first page, used in lower case as the template folder name.
     * cleanup leaves it set, so finish can still use it after cleanup has run.
     */
    private String metaName = "";
    /**
     * Author typed on the first page, stored untrimmed and never validated.
     */
    private String metaAuthor = "";
    // objects of meta model data
    // key: full path of source image
    // value: absolute path of saved image
    protected Map<String, String> metaNodeImgs = new LinkedHashMap<String, String>();
    protected Map<String, String> metaEdgeImgs = new LinkedHashMap<String, String>();
    // key: absolute path of saved image
    // value: shape name
    protected Map<String, String> metaNodeShapes = new LinkedHashMap<String, String>();
    protected Map<String, String> metaEdgeShapes = new LinkedHashMap<String, String>();
    // default border of the name fields, restored when a name is not empty
    private Border defaultBorder = null;

    /**
     * Their caret listeners copy every change into metaName and metaAuthor.
     */
    protected JTextField metaModelNameTextField;
    protected JTextField authorTextField;

    /** Default settings */
    private static final boolean DEFAULT_NODE_IS_LABELED = true;
    /**
     * Defaults are display names, not codes, so each must equal an entry of the option arrays that
     * loadViewElements gives to the alignment combo boxes.
     */
    private static final String DEFAULT_NODE_H_ALIGN = "Center";
    private static final String DEFAULT_NODE_V_ALIGN = "Center";
    private static final boolean DEFAULT_EDGE_IS_LABELED = false;
    private static final String DEFAULT_EDGE_H_ALIGN = "Center";
    private static final String DEFAULT_EDGE_V_ALIGN = "Center";

    /** Parameters that are saved to Properties */
    protected static final String PROP_IS_LABELED = "isLabeled";
    /**
     * Keys of the per-shape Properties held by a view. The values stored under them are objects,
     * not strings: a Boolean for PROP_IS_LABELED and an Integer alignment code for each of the two
     * align keys.
     */
    protected static final String PROP_H_ALIGN = "hText Align";
    protected static final String PROP_V_ALIGN = "vText Align";

    /** Identifier of the temporary directory */
    protected String uniqueDirName = "";

    /** Views of this metamodel */
    protected ArrayList<ViewData> views = new ArrayList<ViewData>();

    /** Active view */
    protected ViewData activeView = null;

    /** Counter used for a unique identifier for each view */
    private int viewIdCount = 0;

    /**
     * Action commands set on the buttons and dispatched in actionPerformed; the large buttons
     * shown in empty shape panels reuse the two import commands.
     */
    private static final String CMD_IMPORT_NODES = "importNodes";
    private static final String CMD_DELETE_NODES = "deleteNodes";
    private static final String CMD_IMPORT_EDGES = "importEdges";
    private static final String CMD_DELETE_EDGES = "deleteEdges";
    private static final String CMD_ADD_VIEW = "addView";
    private static final String CMD_DELETE_VIEW = "deleteView";

    // last directory used to import an image
    private String lastDirPath = "";

    /**
     * All four abstract methods are first called from this class's constructor, so they run before
     * any subclass field initializer or constructor body and must not rely on state set there.
     */
    protected abstract String getTitle();

    protected abstract String getDescription();

    /**
     * Must return a non-null box, because the constructor reads its selected item.
     */
    protected abstract JComboBox<String> createMetaModelChoiceBox();

    /**
     * Receives the item selected in the choice box, which is null if the box is empty. It runs
     * before the dialog is shown and before the first validation that can report.
     */
    protected abstract void setMetaModel(String metaModelName);

    /**
     * Shows the wizard.
     */
    public MetaModelWizard() {

        // create name for temporary directory
        Random r = new Random();
        // The hexadecimal text of a random long names this wizard's subfolder under TEMP_DIR; for
        // example, 255 becomes "ff". Each wizard instance therefore gets its own folder name with
        // high probability.
        uniqueDirName = Long.toString(Math.abs(r.nextLong()), 16);

        JFrame frame = Main.getFrame();
        // getFirstPanel runs as an argument here, before w is assigned. It builds both pages and
        // the choice box that the next line reads.
        w = new KWizardDialog(frame, true, this.getTitle(), getFirstPanel(), this);

        // This call must follow the dialog construction, because metaModelComboBox only exists
        // once getFirstPanel has run.
        setMetaModel((String) metaModelComboBox.getSelectedItem());
        // Sets the initial message and status now that w is assigned; earlier validation calls
        // returned early.
        validateContentsMetaModelPage();

        w.setMinimumSize(new Dimension(640, 480));
        w.setSize(new Dimension(800, 640));
        w.setLocationRelativeTo(w.getOwner());
        w.setVisible(true);
    }

    @Override
    public KWizardPanel getFirstPanel() {
        // The first page has no previous panel. Coming back from the view page only re-validates,
        // while arriving from an earlier step first rebuilds both shape lists from the maps.
        firstPane = new KWizardPanel(null) {
            @Override
            public void returnFromLaterStep() {
                validateContentsMetaModelPage();
            }

            @Override
            public void proceedFromEarlierStep() {
                loadMetaModelNodes(metaNodesPane, metaItemCols);
                loadMetaModelEdges(metaEdgesPane, metaItemCols);

                validateContentsMetaModelPage();
            }
        };
        // Builds the view page at this point, so all of its widgets exist before any view is
        // loaded or validated.
        firstPane.setNextPanel(getViewPanel());
        firstPane.setTitle(getTitle());
        firstPane.setDescription(getDescription());

        // set layout: column and row sizes
        double sizes[][] = { { -2, -2, -2, -2, -1, -1, -1, -1, -2 }, { -2, -2, -3, -3, -1, -2, -2, -1, -2 } };
        // In TableLayout, -1 is FILL, -2 is PREFERRED and -3 is MINIMUM. Columns 4 to 7 share the
        // spare width, and rows 4 and 7, which hold the node and edge lists, share the spare
        // height.
        firstPane.setLayout(new TableLayout(sizes));
        ((TableLayout) firstPane.getLayout()).setHGap(5);
        ((TableLayout) firstPane.getLayout()).setVGap(5);

        JLabel choiceLabel = new JLabel(Messages.get("wizard.metamodel.name") + ":");
        // TableLayoutConstraints take the first column, first row, last column and last row, then
        // the horizontal and vertical alignment, where 2 fills the cell.
        firstPane.add(choiceLabel, new TableLayoutConstraints(2, 1, 2, 1, 2, 2));

        metaModelComboBox = createMetaModelChoiceBox();
        firstPane.add(metaModelComboBox, new TableLayoutConstraints(4, 1, 7, 1, 2, 2));

        JLabel nameLabel = new JLabel(Messages.get("wizard.metamodel.name") + ":");
        firstPane
                .add(nameLabel, new TableLayoutConstraints(2, 2, 2, 2, 2, 2));

        metaModelNameTextField = new JTextField();
        // Caret events follow every keystroke, so the name is re-read and validated on each edit,
        // including a database lookup for duplicate names.
        metaModelNameTextField.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent e) {
                setMetaModelName(metaModelNameTextField.getText());
            }
        });
        firstPane.add(metaModelNameTextField, new TableLayoutConstraints(4, 2, 7, 2, 2, 2));
        // Border saved from the name field, so the shape name fields can switch back to it from
        // their red error border.
        defaultBorder = metaModelNameTextField.getBorder();

        JLabel authorLabel = new JLabel(Messages.get("wizard.metamodel.author") + ":");
        firstPane
                .add(authorLabel, new TableLayoutConstraints(2, 3, 2, 3, 2, 2));

        authorTextField = new JTextField();
        // The author is stored on each edit without validation, so it may stay empty.
        authorTextField.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent e) {
                setMetaModelAuthor(authorTextField.getText());
            }
        });
        firstPane.add(authorTextField, new TableLayoutConstraints(4, 3, 7, 3, 2, 2));

        JLabel importNodesLabel = new JLabel();
        importNodesLabel.setText(Messages.get("wizard.metamodel.img.import.nodesImages") + ":");
        firstPane.add(importNodesLabel, new TableLayoutConstraints(2, 4, 2, 5, 2, 1));

        JScrollPane editScrollPane = new JScrollPane();
        metaNodesPane = new JPanel();
        // A unit increment of 16 pixels makes wheel and arrow scrolling move in visible steps; a
        // plain JPanel view would otherwise scroll one pixel at a time.
        editScrollPane.getVerticalScrollBar().setUnitIncrement(16);
        editScrollPane.setViewportView(metaNodesPane);
        firstPane.add(editScrollPane, new TableLayoutConstraints(4, 4, 7, 4, 2, 2));

        JButton b = new JButton(Messages.get("wizard.metamodel.img.import.importNodesButton"));
        // The wizard itself handles every button; actionPerformed tells them apart by action
        // command.
        b.addActionListener(this);
        b.setActionCommand(CMD_IMPORT_NODES);
        // Horizontal alignment 3 right-aligns the import button in columns 4 to 5, and 0
        // left-aligns the delete button in columns 6 to 7, so the pair meets in the middle.
        firstPane.add(b, new TableLayoutConstraints(4, 5, 5, 5, 3, 2));

        b = new JButton(Messages.get("wizard.metamodel.img.import.deleteNodesButton"));
        b.addActionListener(this);
        b.setActionCommand(CMD_DELETE_NODES);
        firstPane.add(b, new TableLayoutConstraints(6, 5, 7, 5, 0, 2));

        JLabel importEdgesLabel = new JLabel();
        importEdgesLabel.setText(Messages.get("wizard.metamodel.img.import.edgesImages") + ":");
        firstPane.add(importEdgesLabel, new TableLayoutConstraints(2, 7, 2, 8, 2, 1));

        editScrollPane = new JScrollPane();
        metaEdgesPane = new JPanel();
        editScrollPane.getVerticalScrollBar().setUnitIncrement(16);
        editScrollPane.setViewportView(metaEdgesPane);
        firstPane.add(editScrollPane, new TableLayoutConstraints(4, 7, 7, 7, 2, 2));

        b = new JButton(Messages.get("wizard.metamodel.img.import.importEdgesButton"));
        b.addActionListener(this);
        b.setActionCommand(CMD_IMPORT_EDGES);
        firstPane.add(b, new TableLayoutConstraints(4, 8, 5, 8, 3, 2));

        b = new JButton(Messages.get("wizard.metamodel.img.import.deleteEdgesButton"));
        b.addActionListener(this);
        b.setActionCommand(CMD_DELETE_EDGES);
        firstPane.add(b, new TableLayoutConstraints(6, 8, 7, 8, 0, 2));

        return firstPane;
    }

    private KWizardPanel getViewPanel() {
        // All view widgets are created before the anonymous panel, because its callbacks and
        // loadViewChoice use them.
        viewNameLabel = new JLabel();
        viewNameTextField = new JTextField();
        viewAuthorLabel = new JLabel();
        viewAuthorTextField = new JTextField();
        viewComboBox = new JComboBox<ViewData>();
        viewCreateButton = new JButton();
        viewUpdateLabel = new JLabel(Messages.get("wizard.metamodel.views.updateView"));
        viewUpdateLabel.setEnabled(false);
        viewDeleteButton = new JButton();

        viewPane = new KWizardPanel(null) {

            @Override
            public void returnFromLaterStep() {
                viewNameTextField.requestFocus();
                // Re-validation also resets the enabled state of the create button and view combo
                // for the active view.
                validateContentsCreateViewPage();
            }

            @Override
            public void proceedFromEarlierStep() {
                viewNameTextField.requestFocus();
                // Entering the page rebuilds the element grid from the current shape maps, since
                // shapes may have been imported, deleted or renamed on the first page.
                loadViewElements(elmtChoicePane, metaName, viewElmtChoiceCols);
                validateContentsCreateViewPage();
            }
        };
        viewPane.setTitle(Messages.get("wizard.view.new"));
        viewPane.setDescription(Messages.get("wizard.view.new.text"));

        // set layout: column and row sizes
        double sizes[][] = { { -2, -2, -2, -2, -1, -1, -1, -1, -1, -2 }, { -3, -3, -3, -3, -1, -1, -1, -2 } };
        // Columns 4 to 8 share the spare width, and rows 4 to 6, which hold the element grid,
        // share the spare height. The first four rows use their minimum height.
        viewPane.setLayout(new TableLayout(sizes));
        ((TableLayout) viewPane.getLayout()).setHGap(5);
        ((TableLayout) viewPane.getLayout()).setVGap(5);

        JLabel viewActionLabel = new JLabel(Messages.get("wizard.metamodel.views.actions") + ":");
        viewPane.add(viewActionLabel, new TableLayoutConstraints(2, 1, 2, 1, 2, 1));

        viewCreateButton.setText(Messages.get("wizard.metamodel.views.addView"));
        viewCreateButton.addActionListener(this);
        viewCreateButton.setActionCommand(CMD_ADD_VIEW);
        viewPane.add(viewCreateButton, new TableLayoutConstraints(4, 1, 4, 1, 2, 1));

        viewDeleteButton.setText(Messages.get("wizard.metamodel.views.deleteView"));
        viewDeleteButton.addActionListener(this);
        viewDeleteButton.setActionCommand(CMD_DELETE_VIEW);
        viewPane.add(viewDeleteButton, new TableLayoutConstraints(5, 1, 5, 1, 2, 1));

        viewPane.add(viewUpdateLabel, new TableLayoutConstraints(6, 1, 6, 1, 3, 1));

        // Fills the combo from views before the combo is added to the page. If views is still
        // empty, this leaves the delete button disabled.
        loadViewChoice();
        viewPane.add(viewComboBox, new TableLayoutConstraints(7, 1, 8, 1, 2, 1));

        viewNameLabel.setText(Messages.get("wizard.view.name") + ":");
        viewNameLabel.setName("viewNameLabel");
        viewPane.add(viewNameLabel, new TableLayoutConstraints(2, 2, 2, 2, 2, 2));

        viewNameTextField.setName("viewNameTextField");
        // Each caret event renames the active view, rebuilds the view combo and re-validates the
        // page.
        viewNameTextField.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent e) {
                setViewName(viewNameTextField.getText());
            }
        });
        viewPane.add(viewNameTextField, new TableLayoutConstraints(4, 2, 8, 2, 2, 2));

        viewAuthorLabel.setText(Messages.get("wizard.view.author") + ":");
        viewAuthorLabel.setEnabled(true);
        viewAuthorLabel.setName("authorLabel");
        viewPane.add(viewAuthorLabel, new TableLayoutConstraints(2, 3, 2, 3, 2, 2));

        viewAuthorTextField.setName("authorTextField");
        viewAuthorTextField.setEnabled(true);
        viewAuthorTextField.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent e) {
                setViewAuthor(viewAuthorTextField.getText());
            }
        });
        viewPane.add(viewAuthorTextField, new TableLayoutConstraints(4, 3, 8, 3, 2, 2));

        elmtChoiceLabel = new JLabel();
        elmtChoiceScrollPane = new JScrollPane();
        elmtChoiceLabel.setText(Messages.get("wizard.view.elements") + ":");
        elmtChoiceLabel.setEnabled(true);
        elmtChoiceLabel.setName("elementsLabel");
        viewPane.add(elmtChoiceLabel, new TableLayoutConstraints(2, 4, 2, 6, 2, 1));

        elmtChoiceScrollPane.setName("elementChoiceScrollPane");
        elmtChoiceScrollPane.setEnabled(true);
        elmtChoiceScrollPane.getVerticalScrollBar().setUnitIncrement(16);
        elmtChoicePane = new JPanel();
        elmtChoiceScrollPane.setViewportView(elmtChoicePane);
        // The element grid spans columns 4 to 8 and rows 4 to 6, next to the label that spans the
        // same rows.
        viewPane.add(elmtChoiceScrollPane, new TableLayoutConstraints(4, 4, 8, 6, 2, 2));

        JLabel legendLabel = new JLabel(Messages.get("wizard.metamodel.views.legend") + ":");
        viewPane.add(legendLabel, new TableLayoutConstraints(2, 7, 2, 7, 2, 1));

        // The bracketed numbers match the [1] to [5] headers that loadViewElements places above
        // the five cells of each record.
        StringBuilder legend = new StringBuilder();
        legend.append("<html>");
        legend.append("<b>[1]</b> " + Messages.get("wizard.metamodel.views.thumbnail"));
        legend.append(" <b>[2]</b> " + Messages.get("wizard.metamodel.views.addItemToView"));
        legend.append(" <b>[3]</b> " + Messages.get("wizard.metamodel.views.defaultLabel"));
        legend.append(" <b>[4]</b> " + Messages.get("wizard.metamodel.views.horizontalLabelAlign"));
        legend.append(" <b>[5]</b> " + Messages.get("wizard.metamodel.views.verticalLabelAlign"));
        legend.append("</html>");
        JTextPane legendPane = new JTextPane();
        legendPane.setContentType("text/html");
        legendPane.setText(legend.toString());
        // A fixed preferred size keeps the legend to a short strip inside its scroll pane.
        legendPane.setPreferredSize(new Dimension(300, 50));
        legendPane.setEditable(false);
        legendPane.setAutoscrolls(true);
        // Caret position 0 keeps the pane scrolled to the start after the HTML text is set.
        legendPane.setCaretPosition(0);
        // put the text pane in a scroll pane
        JScrollPane legendScrollPane = new JScrollPane();
        legendScrollPane.setViewportView(legendPane);
        viewPane.add(legendScrollPane, new TableLayoutConstraints(4, 7, 8, 7, 2, 2));

        return viewPane;
    }

    protected void loadViewChoice() {
        // The listener is removed first so that removeAllItems and addItem, which change the
        // selection, do not call loadView at each step. With an emptied box the selection would be
        // null, and loadView dereferences its argument.
        viewComboBox.removeItemListener(viewItemListener);
        viewComboBox.removeAllItems();
        Iterator<ViewData> iter = views.iterator();
        while (iter.hasNext()) {
            ViewData view = iter.next();
            viewComboBox.addItem(view);
        }

        // Restores the active view as the selection. Without an active view, the box keeps the
        // first item, which addItem selects when it fills an empty box.
        ViewData v = activeView;
        if (v != null) {
            viewComboBox.setSelectedItem(v);
        }
        // updateUI reinstalls the look-and-feel delegate so the refilled and renamed entries are
        // redrawn.
        viewComboBox.updateUI();
        viewComboBox.addItemListener(viewItemListener);

        // Deleting is allowed only while at least two views exist, so the delete handler always
        // has a view left to switch to.
        viewDeleteButton.setEnabled(views.size() > 1);
    }

    protected void loadView(ViewData view) {
        // activeView is set before the fields, because setText can fire the caret listeners that
        // write the name and author into activeView. Set later, those listeners would overwrite
        // the previous view with the new view's values.
        activeView = view;
        viewNameTextField.setText(view.getName());
        viewAuthorTextField.setText(view.getAuthor());
        // Rebuilds the element grid so its checkboxes reflect this view's node and edge entries.
        loadViewElements(elmtChoicePane, metaName, viewElmtChoiceCols);

        // When editing a stored metamodel, a view already saved in the database keeps its name. If
        // the DAO finds view "Main" of metamodel "A", the name field is disabled, while a view
        // added in this session stays editable.
        if (!metaModel.isEmpty()) {
            // disable input for existing view
            SqlSessionFactory fctr = Main.getSqlFactory();
            ViewDAO viewDAO = new ViewDAO(fctr);
            MView mView = viewDAO.selectByMetaModelNameAndViewName(metaModel, view.getName());
            viewNameTextField.setEnabled(mView == null);
        } else {
            viewNameTextField.setEnabled(true);
        }
    }

    protected ViewData createView() {
        // Ids come from an increasing counter, so their order matches the order of views; the
        // delete handler relies on this to find a neighbour.
        ViewData v = new ViewData(viewIdCount++);
        views.add(v);
        activeView = v;
        // loadView fills the page with the new, still unnamed view and rebuilds its grid.
        loadView(v);
        return v;
    }

    /**
     * Rebuilds the view page's grid. It adds a header, a numbered legend and one record per node
     * shape, then repeats these for edges; each record has a thumbnail, an add-to-view box, a
     * label box and two alignment choices bound to activeView. activeView must be non-null
     * whenever shapes exist, because each record reads the view's maps.
     */
    private void loadViewElements(JPanel panel, String metaModelName, final Integer columns) {
        if (panel == null) {
            return;
        }

        // Old widgets and their listeners are dropped, so after each rebuild only widgets bound to
        // the current activeView remain.
        panel.removeAll();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // active view
        final ViewData v = activeView;

        // Alignment codes stored in a view's Properties map to display names, so a stored 1 shows
        // as "Right" and a stored 4 as "Top". The plain arrays fix the order shown in the combo
        // boxes.
        LinkedHashMap<Integer, String> hTextAlignOpts = new LinkedHashMap<Integer, String>();
        hTextAlignOpts.put(0, "Left");
        hTextAlignOpts.put(2, "Center");
        hTextAlignOpts.put(1, "Right");
        String[] hTextAlignOptions = { "Left", "Center", "Right" };
        LinkedHashMap<Integer, String> vTextAlignOpts = new LinkedHashMap<Integer, String>();
        vTextAlignOpts.put(4, "Top");
        vTextAlignOpts.put(2, "Center");
        vTextAlignOpts.put(3, "Bottom");
        String[] vTextAlignOptions = { "Top", "Center", "Bottom" };

        final Integer dataFields = 5; // thumbnail, add to view, label, horizontal align, vertical align
        // Cells per grid row are five per record plus one spacer between records. One column gives
        // 5, and two columns give 5 + 1 + 5 = 11.
        Integer dataColumns = (columns * dataFields) + columns - 1;
        Integer col = 0;
        Integer row = 0;

        // create header
        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        // The header spans the full grid width computed above.
        c.gridwidth = dataColumns;
        c.anchor = GridBagConstraints.CENTER;
        panel.add(
                new JLabel("<html><font size=\"+1\"><u>" + Messages.get("wizard.view.node") + "</u></font></html>"),
                c);

        row++;
        col = 0;
        c.gridwidth = 1;
        // create legend
        int nodeLegendCols = columns > metaNodeShapes.size() ? metaNodeShapes.size() : columns;
        for (int i = 0; i < nodeLegendCols; i++) {
            c.gridy = row;
            for (int j = 1; j <= dataFields; j++) {
                panel.add(new JLabel("<html><b>[" + j + "]</b></html>"), c);
                c.gridx++;
            }
            // A spacer between groups keeps the legend aligned with the spacer cells between
            // records.
            if (i != nodeLegendCols - 1) {
                panel.add(new JLabel("   "), c);
                c.gridx++;
            }
        }

        row++;
        // add nodes
        for (String elmtPath : metaNodeShapes.keySet()) {
            // props is null when the shape is not in the active view; its widgets then show the
            // node defaults.
            Properties props = v.getNodes().get(elmtPath);
            String elmtName = metaNodeShapes.get(elmtPath);
            String imgPath = elmtPath.substring(0, elmtPath.lastIndexOf("."));
            ImageIcon icon = new ImageIcon(ImageConverter.getImage(imgPath + ".svg", 0, 16));
            JLabel imgLabel = new JLabel();
            imgLabel.setIcon(icon);

            boolean isLabeled;
            if (props != null) {
                // This class stores the label flag as a Boolean object, so the cast holds for
                // entries it created.
                isLabeled = (Boolean) props.get(PROP_IS_LABELED);
            } else {
                isLabeled = DEFAULT_NODE_IS_LABELED;
            }
            final JCheckBox defaultLabelCheckBox = new JCheckBox();
            defaultLabelCheckBox.setSelected(isLabeled);
            // Label box edits are written only for shapes already in the view. Otherwise the box
            // value is read when the shape is added.
            defaultLabelCheckBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    JCheckBox cb = (JCheckBox) e.getSource();
                    Properties props = v.getNodes().get(elmtPath);
                    if (props != null) {
                        props.put(PROP_IS_LABELED, cb.isSelected());
                    }
                }
            });

            final JComboBox<String> hAlignCBox = new JComboBox<String>(hTextAlignOptions);
            // A stored alignment code is turned back into its display name for the initial
            // selection.
            hAlignCBox.setSelectedItem((props != null) ? hTextAlignOpts.get(props.get(PROP_H_ALIGN)) : DEFAULT_NODE_H_ALIGN);
            hAlignCBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    Properties props = v.getNodes().get(elmtPath);
                    if (props != null) {
                        String item = (String) hAlignCBox.getSelectedItem();
                        // The selected name is searched in the map to store its code; for example,
                        // "Center" stores 2.
                        for (int align : hTextAlignOpts.keySet()) {
                            if (hTextAlignOpts.get(align).equals(item)) {
                                props.put(PROP_H_ALIGN, align);
                                break;
                            }
                        }
                    }
                }
            });

            final JComboBox<String> vAlignCBox = new JComboBox<String>(vTextAlignOptions);
            vAlignCBox.setSelectedItem((props != null) ? vTextAlignOpts.get(props.get(PROP_V_ALIGN)) : DEFAULT_NODE_V_ALIGN);
            vAlignCBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    Properties props = v.getNodes().get(elmtPath);
                    if (props != null) {
                        String item = (String) vAlignCBox.getSelectedItem();
                        for (int align : vTextAlignOpts.keySet()) {
                            if (vTextAlignOpts.get(align).equals(item)) {
                                props.put(PROP_V_ALIGN, align);
                                break;
                            }
                        }
                    }
                }
            });

            JLabel elmtNameLabel = new JLabel(elmtName);
            elmtNameLabel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));

            // Checking the box adds an entry built from the current label and alignment widgets,
            // and unchecking removes it. Both re-validate, since a view needs at least one node
            // and one edge.
            JCheckBox addToViewCheckBox = new JCheckBox();
            // The name label is added as a child of the checkbox and shifted 20 pixels right so it
            // clears the box itself.
            addToViewCheckBox.add(elmtNameLabel);
            addToViewCheckBox.setSelected(v != null && v.getNodes().get(elmtPath) != null);
            addToViewCheckBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    JCheckBox cb = (JCheckBox) e.getSource();
                    if (cb.isSelected()) {
                        Properties newProps = new Properties();

                        newProps.put(PROP_IS_LABELED, defaultLabelCheckBox.isSelected());

                        // The combos are read directly, because their listeners stored nothing
                        // while the shape was outside the view.
                        String item = hAlignCBox.getSelectedItem().toString();
                        for (int keyBox : hTextAlignOpts.keySet()) {
                            int align = keyBox;
                            if (hTextAlignOpts.get(align).equals(item)) {
                                newProps.put(PROP_H_ALIGN, align);
                                break;
                            }
                        }

                        item = vAlignCBox.getSelectedItem().toString();
                        for (int keyBox : vTextAlignOpts.keySet()) {
                            int align = keyBox;
                            if (vTextAlignOpts.get(align).equals(item)) {
                                newProps.put(PROP_V_ALIGN, align);
                                break;
                            }
                        }

                        v.getNodes().put(elmtPath, newProps);
                    } else {
                        v.getNodes().remove(elmtPath);
                    }
                    validateContentsCreateViewPage();
                }
            });

            // Places this record's five cells in consecutive columns of the current row.
            c.gridx = col;
            c.gridy = row;
            c.anchor = GridBagConstraints.CENTER;
            panel.add(imgLabel, c);
            col++;
            c.gridx = col;
            c.anchor = GridBagConstraints.WEST;
            panel.add(addToViewCheckBox, c);
            col++;
            c.gridx = col;
            c.anchor = GridBagConstraints.WEST;
            panel.add(defaultLabelCheckBox, c);
            col++;
            c.gridx = col;
            c.anchor = GridBagConstraints.WEST;
            panel.add(hAlignCBox, c);
            col++;
            c.gridx = col;
            c.anchor = GridBagConstraints.WEST;
            panel.add(vAlignCBox, c);

            col++;
            // Wraps after the last record of a row; otherwise a spacer cell follows. With two
            // columns, the first record fills cells 0 to 4, a spacer takes cell 5, the second
            // record fills cells 6 to 10, and col reaches 11, which starts a new row.
            if (col == dataColumns) {
                row++;
                col = 0;
            } else {
                c.gridx = col;
                panel.add(new JLabel("   "), c);
                col++;
            }
        }

        // create header
        row++;
        col = 0;
        c.gridx = col;
        c.gridy = row;
        // The edge header spans the full grid width, and its leading line break separates it from
        // the node records.
        c.gridwidth = dataColumns;
        c.anchor = GridBagConstraints.CENTER;
        panel.add(
                new JLabel("<html><br/><font size=\"+1\"><u>" + Messages.get("wizard.view.edge") + "</u></font></html>"),
                c);

        // create legend
        row++;
        c.gridwidth = 1;
        // Capped like the node legend, here by the number of edge shapes.
        int edgeLegendCols = columns > metaEdgeShapes.size() ? metaEdgeShapes.size() : columns;
        for (int i = 0; i < edgeLegendCols; i++) {
            c.gridy = row;
            for (int j = 1; j <= dataFields; j++) {
                panel.add(new JLabel("<html><b>[" + j + "]</b></html>"), c);
                c.gridx++;
            }
            if (i != edgeLegendCols - 1) {
                panel.add(new JLabel("   "), c);
                c.gridx++;
            }
        }

        row++;
        // add edges
        for (String elmtPath : metaEdgeShapes.keySet()) {
            // Edge records repeat the node logic against the view's edge map, but labels are off
            // by default.
            Properties props = v.getEdges().get(elmtPath);
            String elmtName = metaEdgeShapes.get(elmtPath);
            String imgPath = elmtPath.substring(0, elmtPath.lastIndexOf("."));
            ImageIcon icon = new ImageIcon(ImageConverter.getImage(imgPath + ".svg", 0, 16));
            JLabel imgLabel = new JLabel();
            imgLabel.setIcon(icon);

            boolean isLabeled;
            if (props != null) {
                isLabeled = (Boolean) props.get(PROP_IS_LABELED);
            } else {
                isLabeled = DEFAULT_EDGE_IS_LABELED;
            }
            final JCheckBox defaultLabelCheckBox = new JCheckBox();
            defaultLabelCheckBox.setSelected(isLabeled);
            defaultLabelCheckBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    JCheckBox cb = (JCheckBox) e.getSource();
                    Properties props = v.getEdges().get(elmtPath);
                    if (props != null) {
                        props.put(PROP_IS_LABELED, cb.isSelected());
                    }
                }
            });

            final JComboBox<String> hAlignCBox = new JComboBox<String>(hTextAlignOptions);
            hAlignCBox.setSelectedItem((props != null) ? hTextAlignOpts.get(props.get(PROP_H_ALIGN)) : DEFAULT_EDGE_H_ALIGN);
            hAlignCBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    Properties props = v.getEdges().get(elmtPath);
                    if (props != null) {
                        String item = (String) hAlignCBox.getSelectedItem();
                        for (int align : hTextAlignOpts.keySet()) {
                            if (hTextAlignOpts.get(align).equals(item)) {
                                props.put(PROP_H_ALIGN, align);
                                break;
                            }
                        }
                    }
                }
            });

            final JComboBox<String> vAlignCBox = new JComboBox<String>(vTextAlignOptions);
            vAlignCBox.setSelectedItem((props != null) ? vTextAlignOpts.get(props.get(PROP_V_ALIGN)) : DEFAULT_EDGE_V_ALIGN);
            vAlignCBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    Properties props = v.getEdges().get(elmtPath);
                    if (props != null) {
                        String item = (String) vAlignCBox.getSelectedItem();
                        for (int align : vTextAlignOpts.keySet()) {
                            if (vTextAlignOpts.get(align).equals(item)) {
                                props.put(PROP_V_ALIGN, align);
                                break;
                            }
                        }
                    }
                }
            });

            JLabel elmtNameLabel = new JLabel(elmtName);
            elmtNameLabel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));

            JCheckBox addToViewCheckBox = new JCheckBox();
            addToViewCheckBox.add(elmtNameLabel);
            addToViewCheckBox.setSelected(v != null && v.getEdges().get(elmtPath) != null);
            addToViewCheckBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    JCheckBox cb = (JCheckBox) e.getSource();
                    if (cb.isSelected()) {
                        Properties newProps = new Properties();

                        newProps.put(PROP_IS_LABELED, defaultLabelCheckBox.isSelected());

                        String item = hAlignCBox.getSelectedItem().toString();
                        for (int keyBox : hTextAlignOpts.keySet()) {
                            int align = keyBox;
                            if (hTextAlignOpts.get(align).equals(item)) {
                                newProps.put(PROP_H_ALIGN, align);
                                break;
                            }
                        }

                        item = vAlignCBox.getSelectedItem().toString();
                        for (int keyBox : vTextAlignOpts.keySet()) {
                            int align = keyBox;
                            if (vTextAlignOpts.get(align).equals(item)) {
                                newProps.put(PROP_V_ALIGN, align);
                                break;
                            }
                        }

                        v.getEdges().put(elmtPath, newProps);
                    } else {
                        v.getEdges().remove(elmtPath);
                    }
                    validateContentsCreateViewPage();
                }
            });

            c.gridx = col;
            c.gridy = row;
            c.anchor = GridBagConstraints.CENTER;
            panel.add(imgLabel, c);
            col++;
            c.gridx = col;
            c.anchor = GridBagConstraints.WEST;
            panel.add(addToViewCheckBox, c);
            col++;
            c.gridx = col;
            c.anchor = GridBagConstraints.WEST;
            panel.add(defaultLabelCheckBox, c);
            col++;
            c.gridx = col;
            c.anchor = GridBagConstraints.WEST;
            panel.add(hAlignCBox, c);
            col++;
            c.gridx = col;
            c.anchor = GridBagConstraints.WEST;
            panel.add(vAlignCBox, c);

            col++;
            if (col == dataColumns) {
                row++;
                col = 0;
            } else {
                c.gridx = col;
                panel.add(new JLabel("   "), c);
                col++;
            }
        }

        row++;
        // updateUI refreshes the rebuilt panel in place.
        panel.updateUI();
    }

    /**
     * Rebuilds the first page's node list from metaNodeShapes. Each saved image gets a thumbnail,
     * a checkbox that marks it for deletion and an editable shape name; with no shapes, the panel
     * shows a large import button instead.
     */
    protected void loadMetaModelNodes(final JPanel panel, final Integer columns) {
        panel.removeAll();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        if (metaNodeShapes.isEmpty()) {
            // The large button reuses the import command, so it opens the same chooser as the
            // import button below the list.
            JButton b = new JButton();
            b.addActionListener(this);
            b.setActionCommand(CMD_IMPORT_NODES);
            b.add(new JLabel("<html><font size=\"+2\">" + Messages.get("wizard.metamodel.img.import.selectNodesImages")
                    + "</font><br/><center>(" + Messages.get("wizard.metamodel.img.import.multiSelect") + ")</center></html>"));
            panel.add(b);
            panel.updateUI();
            return;
        }

        final Integer dataFields = 3; // thumbnail, node checkbox, edit field
        // Each record takes three cells, plus a spacer between records. One column gives 3, and
        // two columns give 3 + 1 + 3 = 7.
        Integer dataColumns = (columns * dataFields) + columns - 1;
        Integer col = 0;
        Integer row = 0;

        // create spaces between records
        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        // horizontal padding controls size of text box
        c.ipadx = 0;
        // vertical padding controls size of row
        c.ipady = 3;

        // add nodes
        for (final String elmtPath : metaNodeShapes.keySet()) {
            String elmtName = metaNodeShapes.get(elmtPath);
            String imgPath = elmtPath.substring(0, elmtPath.lastIndexOf("."));
            // The thumbnail is read from the .svg file with the saved copy's base name, so a copy
            // at nodes/box.png would be shown from nodes/box.svg.
            ImageIcon icon = new ImageIcon(ImageConverter.getImage(imgPath + ".svg", 0, 16));
            JLabel imgLabel = new JLabel();
            imgLabel.setIcon(icon);

            JTextField elmtNameTextField = new JTextField();
            // Twenty-six columns set the field's preferred width, since ipadx adds nothing.
            elmtNameTextField.setColumns(26);
            // The text is set before the listener is attached, so filling the field is not treated
            // as an edit.
            elmtNameTextField.setText(elmtName);
            // The field's name is its map key, which the listener uses to write the edited name
            // back.
            elmtNameTextField.setName(elmtPath);
            elmtNameTextField.addCaretListener(new CaretListener() {
                @Override
                public void caretUpdate(CaretEvent e) {
                    JTextField field = (JTextField) e.getSource();

                    String t = field.getText();
                    // An empty name gets a red border and is still stored, so page validation sees
                    // the empty value and blocks continuing.
                    field.setBorder(t.isEmpty() ? BorderFactory.createMatteBorder(2, 2, 2, 2, Color.red) : defaultBorder);

                    // put on an existing key keeps the LinkedHashMap order, so a renamed record
                    // does not move.
                    metaNodeShapes.put(field.getName(), t);
                    validateContentsMetaModelPage();
                }
            });

            JCheckBox checkBox = new JCheckBox();
            // deleteMetaItems finds the selected records by this name, which is the saved image
            // path.
            checkBox.setName(elmtPath);

            c.gridy = row;
            c.gridx = col;
            c.anchor = GridBagConstraints.CENTER;
            panel.add(imgLabel, c);
            col++;
            c.gridx = col;
            c.anchor = GridBagConstraints.WEST;
            panel.add(checkBox, c);
            col++;
            c.gridx = col;
            c.anchor = GridBagConstraints.WEST;
            panel.add(elmtNameTextField, c);

            col++;
            if (col == dataColumns) {
                row++;
                col = 0;
            } else {
                c.gridx = col;
                panel.add(new JLabel("   "), c);
                col++;
            }
        }

        panel.updateUI();
    }

    /**
     * Does the same as loadMetaModelNodes, but for edge shapes, metaEdgeShapes and the edge import
     * command.
     */
    protected void loadMetaModelEdges(final JPanel panel, final Integer columns) {
        panel.removeAll();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        if (metaEdgeShapes.isEmpty()) {
            JButton b = new JButton();
            b.addActionListener(this);
            b.setActionCommand(CMD_IMPORT_EDGES);
            b.add(new JLabel("<html><font size=\"+2\">" + Messages.get("wizard.metamodel.img.import.selectEdgesImages")
                    + "</font><br/><center>(" + Messages.get("wizard.metamodel.img.import.multiSelect") + ")</center></html>"));
            panel.add(b);
            panel.updateUI();
            return;
        }

        final Integer dataFields = 3; // thumbnail, edge checkbox, edit field
        Integer dataColumns = (columns * dataFields) + columns - 1;
        Integer col = 0;
        Integer row = 0;

        // create spaces between records
        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        // horizontal padding controls size of text box
        c.ipadx = 0;
        // vertical padding controls size of row
        c.ipady = 3;

        // add edges
        for (final String elmtPath : metaEdgeShapes.keySet()) {
            String elmtName = metaEdgeShapes.get(elmtPath);
            String imgPath = elmtPath.substring(0, elmtPath.lastIndexOf("."));
            ImageIcon icon = new ImageIcon(ImageConverter.getImage(imgPath + ".svg", 0, 16));
            JLabel imgLabel = new JLabel();
            imgLabel.setIcon(icon);

            JTextField elmtNameTextField = new JTextField();
            elmtNameTextField.setColumns(26);
            elmtNameTextField.setText(elmtName);
            elmtNameTextField.setName(elmtPath);
            elmtNameTextField.addCaretListener(new CaretListener() {
                @Override
                public void caretUpdate(CaretEvent e) {
                    JTextField field = (JTextField) e.getSource();

                    String t = field.getText();
                    field.setBorder(t.isEmpty() ? BorderFactory.createMatteBorder(2, 2, 2, 2, Color.red) : defaultBorder);

                    // Edge names are written back under their saved path, keeping the entry's
                    // position in the map.
                    metaEdgeShapes.put(field.getName(), t);
                    validateContentsMetaModelPage();
                }
            });

            JCheckBox checkBox = new JCheckBox();
            checkBox.setName(elmtPath);

            c.gridy = row;
            c.gridx = col;
            c.anchor = GridBagConstraints.CENTER;
            panel.add(imgLabel, c);
            col++;
            c.gridx = col;
            c.anchor = GridBagConstraints.WEST;
            panel.add(checkBox, c);
            col++;
            c.gridx = col;
            c.anchor = GridBagConstraints.WEST;
            panel.add(elmtNameTextField, c);

            col++;
            if (col == dataColumns) {
                row++;
                col = 0;
            } else {
                c.gridx = col;
                panel.add(new JLabel("   "), c);
                col++;
            }
        }

        panel.updateUI();
    }

    /**
     * Checks the first page in a fixed order and stops at the first problem, showing its warning
     * and setting CAN_NOTHING. Only when every check passes does it allow continuing. Returns
     * whether the page is complete.
     */
    private boolean validateContentsMetaModelPage() {
        // Called during construction before w is assigned; nothing is reported then.
        if (w == null) {
            return false;
        }

        // provide a name for the metamodel
        if (metaName.isEmpty()) {
            w.setInfo(ESeverity.WARNING, Messages.get("wizard.metamodel.name.text"));
            w.setStatus(KWizardStatus.CAN_NOTHING);
            return false;
        }

        // make sure the name is not already used
        MetaModelDAO metaModelDAO = new MetaModelDAO(Main.getSqlFactory());
        // The stored name of the metamodel being edited is exempt. Editing "Flow" and keeping
        // "Flow" passes, but changing it to another stored name fails.
        if (!metaName.equals(metaModel) && metaModelDAO.selectByName(metaName) != null) {
            w.setInfo(ESeverity.WARNING, Messages.get("wizard.metamodel.name.existsText"));
            w.setStatus(KWizardStatus.CAN_NOTHING);
            return false;
        }

        // test if node images are imported
        if (metaNodeShapes.isEmpty()) {
            w.setInfo(ESeverity.WARNING, Messages.get("wizard.metamodel.img.import.selectNodesImages"));
            w.setStatus(KWizardStatus.CAN_NOTHING);
            return false;
        }

        // make sure that all images have a shape name
        if (metaNodeShapes.containsValue("")) {
            w.setInfo(ESeverity.WARNING, Messages.get("wizard.metamodel.img.edit.emptyNames"));
            w.setStatus(KWizardStatus.CAN_NOTHING);
            return false;
        }

        // test if edge images are imported
        if (metaEdgeShapes.isEmpty()) {
            w.setInfo(ESeverity.WARNING, Messages.get("wizard.metamodel.img.import.selectEdgesImages"));
            w.setStatus(KWizardStatus.CAN_NOTHING);
            return false;
        }

        // make sure that all images have a shape name
        if (metaEdgeShapes.containsValue("")) {
            w.setInfo(ESeverity.WARNING, Messages.get("wizard.metamodel.img.edit.emptyNames"));
            w.setStatus(KWizardStatus.CAN_NOTHING);
            return false;
        }

        // Every check passed. Only continuing is allowed here, because finishing belongs to the
        // view page.
        w.setInfo(ESeverity.INFO, Messages.get("wizard.ack"));
        w.setStatus(KWizardStatus.CAN_CONTINUE);
        return true;
    }

    /**
     * Checks the active view: its name must be non-empty and unique among views, and it needs at
     * least one node and at least one edge. On failure it also disables adding views and switching
     * the view combo, so no other view can be added or selected while this one is incomplete. On
     * success it re-enables both and allows finishing.
     */
    private boolean validateContentsCreateViewPage() {
        if (w == null) {
            return false;
        }

        // activeView must be non-null here, because the method dereferences it at once.
        ViewData v = activeView;
        // provide a name for the view
        if (v.getName().isEmpty()) {
            // disable creation of view until mandatory fields are entered
            viewCreateButton.setEnabled(false);
            viewComboBox.setEnabled(false);
            w.setInfo(ESeverity.WARNING, Messages.get("wizard.view.name.text"));
            w.setStatus(KWizardStatus.CAN_NOTHING);
            return false;
        }

        // make sure that no view with the same name exists
        for (ViewData view : views) {
            // Views are compared by identity, so the active view does not match itself. Names are
            // compared exactly, so "Main" and "main" count as different.
            if (view != v && view.getName().equals(v.getName())) {
                // disable creation of view until mandatory fields are entered
                viewCreateButton.setEnabled(false);
                viewComboBox.setEnabled(false);
                w.setInfo(ESeverity.WARNING, Messages.get("wizard.view.name.exists"));
                w.setStatus(KWizardStatus.CAN_NOTHING);
                return false;
            }
        }

        // make sure the view contains nodes
        if (v.getNodes().isEmpty()) {
            // disable creation of view until mandatory fields are entered
            viewCreateButton.setEnabled(false);
            viewComboBox.setEnabled(false);
            w.setInfo(ESeverity.WARNING, Messages.get("wizard.view.node.text"));
            w.setStatus(KWizardStatus.CAN_NOTHING);
            return false;
        }

        // make sure the view contains edges
        if (v.getEdges().isEmpty()) {
            // disable creation of view until mandatory fields are entered
            viewCreateButton.setEnabled(false);
            viewComboBox.setEnabled(false);
            w.setInfo(ESeverity.WARNING, Messages.get("wizard.view.edge.text"));
            w.setStatus(KWizardStatus.CAN_NOTHING);
            return false;
        }

        // enable creation of view if all mandatory values are set
        viewCreateButton.setEnabled(true);
        viewComboBox.setEnabled(true);

        w.setInfo(ESeverity.INFO, Messages.get("wizard.ack"));
        w.setStatus(KWizardStatus.CAN_FINISH);
        return true;
    }

    /**
     * Creates a template file for the current  metamodel.
     * 
     * @param uniqueDirName unique directory location
     * @param oldMetaModelName  name of the old metamodel
     * @param metaModelName name of the metamodel
     * @param metaModelAuthor   metamodel author
     * @param nodes table containing pictures paths as keys and nodeshape as their values
     * @param edges table containing pictures paths as keys and edgeshape as their values
     * @param views Collection of <code>ViewData</code> corresponding to this metamodel
     */
    public static void createTemplateFile(String uniqueDirName, String oldMetaModelName, String metaModelName,
            String metaModelAuthor, Map<String, String> nodes, Map<String, String> edges, List<ViewData> views) {
        // The file is written inside this wizard's temporary directory, so finish copies it to the
        // template folder together with the images.
        String path = TEMP_DIR + uniqueDirName + File.separator + "template.sql";
        String text = TemplateBuilder.createContent(oldMetaModelName, metaModelName, metaModelAuthor, nodes, edges, views);
        FileUtils.writeTextToFile(text, path);
    }

    /**
     * Writes the template and publishes the temporary directory as a template folder. It then
     * reloads the global database and metamodel list, starts shape loading in the background,
     * fires NEW_META_MODEL, clears state and offers a constraints project. Returns false only when
     * an IOException is caught, and true otherwise.
     */
    @Override
    public boolean finish() {
        ProgressBar progressBar = GUI.getProgressBar();
        progressBar.showProgress();

        createTemplateFile(uniqueDirName, metaModel, metaName, metaAuthor, metaNodeShapes, metaEdgeShapes, views);

        try {
            // create temporary analysis folder
            File analysisDir = new File(TEMP_DIR + uniqueDirName + File.separator + Constants.ANALYSIS_FOLDER);
            // An empty analysis folder is created so that the copied template folder contains it.
            if (!analysisDir.exists()) {
                analysisDir.mkdirs();
            }
            String src = TEMP_DIR + uniqueDirName;
            // The destination uses the lower-cased name, so "Flow Chart" is copied to the folder
            // "flow chart" under the user directory's template path.
            String dest = Resources.USER_DIR + File.separator + Constants.TEMPLATE_PATH + metaName.toLowerCase();
            FileUtils.copyFiles(src, dest);

            // The template files go into the global database, which the meta model list and the
            // shapes are read from; an open project's database is left as it is.
            Sql db = Main.getDb();
            // load template files
            db.initDatabase(MetaModelUtils.getTemplateFiles());

            // reload metamodel list; the list loader adds only missing names, so the edited meta
            // model's cached entry is dropped first
            MetaModelList.remove(metaName);
            TemplateLoaderFactory.createFactory().createMetaModelListLoader().load();

            // load the shapes in a background thread
            SwingWorker<Object, Object> sw = new SwingWorker<Object, Object>() {
                @Override
                protected Object doInBackground() throws Exception {
                    // Shape loading runs off the event thread while finish continues, so the
                    // constraints question can appear before loading ends.
                    Main.loadShapes();
                    GUI.getFileMenuPanel().updateViewComboBox(null);

                    return null;
                }
            };
            sw.execute();

        } catch (IOException e1) {
            // A failed copy is reported and the wizard stays open with its temporary files kept.
            e1.printStackTrace();
            // The progress bar is closed before the error dialog appears.
            progressBar.finished();
            JOptionPane.showMessageDialog(w, e1.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // fire new metamodel event
        EventArgument arg = new EventArgument();
        arg.add("KMod_NEW_META_MODEL_name", metaName);
        arg.add("KMod_NEW_META_MODEL_author", metaAuthor);
        arg.add("KMod_NEW_META_MODEL_edgesImages", metaEdgeShapes);
        arg.add("KMod_NEW_META_MODEL_nodesImages", metaNodeShapes);
        arg.add("KMod_NEW_META_MODEL_views", views);
        EventManager.getInstance().fireEvent(EEventType.NEW_META_MODEL, arg);

        // remove temporary directory and other internal structures
        cleanup();

        // suggest creation of constraints
        String tplPath = Resources.USER_DIR + File.separator + Constants.TEMPLATE_PATH + metaName.toLowerCase()
                + File.separator;
        // metaName survives cleanup, so the template path is rebuilt here after the shape maps and
        // views have been cleared.
        String constPath = tplPath + "constraints.xml";

        String msg = Messages.get("wizard.metamodel.createdTo") + ":\n" + tplPath + "\n\n"
                + Messages.get("wizard.metamodel.constraints.createQuestion");
        Object[] options = { Messages.get("submit.yes"), Messages.get("submit.no") };
        // options[0] is the yes label, and showOptionDialog returns the index of the chosen
        // option, so choosing yes gives 0, which equals YES_OPTION. Closing the dialog returns -1
        // and skips the constraints step.
        int result = JOptionPane.showOptionDialog(w, msg, Messages.get("wizard.metamodel.constraints.createQuestionTitle"),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, new ImageIcon(Constants.getImagePathGui()
                        + "oxygen/32x32/actions/folder-new.png"), options, options[0]);

        // create or load constraints for this metamodel
        if (result == JOptionPane.YES_OPTION) {
            // Only an edited metamodel can have an earlier constraints file. A new metamodel, or a
            // missing file, gets a fresh constraints project whose file is set to constraints.xml
            // in the template folder.
            if (!metaModel.isEmpty() && new File(constPath).exists()) {
                // constraints file for metamodel already exists --> load it
                ProjectLib.loadProject(constPath);
            } else {
                // create empty constraints file
                Project prj = GUI.createProject("Constraints", metaName, "", "", "", "", "", "", "", "", metaAuthor, "", "", "",
                        "", "", false);
                prj.setFile(constPath);
                prj.setConstraintsProject(true);
                prj.setConstraintsProject(null);
                Main.setActiveProject(prj);
                prj.addModel("Constraints", "", "", metaAuthor, "", "", "", "", "", "", "", "", "", "", "", "",
                        GUI.getPrefuseShapeFactory(), true);

                JOptionPane.showMessageDialog(Main.getFrame(), Messages.get("wizard.metamodel.constraints.explanation"),
                        Messages.get("wizard.metamodel.constraints.welcome"), JOptionPane.INFORMATION_MESSAGE);
            }
        }
        
        // The progress bar stays shown through the constraints dialogs and is closed here on
        // success.
        progressBar.finished();
        return true;
    }

    @Override
    public void cancel() {
        // Discards the imported copies and views; nothing reaches the template folder.
        cleanup();
    }

    public void setMetaModelName(String name) {
        // Leading and trailing spaces are trimmed, so "  Flow " is stored as "Flow", and a blank
        // entry counts as empty for validation.
        name = name.trim();
        metaName = name.isEmpty() ? "" : name;
        validateContentsMetaModelPage();
    }

    public void setMetaModelAuthor(String author) {
        metaAuthor = author.isEmpty() ? "" : author;
    }

    public void setViewName(String name) {
        // Unlike the metamodel name, the view name is not trimmed, so " Main" and "Main" are
        // distinct. activeView must be non-null.
        activeView.setName(name.isEmpty() ? "" : name);
        // Rebuilds the combo so it reflects the new name, then re-validates the view.
        loadViewChoice();
        validateContentsCreateViewPage();
    }

    public void setViewAuthor(String author) {
        activeView.setAuthor(author.isEmpty() ? "" : author);
    }

    /**
     * Deletes the imported <code>MetaElement</code>s from their <code>JPanel</code> and from
     * maps containing their paths and names.
     * 
     * @param panel <code>JPanel</code> containing metaelements
     * @param importMap Map containing the full path and saved path of the metaelements
     * @param dataMap Map containing absolute path of saved metaelements and their names
     */
    private void deleteMetaItems(JPanel panel, Map<String, String> importMap, Map<String, String> dataMap) {
        // Selected checkboxes are found among the panel's direct children; their names are the
        // saved image paths set when the panel was built.
        Component[] comps = panel.getComponents();
        int compCount = panel.getComponentCount();

        List<String> delItems = new ArrayList<String>();
        for (int i = 0; i < compCount; i++) {
            Component comp = comps[i];
            // get component that is a checkbox and is selected
            if (comp instanceof JCheckBox) {
                JCheckBox checkBox = (JCheckBox) comp;
                if (checkBox.isSelected()) {
                    String s = checkBox.getName();
                    delItems.add(s);
                    dataMap.remove(s);
                    // delete saved image
                    String thumb = s.substring(0, s.lastIndexOf(".")) + ".png";
                    new File(s).delete();
                    new File(thumb).delete();

                    // The reference comparison picks the edge case, which also removes the
                    // companion images; for edges/arrow.svg, these are edges/arrow_start.svg and
                    // edges/arrow_end.svg.
                    if (importMap == metaEdgeImgs) {
                        String ext = IOLib.getExtension(s);
                        String srcName = s.substring(0, s.lastIndexOf("."));
                        new File(srcName + "_start." + ext).delete();
                        new File(srcName + "_end." + ext).delete();
                    }
                }
            }
        }

        // update map of imported images
        Iterator<String> iter = importMap.keySet().iterator();
        // Drops the source entries whose copy was deleted, so importing the same source file again
        // is no longer treated as a duplicate.
        while (iter.hasNext()) {
            String key = iter.next();
            String value = importMap.get(key);
            if (delItems.contains(value)) {
                iter.remove();
                importMap.remove(key);
            }
        }
    }

    /**
     * Dispatches button clicks by action command; events from other sources are ignored.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src instanceof JButton) {
            JButton b = (JButton) src;
            if (CMD_IMPORT_NODES.equals(b.getActionCommand())) {
                String[] fileNames;
                KModFileChooser chooser = new KModFileChooser(Messages.get("wizard.metamodel.img.import.selectNodesImages"),
                        0, Constants.FILE_EXTENSION_IMPORT_NODE_IMAGES);
                chooser.setMultiSelectionEnabled(true);
                File lastDir = new File(lastDirPath);
                // Reopens the chooser in the directory of the last imported file, as long as that
                // directory still exists.
                if (lastDirPath.isEmpty() == false && lastDir.isDirectory()) {
                    chooser.setCurrentDirectory(lastDir);
                }

                File[] files = null;

                int returnVal = chooser.showOpenDialog(Main.getGui());
                // Cancelling the chooser returns without changes.
                if (returnVal == KModFileChooser.APPROVE_OPTION) {
                    files = chooser.getSelectedFiles();

                    fileNames = new String[files.length];
                    for (int i = 0; i < files.length; i++) {
                        // Absolute paths are the keys used to detect repeated imports.
                        fileNames[i] = files[i].getAbsolutePath();
                    }

                    importNodes(fileNames);

                } else {
                    return;
                }
            } else if (CMD_IMPORT_EDGES.equals(b.getActionCommand())) {
                String[] fileNames;
                KModFileChooser chooser = new KModFileChooser(Messages.get("wizard.metamodel.img.import.selectEdgesImages"),
                        0, Constants.FILE_EXTENSION_IMPORT_EDGE_IMAGES);
                chooser.setMultiSelectionEnabled(true);
                File lastDir = new File(lastDirPath);
                if (lastDirPath.isEmpty() == false && lastDir.isDirectory()) {
                    chooser.setCurrentDirectory(lastDir);
                }

                File[] files = null;

                int returnVal = chooser.showOpenDialog(Main.getGui());
                if (returnVal == KModFileChooser.APPROVE_OPTION) {
                    files = chooser.getSelectedFiles();

                    fileNames = new String[files.length];
                    for (int i = 0; i < files.length; i++) {
                        fileNames[i] = files[i].getAbsolutePath();
                    }

                    importEdges(fileNames);
                } else {
                    return;
                }
            } else if (CMD_DELETE_NODES.equals(b.getActionCommand())) {
                // Deletes, then rebuilds the panel from the reduced map and re-validates, since
                // the map may now be empty.
                deleteMetaItems(metaNodesPane, metaNodeImgs, metaNodeShapes);
                loadMetaModelNodes(metaNodesPane, metaItemCols);
                validateContentsMetaModelPage();
            } else if (CMD_DELETE_EDGES.equals(b.getActionCommand())) {
                deleteMetaItems(metaEdgesPane, metaEdgeImgs, metaEdgeShapes);
                loadMetaModelEdges(metaEdgesPane, metaItemCols);
                validateContentsMetaModelPage();
            } else if (CMD_ADD_VIEW.equals(b.getActionCommand())) {
                // createView already loads the new view. loadViewChoice then adds it to the combo
                // and selects it, because it is now activeView.
                createView();
                loadViewChoice();
                loadViewElements(elmtChoicePane, metaName, viewElmtChoiceCols);
            } else if (CMD_DELETE_VIEW.equals(b.getActionCommand())) {
                ViewData currentView = activeView;
                // Picks the view to show next: the last remaining view with a smaller id, or the
                // first remaining view when the deleted one came first. With ids 0, 1 and 2,
                // deleting 1 selects 0, and deleting 0 selects 1.
                int idx = currentView.id;
                views.remove(currentView);
                ViewData pred = null;
                for (ViewData view : views) {
                    if (view.id < idx) {
                        pred = view;
                    } else {
                        if (pred == null) {
                            pred = view;
                        }
                        break;
                    }
                }

                // pred is non-null, because the delete button is enabled only while two or more
                // views exist.
                loadView(pred);
                loadViewChoice();
                viewDeleteButton.setEnabled(views.size() > 1);
            }
        }
    }

    /**
     * Removes internal structures.
     */
    protected void cleanup() {
        // Clears all shape maps and views and restarts view ids at 0, keeping metaName, metaAuthor
        // and metaModel. It then removes the whole TEMP_DIR, not only this wizard's uniqueDirName
        // subfolder.
        metaNodeShapes.clear();
        metaEdgeShapes.clear();
        metaNodeImgs.clear();
        metaEdgeImgs.clear();

        views.clear();
        activeView = null;
        viewIdCount = 0;

        // delete temp directory
        FileUtils.deleteDirectory(TEMP_DIR);
    }

    /**
     * Returns the metamodel of this wizard.
     * 
     * @return metaModel
     */
    public String getMetaModel() {
        return metaModel;
    }

    /**
     * Imports the selected images pointed by the provided <code>String</code>s.
     * 
     * @param fileNames <code>String</code> array containing paths of selected node images
     */
    protected void importNodes(String[] fileNames) {
        // create temp directory
        File tmpDir = new File(TEMP_DIR + uniqueDirName + File.separator + "nodes");
        // Creates the nodes subfolder of this wizard's directory before any copy.
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        for (int i = 0; i < fileNames.length; i++) {
            // check if image already was imported and that file exists
            File f = new File(fileNames[i]);
            String srcFile = f.getAbsolutePath();
            // lastDirPath follows each file in turn, so the chooser next opens where the last
            // selected file lies.
            lastDirPath = f.getParent();
            // Skips files already imported from the same absolute path and files that no longer
            // exist.
            if (!metaNodeImgs.containsKey(srcFile) && f.exists()) {
                String fileName = f.getName().trim();
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
                String ext = new String(IOLib.getExtension(f));
                // The copy keeps the base name and extension, so img/process_step.svg is copied to
                // nodes/process_step.svg inside this wizard's directory.
                String path = TEMP_DIR + uniqueDirName + File.separator + "nodes" + File.separator + fileName;
                if (!ext.isEmpty()) {
                    path += "." + ext;
                }
                String name = new String(fileName).replace("_", " ");
                // For the default shape name, underscores become spaces, the first character is
                // upper-cased and the rest lower-cased, so process_step gives "Process step".
                name = name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();

                try {
                    FileUtils.copyFiles(srcFile, path);
                    // The maps are updated only after a successful copy; on an IOException the
                    // file is skipped and the loop goes on.
                    metaNodeImgs.put(srcFile, path);
                    metaNodeShapes.put(path, name);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Validation and the rebuilt panel both read the maps as updated by this import.
        validateContentsMetaModelPage();
        loadMetaModelNodes(metaNodesPane, metaItemCols);
    }

    /**
     * Imports the selected images pointed by the provided <code>String</code>s.
     * 
     * @param fileNames <code>String</code> array containing paths of selected edge images
     */
    protected void importEdges(String[] fileNames) {
        // create temp directory
        File tmpDir = new File(TEMP_DIR + uniqueDirName + File.separator + "edges");
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        for (int i = 0; i < fileNames.length; i++) {
            // check if image already was imported and that file exists
            File f = new File(fileNames[i]);
            String srcFile = f.getAbsolutePath();
            lastDirPath = f.getParent();
            String srcName = srcFile.substring(0, srcFile.lastIndexOf("."));
            // Files whose base name ends in _start or _end are skipped as standalone edges,
            // because the main edge image copies them below. Selecting arrow.svg, arrow_start.svg
            // and arrow_end.svg imports one shape named "Arrow".
            if (!metaEdgeImgs.containsKey(srcFile) && f.exists() && !srcName.endsWith("_start")
                    && !srcName.endsWith("_end")) {
                String fileName = f.getName().trim();
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
                String ext = new String(IOLib.getExtension(f));
                String path = TEMP_DIR + uniqueDirName + File.separator + "edges" + File.separator + fileName;
                if (!ext.isEmpty()) {
                    path += "." + ext;
                }
                String name = new String(fileName).replace("_", " ");
                name = name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();

                try {
                    FileUtils.copyFiles(srcFile, path);

                    // check if start image file exists
                    File footFile = new File(srcName + "_start." + ext);
                    // Companions must share the main image's extension, so arrow.svg looks only
                    // for arrow_start.svg and arrow_end.svg.
                    if (footFile.exists()) {
                        String footPath = path.substring(0, path.lastIndexOf(".")) + "_start." + ext;
                        FileUtils.copyFiles(footFile.getAbsolutePath(), footPath);
                    }

                    // check if end image file exists
                    File headFile = new File(srcName + "_end." + ext);
                    if (headFile.exists()) {
                        String headPath = path.substring(0, path.lastIndexOf(".")) + "_end." + ext;
                        FileUtils.copyFiles(headFile.getAbsolutePath(), headPath);
                    }

                    // Reached only when every copy succeeds; an IOException from any copy leaves
                    // this edge out of both maps.
                    metaEdgeImgs.put(srcFile, path);
                    metaEdgeShapes.put(path, name);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        validateContentsMetaModelPage();
        loadMetaModelEdges(metaEdgesPane, metaItemCols);
    }
}
