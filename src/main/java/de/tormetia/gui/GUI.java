/*
 * Builds the main window's content panel and keeps every major pane in static fields, so the rest
 * of the program reaches them through static accessors. The constructor sets look-and-feel
 * options, then queues initComponents on the Swing event thread, which creates the menu bar, tool
 * bar, split panes, palette, outline, explorer, properties and foot panels and places them in a
 * TableLayout grid. The show/hide methods rearrange the layout by moving the modeling tabbed pane
 * or the project explorer between split panes. updatePalette and addPaletteModel fill a JToolBar
 * with DynamicButtons for the metamodel elements that ProjectLib returns. setToolBarsEnabled sets
 * the palette and the named actions in actionControlMap from the active project and model in
 * Globals. Most static fields stay null until initComponents has run, so most static methods need
 * it to have run first.
 */
package de.tormetia.gui;

import de.tormetia.action.AbstractGenericAction;
import de.tormetia.cache.DynamicButton;
import de.tormetia.cache.EButtonGroup;
import de.tormetia.cache.EButtonStatus;
import de.tormetia.cache.Project;
import de.tormetia.cache.ProjectTree;
import de.tormetia.config.Constants;
import de.tormetia.config.KModelerConfig;
import de.tormetia.constraints.Constraints;
import de.tormetia.core.Attribute;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.gui.dnd.DragAndDropPalette;
import de.tormetia.gui.dnd.DropWorkView;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.pane.MetaAttributesPanel;
import de.tormetia.gui.pane.ModelingPanel;
import de.tormetia.gui.pane.ModelingTabbedPane;
import de.tormetia.gui.pane.NotationPaletteFrame;
import de.tormetia.gui.pane.OutlineFrame;
import de.tormetia.gui.pane.ProgressBar;
import de.tormetia.gui.pane.ProjectExplorerFrame;
import de.tormetia.gui.pane.PropertiesFrame;
import de.tormetia.gui.pane.Resource;
import de.tormetia.gui.pane.StatusBar;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.render.ShapeFactory;
import de.tormetia.gui.util.ButtonTabComponent;
import de.tormetia.gui.util.ProjectLib;
import de.tormetia.gui.util.SVGShapeLoader;
import de.tormetia.i18n.Messages;
import de.tormetia.main.GlobalActions;
import de.tormetia.main.Globals;
import de.tormetia.main.Main;
import de.tormetia.util.OSValidator;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * main GUI class, which contains all other gui classes<br>
 * first GUI creates the GUI elements and inserts them into the main frame<br>
 *
 */
public class GUI extends JPanel {

	private static final long serialVersionUID = 319996148291782965L;

	/**
	 * Shared singleton that supplies the active project and model read by addDefaultProject,
	 * setToolBarsEnabled, updateToggleConstraintsAction and updatePalette().
	 */
	private static final Globals GLOBALS = Globals.getInstance();

	private static KMMenuBar menuBar;

	private static KMToolBar fileMenuPanel;

	private static NotationPaletteFrame notationPaletteSimpleInternalFrame;

	/**
	 * Nothing in this class creates this bar; only setPaletteBar assigns it. Until then
	 * setToolBarsEnabled skips the palette, but updatePalette(ModelView) requires it to be set.
	 */
	private static JToolBar paletteBar;

	private static OutlineFrame outlineSimpleInternalFrame;

	private static JPanel leftPanel;

	/**
	 * Holds the start panel tab and one ModelingPanel tab per opened model; getModelingPanel and
	 * selectModelTab search it by tab index.
	 */
	private static ModelingTabbedPane modelingTabbedPane;
	/**
	 * Bottom half of centerSplitPane; it shows on screen only while showResourceFrame has placed
	 * centerSplitPane in the layout.
	 */
	private static Resource ressourceTabbedPane;

	private static ProjectExplorerFrame projectExplorerFrame;

	private static PropertiesFrame visPropsFrame;

	private static FootPanel footPanel;

	/**
	 * Vertical split with the modeling tabbed pane on top and the resource pane below; it is part
	 * of the layout only between showResourceFrame and hideResourceFrame.
	 */
	private static JSplitPane centerSplitPane;

	/**
	 * Divider pixel position saved when a child leaves centerSplitPane and restored when one is
	 * added, so hiding and showing the resource frame keeps the user's split; it starts at 600.
	 */
	private static int centerSplitPaneDividerLocation;

	/**
	 * Horizontal split: on the left, either the modeling tabbed pane alone or centerSplitPane; on
	 * the right, either rightSplitPane or the project explorer alone.
	 */
	private static JSplitPane slaveSplitPane;
	/**
	 * Vertical split with the project explorer above the visual properties frame.
	 */
	private static JSplitPane rightSplitPane;

	private static MetaAttributesPanel metaAttributePanel;
	private static AttributeWindow attributeWindow;

	/**
	 * Replaced in createProject each time a project is created; addDefaultProject hands it to the
	 * default model.
	 */
	private static ShapeFactory prefuseShapeFactory;
	/**
	 * The field has the same name as its type, and a variable obscures a type of that name, so
	 * SVGShapeLoader.getShapes() below is an instance call on this field. It is static, so it
	 * holds the loader from the most recent constructor call.
	 */
	private static SVGShapeLoader SVGShapeLoader;

