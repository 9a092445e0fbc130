/*
 * Builds a Swing welcome screen with a header label, a two-column centre and a footer web link,
 * all laid on a gradient background. The left column holds quick-start actions and the right
 * column lists recently opened projects. Each constructor delegates to initComponents, which calls
 * initQuickStartPane and initHistoryPane to build the two columns. Project-opening buttons do not
 * load anything themselves: they fire a LOAD_PROJECT event carrying the project path through the
 * EventManager singleton. They are guarded by the static isOpening flag. The remaining buttons
 * reuse actions looked up by name in the GUI action map.
 */
package de.tormetia.gui;

import de.tormetia.action.AbstractGenericAction;
import de.tormetia.action.Settings;
import de.tormetia.config.Constants;
import de.tormetia.config.ImageIcons;
import de.tormetia.core.eventhandling.EEventType;
import de.tormetia.core.eventhandling.EventArgument;
import de.tormetia.core.eventhandling.EventManager;
import de.tormetia.gui.button.StartPanelButton;
import de.tormetia.gui.util.BackgroundPanel;
import de.tormetia.i18n.Messages;
import de.tormetia.util.BrowserLauncher;
import de.tormetia.util.io.FileUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StartPanel extends JPanel {
	private static final long serialVersionUID = 3778205347537976657L;

	/**
	 * Shared by the sample-project buttons in both columns; the path is read at click time from
	 * samplePath.
	 */
	private final AbstractAction openSampleProjectAction = new AbstractAction() {

		@Override
		public void actionPerformed(final ActionEvent e) {

			// The flag is shared by this action and every history entry, so only the first click
			// on any load button of a Start panel fires LOAD_PROJECT. LoadProjectSwingWorker sets it
			// back to false when that load has ended.
			if (!isOpening) {
				isOpening = true;
				final EventArgument arg = new EventArgument();
				arg.add("KMod_LOAD_PROJECT_projectPath", StartPanel.this.samplePath);
				EventManager.getInstance().fireEvent(EEventType.LOAD_PROJECT, arg);
			}

		}

	};

	/**
	 * Packed 0xRRGGBB values used as the two ends of the gradient built in initComponents;
	 * 16777215 is 0xFFFFFF.
	 */
	private Color startColor = new Color(15658734);
	private Color endColor = new Color(16777215);

	/**
	 * Character limit passed to FileUtils.shortenPath for history entry labels; the full path
	 * stays in the tooltip.
	 */
	private static final int MAX_PATH_LENGTH = 32;

	private final String samplePath = Constants.SAMPLE_FILE_KMDL_PATH;

	/**
	 * Evaluated once per instance, so the sample buttons reflect the file system only at
	 * construction time. The field must stay below samplePath, because field initializers run in
	 * declaration order and samplePath would otherwise still be null here.
	 */
	private boolean sampleExists = new File(this.samplePath).exists();
	/**
	 * Static, so every StartPanel instance and every history entry sees the same flag; nothing in
	 * this class resets it to false.
	 */
	static boolean isOpening = false;

	/**
	 * Creates a new instance of {@link StartPanel}.
	 */
	public StartPanel() {
		super();
		initComponents();

	}

	/**
	 * Creates a new instance of {@link StartPanel}.
	 * 
	 * @param layout
	 */
	public StartPanel(final LayoutManager layout) {
		// Any layout passed here is replaced, because initComponents sets a BorderLayout on this
		// panel.
		super(layout);

		initComponents();
	}

	/**
	 * Creates a new instance of {@link StartPanel}.
	 * 
	 * @param isDoubleBuffered
	 */
	public StartPanel(final boolean isDoubleBuffered) {
		super(isDoubleBuffered);

		initComponents();
	}

	/**
	 * Creates a new instance of {@link StartPanel}.
	 * 
	 * @param layout
	 * @param isDoubleBuffered
	 */
	public StartPanel(final LayoutManager layout, final boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);

		initComponents();
	}

	/**
	 * Called from every constructor. It builds the header, centre and footer panes and puts them
	 * on a single BackgroundPanel, which becomes the only child of this panel.
	 */
	public void initComponents() {

		// Header pane
		final JPanel headerPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
		headerPane.setOpaque(false);
		headerPane.add(new JLabel("<html><font size=\"+1\">" + Messages.get("startPanel.welcomeTo") + "</font><br/><font size=\"+3\"><b>Modelangelo<br/><br/></b></font></html>"));

		// Table Layout
		final JPanel centerPane = new JPanel();
		// Two FILL columns split the width equally between the quick-start and history panes, and
		// one FILL row takes all the height.
		centerPane.setLayout(new TableLayout(new double[][] { { TableLayout.FILL, TableLayout.FILL }, { TableLayout.FILL } }));
		centerPane.setOpaque(false);

		((TableLayout) centerPane.getLayout()).setHGap(5);
		((TableLayout) centerPane.getLayout()).setVGap(5);

		// left Pane
		final JPanel leftPane = initQuickStartPane();
		leftPane.setOpaque(false);

		// right Pane
		final JPanel rightPane = initHistoryPane();
		rightPane.setOpaque(false);

		// add both to centerpane
		centerPane.add(leftPane, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.CENTER, TableLayout.TOP));
		centerPane.add(rightPane, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.LEFT, TableLayout.TOP));

		// Link pane
		final String link = "http://www.app-site.example";
		final JButton linkButton = new JButton("<html><a href=\"http://http://www.app-site.example\">www.app-site.example</a></html>");
		linkButton.setIcon(ImageIcons.GLYPH_16_WWW);

		final ActionListener linkListener = new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				BrowserLauncher.showDocument("http://www.app-site.example");

			}
		};
		linkButton.addActionListener(linkListener);
		linkButton.setContentAreaFilled(false);
		linkButton.setBorderPainted(false);

		final JPanel footerPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
		footerPane.setOpaque(false);
		footerPane.add(linkButton);

		// Gradient background
		final BackgroundPanel panel = new BackgroundPanel((Image) null);

		panel.setLayout(new BorderLayout());

		// A non-cyclic gradient along the diagonal from (0,0) to (300,300); beyond that point the
		// end colour fills the rest.
		final GradientPaint paint = new GradientPaint(0f, 0f, this.startColor, 300f, 300f, this.endColor);
		panel.setPaint(paint);
		panel.add(centerPane);

		// assemble pane
		panel.add(headerPane, BorderLayout.NORTH);
		panel.add(centerPane, BorderLayout.CENTER);
		panel.add(footerPane, BorderLayout.SOUTH);

		// start layout
		this.setLayout(new BorderLayout());
		this.add(panel);
	}

	/**
	 * Lays out rows in a two-column GridBagLayout. Each row pairs an icon button in column 0 with
	 * a borderless text button in column 1, and both buttons are bound to the same action so
	 * either click runs it. For each new row gridx is reset to 0 and gridy is incremented.
	 */
	public JPanel initQuickStartPane() {

		final JPanel pane = new JPanel(new GridBagLayout());

		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 0, 5, 0);
		constraints.gridx = 0;
		constraints.gridy = 0;
		// The heading spans both columns; later rows drop back to single-column cells.
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.LINE_START;

		// ::Start
		pane.add(new JLabel("<html><font size=\"+2\">" + Messages.get("startPanel.start") + "</font></html>"), constraints);
		constraints.gridwidth = 1;

		// ::New Project
		constraints.gridy++;
		// The cast assumes the map entry is an AbstractGenericAction; the mnemonic is cleared so
		// the action's key does not attach to both buttons of the row.
		JButton button = new StartPanelButton((AbstractGenericAction) GUI.getActionControlMap().get("createProject"));
		button.setIcon(ImageIcons.GLYPH_32_FOLDER_NEW);
		button.setMnemonic(KeyEvent.VK_UNDEFINED);

		pane.add(button, constraints);
		constraints.gridx++;

		// Built from the same action, so clicks behave identically; its text is overwritten and
		// its icon removed so only the label shows.
		button = new JButton((Action) GUI.getActionControlMap().get("createProject"));

		button.setText("<html><font size=\"+1\">" + Messages.get("startPanel.newProject") + "</font></html>");
		button.setIcon(null);
		button.setMnemonic(KeyEvent.VK_UNDEFINED);
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);

		pane.add(button, constraints);

		// ::Open Project
		constraints.gridx = 0;
		constraints.gridy++;
		button = new StartPanelButton((AbstractGenericAction) GUI.getActionControlMap().get("openProject"));
		button.setIcon(ImageIcons.GLYPH_32_FOLDER_OPEN);
		button.setMnemonic(KeyEvent.VK_UNDEFINED);

		pane.add(button, constraints);
		constraints.gridx++;

		button = new JButton((Action) GUI.getActionControlMap().get("openProject"));

		button.setText("<html><font size=\"+1\">" + Messages.get("startPanel.openProject") + "</font></html>");
		button.setIcon(null);
		button.setMnemonic(KeyEvent.VK_UNDEFINED);
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);

		pane.add(button, constraints);

		// ::Open Online Project
		constraints.gridx = 0;
		constraints.gridy++;
		button = new StartPanelButton((AbstractGenericAction) GUI.getActionControlMap().get("openRemoteProject"));
		button.setIcon(ImageIcons.GLYPH_32_FOLDER_CLOUD);
		button.setMnemonic(KeyEvent.VK_UNDEFINED);

		pane.add(button, constraints);
		constraints.gridx++;

		button = new JButton((Action) GUI.getActionControlMap().get("openRemoteProject"));

		button.setText("<html><font size=\"+1\">" + Messages.get("startPanel.openOnlineProject") + "</font></html>");
		button.setIcon(null);
		button.setMnemonic(KeyEvent.VK_UNDEFINED);
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);

		pane.add(button, constraints);

		// ::Help and Tutorials
		constraints.gridx = 0;
		constraints.gridy++;

		// A 1×16 spacer row separating the project actions from the help section.
		pane.add(Box.createRigidArea(new Dimension(1, 16)), constraints);

		constraints.gridx = 0;
		constraints.gridy++;

		pane.add(new JLabel("<html><font size=\"+2\">" + Messages.get("menuBar.help") + "</font></html>"), constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		button = new StartPanelButton(this.openSampleProjectAction);
		button.setIcon(ImageIcons.GLYPH_16_FOLDER_OPEN);
		button.setMnemonic(KeyEvent.VK_UNDEFINED);
		// The button is created either way, but it is added only if the sample file existed at
		// construction; otherwise no component occupies that cell.
		if (this.sampleExists) {
			pane.add(button, constraints);
		}
		constraints.gridx++;

		button = new JButton(this.openSampleProjectAction);
		button.setIcon(null);
		button.setMnemonic(KeyEvent.VK_UNDEFINED);
		button.setText("<html><font size=\"4\">" + Messages.get("startPanel.kmdl.openExampleProject") + "</font></html>");
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);
		if (this.sampleExists) {
			pane.add(button, constraints);
		}

		constraints.gridx = 0;
		constraints.gridy++;
		button = new StartPanelButton((AbstractGenericAction) GUI.getActionControlMap().get("openTutorialsWebsite"));
		button.setIcon(ImageIcons.GLYPH_16_TUTORIAL);
		button.setMnemonic(KeyEvent.VK_UNDEFINED);
		pane.add(button, constraints);
		constraints.gridx++;

		button = new JButton((Action) GUI.getActionControlMap().get("openTutorialsWebsite"));
		// getText() here returns the name the button took from the action, which is then wrapped
		// in an HTML font tag.
		button.setText("<html><font size=\"4\">" + button.getText() + "</font></html>");
		button.setIcon(null);
		button.setMnemonic(KeyEvent.VK_UNDEFINED);
		button.setContentAreaFilled(false);
		button.setBackground(null);
		button.setBorderPainted(false);
		pane.add(button, constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		button = new StartPanelButton((AbstractGenericAction) GUI.getActionControlMap().get("openFAQWebsite"));
		button.setText("");
		button.setIcon(ImageIcons.GLYPH_16_FAQ);
		button.setMnemonic(KeyEvent.VK_UNDEFINED);
		pane.add(button, constraints);
		constraints.gridx++;

		button = new JButton((Action) GUI.getActionControlMap().get("openFAQWebsite"));
		button.setText("<html><font size=\"4\">" + button.getText() + "</font></html>");
		button.setIcon(null);
		button.setMnemonic(KeyEvent.VK_UNDEFINED);
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);
		pane.add(button, constraints);

		constraints.gridx = 0;
		return pane;
	}

	/**
	 * Lists existing recent projects as numbered rows, in the order Settings.getProjects returns
	 * them. If none qualifies, it shows the sample project link or a notice.
	 */
	public JPanel initHistoryPane() {
		final JPanel pane = new JPanel(new GridBagLayout());

		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 0, 0, 0);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.LINE_START;

		// :Last modified projects
		pane.add(new JLabel("<html><font size=\"+2\">" + Messages.get("startPanel.openLatestProjects") + "</font></html>"), constraints);

		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.LINE_START;

		// Counts only the rows actually shown, so numbering stays consecutive when entries are
		// skipped. For example, with entries [missing, a, b] the labels are "1: a" and "2: b".
		int counter = 0;
		final String[] lastPrjs = Settings.getProjects();
		for (final String prjFile : lastPrjs) {
			// Skips null or empty entries and paths that no longer exist on disk.
			if (prjFile != null && !prjFile.isEmpty() && (new File(prjFile)).exists()) {

				constraints.gridx = 0;
				constraints.gridy++;

				JButton button = new StartPanelButton();
				button.setIcon(ImageIcons.GLYPH_16_FOLDER_OPEN);
				button.setToolTipText(prjFile);
				// One action per entry captures that entry's path. It is added as a listener
				// rather than set as the button's action, so it does not change the button's text
				// or icon.
				final AbstractAction action = new AbstractAction() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						if (!isOpening) {
							isOpening = true;
							final EventArgument arg = new EventArgument();
							arg.add("KMod_LOAD_PROJECT_projectPath", prjFile);
							EventManager.getInstance().fireEvent(EEventType.LOAD_PROJECT, arg);
						}
					}
				};
				button.addActionListener(action);
				pane.add(button, constraints);

				constraints.gridx++;

				final String path = FileUtils.shortenPath(prjFile, MAX_PATH_LENGTH, false);
				button = new JButton(counter + 1 + ": " + path);
				button.setToolTipText(prjFile);
				button.addActionListener(action);

				// mnemonics 1-9 for the first nine entries, 0 for the tenth
				if (counter < 9) {
					// Char arithmetic yields key codes 49 to 57, matching VK_1 to VK_9; for
					// example, counter 2 gives '3' for the label "3: …".
					button.setMnemonic('1' + counter);
				} else if (counter == 9) {
					button.setMnemonic('0');
				} else {
					button.setMnemonic(KeyEvent.VK_UNDEFINED);
				}

				button.setContentAreaFilled(false);
				button.setBorderPainted(false);
				pane.add(button, constraints);

				counter++;
			}
		}

		// No entry was shown, so gridx is still 0 here and the fallback starts in the first
		// column.
		if (counter == 0) {
			constraints.gridy++;

			if (this.sampleExists) {
				JButton button = new StartPanelButton(this.openSampleProjectAction);
				button.setIcon(ImageIcons.GLYPH_16_FOLDER_OPEN);
				pane.add(button, constraints);
				constraints.gridx++;

				button = new JButton(this.openSampleProjectAction);

				button.setText("<html><font size=\"4\">" + Messages.get("startPanel.kmdl.openExampleProject") + "</font></html>");
				button.setIcon(null);
				button.setContentAreaFilled(false);
				button.setBorderPainted(false);

				pane.add(button, constraints);
			} else {
				// The notice spans both columns because it has no icon button beside it.
				constraints.gridwidth = 2;
				pane.add(new JLabel(Messages.get("startPanel.noLatestProjects")), constraints);
			}
		}

		return pane;
	}

}
