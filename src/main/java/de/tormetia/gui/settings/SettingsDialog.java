package de.tormetia.gui.settings;

import de.tormetia.config.ImageIcons;
import de.tormetia.config.KModelerConfig;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;
import de.tormetia.sql.Hsql.DbType;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Edits the settings of kmodeler.properties. A tree of the {@link Settings} categories selects a
 * page; each page edits the configuration keys of its category. OK checks every value first and
 * stores nothing if one is refused; otherwise the changed values are stored through
 * KModelerConfig.setValue, which saves the file.
 * 
 * The dialog is created together with the actions, so the constructor does not build the
 * content; the first setVisible(true) does. Every showing reloads the stored values, so cancelled
 * edits are dropped.
 */
public class SettingsDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	/** The edit field of each configuration key, in page order. */
	private final Map<KModelerConfig, JComponent> fields = new LinkedHashMap<KModelerConfig, JComponent>();

	/** The category whose page holds the field of a key. */
	private final Map<KModelerConfig, Settings> fieldPages = new HashMap<KModelerConfig, Settings>();

	/** The tree node of each category. */
	private final Map<Settings, DefaultMutableTreeNode> treeNodes = new EnumMap<Settings, DefaultMutableTreeNode>(Settings.class);

	private final CardLayout cardLayout = new CardLayout();
	private final JPanel cardPanel = new JPanel(cardLayout);
	private JTree tree;

	private boolean isBuilt = false;

	public SettingsDialog()
	{
		super(Main.getFrame(), Messages.get("settings.title"), true);
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
	}

	@Override
	public void setVisible(final boolean visible)
	{
		if (visible)
		{
			if (!isBuilt)
			{
				buildContent();
				isBuilt = true;
			}
			loadValues();
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(visible);
	}

	private void buildContent()
	{
		// category tree; the root is hidden and LinkedIn is listed below the social networks
		final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		for (final Settings settings : Settings.values())
		{
			final DefaultMutableTreeNode node = new DefaultMutableTreeNode(settings);
			treeNodes.put(settings, node);
			if (settings == Settings.LINKEDIN)
			{
				treeNodes.get(Settings.SOCIAL).add(node);
			}
			else
			{
				root.add(node);
			}
		}
		tree = new JTree(new DefaultTreeModel(root));
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new SettingsDialogTreeCellRenderer());
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		for (int i = 0; i < tree.getRowCount(); i++)
		{
			tree.expandRow(i);
		}
		tree.addTreeSelectionListener(new TreeSelectionListener()
		{
			@Override
			public void valueChanged(final TreeSelectionEvent e)
			{
				final DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				if (node != null)
				{
					final Settings settings = (Settings) node.getUserObject();
					// LinkedIn is the only social network, so its page stands for the group
					cardLayout.show(cardPanel, (settings == Settings.SOCIAL ? Settings.LINKEDIN : settings).name());
				}
			}
		});

		// pages
		SettingsPage page = new SettingsPage(Settings.GENERAL);
		page.addCheckBox(KModelerConfig.WHEEL_ZOOM_ACTIVATED, "settings.general.wheelZoom");
		page.addCheckBox(KModelerConfig.MODEL_INCLUDE_COMMENTS, "settings.general.includeComments");
		page.addFiller();

		page = new SettingsPage(Settings.LANGUAGE);
		final JComboBox<Language> languageComboBox = new JComboBox<Language>();
		for (final String locale : Messages.LOCALES)
		{
			languageComboBox.addItem(new Language(locale));
		}
		page.addField(KModelerConfig.LOCALE, "menuBar.window.language", languageComboBox);
		page.addFiller();

		page = new SettingsPage(Settings.SERVER);
		page.addField(KModelerConfig.SERVER_ADDRESS, "settings.server.address", new JTextField());
		page.addField(KModelerConfig.SERVER_MODELS_PATH, "settings.server.modelsPath", new JTextField());
		page.addField(KModelerConfig.SERVER_USERNAME, "settings.server.username", new JTextField());
		page.addField(KModelerConfig.SERVER_PASSWORD, "settings.server.password", new JPasswordField());
		page.addFiller();

		page = new SettingsPage(Settings.DATABASE);
		page.addField(KModelerConfig.DB_HOST, "settings.database.host", new JTextField());
		page.addField(KModelerConfig.DB_NAME, "settings.database.name", new JTextField());
		page.addField(KModelerConfig.DB_USER, "settings.database.user", new JTextField());
		page.addField(KModelerConfig.DB_PASSWORD, "settings.database.password", new JPasswordField());
		// The known types are offered; the box is editable, and an unknown name is refused on OK.
		final JComboBox<String> hsqldbTypeComboBox = new JComboBox<String>();
		for (final DbType dbType : DbType.values())
		{
			hsqldbTypeComboBox.addItem(dbType.name());
		}
		hsqldbTypeComboBox.setEditable(true);
		page.addField(KModelerConfig.HSQLDB_TYPE, "settings.database.hsqldbType", hsqldbTypeComboBox);
		page.addField(KModelerConfig.HSQLDB_FILE_PATH, "settings.database.hsqldbFilePath", new JTextField());
		page.addFiller();

		page = new SettingsPage(Settings.EXPORT);
		page.addField(KModelerConfig.EXPORT_LABEL_MAX_LENGTH, "settings.export.labelMaxLength", new JTextField());
		page.addFiller();

		page = new SettingsPage(Settings.LINKEDIN);
		page.addField(KModelerConfig.LINKEDIN_EMAIL, "settings.linkedIn.email", new JTextField());
		page.addField(KModelerConfig.LINKEDIN_PASSWORD, "settings.linkedIn.password", new JPasswordField());
		page.addField(KModelerConfig.LINKEDIN_API_KEY, "settings.linkedIn.apiKey", new JTextField());
		page.addField(KModelerConfig.LINKEDIN_SECRET_KEY, "settings.linkedIn.secretKey", new JPasswordField());
		page.addField(KModelerConfig.LINKEDIN_OAUTH_USER_TOKEN, "settings.linkedIn.oauthUserToken", new JTextField());
		page.addField(KModelerConfig.LINKEDIN_OAUTH_USER_SECRET, "settings.linkedIn.oauthUserSecret", new JPasswordField());
		page.addField(KModelerConfig.LINKEDIN_REDIRECT_URL, "settings.linkedIn.redirectUrl", new JTextField());
		page.addFiller();

		// buttons
		final JButton okButton = new JButton(Messages.get("submit.ok"));
		okButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				if (storeValues())
				{
					setVisible(false);
				}
			}
		});
		final JButton cancelButton = new JButton(Messages.get("submit.cancel"));
		cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				setVisible(false);
			}
		});
		final JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPane.add(okButton);
		buttonPane.add(cancelButton);

		final JScrollPane treeScrollPane = new JScrollPane(tree);
		treeScrollPane.setPreferredSize(new Dimension(200, 0));
		cardPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));

		final JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		content.add(treeScrollPane, BorderLayout.WEST);
		content.add(cardPanel, BorderLayout.CENTER);
		content.add(buttonPane, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(okButton);

		setMinimumSize(new Dimension(640, 420));
		setSize(new Dimension(720, 460));

		showPage(Settings.GENERAL);
	}

	/**
	 * Selects the tree node of a category, which shows its page.
	 */
	private void showPage(final Settings settings)
	{
		final TreePath path = new TreePath(treeNodes.get(settings).getPath());
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
	}

	/**
	 * Puts the stored value of every key into its field. A missing key counts as empty.
	 */
	private void loadValues()
	{
		for (final Map.Entry<KModelerConfig, JComponent> entry : fields.entrySet())
		{
			final String value = entry.getKey().getValue();
			setFieldValue(entry.getValue(), value == null ? "" : value);
		}
	}

	/**
	 * Checks every value, then stores those that changed. A refused value shows its page and a
	 * message, and nothing is stored.
	 * 
	 * @return true if the values were stored
	 */
	private boolean storeValues()
	{
		for (final Map.Entry<KModelerConfig, JComponent> entry : fields.entrySet())
		{
			final String refusal = checkValue(entry.getKey(), getFieldValue(entry.getValue()));
			if (refusal != null)
			{
				showPage(fieldPages.get(entry.getKey()));
				entry.getValue().requestFocusInWindow();
				JOptionPane.showMessageDialog(this, refusal, getTitle(), JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}

		boolean isLocaleChanged = false;
		for (final Map.Entry<KModelerConfig, JComponent> entry : fields.entrySet())
		{
			final KModelerConfig config = entry.getKey();
			final String value = getFieldValue(entry.getValue());
			final String storedValue = config.getValue();
			// Each setValue saves the file, so only changed values are written.
			if (!value.equals(storedValue == null ? "" : storedValue))
			{
				config.setValue(value);
				isLocaleChanged |= (config == KModelerConfig.LOCALE);
			}
		}

		// As with the language menu, the new language is used after a restart.
		if (isLocaleChanged)
		{
			JOptionPane.showMessageDialog(this, Messages.get("menuBar.window.restart.dialog"));
		}
		return true;
	}

	/**
	 * Checks a value the way the code that reads it would take it.
	 * 
	 * @return the message to show, or null if the value is accepted
	 */
	private static String checkValue(final KModelerConfig config, final String value)
	{
		if (config == KModelerConfig.EXPORT_LABEL_MAX_LENGTH)
		{
			// ExportProjectToHTML parses it with Integer.parseInt and cuts labels with
			// substring(0, length), which fails for a negative length.
			try
			{
				if (Integer.parseInt(value) >= 0)
				{
					return null;
				}
			}
			catch (final NumberFormatException e)
			{
				// refused below
			}
			return Messages.get("settings.export.labelMaxLength.invalid");
		}
		if (config == KModelerConfig.HSQLDB_TYPE)
		{
			// Hsql takes the type with DbType.valueOf, which accepts only the exact constant name.
			try
			{
				DbType.valueOf(value);
				return null;
			}
			catch (final IllegalArgumentException e)
			{
				final StringJoiner types = new StringJoiner(", ");
				for (final DbType dbType : DbType.values())
				{
					types.add(dbType.name());
				}
				return Messages.get("settings.database.hsqldbType.invalid") + " " + types;
			}
		}
		return null;
	}

	private static String getFieldValue(final JComponent field)
	{
		if (field instanceof JCheckBox)
		{
			return Boolean.toString(((JCheckBox) field).isSelected());
		}
		if (field instanceof JPasswordField)
		{
			return new String(((JPasswordField) field).getPassword());
		}
		if (field instanceof JTextField)
		{
			return ((JTextField) field).getText().trim();
		}
		final JComboBox<?> comboBox = (JComboBox<?>) field;
		// An editable box holds typed text in its editor until the edit is committed.
		final Object item = comboBox.isEditable() ? comboBox.getEditor().getItem() : comboBox.getSelectedItem();
		return item == null ? "" : toValue(item).trim();
	}

	private static void setFieldValue(final JComponent field, final String value)
	{
		if (field instanceof JCheckBox)
		{
			((JCheckBox) field).setSelected(Boolean.parseBoolean(value));
		}
		else if (field instanceof JTextField)
		{
			((JTextField) field).setText(value);
		}
		else
		{
			final JComboBox<?> comboBox = (JComboBox<?>) field;
			for (int i = 0; i < comboBox.getItemCount(); i++)
			{
				if (value.equals(toValue(comboBox.getItemAt(i))))
				{
					comboBox.setSelectedIndex(i);
					return;
				}
			}
			// Only an editable box can show a value that is not in its list.
			comboBox.setSelectedItem(value);
		}
	}

	/**
	 * @return the stored form of a combo box item: the locale code of a language, else its text
	 */
	private static String toValue(final Object item)
	{
		return (item instanceof Language) ? ((Language) item).locale : item.toString();
	}

	/**
	 * The page of one category: a heading, then one row per configuration key.
	 */
	private class SettingsPage extends JPanel
	{
		private static final long serialVersionUID = 1L;

		private final Settings settings;
		private final GridBagConstraints c = new GridBagConstraints();
		private int row = 0;

		private SettingsPage(final Settings settings)
		{
			super(new GridBagLayout());
			this.settings = settings;

			// heading with the category icon; categories without one show the settings glyph
			final JLabel heading = new JLabel(Messages.get(settings.messageKey));
			heading.setIcon(settings.icon != null ? settings.icon : ImageIcons.GLYPH_16_SETTINGS);
			heading.setIconTextGap(8);
			final Font font = heading.getFont();
			heading.setFont(new Font(font.getName(), Font.BOLD, 18));
			c.gridx = 0;
			c.gridy = row++;
			c.gridwidth = 2;
			c.anchor = GridBagConstraints.WEST;
			add(heading, c);

			c.gridy = row++;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(8, 0, 8, 0);
			add(new JSeparator(JSeparator.HORIZONTAL), c);

			cardPanel.add(this, settings.name());
		}

		/**
		 * Adds a labelled field for a key.
		 */
		private void addField(final KModelerConfig config, final String labelKey, final JComponent field)
		{
			c.gridy = row++;
			c.gridwidth = 1;
			c.insets = new Insets(4, 0, 0, 10);
			c.gridx = 0;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			add(new JLabel(Messages.get(labelKey) + ":"), c);
			c.gridx = 1;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(4, 0, 0, 0);
			add(field, c);
			register(config, field);
		}

		/**
		 * Adds a check box for a key whose value is "true" or "false".
		 */
		private void addCheckBox(final KModelerConfig config, final String labelKey)
		{
			final JCheckBox checkBox = new JCheckBox(Messages.get(labelKey));
			c.gridy = row++;
			c.gridx = 0;
			c.gridwidth = 2;
			c.weightx = 1;
			c.fill = GridBagConstraints.NONE;
			c.insets = new Insets(4, 0, 0, 0);
			add(checkBox, c);
			register(config, checkBox);
		}

		/**
		 * Takes the remaining height, so the rows stay at the top of the page.
		 */
		private void addFiller()
		{
			c.gridy = row++;
			c.gridx = 0;
			c.gridwidth = 2;
			c.weighty = 1;
			c.fill = GridBagConstraints.BOTH;
			add(new JPanel(), c);
		}

		private void register(final KModelerConfig config, final JComponent field)
		{
			fields.put(config, field);
			fieldPages.put(config, settings);
		}
	}

	/**
	 * A language choice: holds the locale code and shows the language's name.
	 */
	private static class Language
	{
		private final String locale;

		private Language(final String locale)
		{
			this.locale = locale;
		}

		@Override
		public String toString()
		{
			// The locale code is a message key for the language's name.
			return Messages.get(locale);
		}
	}
}