	/**
	 * An application-local clipboard created in the constructor, separate from the system
	 * clipboard.
	 */
	private static Clipboard clipboard;

	/**
	 * Actions by string key. Nothing in this class adds entries; setToolBarsEnabled checks each
	 * lookup for null, while updateToggleConstraintsAction expects its two keys to be present.
	 */
	private static Map<String, AbstractGenericAction> actionControlMap = new HashMap<String, AbstractGenericAction>();

	public GUI(Main main, SVGShapeLoader sl) {

		// Stored before the deferred initComponents runs, because that method builds the shape
		// factory from it.
		SVGShapeLoader = sl;
		// Turns off bold fonts in the Metal look and feel; it takes effect only where Metal stays
		// in use.
		UIManager.put("swing.boldMetal", Boolean.FALSE);
		// A failure to set the look and feel only prints a stack trace; startup continues with the
		// default one.
		try {
			if (OSValidator.isWindows()) {
				UIManager
						.setLookAndFeel("com.jgoodies.looks.windows.WindowsLookAndFeel");
				UIManager.put("Button.showMnemonics", true);
				UIManager.put("MenuItem.selectionForeground", Color.BLUE);

			}
			if (OSValidator.isMac()) {
				// Asks for the menu bar at the top of the Mac screen; this runs before the queued
				// task creates the menu bar.
				System.setProperty("apple.laf.useScreenMenuBar", "true");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Building the components is queued on the event dispatch thread, so when the constructor
		// returns the panes may still be null. The frame is made visible only after the whole
		// layout has been built.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				new GlobalActions();
				initComponents();
				Main.getFrame().setVisible(true);
			}
		});

