/*
 * Builds the application's main toolbar as a panel holding one non-floating JToolBar. Its buttons,
 * split buttons and popup menus are wired to actions fetched by key from the shared map returned
 * by GUI.getActionControlMap(). The constructor registers the panel with the EventManager for
 * UNDO_REDO_TEXTS, so update() rebuilds the undo and redo popup lists whenever those texts change.
 * setModelView supplies the ModelView that those lists, the zoom label and the view combo box
 * read, and it refreshes all of them at once. A change of selection in the view combo box builds a
 * MutantViewAction, while the open-project menu lists recent projects that fire LOAD_PROJECT
 * events.
 */
package de.tormetia.gui;

import de.tormetia.action.AbstractGenericAction;
import de.tormetia.action.MutantViewAction;
import de.tormetia.action.Settings;
import de.tormetia.config.Constants;
import de.tormetia.config.ImageIcons;
import de.tormetia.config.KModelerConfig;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.core.eventhandling.IListener;
import de.tormetia.dao.ViewDAO;
import de.tormetia.gui.modeling.GraphView;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.util.SplitButton;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.model.MView;
import de.tormetia.undoredo.KMUndoManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Panel that contains the KModeler toolbar.
 */
public class KMToolBar extends JPanel implements ItemListener, IListener {

    private static final long serialVersionUID = -7754479080623156596L;
    /**
     * Shared singleton, read only by updateViewComboBox to reach the currently open project and
     * its database session factory.
     */
    private static final Globals GLOBALS = Globals.getInstance();

    /**
     * Stays null until setModelView is called. itemStateChanged checks for null, but
     * updateUndoMenu, updateRedoMenu and updateZoomLabel dereference it directly, so they need a
     * model view to be set first.
     */
    private ModelView modelView = null;

    private final JButton newPrjButton;
    /**
     * Wraps newPrjButton and carries the popup with the project, model, view and meta-model
     * creation items built in the constructor.
     */
    private final SplitButton newElementSplitButton;

    private final JButton openPrjButton;
    private final SplitButton openPrjSplitButton;
    /**
     * Rebuilt from scratch by loadRecentProjects, and filled one item at a time by
     * loadRecentProject.
     */
    private final JPopupMenu openPrjPopupMenu;
    private final AbstractAction openPrjAction;

    private final JButton openRemotePrjButton;
    private final AbstractAction openRemotePrjAction;

    private final JButton saveButton;
    private final AbstractGenericAction saveAction;

    private final JButton saveAsButton;
    private final AbstractGenericAction saveAsAction;

    private final JButton editPrjButton;
    private final SplitButton editElementSplitButton;

    private final JButton toolsButton;
    private final SplitButton toolsSplitButton;
    private final JPopupMenu toolsPopupMenu;
    private final JMenuItem bulkExportPanelMenuItem;
    private final AbstractGenericAction bulkExportPanelAction;

    private final JButton printButton;
    private final SplitButton printSplitButton;
    private final JPopupMenu printPopupMenu;
    private final JMenuItem printModelMenuItem;
    private final JMenuItem printSubModelMenuItem;
    private final JMenuItem printPreviewMenuItem;
    private final AbstractGenericAction printModelAction;
    private final AbstractGenericAction printSelectedSubModelAction;
    private final AbstractGenericAction printPreviewAction;

    private final JButton exportButton;
    private final SplitButton exportSplitButton;
    private final JPopupMenu exportPopupMenu;
    private final JMenuItem exportModelImgMenuItem;
    private final JMenuItem exportSubModelImgMenuItem;
    private final JMenuItem exportModelPdfMenuItem;
    private final JMenuItem exportProjectMenuItem;
    private final AbstractGenericAction exportModelImgAction;
    private final AbstractGenericAction exportModelPdfAction;
    private final AbstractGenericAction exportSelectedSubModelAction;
    private final AbstractGenericAction exportProjectAction;

    private final JButton openSettingsButton;
    private final AbstractGenericAction openSettingsAction;

    /**
     * These initializers run before the constructor body, so the action map must already hold
     * every key used here. The constructor reads the "LongDescription" value of each action, so a
     * missing key or a missing value would stop construction.
     */
    private final AbstractAction undoAction = (AbstractAction) GUI.getActionControlMap().get("undoCtl");
    private final JButton undoButton = new JButton(undoAction);
    private final AbstractGenericAction redoAction = (AbstractGenericAction) GUI.getActionControlMap().get("redoCtl");
    private final JButton redoButton = new JButton(redoAction);

