package de.tormetia.gui;

import de.tormetia.config.Constants;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.dao.ViewDAO;
import de.tormetia.gui.util.ImageConverter;
import de.tormetia.gui.util.wizard.IWizard;
import de.tormetia.gui.util.wizard.KWizardDialog;
import de.tormetia.gui.util.wizard.KWizardPanel;
import de.tormetia.gui.util.wizard.KWizardStatus;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;
import de.tormetia.main.Main;
import de.tormetia.sql.DataStorage;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * The Class CreateViewWizard creates a view of the active project's meta model: a named choice of
 * the meta model's node and edge types, each with its default label setting and text alignment.
 * Finishing fires NEW_VIEW; the event handler stores the view and refreshes the view combo box.
 */
public class CreateViewWizard implements IWizard {

	/** Keys of the Properties stored per element; DataStorage.saveView reads them. */
	private static final String PROP_IS_LABELED = "isLabeled";
	private static final String PROP_H_ALIGN = "hText Align";
	private static final String PROP_V_ALIGN = "vText Align";

	/** Default label settings, as in the meta model wizard. */
	private static final boolean DEFAULT_NODE_IS_LABELED = true;
	private static final boolean DEFAULT_EDGE_IS_LABELED = false;

	/**
	 * Alignment codes stored in the Properties and the message keys of their texts, in the order
	 * shown in the combo boxes. The meta model wizard uses the same codes.
	 */
	private static final int[] H_ALIGN_CODES = { 0, 2, 1 };
	private static final String[] H_ALIGN_KEYS = { "text.align.left", "text.align.center", "text.align.right" };
	private static final int[] V_ALIGN_CODES = { 4, 2, 3 };
	private static final String[] V_ALIGN_KEYS = { "text.align.top", "text.align.center", "text.align.bottom" };

	/** Index of "center" in both alignment lists, the default. */
	private static final int DEFAULT_ALIGN_INDEX = 1;

	/** Thumbnail, add to view, label, horizontal align, vertical align. */
	private static final int DATA_FIELDS = 5;

	/** The wizard dialog. */
	private KWizardDialog w;

	/** The title. */
	private final String title;

	/** The meta model of the active project; the view is created for it. */
	private final String metaModelName;

	/** Which view name has been defined, without surrounding blanks. */
	private String viewName = "";

	/** The name text field. */
	private final JTextField viewNameTextField = new JTextField();

	/** The author text field. */
	private final JTextField viewAuthorTextField = new JTextField();

	/** One row per node type and per edge type of the meta model. */
	private final List<ElementRow> nodeRows = new ArrayList<ElementRow>();
	private final List<ElementRow> edgeRows = new ArrayList<ElementRow>();

	/**
	 * Shows the wizard. The action that opens it is enabled only while a project is active.
	 */
	public CreateViewWizard() {
		this.metaModelName = Globals.getInstance().getProject().getMetaModelName();
		this.title = Messages.get("wizard.view.new");

		JFrame frame = Main.getFrame();
		// getFirstPanel runs before w is assigned, so validation is only called afterwards.
		w = new KWizardDialog(frame, true, title, getFirstPanel(), this);
		validateContents();

		w.setMinimumSize(new Dimension(640, 480));
		w.setSize(new Dimension(800, 640));
		w.setLocationRelativeTo(w.getOwner());

		// hide step buttons
		w.hideStepButtons();
		w.toFront();
		w.setVisible(true);
	}