		// Created on the calling thread, so the clipboard exists before the queued initComponents
		// runs.
		clipboard = new Clipboard("K-Modeler PE");
		// Because making the frame visible is queued, the splash screen can close before the main
		// frame appears.
		Main.getSplashScreen().exitSplash();
	}

	private void initComponents() {
		// the menu bar must be set first
		setMenuBar(new KMMenuBar());
		// The frame's menu bar is installed before the other components are built.
		Main.getFrame().setJMenuBar(getMenuBar());

		// second menu bar
		setFileMenuPanel(new KMToolBar());

		// instantiate all other main components
		rightSplitPane = new JSplitPane();
		slaveSplitPane = new JSplitPane();
		centerSplitPane = new JSplitPane();
		// Starting divider position; the first removal from centerSplitPane overwrites it.
		centerSplitPaneDividerLocation = 600;
		setNotationPaletteSimpleInternalFrame(new NotationPaletteFrame());
		outlineSimpleInternalFrame = new OutlineFrame();
		leftPanel = new JPanel();
		modelingTabbedPane = new ModelingTabbedPane();
		ressourceTabbedPane = new Resource();
		projectExplorerFrame = new ProjectExplorerFrame();
		visPropsFrame = new PropertiesFrame();
		footPanel = new FootPanel();
		// Takes the main frame as owner, so Main.getFrame() must already exist here.
		setAttributeWindow(new AttributeWindow(Main.getFrame()));
		metaAttributePanel = new MetaAttributesPanel();
		// Built from the loader that the constructor stored; createProject later replaces it.
		prefuseShapeFactory = new ShapeFactory(SVGShapeLoader.getShapes(),
				SVGShapeLoader.getShapeAttr());

		// Preferred size 1024 by 600 and minimum size 640 by 480, in pixels.
		setPreferredSize(new Dimension(1024, 600));
		setMinimumSize(new Dimension(640, 480));
		this.setFocusCycleRoot(true);
		this.setAutoscrolls(true);
		this.setName("this");
		this.setBorder(null);
		this.setDoubleBuffered(true);

		// modify layout
		this.setLayout(
				new TableLayout(new double[][] {
						{ -2, -2, TableLayout.FILL, -2 },
						{ -2, TableLayout.FILL, -3, -2 } }));
		((TableLayout) this.getLayout()).setHGap(2);
		((TableLayout) this.getLayout()).setVGap(2);

		// add filemenu panel first
		this.add(getFileMenuPanel(),
				new TableLayoutConstraints(1, 0, 2, 0, 2, 2));

		// In the TableLayout above, -2 is the preferred size and -3 the minimum size. Column 2 and
		// row 1 are FILL and take all spare space; columns 0 and 3 hold no component, so at
		// preferred size they shrink to the gaps.
		slaveSplitPane.setContinuousLayout(true);
		slaveSplitPane.setName("slaveSplitPane");
		slaveSplitPane.setOneTouchExpandable(false);
		slaveSplitPane.setBorder(null);

		centerSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		centerSplitPane.setBorder(null);
		centerSplitPane.setContinuousLayout(true);
		centerSplitPane.setName("workingSplitPane");
		centerSplitPane.setOneTouchExpandable(false);

		// The center split starts hidden and disabled and holds only the resource pane; the
		// modeling pane joins it only in showResourceFrame.
		centerSplitPane.setBottomComponent(ressourceTabbedPane);
		centerSplitPane.setEnabled(false);
		centerSplitPane.setVisible(false);
		// When the split is resized, 70% of any change goes to the top component: growing by 100
		// px adds 70 px to the modeling area and 30 px to the resource pane.
		centerSplitPane.setResizeWeight(0.7);
		centerSplitPane.setDividerLocation(0.25);

		// keep the divider position while the top component is moved in and out
		centerSplitPane.addContainerListener(new ContainerListener() {
			@Override
			public void componentRemoved(ContainerEvent arg0) {
				// This fires for any child that leaves the split, including when hideResourceFrame
				// removes the modeling pane, so the divider position at that moment is kept for
				// the next show.
				centerSplitPaneDividerLocation = centerSplitPane
						.getDividerLocation();

			}

			@Override
			public void componentAdded(ContainerEvent arg0) {
				// Adding the modeling pane back through setTopComponent fires this, which restores
				// the saved divider position.
				centerSplitPane.setDividerLocation(centerSplitPaneDividerLocation);
			}

		});

		// At startup the modeling pane sits directly in the left side, which is the
		// resource-hidden state that hideResourceFrame also produces.
		slaveSplitPane.setLeftComponent(modelingTabbedPane);
		// A weight of 1 gives all extra width to the modeling side, so the explorer and properties
		// column keeps its width when the window grows.
		slaveSplitPane.setResizeWeight(1);

		rightSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		rightSplitPane.setContinuousLayout(true);
		rightSplitPane.setName("rightSplitPane");
		// 40% of any height change goes to the explorer: 100 px more height gives it 40 px and the
		// properties frame 60 px.
		rightSplitPane.setResizeWeight(0.4);
		rightSplitPane.setDividerLocation(0.2);

		rightSplitPane.setTopComponent(projectExplorerFrame);
		rightSplitPane.setBottomComponent(visPropsFrame);

		slaveSplitPane.setRightComponent(rightSplitPane);

		// TableLayoutConstraints take (first column, first row, last column, last row, horizontal
		// alignment, vertical alignment). Alignment 2 fills the cell. The split pane covers column
		// 2, rows 1 to 2; the tool bar and the foot panel span columns 1 to 2.
		this.add(slaveSplitPane, new TableLayoutConstraints(2, 1, 2, 2, 2, 2));

		// add left panel
		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
		// The Y-axis BoxLayout stacks the notation palette above the outline; hideOutlineFrame
		// only hides the lower one.
		leftPanel.add(getNotationPaletteSimpleInternalFrame()); // notation
																// palette
		leftPanel.add(outlineSimpleInternalFrame); // outline
		// Horizontal alignment 0 left-aligns the left panel in its preferred-width column 1 of the
		// fill row.
		this.add(leftPanel, new TableLayoutConstraints(1, 1, 1, 1, 0, 2));

		// add footPanel
		this.add(footPanel, new TableLayoutConstraints(1, 3, 2, 3, 2, 2));

		// center tabbed pane
		ModelingTabbedPane mtPane = GUI.getModelingTabbedPane();
		// The welcome panel is wrapped in a scroll pane as tab 0. setToolBarsEnabled(true) removes
		// it by checking for exactly this JScrollPane with a StartPanel view.
		JScrollPane startScrollPane = new JScrollPane();
		startScrollPane.setViewportView(new StartPanel());
		mtPane.addTab(Messages.get("startPanel.welcome"), startScrollPane);

		metaAttributePanel.setName(Messages.get("gui.propAttr.attr"));

		// The attributes tab is added to the resource pane now, even though that pane is hidden
		// until showResourceFrame. The following setToolBarsEnabled() call sets the initial
		// enabled state of the palette and actions.
		showMetaAttributeFrame();

		// enable tool bars
		GUI.setToolBarsEnabled();
	}

	public static void showMetaAttributeFrame() {
		GUI.ressourceTabbedPane.addTab(Messages.get("gui.propAttr.attr"),
				metaAttributePanel);

		// Installs a ButtonTabComponent with a properties icon as the header of the last tab,
		// which relies on addTab having appended the attributes tab at the end.
		ButtonTabComponent buttonTabComp = new ButtonTabComponent(
				ressourceTabbedPane, new ImageIcon(Constants.getImagePathGui()
						+ "oxygen/16x16/actions/document-properties.png"), true);
		ressourceTabbedPane.setTabComponentAt(
				ressourceTabbedPane.getTabCount() - 1, buttonTabComp);

		ressourceTabbedPane.setSelectedComponent(metaAttributePanel);
	}

	/**
	 * A Swing component has only one parent, so the modeling pane is removed from the horizontal
	 * split before it becomes the top of the center split, and that split then takes the left
	 * slot.
	 */
	public static void showResourceFrame() {
		// add it and set properties
		centerSplitPane.setVisible(true);
		centerSplitPane.setEnabled(true);

		// move tabbedpane
		slaveSplitPane.remove(modelingTabbedPane);
		// Adding the modeling pane here fires the container listener, which restores the saved
		// divider location.
		centerSplitPane.setTopComponent(modelingTabbedPane);

		slaveSplitPane.setLeftComponent(centerSplitPane);

	}

	/**
	 * Reverses showResourceFrame: the center split leaves the layout, the modeling pane leaves the
	 * center split and returns to the left slot directly.
	 */
	public static void hideResourceFrame() {
		centerSplitPane.setEnabled(false);
		centerSplitPane.setVisible(false);

		slaveSplitPane.remove(centerSplitPane);
		// This removal fires componentRemoved, which saves the divider location for the next
		// showResourceFrame.
		centerSplitPane.remove(modelingTabbedPane);
		slaveSplitPane.setLeftComponent(modelingTabbedPane);
	}

	public static void hideOutlineFrame() {
		outlineSimpleInternalFrame.setVisible(false);
	}

	public static void showOutlineFrame() {
		outlineSimpleInternalFrame.setVisible(true);
	}

	/**
	 * The properties frame is taken out of the layout entirely, and the project explorer moves out
	 * of rightSplitPane into the right slot directly.
	 */
	public static void hideVisProperstiesFrame() {
		rightSplitPane.setEnabled(false);
		rightSplitPane.setVisible(false);
		rightSplitPane.remove(projectExplorerFrame);
		rightSplitPane.remove(visPropsFrame);

		slaveSplitPane.remove(rightSplitPane);
		slaveSplitPane.setRightComponent(projectExplorerFrame);

	}

	/**
	 * The project explorer must leave the horizontal split before it can become the top of
	 * rightSplitPane again.
	 */
	public static void showVisProperstiesFrame() {
		slaveSplitPane.remove(projectExplorerFrame);
		rightSplitPane.setTopComponent(projectExplorerFrame);
		rightSplitPane.setBottomComponent(visPropsFrame);
		rightSplitPane.setVisible(true);
		rightSplitPane.setEnabled(true);

		slaveSplitPane.setRightComponent(rightSplitPane);
	}

	public void addDefaultProject() {
		// Uses the "KMDL" metamodel with empty metadata; forceNewModel is false, so no model
		// wizard opens.
		Project prj = GUI
				.createProject(Messages.get("gui.newPrj"), "KMDL", "", "",
						"", "", "", "", "", "", "", "", "", "", "", "", false);

		// The default model gets the "Activity View" view and the current shared shape factory.
		prj.addModel(Messages.get("gui.newModel"), "Activity View", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", prefuseShapeFactory, true);
		// Clears the changed flag on the project that Globals reports as current, so a fresh
		// default project does not count as unsaved.
		GLOBALS.getProject().setChanged(false);
	}

	/**
	 * Sections are appended in a fixed order, separated by separators: the project metamodel (the
	 * only one filtered by the model's view name), the general objects, the transformation
	 * metamodel, then each extra metamodel. Example: metamodel X, transform Y, extras {a=Y, b=Z}
	 * gives sections X, General, Y, Z, because extras equal to Y are skipped. An extra listed
	 * twice under different keys gets two sections.
	 */
	public static void updatePalette(JToolBar toolBar, ModelView model, boolean clearToolBar, boolean showNames) {
		if (clearToolBar)
			toolBar.removeAll();
		
		Project prj = model.getProject();
		// A null view name becomes "", so addPaletteModel can test it with isEmpty.
		String viewName = model.getViewName() != null ? model.getViewName() : "";
		String filterViewName = model.getFilterName();
		String transformMetaModel = prj.getTransformMetaModelName();

		// Add the project metamodel's entries
		addPaletteModel(toolBar, model, prj.getMetaModelName(), viewName, filterViewName, showNames);
		
		// Add general elements entries
		toolBar.add(new JToolBar.Separator());
		addPaletteModel(toolBar, model, "General Modeling Objects", "", filterViewName, showNames);
		
		// Add transformation metamodel's entries if available
		if (!transformMetaModel.isEmpty()) {
			toolBar.add(new JToolBar.Separator());
			addPaletteModel(toolBar, model, transformMetaModel, "", filterViewName, showNames);
		}
		
		// Add extra metamodel's entries if available
		for (String xmm : prj.getExtraMetaModels().values()) {
			if (!xmm.equals(transformMetaModel)) {
				toolBar.add(new JToolBar.Separator());
				addPaletteModel(toolBar, model, xmm, "", filterViewName, showNames);
			}
		}
		
		toolBar.repaint();
	}
	
	/**
	 * The visible-shapes map is queried with the filter view name, while the edge and node lists
	 * use the view name. Each button is enabled only if the visible map is empty or contains its
	 * image key. Example: if the visible map is {a, b}, the entries for a and b are enabled and an
	 * entry c is disabled; if the map is empty, all entries are enabled.
	 */
	protected static void addPaletteModel(JToolBar toolBar, ModelView model, String metaModelName, String viewName, String filterViewName, boolean showNames) {
		DynamicButton button = null;
		if (viewName == null)
			viewName = "";
		Map<String, String> visibleShapes = ProjectLib.getMetaModelElements(model.getProject(), metaModelName, filterViewName, true, true, false, KModelerConfig.MODEL_INCLUDE_COMMENTS.getBooleanValue());
		
		// MetaModel header text
		if (showNames) {
			// The built-in general section shows a localized title instead of its internal name;
			// both are shown bold inside brackets.
			String text = !metaModelName.equals("General Modeling Objects") ? metaModelName : Messages.get("gui.palette.general");
			text ="<html><b>["+ text + "]</b></html>";
			JLabel metaNamelabel = new JLabel(text);
			toolBar.add(metaNamelabel);
			toolBar.add(new JToolBar.Separator());
		
			// A view name row is added only when the caller passed a non-empty view; updatePalette
			// passes "" for all but the project metamodel.
			if (!viewName.isEmpty()) {
				text ="<html><b>"+viewName + "</b></html>";
				JLabel viewNamelabel = new JLabel(text);
				toolBar.add(viewNamelabel);
				toolBar.add(new JToolBar.Separator());
			}
		}
		
		// Edges elements
		if (showNames)
			toolBar.add(new JLabel(Messages.get("gui.edges")));
		// Keys are image identifiers, values are display names; the same key is used for the
		// enable check below.
		Map<String, String> edges = ProjectLib.getMetaModelElements(model.getProject(), metaModelName, viewName, false, true, true, KModelerConfig.MODEL_INCLUDE_COMMENTS.getBooleanValue());
		for (Map.Entry<String, String> entry : edges.entrySet()) {
			String img = entry.getKey();
			String name  = entry.getValue();
			button = new DynamicButton(img, img, name, name,EButtonStatus.SINGLE_USE, EButtonGroup.WORKBAR_EDGES);
			button.setBorderPainted(false);
			if (showNames)
				button.setText(name);
			button.setEnabled(visibleShapes.size()==0 || visibleShapes.containsKey(img));		// enable or disable palette entries according to the visible elements property of the view
			toolBar.add(button);
		}
		
		// Nodes elements 
		toolBar.add(new JToolBar.Separator());
		if (showNames)
			toolBar.add(new JLabel(Messages.get("gui.nodes")));
		Map<String, String> nodes = ProjectLib.getMetaModelElements(model.getProject(), metaModelName, viewName, true, false, true, KModelerConfig.MODEL_INCLUDE_COMMENTS.getBooleanValue());
		for (Map.Entry<String, String> entry : nodes.entrySet()) {
			String img = entry.getKey();
			String name  = entry.getValue();
			// Nodes named "Label" or "Line" get no palette button.
			if (!name.equals("Label") && !name.equals("Line")) {
				button = new DynamicButton(img, img, name, name,EButtonStatus.SINGLE_USE, EButtonGroup.WORKBAR_NODES);
				button.setBorderPainted(false);
				if (showNames)
					button.setText(name);
				button.setEnabled(visibleShapes.size()==0 || visibleShapes.containsKey(img));		// enable or disable palette entries according to the visible elements property of the view
				toolBar.add(button);
				// Only node buttons are made draggable; DropWorkView, installed in
				// addContentWorkView, accepts their drops on a display.
				DragAndDropPalette.makeDraggable(button);
			}
			
		}
	}
	
	
	
	public static void addContentWorkView(ModelView modelView) {
		// add display to project structure
		Display display = modelView.getGraphView().getDisplay();

		// accept palette drops on the display
		display.setTransferHandler(new DropWorkView(modelView));

		int v = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;

		int h = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
		JScrollPane sp_display = new JScrollPane(v, h);
		sp_display.setViewportView(display);
		sp_display.setAutoscrolls(true);

		// The tab itself is created by addWorkingView; selectModelTab expects the new tab at the
		// last index.
		modelingTabbedPane.addWorkingView(modelView);

	}

	// GETTER & SETTER

	public static ModelingTabbedPane getModelingTabbedPane() {
		return modelingTabbedPane;
	}

	public static void setModelingTabbedPane(ModelingTabbedPane modelingTabbedPane) {
		GUI.modelingTabbedPane = modelingTabbedPane;
	}

	public static void setClipboard(Clipboard clipboard) {
		GUI.clipboard = clipboard;
	}

	public static Clipboard getClipboard() {
		return clipboard;
	}

	public static PropertiesFrame getVisPropsFrame() {
		return visPropsFrame;
	}

	public static void setVisPropsFrame(PropertiesFrame visPropsFrame) {
		GUI.visPropsFrame = visPropsFrame;
	}

	public static void setStatusMessage(String statusMsg) {
		// Requires initComponents to have created footPanel.
		footPanel.getStatusBar().setMessage(statusMsg);

	}

	public static StatusBar getStatusBar() {
		return footPanel.getStatusBar();
	}

	/**
	 * Resolves the path against the file system, not the classpath, after converting "/" to the
	 * platform separator (for example "img/a.png" becomes "img\a.png" on Windows). A missing file
	 * is reported on stderr and returns null, so callers must check for null.
	 */
	public static ImageIcon createIcon(String imageLocation) {
		imageLocation = imageLocation.replace("/", File.separator);

		File imgFile = new File(imageLocation);

		if (!imgFile.exists()) {
			System.err.println("Resource not found: " + imageLocation);
			return null;
		} else {
			return new ImageIcon(imageLocation);
		}
	}

	public static Resource getRessourceTabbedPane() {
		return ressourceTabbedPane;
	}

	public static JSplitPane getCenterSplitPane() {
		return centerSplitPane;
	}

	public static Project createProject(String name, String metaModel,
			String localName, String publicProject, String state,
			String version, String location, String area,
			String attentionGroup, String contentLanguage, String author,
			String mail, String url, String validFor, String validUntil,
			String description, boolean forceNewModel) {
		// The constructor takes the metamodel before the name, with an empty string between them
		// and fixed false and "" at the end.
		Project newProject = new Project(metaModel, name, "", localName, publicProject, state, version, location, area, attentionGroup,
				contentLanguage, author, mail, url, validFor, validUntil, description, false, "");
		Main.addProject(newProject);
		
		Main.loadFonts();
		// Rebuilt after fonts are loaded; models created later get this new factory through
		// getPrefuseShapeFactory.
		prefuseShapeFactory = new ShapeFactory(SVGShapeLoader.getShapes(),
				SVGShapeLoader.getShapeAttr());

		final Project fNewProject = newProject;
		// The tree insertion and tool bar update are queued, so when this method returns, and
		// while any wizard is being constructed, the project may not yet appear in the explorer.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				GUI.projectExplorerFrame.getProjectTree()
						.addProject(fNewProject);
				GUI.projectExplorerFrame.getProjectTree().updateUI();
				GUI.setToolBarsEnabled();
			}
		});

		if (forceNewModel)
			new CreateModelWizard(newProject);

		return newProject;
	}

	/**
	 * add a model to main structure
	 * 
	 * @param model
	 */
	public static void addModel(ModelView model, boolean selectTab) {
		// The model must be non-null: the changed flag is set through model.getProject() outside
		// the queued task, even though the task checks fModel for null.
		final ModelView fModel = model;
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				// This selects through ProjectLib.selectModelTab, not through this class's
				// selectModelTab.
				if (selectTab)
					ProjectLib.selectModelTab(model);

				ProjectTree prjTree = GUI.getProjectExplorerFrame()
						.getProjectTree();
				if ((prjTree != null) && (fModel != null))
					prjTree.addModel(fModel);
			}
		});

		// mark the project as changed
		model.getProject().setChanged(true);

	}

	public static ModelingPanel getModelingPanel(ModelView model) {
		// a null model returns the first modeling panel
		ModelingTabbedPane modelingTabbedPane = GUI.getModelingTabbedPane();
		// Linear scan by tab index; tabs that are not ModelingPanel, such as the start panel, are
		// skipped, and models are matched by identity. Example: with tabs [start, A, B], a null
		// model returns A; a model shown in no tab returns null.
		int tabCount = modelingTabbedPane.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			Component tab = modelingTabbedPane.getComponentAt(i);
			if (tab instanceof ModelingPanel) {
				ModelingPanel modelingPanel = (ModelingPanel) tab;
				if (model == null || model == modelingPanel.getModelView())
					return modelingPanel;
			}
		}
		return null;
	}

	/**
	 * Returns true only when the selected tab actually changed; a null model returns false and
	 * does nothing.
	 */
	public static boolean selectModelTab(ModelView model) {
		if (model == null)
			return false;

		// set the model tab to this model
		model.setActive();

		ModelingPanel modPane = getModelingPanel(model);

		ModelingTabbedPane modTabPane = GUI.getModelingTabbedPane();

		// nothing changes if this model is already selected and displayed, but its project may
		// have just become active again, so the tools follow it as on a tab selection
		Component c = modTabPane.getSelectedComponent();
		// If the model's tab is already selected, the selection event and tool bar enabling still
		// run, but the method reports no change.
		if (c != null && c.equals(modPane)) {
			EventManager.getInstance().fireEvent(EEventType.SELECT_MODEL, model);
			GUI.setToolBarsEnabled(true);
			return false;
		}

		// add a new modeling tab if not previously done
		if (modPane == null) {
			// No tab exists yet, so one is appended and the last index is selected; this branch
			// does not change tool bar enablement itself.
			GUI.addContentWorkView(model);

			// select the last tab, containing the model
			modTabPane.setSelectedIndex(modTabPane.getTabCount() - 1);
		} else {
			// select the tab with the model
			modTabPane.setSelectedComponent(modPane);
		}

		EventManager.getInstance().fireEvent(EEventType.SELECT_MODEL, model);

		return true;
	}

	public static void setToolBarsEnabled() {
		// Tool bars count as enabled exactly when the active project's model is open in a modeling panel.
		setToolBarsEnabled(GLOBALS.getModel() != null && GUI.getModelingPanel(GLOBALS.getModel()) != null);
	}

	/**
	 * Most actions take the value passed in. editProject, closeProject and openSearchDialog depend
	 * on whether Globals has a project; createModel and createView depend on
	 * Main.getActiveProject(); the constraint toggles use their own test.
	 */
	public static void setToolBarsEnabled(boolean value) {
		// remove the start panel once a model is shown
		if (value && modelingTabbedPane.getTabCount() > 0) {
			// The start panel is removed only when it is still tab 0 and a model is being enabled.
			Component comp = modelingTabbedPane.getComponentAt(0);
			if (comp instanceof JScrollPane
					&& ((JScrollPane) comp).getViewport().getView() instanceof StartPanel)
				modelingTabbedPane.removeTabAt(0);
		}

		// palette bar
		JComponent paletteBar = GUI.getPaletteBar();
		if (paletteBar != null) {
			// Every direct child, including labels and separators, gets the same state, which
			// replaces the per-entry enablement set by addPaletteModel.
			paletteBar.setEnabled(value);
			// enable or disable the toolbar components
			for (int i = 0; i < paletteBar.getComponentCount(); i++)
				paletteBar.getComponent(i).setEnabled(value);
			paletteBar.repaint();
		}
		// menu
		Project prj = GLOBALS.getProject();
		ModelView model = GLOBALS.getModel();
		// AbstractGenericAction is used here as an AbstractAction; a key missing from the map is
		// skipped.
		AbstractAction action = getActionControlMap().get("saveProject");
		if (action != null) {
			action.setEnabled(value);
		}
		action = getActionControlMap().get("saveProjectAs");
		if (action != null) {
			action.setEnabled(value);
		}

		action = getActionControlMap().get("editProject");
		if (action != null) {
			action.setEnabled(GLOBALS.getProject() != null);
		}

		action = getActionControlMap().get("closeProject");
		if (action != null) {
			action.setEnabled(GLOBALS.getProject() != null);
		}

		action = getActionControlMap().get("createModel");
		if (action != null) {
			action.setEnabled(Main.getActiveProject() != null);
		}

		action = getActionControlMap().get("startModelEditingCtl");
		if (action != null) {
			action.setEnabled(value);
		}

		action = getActionControlMap().get("startModelDeletingCtl");
		if (action != null) {
			action.setEnabled(value);
		}

		action = getActionControlMap().get("exportActiveModelImage");
		if (action != null) {
			action.setEnabled(value);
		}
		
		action = getActionControlMap().get("exportActiveModelPdf");
		if (action != null) {
			action.setEnabled(value);
		}
		
		action = getActionControlMap().get("exportActiveProjectHTML");
		if (action != null) {
			action.setEnabled(value);
		}

		action = getActionControlMap().get("exportSelectedSubModelImage");
		if (action != null) {
			action.setEnabled(value);
		}

		action = getActionControlMap().get("printModel");
		if (action != null) {
			action.setEnabled(value);
		}

		action = getActionControlMap().get("printPreviewActiveModel");
		if (action != null) {
			action.setEnabled(value);
		}

		action = getActionControlMap().get("printSelectedSubModel");
		if (action != null) {
			action.setEnabled(value);
		}

		action = getActionControlMap().get("openSearchDialog");
		if (action != null)
			action.setEnabled(GLOBALS.getProject() != null);

		// These two are changed only without an active model or when the guard holds. Otherwise
		// they keep their previous state.
		action = getActionControlMap().get("undoCtl");
		// With an active model, undo changes only if its undo manager can undo. Example: value
		// false and nothing to undo leaves the action as it was; value false with an undo step
		// available disables it.
		if (action != null
				&& ((model == null) || model.getUndoManager().canUndo()))
			action.setEnabled(value);

		action = getActionControlMap().get("redoCtl");
		if (action != null
				&& ((model == null) || model.getUndoManager().canRedo()))
			action.setEnabled(value);

		action = getActionControlMap().get("selectAllItems");
		if (action != null) {
			action.setEnabled(value);
		}

		action = getActionControlMap().get(
				"addRow" + Attribute.EScope.GENERAL.toString());
		if (action != null) {
			action.setEnabled(value);
		}

		action = getActionControlMap().get(
				"addRow" + Attribute.EScope.SPECIAL.toString());
		if (action != null) {
			action.setEnabled(value);
		}

		action = getActionControlMap().get("removeRows");
		if (action != null) {
			action.setEnabled(value);
		}

		action = getActionControlMap().get("createView");
		if (action != null) {
			action.setEnabled(Main.getActiveProject() != null);
		}

		action = getActionControlMap().get("openPathFinderPanel");
		if (action != null) {
			action.setEnabled(value);
		}
		
		action = getActionControlMap().get("openSQLStaementPanel");
		if (action != null) {
			action.setEnabled(value);
		}
		
		action = getActionControlMap().get("openAnalysisPanel");
		if (action != null) {
			action.setEnabled(value);
		}
		

		// Constraint toggles follow whether the project has constraints and an active model,
		// independent of the value passed in.
		Constraints c = (prj != null) ? prj.getConstraints() : null;
		// Example: a project with constraints but no active model disables both toggles even when
		// value is true.
		boolean enableConstraints = (c != null) && c.hasConstraints() && model != null;

		action = getActionControlMap().get("toggleConstraints");
		if (action != null){
			action.setEnabled(enableConstraints);
		}

		action = getActionControlMap().get("toggleInvalidsHighlight");
		if (action != null){
			action.setEnabled(enableConstraints);
		}
			
		action = getActionControlMap().get("deleteInvalids");
		if (action != null) {
			action.setEnabled(value);
		}
		
		action = getActionControlMap().get("activatePresentationFrame");
		if (action != null) {
			action.setEnabled(value);		
		}
		
		action = getActionControlMap().get("zoomIn");
		if (action != null) {
			action.setEnabled(value);
		}
		
		action = getActionControlMap().get("zoomOut");
		if (action != null) {
			action.setEnabled(value);
		}
		
		// Disabling also empties the outline; enabling leaves it unchanged.
		if (!value){
			outlineSimpleInternalFrame.clearOutlinePanel();
		}
		

	}

	/**
	 * Updates the enabling/disabling of the toggle constraints and the toggle
	 * invalids highlight actions depending on whether the active project has
	 * constraints or not. Also updates the selected state of the matching
	 * menu items.
	 * 
	 */
	public static void updateToggleConstraintsAction() {
		// No null checks here: both actions must be in the map and the menu bar must already be
		// built.
		AbstractGenericAction constraintAction = getActionControlMap().get(
				"toggleConstraints");
		AbstractGenericAction highlightAction = (AbstractGenericAction) getActionControlMap()
				.get("toggleInvalidsHighlight");
		// Both actions and both menu items must already exist.
		JCheckBoxMenuItem constraintsItem = getMenuBar()
				.getToggleConstraintsItem();
		JCheckBoxMenuItem highlightItem = getMenuBar()
				.getToggleConstraintsHighlightItem();
		Project prj = GLOBALS.getProject();
		Constraints c = (prj != null) ? prj.getConstraints() : null;

		// If the current active project has constraints and an active model, then initialize the
		// enabled status of the actions and the selected state of the items
		if (c != null && c.hasConstraints() && GLOBALS.getModel() != null) {
			// The names are set only when enabling; the disabled branch keeps whatever names the
			// actions had before.
			constraintAction.setEnabled(true);
			constraintAction.setName(Messages.get("menuBar.analyze.constraints.switch"));
			highlightAction.setEnabled(true);
			highlightAction.setName(Messages.get("menuBar.analyze.constraints.highlight"));
			// The menu check marks mirror the constraint set's enabled flag and the active model's
			// highlight flag.
			constraintsItem.setState(c.isEnabled());
			highlightItem.setState(GLOBALS.getModel().isInvalidHighlighted());
		} else {// Otherwise, disable the action and clear the toggle buttons
			// When disabled, both check marks are cleared as well, so they do not show a stale
			// state for another project.
			constraintAction.setEnabled(false);
			highlightAction.setEnabled(false);
			constraintsItem.setState(false);
			highlightItem.setState(false);
		}
	}

	public static ProjectExplorerFrame getProjectExplorerFrame() {
		return projectExplorerFrame;
	}

	public static void setProjectExplorerFrame(ProjectExplorerFrame frame) {
		projectExplorerFrame = frame;
	}

	public static Map<String, AbstractGenericAction> getActionControlMap() {
		return actionControlMap;
	}

	public static AttributeWindow getAttributeWindow() {
		return attributeWindow;
	}

	public static void setAttributeWindow(AttributeWindow attributeWindow) {
		GUI.attributeWindow = attributeWindow;
	}

	public static KMToolBar getFileMenuPanel() {
		return fileMenuPanel;
	}

	public static void setFileMenuPanel(KMToolBar fileMenuPanel) {
		GUI.fileMenuPanel = fileMenuPanel;
	}

	public static KMMenuBar getMenuBar() {
		return menuBar;
	}

	public static void setMenuBar(KMMenuBar menuBar) {
		GUI.menuBar = menuBar;
	}

	public static MetaAttributesPanel getMetaAttributePanel() {
		return metaAttributePanel;
	}

	public static SVGShapeLoader getSVGShapeLoader() {
		return SVGShapeLoader;
	}

	public static ShapeFactory getPrefuseShapeFactory() {
		return prefuseShapeFactory;
	}

	public static void setPrefuseShapeFactory(ShapeFactory prefuseShapeFactory) {
		GUI.prefuseShapeFactory = prefuseShapeFactory;
	}

	public static ProgressBar getProgressBar() {
		return footPanel.getProgressBar();
	}

	public static JToolBar getPaletteBar() {
		return paletteBar;
	}

	public static void setPaletteBar(JToolBar paletteBar) {
		GUI.paletteBar = paletteBar;
	}

	public static NotationPaletteFrame getNotationPaletteSimpleInternalFrame() {
		return notationPaletteSimpleInternalFrame;
	}

	public static void setNotationPaletteSimpleInternalFrame(
			NotationPaletteFrame notationPaletteSimpleInternalFrame) {
		GUI.notationPaletteSimpleInternalFrame = notationPaletteSimpleInternalFrame;
	}

	/**
	 * updates the current model properties table
	 */
	public static void updateAttributeTable() {
		try {
			// Any NullPointerException along the chain, for example before initComponents has run,
			// is ignored without output.
			getMetaAttributePanel().getAttributesTable().update();
		} catch (NullPointerException e) {
		}
	}

	/**
	 * updates the current selected visualization properties in the table
	 */
	public static void updatePropertyTable() {
		// Unlike updateAttributeTable, a NullPointerException here prints its stack trace and then
		// continues.
		try {
			getVisPropsFrame().getVisPropertiesScrollPane()
					.updateVisualProperties();

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	public static void updatePalette() {
		// Uses the model that Globals reports as active.
		updatePalette(GLOBALS.getModel());
	}
	
	public static void updatePalette(ModelView model) {
		// Clears the bar and shows section names; only the bar itself is then enabled, so each
		// entry keeps the state that addPaletteModel gave it.
		updatePalette(getPaletteBar(), model, true, true);
		getPaletteBar().setEnabled(true);
	}
	
	public static void showPopupInfo(String msg, ESeverity severity) {
		// Requires an active model in Globals; the message goes to that model's graph view popup
		// control.
		GLOBALS.getModel().getGraphView().getPopupInfoCtl().showPopupInfo(msg, severity);
	}
}