    private final AbstractAction zoomToItemAction = (AbstractAction) GUI.getActionControlMap().get("zoomIn");
    private final JButton zoomToItemButton = new JButton(zoomToItemAction);
    private final AbstractAction zoomOutAction = (AbstractAction) GUI.getActionControlMap().get("zoomOut");
    private final JButton zoomOutButton = new JButton(zoomOutAction);
    private final AbstractAction wheelZoomActivateAction = (AbstractAction) GUI.getActionControlMap().get("toggleWheelZoomActivation");
    private final JCheckBox wheelZoomActivateCheckBox = new JCheckBox(wheelZoomActivateAction);

    private final AbstractAction selectAllAction = (AbstractAction) GUI.getActionControlMap().get("selectAllItems");
    private final JButton selectAllButton = new JButton(selectAllAction);
    private final AbstractAction editingAction = (AbstractAction) GUI.getActionControlMap().get("editLabelCtl");
    private final JButton editingButton = new JButton(editingAction);
    private final AbstractAction deleteAction = (AbstractAction) GUI.getActionControlMap().get("deleteSelectedItems");
    private final JButton deleteButton = new JButton(deleteAction);
    private final AbstractAction copyAction = (AbstractAction) GUI.getActionControlMap().get("copySelectedItem");
    private final JButton copyButton = new JButton(copyAction);
    private final AbstractAction cutAction = (AbstractAction) GUI.getActionControlMap().get("cutSelectedItem");
    private final JButton cutButton = new JButton(cutAction);
    private final AbstractAction pasteAction = (AbstractAction) GUI.getActionControlMap().get("pasteSelectedItem");
    private final JButton pasteButton = new JButton(pasteAction);
    private final AbstractAction pasteMOAction = (AbstractAction) GUI.getActionControlMap().get("pasteMOSelectedItem");
    private final JButton pasteMOButton = new JButton(pasteMOAction);

    /**
     * Edge-type toggles share one ButtonGroup. The constructor sets their component names to the
     * string constants beside them, and getClickedEdgeType matches those names to pick the type
     * number.
     */
    private final JToggleButton edgeTypeLine = new JToggleButton(new ImageIcon(Constants.IMAGE_PATH_GUI + "oxygen/16x16/actions/draw-line.png"));
    private static final String edgeTypeLineString = "EDGE_TYPE_LINE";
    private final JToggleButton edgeTypeCurve = new JToggleButton(new ImageIcon(Constants.IMAGE_PATH_GUI + "oxygen/16x16/actions/draw-bezier-curves.png"));
    private static final String edgeTypeCurveString = "EDGE_TYPE_CURVE";
    private final JToggleButton edgeTypeRectLine = new JToggleButton(new ImageIcon(Constants.IMAGE_PATH_GUI + "oxygen/16x16/actions/draw-rectangular-line.png"));
    private static String edgeTypeRectLineString = "EDGE_TYPE_RECT_LINE";
    /**
     * Keeps at most one edge-type toggle selected at a time, and getClickedEdgeType walks this
     * group to find it.
     */
    private final ButtonGroup edgeTypeButtonGroup = new ButtonGroup();

    /**
     * Starts as " 100%" and is rewritten by updateZoomLabel from the display scale.
     */
    private final JLabel zoomFactorLabel;
    /**
     * Both popups are emptied and refilled by updateUndoMenu and updateRedoMenu with up to five
     * entries each.
     */
    private final JPopupMenu undoPopupMenu;
    private final JPopupMenu redoPopupMenu;

    /**
     * Filled by updateViewComboBox. This panel is its ItemListener, except while that method
     * rebuilds the items.
     */
    private final JComboBox<String> viewComboBox = new JComboBox<>();

    /**
     * sepDim sizes every separator at 10 by 24 pixels, and btnDim is the preferred size of the
     * undo and redo buttons only.
     */
    private static final Dimension sepDim = new Dimension(10, 24);
    private static final Dimension btnDim = new Dimension(19, 25);