	@Override
	public KWizardPanel getFirstPanel() {

		// The wizard has a single page, so moving between steps has nothing to restore.
		KWizardPanel panel = new KWizardPanel(null) {

			private static final long serialVersionUID = 1L;

			@Override
			public void returnFromLaterStep() {}

			@Override
			public void proceedFromEarlierStep() {}
		};
		panel.setTitle(title);
		panel.setDescription(Messages.get("wizard.view.new.text"));

		// set layout: column and row sizes (-1 fill, -2 preferred, -3 minimum)
		double sizes[][] = { { -2, -2, -2, -2, -1, -1, -1, -1, -1, -2 }, { -3, -3, -3, -3, -1, -1, -1, -2 } };
		panel.setLayout(new TableLayout(sizes));
		((TableLayout) panel.getLayout()).setHGap(5);
		((TableLayout) panel.getLayout()).setVGap(5);

		// meta model (fixed: the one of the active project)
		panel.add(new JLabel(Messages.get("html.export.metaModel") + ":"), new TableLayoutConstraints(2, 1, 2, 1, 2, 2));
		panel.add(new JLabel(metaModelName), new TableLayoutConstraints(4, 1, 8, 1, 2, 2));

		// name
		panel.add(new JLabel(Messages.get("wizard.view.name") + ":"), new TableLayoutConstraints(2, 2, 2, 2, 2, 2));
		viewNameTextField.addCaretListener(new CaretListener() {

			@Override
			public void caretUpdate(final CaretEvent e) {
				setViewName(viewNameTextField.getText());
			}
		});
		panel.add(viewNameTextField, new TableLayoutConstraints(4, 2, 8, 2, 2, 2));

		// author
		panel.add(new JLabel(Messages.get("wizard.view.author") + ":"), new TableLayoutConstraints(2, 3, 2, 3, 2, 2));
		panel.add(viewAuthorTextField, new TableLayoutConstraints(4, 3, 8, 3, 2, 2));

		// element choice
		panel.add(new JLabel(Messages.get("wizard.view.elements") + ":"), new TableLayoutConstraints(2, 4, 2, 6, 2, 1));
		JScrollPane elmtChoiceScrollPane = new JScrollPane();
		elmtChoiceScrollPane.getVerticalScrollBar().setUnitIncrement(16);
		elmtChoiceScrollPane.setViewportView(getElementChoicePanel());
		panel.add(elmtChoiceScrollPane, new TableLayoutConstraints(4, 4, 8, 6, 2, 2));

		// legend of the element columns
		panel.add(new JLabel(Messages.get("wizard.metamodel.views.legend") + ":"), new TableLayoutConstraints(2, 7, 2, 7, 2, 1));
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
		legendPane.setPreferredSize(new Dimension(300, 50));
		legendPane.setEditable(false);
		legendPane.setCaretPosition(0);
		JScrollPane legendScrollPane = new JScrollPane();
		legendScrollPane.setViewportView(legendPane);
		panel.add(legendScrollPane, new TableLayoutConstraints(4, 7, 8, 7, 2, 2));

		return panel;
	}