    /**
     * Builds the controls group by group, then adds them to the toolbar in display order: creation
     * and opening, saving and editing, tools, print and export, settings, undo and redo,
     * selection, clipboard, edge types, zoom, and finally the view selector.
     */
    public KMToolBar() {
        // Registered first, so UNDO_REDO_TEXTS events can reach update() as soon as the
        // constructor starts running.
        EventManager.getInstance().addListener(this, EEventType.UNDO_REDO_TEXTS);

        // BorderLayout with no gaps; the single toolbar added at the end goes into the default
        // center region and fills the panel.
        setLayout(new BorderLayout(0, 0));

        //add new element
        //create the parent menu for the split button
        JPopupMenu newElementPopupMenu = new JPopupMenu();
        newElementPopupMenu.setAutoscrolls(true);
        //set action for add button
        AbstractGenericAction absAction = (AbstractGenericAction) GUI.getActionControlMap().get("createProject");
        newPrjButton = new JButton(absAction);
        // Clearing the mnemonic and text leaves an icon-only button, and the tooltip is then taken
        // from the action's long description. The same pattern repeats for most buttons below.
        newPrjButton.setMnemonic(0);
        newPrjButton.setText("");
        newPrjButton.setToolTipText(absAction.getValue("LongDescription").toString());
        JMenuItem newElementMenuItem = new JMenuItem(absAction);
        // The createProject action also appears as the first menu entry, so it can be reached both
        // from the button and from the popup.
        newElementPopupMenu.add(newElementMenuItem);
        newPrjButton.setBorderPainted(false);
        //create/set split component for add
        absAction = (AbstractGenericAction) GUI.getActionControlMap().get("createModel");
        newElementMenuItem = new JMenuItem(absAction);
        newElementPopupMenu.add(newElementMenuItem);
        // Separates project and model creation from view and meta-model creation.
        newElementPopupMenu.addSeparator();
        absAction = (AbstractGenericAction) GUI.getActionControlMap().get("createView");
        newElementMenuItem = new JMenuItem(absAction);
        newElementPopupMenu.add(newElementMenuItem);
        //create/set split component for add
        absAction = (AbstractGenericAction) GUI.getActionControlMap().get("createMetaModel");
        newElementMenuItem = new JMenuItem(absAction);
        newElementPopupMenu.add(newElementMenuItem);
        //create splitbutton for add and make it visible
        newElementSplitButton = new SplitButton(newPrjButton);
        newElementSplitButton.setMenu(newElementPopupMenu);
        newElementSplitButton.setBorderPainted(false);

        //open element
        // Open project with Rich Client-like SplitButton
        openPrjAction = (AbstractAction) GUI.getActionControlMap().get("openProject");
        openPrjButton = new JButton(openPrjAction);
        openPrjButton.setMnemonic(0);
        openPrjButton.setText("");
        openPrjButton.setToolTipText(openPrjAction.getValue("LongDescription").toString());
        openPrjButton.setBorderPainted(false);
        openPrjPopupMenu = new JPopupMenu();
        openPrjPopupMenu.setAutoscrolls(true);
        // Must run after openPrjAction and openPrjPopupMenu are assigned. It clears that menu,
        // puts openPrjAction first, then appends the recent projects.
        loadRecentProjects();
        openPrjSplitButton = new SplitButton(openPrjButton);
        openPrjSplitButton.setMenu(openPrjPopupMenu);
        openPrjSplitButton.setBorderPainted(false);

        //open remote element
        openRemotePrjAction = (AbstractAction) GUI.getActionControlMap().get("openRemoteProject");
        openRemotePrjButton = new JButton(openRemotePrjAction);
        openRemotePrjButton.setMnemonic(0);
        openRemotePrjButton.setText("");
        openRemotePrjButton.setToolTipText(openRemotePrjAction.getValue("LongDescription").toString());
        openRemotePrjButton.setBorderPainted(false);

        //save element
        saveAction = (AbstractGenericAction) GUI.getActionControlMap().get("saveProject");
        saveButton = new JButton(saveAction);
        saveButton.setMnemonic(0);
        saveButton.setText("");
        saveButton.setToolTipText(saveAction.getValue("LongDescription").toString());
        saveButton.setBorderPainted(false);

        //save element as
        saveAsAction = (AbstractGenericAction) GUI.getActionControlMap().get("saveProjectAs");
        saveAsButton = new JButton(saveAsAction);
        saveAsButton.setMnemonic(0);
        saveAsButton.setText("");
        saveAsButton.setToolTipText(saveAsAction.getValue("LongDescription").toString());
        saveAsButton.setBorderPainted(false);

        //edit element
        //create the parent menu for the split button
        JPopupMenu editElementPopupMenu = new JPopupMenu();
        editElementPopupMenu.setAutoscrolls(true);
        //set action for edit button
        absAction = (AbstractGenericAction) GUI.getActionControlMap().get("editProject");
        editPrjButton = new JButton(absAction);
        editPrjButton.setMnemonic(0);
        editPrjButton.setText("");
        JMenuItem editElementMenuItem = new JMenuItem(absAction);
        // Only the two edit menu items get mnemonics: P for the project and M for the model; the
        // button itself has its mnemonic cleared.
        editElementMenuItem.setMnemonic(KeyEvent.VK_P);
        editElementPopupMenu.add(editElementMenuItem);
        editPrjButton.setBorderPainted(false);
        //create/set split component for edit
        absAction = (AbstractGenericAction) GUI.getActionControlMap().get("startModelEditingCtl");
        editElementMenuItem = new JMenuItem(absAction);
        editElementMenuItem.setMnemonic(KeyEvent.VK_M);
        editElementPopupMenu.add(editElementMenuItem);
        //create splitbutton for edit and make it visible
        editElementSplitButton = new SplitButton(editPrjButton);
        editElementSplitButton.setMenu(editElementPopupMenu);
        editElementSplitButton.setBorderPainted(false);

        //tools
        toolsButton = new JButton();
        toolsButton.setMnemonic(0);
        toolsButton.setText("");
        toolsButton.setIcon(ImageIcons.GLYPH_16_TOOLS);
        toolsButton.setBorderPainted(false);

        // add bulk export function
        bulkExportPanelAction = (AbstractGenericAction) GUI.getActionControlMap().get("openBulkExportDialog");
        bulkExportPanelMenuItem = new JMenuItem(bulkExportPanelAction);
        // setText replaces the name the action supplied with a localized label; the print and
        // export items below do the same.
        bulkExportPanelMenuItem.setText(Messages.get("menuBar.tools.bulkexport"));

        // add staffing requirement submenu
        AbstractGenericAction staffingRequirementAction = (AbstractGenericAction) GUI.getActionControlMap().get("openStaffingRequirementsDialog");
        AbstractGenericAction staffingSearchAction = (AbstractGenericAction) GUI.getActionControlMap().get("openStaffingSearchDialog");
        // JMenu.add(Action) creates one menu item per action, so the staffing submenu gets two
        // entries, requirements and search.
        JMenu toolsSubmenu = new JMenu(Messages.get("menuBar.tools.staffing"));
        toolsSubmenu.setIcon(ImageIcons.GLYPH_16_STAFFING);
        toolsSubmenu.add(staffingRequirementAction);
        toolsSubmenu.add(staffingSearchAction);

        // combine tools actions
        toolsPopupMenu = new JPopupMenu();
        toolsPopupMenu.setAutoscrolls(true);
        toolsPopupMenu.add(bulkExportPanelMenuItem);
        toolsPopupMenu.add(toolsSubmenu);
        toolsSplitButton = new SplitButton(toolsButton);
        toolsSplitButton.setMenu(toolsPopupMenu);
        toolsSplitButton.setOpaque(false);
        toolsSplitButton.setBorderPainted(false);

        //print model
        printModelAction = (AbstractGenericAction) GUI.getActionControlMap().get("printModel");
        printSelectedSubModelAction = (AbstractGenericAction) GUI.getActionControlMap().get("printSelectedSubModel");
        // The main print button prints the whole model, while its popup offers the model, a
        // preview and only the selected items.
        printButton = new JButton(printModelAction);
        printButton.setMnemonic(0);
        printButton.setText("");
        printButton.setToolTipText(printModelAction.getValue("LongDescription").toString());
        printButton.setBorderPainted(false);
        printPreviewAction = (AbstractGenericAction) GUI.getActionControlMap().get("printPreviewActiveModel");
        printModelMenuItem = new JMenuItem(printModelAction);
        printModelMenuItem.setText(Messages.get("menuBar.file.print"));
        printPreviewMenuItem = new JMenuItem(printPreviewAction);
        printPreviewMenuItem.setText(Messages.get("menuBar.file.print.preview"));
        printSubModelMenuItem = new JMenuItem(printSelectedSubModelAction);
        printSubModelMenuItem.setText(Messages.get("menuBar.file.print.selItems"));
        printPopupMenu = new JPopupMenu();
        printPopupMenu.setAutoscrolls(true);
        printPopupMenu.add(printModelMenuItem);
        printPopupMenu.add(printPreviewMenuItem);
        printPopupMenu.add(printSubModelMenuItem);
        printSplitButton = new SplitButton(printButton);
        printSplitButton.setMenu(printPopupMenu);
        printSplitButton.setOpaque(false);
        printSplitButton.setBorderPainted(false);

        //export model
        exportModelImgAction = (AbstractGenericAction) GUI.getActionControlMap().get("exportActiveModelImage");
        exportSelectedSubModelAction = (AbstractGenericAction) GUI.getActionControlMap().get("exportSelectedSubModelImage");
        exportModelPdfAction = (AbstractGenericAction) GUI.getActionControlMap().get("exportActiveModelPdf");
        exportProjectAction = (AbstractGenericAction) GUI.getActionControlMap().get("exportActiveProjectHTML");
        // The main export button exports the active model as an image. Its popup adds the
        // selection as an image, the model as PDF and the project as HTML.
        exportButton = new JButton(exportModelImgAction);
        exportButton.setText("");
        exportButton.setMnemonic(0);
        exportButton.setToolTipText(exportModelImgAction.getValue("LongDescription").toString());
        exportButton.setBorderPainted(false);
        exportModelImgMenuItem = new JMenuItem(exportModelImgAction);
        exportModelImgMenuItem.setText(Messages.get("menuBar.file.export.model.img"));
        exportSubModelImgMenuItem = new JMenuItem(exportSelectedSubModelAction);
        exportSubModelImgMenuItem.setText(Messages.get("menuBar.file.export.selItems.img"));
        exportModelPdfMenuItem = new JMenuItem(exportModelPdfAction);
        exportModelPdfMenuItem.setText(Messages.get("menuBar.file.export.model.pdf"));
        exportProjectMenuItem = new JMenuItem(exportProjectAction);
        exportProjectMenuItem.setText(Messages.get("menuBar.file.export.project.html"));
        exportProjectMenuItem.setEnabled(true);
        exportPopupMenu = new JPopupMenu();
        exportPopupMenu.setAutoscrolls(true);
        exportPopupMenu.add(exportModelImgMenuItem);
        exportPopupMenu.add(exportSubModelImgMenuItem);
        exportPopupMenu.add(exportModelPdfMenuItem);
        exportPopupMenu.add(exportProjectMenuItem);
        exportSplitButton = new SplitButton(exportButton);
        exportSplitButton.setMenu(exportPopupMenu);
        exportSplitButton.setBorderPainted(false);

        //open user settings
        openSettingsAction = (AbstractGenericAction) GUI.getActionControlMap().get("openSettings");
        openSettingsButton = new JButton(openSettingsAction);
        openSettingsButton.setMnemonic(0);
        openSettingsButton.setText("");
        openSettingsButton.setToolTipText(openSettingsAction.getValue("LongDescription").toString());
        openSettingsButton.setBorderPainted(false);

        // adjust buttons margins for proper rendering of images (gap to border)
        adjustMargin(saveButton);
        adjustMargin(saveAsButton);

        JToolBar toolbar = new JToolBar();
        // FlowLayout alignment 0 is FlowLayout.LEFT, with a horizontal gap of 3 pixels and no
        // vertical gap.
        toolbar.setLayout(new FlowLayout(0, 3, 0));
        // Keeps the toolbar fixed in the panel so it cannot be dragged out into its own window.
        toolbar.setFloatable(false);
        toolbar.add(newElementSplitButton);
        toolbar.add(openPrjSplitButton);
        toolbar.add(openRemotePrjButton);
        toolbar.add(new JToolBar.Separator(sepDim));
        toolbar.add(saveButton);
        toolbar.add(saveAsButton);
        toolbar.add(editElementSplitButton);
        toolbar.add(new JToolBar.Separator(sepDim));
        toolsSplitButton.setEnabled(true);
        toolbar.add(toolsSplitButton);
        toolbar.add(new JToolBar.Separator(sepDim));
        printSplitButton.setEnabled(true);
        toolbar.add(printSplitButton);
        exportSplitButton.setEnabled(true);
        toolbar.add(exportSplitButton);
        toolbar.add(new JToolBar.Separator(sepDim));
        openSettingsButton.setEnabled(true);
        toolbar.add(openSettingsButton);
        toolbar.add(new JToolBar.Separator(sepDim));

        // Undo and redo draw no content area and use btnDim, so their size differs from the other
        // icon buttons.
        undoButton.setMnemonic(0);
        undoButton.setText("");
        undoButton.setToolTipText(this.undoAction.getValue("LongDescription").toString());
        undoButton.setBorderPainted(false);
        undoButton.setContentAreaFilled(false);
        undoButton.setPreferredSize(btnDim);
        redoButton.setMnemonic(0);
        redoButton.setText("");
        redoButton.setToolTipText(this.redoAction.getValue("LongDescription").toString());
        redoButton.setBorderPainted(false);
        redoButton.setContentAreaFilled(false);
        redoButton.setPreferredSize(btnDim);

        selectAllButton.setMnemonic(0);
        selectAllButton.setText("");
        selectAllButton.setToolTipText(this.selectAllAction.getValue("LongDescription").toString());
        selectAllButton.setEnabled(true);
        selectAllButton.setBorderPainted(false);
        editingButton.setMnemonic(0);
        editingButton.setText("");
        editingButton.setToolTipText(this.editingAction.getValue("LongDescription").toString());
        editingButton.setBorderPainted(false);
        zoomToItemButton.setMnemonic(0);
        zoomToItemButton.setText("");
        zoomToItemButton.setToolTipText(this.zoomToItemAction.getValue("LongDescription").toString());
        zoomToItemButton.setBorderPainted(false);
        zoomOutButton.setMnemonic(0);
        zoomOutButton.setText("");
        zoomOutButton.setToolTipText(this.zoomOutAction.getValue("LongDescription").toString());
        zoomOutButton.setBorderPainted(false);
        // The checkbox's initial state comes from the stored configuration value, not from its
        // action.
        wheelZoomActivateCheckBox.setSelected(KModelerConfig.WHEEL_ZOOM_ACTIVATED.getBooleanValue());
        deleteButton.setMnemonic(0);
        deleteButton.setText("");
        deleteButton.setToolTipText(this.deleteAction.getValue("LongDescription").toString());
        deleteButton.setBorderPainted(false);
        cutButton.setMnemonic(0);
        cutButton.setText("");
        cutButton.setToolTipText(this.cutAction.getValue("LongDescription").toString());
        cutButton.setBorderPainted(false);
        copyButton.setMnemonic(0);
        copyButton.setText("");
        copyButton.setToolTipText(this.copyAction.getValue("LongDescription").toString());
        copyButton.setBorderPainted(false);
        pasteButton.setMnemonic(0);
        pasteButton.setText("");
        pasteButton.setToolTipText(this.pasteAction.getValue("LongDescription").toString());
        pasteButton.setBorderPainted(false);
        pasteMOButton.setMnemonic(0);
        pasteMOButton.setText("");
        pasteMOButton.setToolTipText(this.pasteMOAction.getValue("LongDescription").toString());
        pasteMOButton.setBorderPainted(false);
        // These names are the only link between a toggle and the value returned by
        // getClickedEdgeType.
        edgeTypeLine.setName(edgeTypeLineString);
        edgeTypeLine.setBorderPainted(false);
        edgeTypeCurve.setName(edgeTypeCurveString);
        edgeTypeCurve.setBorderPainted(false);
        edgeTypeRectLine.setName(edgeTypeRectLineString);
        edgeTypeRectLine.setBorderPainted(false);
        // Placeholder text until setModelView calls updateZoomLabel; the leading space matches the
        // format that method writes.
        zoomFactorLabel = new JLabel(" 100%");
        zoomFactorLabel.setBackground(Color.white);
        zoomFactorLabel.setOpaque(false);

        JLabel viewLabel = new JLabel(Messages.get("gui.mToolBar") + ": ");

        undoPopupMenu = new JPopupMenu();
        undoPopupMenu.setAutoscrolls(true);
        // The split buttons are local, but their popup menus are fields because update() rebuilds
        // them later.
        SplitButton undoSplitButton = new SplitButton(undoButton);
        undoSplitButton.setMenu(undoPopupMenu);
        undoSplitButton.setOpaque(false);
        undoSplitButton.setBorderPainted(false);

        redoPopupMenu = new JPopupMenu();
        redoPopupMenu.setAutoscrolls(true);
        SplitButton redoSplitButton = new SplitButton(redoButton);
        redoSplitButton.setMenu(redoPopupMenu);
        redoSplitButton.setOpaque(false);
        redoSplitButton.setBorderPainted(false);

        toolbar.add(undoSplitButton);
        toolbar.add(redoSplitButton);
        toolbar.addSeparator(sepDim);

        toolbar.add(selectAllButton);
        toolbar.add(editingButton);
        toolbar.addSeparator(sepDim);

        toolbar.add(cutButton);
        toolbar.add(copyButton);
        toolbar.add(pasteButton);
        toolbar.add(pasteMOButton);
        toolbar.add(deleteButton);
        toolbar.addSeparator(sepDim);

        // The group order (curve, line, rectangular) differs from the display order (line,
        // rectangular, curve). Only one toggle can be selected, so this order does not change what
        // getClickedEdgeType returns.
        edgeTypeButtonGroup.add(edgeTypeCurve);
        edgeTypeButtonGroup.add(edgeTypeLine);
        edgeTypeButtonGroup.add(edgeTypeRectLine);

        toolbar.add(edgeTypeLine);
        toolbar.add(edgeTypeRectLine);
        toolbar.add(edgeTypeCurve);
        edgeTypeLine.setSelected(true);
        // doClick simulates a press on the already selected toggle. Because it belongs to a
        // ButtonGroup, Swing ignores the deselect and it stays selected. The next two calls leave
        // the other toggles unselected, so the straight line is the starting edge type.
        edgeTypeLine.doClick();
        edgeTypeRectLine.setSelected(false);
        edgeTypeCurve.setSelected(false);
        toolbar.addSeparator(sepDim);

        toolbar.add(zoomToItemButton);
        toolbar.add(zoomOutButton);
        toolbar.add(zoomFactorLabel);
        toolbar.addSeparator(sepDim);
        toolbar.add(wheelZoomActivateCheckBox);
        toolbar.addSeparator(sepDim);
        toolbar.add(viewLabel);
        toolbar.add(viewComboBox);

        // The toolbar goes into the BorderLayout center.
        add(toolbar);
    }

    /**
     * Sets the model view.
     *
     * @param modelView the new model view
     */
    public void setModelView(ModelView modelView) {
        // Assigned first, because each refresh call below reads this.modelView.
        this.modelView = modelView;
        updateUndoMenu();
        updateRedoMenu();
        updateZoomLabel();
        // Passing null requests no explicit selection. JComboBox selects its first added item, the
        // all-views entry, and no item event fires because the listener is detached during the
        // rebuild.
        updateViewComboBox(null);
    }

    /**
     * Loads a recent project into the recent project menu.
     *
     * @param idx list index position of the project
     * @param path project root path to add to the menu
     */
    private void loadRecentProject(int idx, String path) {
        // The label shows the position number and the path, for example "2: /home/p/project".
        JMenuItem menuItem = new JMenuItem(idx + ": " + path);

        // Clicking the item puts the path into an EventArgument under the key
        // "KMod_LOAD_PROJECT_projectPath" and fires LOAD_PROJECT; this toolbar does not load
        // anything itself.
        menuItem.addActionListener(new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                EventArgument arg = new EventArgument();
                arg.add("KMod_LOAD_PROJECT_projectPath", path);
                EventManager.getInstance().fireEvent(EEventType.LOAD_PROJECT, arg);
            }
        });

        // Positions 1 to 9 get digit mnemonics: for example, idx 3 gives '0' + 3, which is '3'.
        // Position 10 gets '0', and any later item gets none.
        if (idx < 10) {
            menuItem.setMnemonic('0' + idx);
        } else if (idx == 10) {
            menuItem.setMnemonic((int) '0');
        } else {
            menuItem.setMnemonic(0);
        }

        openPrjPopupMenu.add(menuItem);
    }

    /**
     * Loads all recent projects into the recent project menu.
     */
    public void loadRecentProjects() {
        // Clearing first keeps repeated calls from piling up duplicate entries.
        openPrjPopupMenu.removeAll();
        JMenuItem menuItem = new JMenuItem(openPrjAction);
        openPrjPopupMenu.add(menuItem);

        String[] recentPrjs = Settings.getProjects();
        // j numbers only the listed projects, so entries that are skipped leave no gaps. For
        // example, given ["a", "", "gone", "b"] where only a and b exist on disk, the items are
        // "1: a" and "2: b".
        int j = 1;
        for (int i = 0; i < recentPrjs.length; i++) {
            String value = recentPrjs[i];
            // if project path is not empty and exists
            if (value != null && !value.isEmpty() && new File(value).exists()) {
                // add a separator before the first listed project
                if (j == 1) {
                    openPrjPopupMenu.addSeparator();
                }
                loadRecentProject(j, value);
                j++;
            }
        }
    }

    /**
     * Adjust the buttons left and right margin to allow for proper separation
     * of the buttons.
     *
     * @param b Button to adjust margins
     */
    public void adjustMargin(JButton b) {
        // Keeps the current top and bottom insets and sets the left and right insets to 3 pixels.
        Insets margin = b.getMargin();
        b.setMargin(new Insets(margin.top, 3, margin.bottom, 3));
    }

    /**
     * Gets the currently clicked edge type.
     *
     * @return Returns the active edge type: 0 for line, 1 for curve, 2 for
     * rectangular line.
     */
    public int getClickedEdgeType() {
        // Returns the code of the selected toggle: 0 for line, 1 for curve and 2 for rectangular
        // line. If nothing is selected, or a name matches none of the three constants, it falls
        // back to 0.
        Enumeration elements = this.edgeTypeButtonGroup.getElements();
        if (elements != null) {
            while (elements.hasMoreElements()) {
                AbstractButton button = (AbstractButton) elements.nextElement();
                if (button.isSelected()) {
                    // The component names set in the constructor are non-null, so contentEquals
                    // can be called on each of them.
                    if (button.getName().contentEquals(edgeTypeCurveString)) {
                        return 1;
                    } else if (button.getName().contentEquals(edgeTypeLineString)) {
                        return 0;
                    } else if (button.getName().contentEquals(edgeTypeRectLineString)) {
                        return 2;
                    }
                }
            }
        }
        return 0; // default edge type
    }

    /**
     * Updates the views in the view combo box.
     *
     * @param filterView name of the view to select; if this parameter is null,
     * no view is selected explicitly.
     */
    public void updateViewComboBox(String filterView) {
        // avoid firing actions via itemStateChanged while the items are updated
        this.viewComboBox.removeItemListener(this);

        this.viewComboBox.removeAllItems();
        // With no open project the box is left empty and the listener is not reattached on this
        // path; a later call that finds a project reattaches it.
        if (GLOBALS.getProject() == null) {
            return;
        }
        SqlSessionFactory sqlSessionFactory = GLOBALS.getProject().getSqlFactory();
        ViewDAO viewDAO = new ViewDAO(sqlSessionFactory);
        // Views are queried from the project's database for its current meta-model, through a new
        // ViewDAO on every call.
        List<MView> views = viewDAO.selectByMetaModelName(GLOBALS.getProject().getMetaModelName());
        // The all-views entry is always first, so it becomes the default selection when no name
        // matches.
        this.viewComboBox.addItem(Constants.MUTANT_VIEWS_ALL_VIEWS);
        for (MView view : views) {
            String name = view.getName();
            this.viewComboBox.addItem(name);
            // An item is selected only when a view's name equals filterView; with a null
            // filterView nothing matches and the first entry stays selected.
            if (name.equals(filterView)) {
                this.viewComboBox.setSelectedItem(name);
            }
        }
        this.viewComboBox.repaint();
        // react to user selections again
        this.viewComboBox.addItemListener(this);
    }

    /**
     * Updates the undo menu items.
     */
    private void updateUndoMenu() {
        undoPopupMenu.removeAll();
        final KMUndoManager mgr = this.modelView.getUndoManager();
        // Walks the list from its end and lists at most five entries. For example, with seven
        // names a to g, i runs 6, 5, 4, 3, 2 and the items are g (1 step), f (2), e (3), d (4) and
        // c (5).
        List<String> editNames = this.modelView.getUndoManager().getUndoNames();
        int j = 1;
        for (int i = editNames.size() - 1; i > -1 && i > editNames.size() - 1 - 5; i--) {
            // Each item captures its own step count. Choosing it calls undo that many times, so
            // every edit listed above it is undone as well.
            final int undoSteps = j++;
            JMenuItem menuItem = new JMenuItem(editNames.get(i));
            menuItem.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    for (int k = 0; k < undoSteps; k++) {
                        mgr.undo();
                    }
                }
            });
            undoPopupMenu.add(menuItem);
        }
    }

    /**
     * Updates the redo menu items.
     */
    private void updateRedoMenu() {
        redoPopupMenu.removeAll();
        final KMUndoManager mgr = this.modelView.getUndoManager();
        // Same scheme as the undo menu, applied to the redo names and to redo. The entry at the
        // end of the list comes first with one step, and at most five entries are shown.
        List<String> editNames = this.modelView.getUndoManager().getRedoNames();
        int j = 1;
        for (int i = editNames.size() - 1; i > -1 && i > editNames.size() - 1 - 5; i--) {
            final int redoSteps = j++;
            JMenuItem menuItem = new JMenuItem(editNames.get(i));
            menuItem.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    for (int k = 0; k < redoSteps; k++) {
                        mgr.redo();
                    }
                }
            });
            redoPopupMenu.add(menuItem);
        }
    }

    /**
     * Updates the zoom percentage label.
     */
    public void updateZoomLabel() {
        GraphView graphView = this.modelView.getGraphView();
        // Converts the display scale to a whole percentage by truncating. For example, a scale of
        // 1.257 gives 125 and the label " 125%".
        int factor = (int) (graphView.getDisplay().getScale() * 100);
        zoomFactorLabel.setText(" " + factor + "%");
    }

    /**
     * Applies the view selected in the combo box to the model view.
     *
     * @param e JComboBox item selection event
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        // e.getStateChange() is not checked, so the deselect and select events of one change both
        // reach this code. Each one reads the current selection, not the item in the event.
        if (this.modelView != null && this.viewComboBox.getSelectedItem() != null) {
            // Builds an object from the model view and the selected view name and does not keep
            // it.
            new MutantViewAction(this.modelView, this.viewComboBox.getSelectedItem().toString());
        }
    }

    @Override
    public void update(EEventType etype, Object... arguments) {
        // Only UNDO_REDO_TEXTS is handled, which is the single event type registered in the
        // constructor; the arguments are not used.
        switch (etype) {
            case UNDO_REDO_TEXTS:
                updateUndoMenu();
                updateRedoMenu();
                break;
        }
    }
}