	/**
	 * Builds the grid of node types, then edge types, of the meta model, one row each.
	 */
	private JPanel getElementChoicePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 0, 0, 5);

		int row = 0;
		row = addElementRows(panel, c, row, Messages.get("wizard.view.node"), DataStorage.getMetaModelElements(metaModelName, "n"),
				DEFAULT_NODE_IS_LABELED, nodeRows);
		addElementRows(panel, c, row, Messages.get("wizard.view.edge"), DataStorage.getMetaModelElements(metaModelName, "e"),
				DEFAULT_EDGE_IS_LABELED, edgeRows);
		return panel;
	}

	/**
	 * Adds a heading, the column legend and one row per element to the panel.
	 *
	 * @param elements key: graphic path, value: display name
	 * @return the next free grid row
	 */
	private int addElementRows(final JPanel panel, final GridBagConstraints c, int row, final String heading,
			final Map<String, String> elements, final boolean defaultIsLabeled, final List<ElementRow> rows) {
		// heading
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = DATA_FIELDS;
		c.anchor = GridBagConstraints.CENTER;
		panel.add(new JLabel("<html><br/><font size=\"+1\"><u>" + heading + "</u></font></html>"), c);
		row++;

		// legend
		c.gridwidth = 1;
		c.gridy = row;
		for (int j = 1; j <= DATA_FIELDS; j++) {
			c.gridx = j - 1;
			panel.add(new JLabel("<html><b>[" + j + "]</b></html>"), c);
		}
		row++;

		for (Map.Entry<String, String> elmt : elements.entrySet()) {
			ElementRow elementRow = new ElementRow(elmt.getKey(), elmt.getValue(), defaultIsLabeled);
			rows.add(elementRow);

			c.gridy = row;
			c.gridx = 0;
			c.anchor = GridBagConstraints.CENTER;
			panel.add(elementRow.imgLabel, c);
			c.anchor = GridBagConstraints.WEST;
			c.gridx = 1;
			panel.add(elementRow.addToViewCheckBox, c);
			c.gridx = 2;
			panel.add(elementRow.labeledCheckBox, c);
			c.gridx = 3;
			panel.add(elementRow.hAlignComboBox, c);
			c.gridx = 4;
			panel.add(elementRow.vAlignComboBox, c);
			row++;
		}
		return row;
	}

	/**
	 * Checks name, then name clash, then nodes, then edges, and reports only the first failing
	 * rule. Any failure sets CAN_NOTHING with a warning; passing all sets CAN_FINISH. Returns false
	 * without touching the dialog while w is still null.
	 */
	private boolean validateContents() {
		if (w == null) {
			return false;
		}
		if (viewName.isEmpty()) {
			w.setInfo(ESeverity.WARNING, Messages.get("wizard.view.name.text"));
			w.setStatus(KWizardStatus.CAN_NOTHING);
			return false;
		}
		// A view of the same name already exists for this meta model.
		ViewDAO viewDAO = new ViewDAO(Globals.getInstance().getSqlFactory());
		if (viewDAO.selectByMetaModelNameAndViewName(metaModelName, viewName) != null) {
			w.setInfo(ESeverity.WARNING, Messages.get("wizard.view.name.exists"));
			w.setStatus(KWizardStatus.CAN_NOTHING);
			return false;
		}
		// the view needs at least one node and one edge
		if (getSelection(nodeRows).isEmpty()) {
			w.setInfo(ESeverity.WARNING, Messages.get("wizard.view.node.text"));
			w.setStatus(KWizardStatus.CAN_NOTHING);
			return false;
		}
		if (getSelection(edgeRows).isEmpty()) {
			w.setInfo(ESeverity.WARNING, Messages.get("wizard.view.edge.text"));
			w.setStatus(KWizardStatus.CAN_NOTHING);
			return false;
		}
		// no validation errors...
		w.setInfo(ESeverity.INFO, Messages.get("wizard.ack"));
		w.setStatus(KWizardStatus.CAN_FINISH);
		return true;
	}

	/**
	 * Sets the view name. Surrounding blanks are dropped, so a name of blanks only counts as
	 * empty.
	 *
	 * @param newViewName the new view name
	 */
	public void setViewName(final String newViewName) {
		viewName = newViewName.trim();
		validateContents();
	}

	/**
	 * Collects the chosen elements.
	 *
	 * @return key: graphic path, value: Properties with isLabeled (Boolean), hText Align and
	 *         vText Align (Integer)
	 */
	private Map<String, Properties> getSelection(final List<ElementRow> rows) {
		Map<String, Properties> selection = new LinkedHashMap<String, Properties>();
		for (ElementRow row : rows) {
			if (row.addToViewCheckBox.isSelected()) {
				selection.put(row.path, row.getProperties());
			}
		}
		return selection;
	}

	@Override
	public boolean finish() {
		// The finish button is enabled only for valid contents; the check is repeated because
		// another view of the same name may have been stored meanwhile.
		if (!validateContents()) {
			return false;
		}

		// event handling
		EventArgument arg = new EventArgument();
		arg.add("KMod_NEW_VIEW_viewName", this.viewName);
		arg.add("KMod_NEW_VIEW_viewTemplate", this.metaModelName);
		arg.add("KMod_NEW_VIEW_viewAuthor", this.viewAuthorTextField.getText());
		arg.add("KMod_NEW_VIEW_viewEdge", getSelection(edgeRows));
		arg.add("KMod_NEW_VIEW_viewNode", getSelection(nodeRows));
		EventManager.getInstance().fireEvent(EEventType.NEW_VIEW, arg);

		return true;
	}

	@Override
	public void cancel() {

	}

	/**
	 * The widgets of one element: thumbnail, add-to-view box with the element name, label box and
	 * the two alignment choices.
	 */
	private class ElementRow {

		private final String path;
		private final JLabel imgLabel = new JLabel();
		private final JCheckBox addToViewCheckBox = new JCheckBox();
		private final JCheckBox labeledCheckBox = new JCheckBox();
		private final JComboBox<String> hAlignComboBox = createAlignComboBox(H_ALIGN_KEYS);
		private final JComboBox<String> vAlignComboBox = createAlignComboBox(V_ALIGN_KEYS);

		/**
		 * @param path graphic path below TEMPLATE_PATH, e.g. "process/nodes/task"
		 * @param name display name of the element
		 * @param isLabeled default of the label box
		 */
		private ElementRow(final String path, final String name, final boolean isLabeled) {
			this.path = path;
			// Element paths use "/" and are converted to the platform separator to find the icon.
			String imgPath = Constants.TEMPLATE_PATH + path.replace("/", File.separator);
			imgLabel.setIcon(new ImageIcon(ImageConverter.getImage(imgPath + ".svg", 0, 16)));

			addToViewCheckBox.setText(name);
			addToViewCheckBox.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(final ItemEvent e) {
					validateContents();
				}
			});
			labeledCheckBox.setSelected(isLabeled);
		}

		private Properties getProperties() {
			Properties props = new Properties();
			props.put(PROP_IS_LABELED, labeledCheckBox.isSelected());
			props.put(PROP_H_ALIGN, H_ALIGN_CODES[hAlignComboBox.getSelectedIndex()]);
			props.put(PROP_V_ALIGN, V_ALIGN_CODES[vAlignComboBox.getSelectedIndex()]);
			return props;
		}
	}

	private static JComboBox<String> createAlignComboBox(final String[] keys) {
		JComboBox<String> comboBox = new JComboBox<String>();
		for (String key : keys) {
			comboBox.addItem(Messages.get(key));
		}
		comboBox.setSelectedIndex(DEFAULT_ALIGN_INDEX);
		return comboBox;
	}
}
