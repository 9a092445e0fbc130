package de.tormetia.gui.pane.analysis;

import de.tormetia.config.Constants;
import de.tormetia.config.Resources;
import de.tormetia.gui.data.analysis.Analysis;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Globals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * Panel listing the predefined analyses of the active project's meta model and running the
 * chosen one on the current model or on the whole project.
 * 
 * @see Analysis
 */
public class AnalysisPanel extends JScrollPane {

	private static final long serialVersionUID = -2437718530127516734L;

	/**
	 * Analysis files in the order of the list entries, set by initDataList.
	 */
	private File[] analysisFiles = new File[0];

	private JPanel mainPanel;

	private JLabel analysesLabel;

	private JScrollPane analysesScrollPane;

	private DefaultListModel<String> analysesListModel;

	private JList<String> analysesList;

	private JLabel descLabel;

	private JRadioButton modelRadioButton;

	private JRadioButton prjRadioButton;

	private JButton startButton;

	/**
	 * Initiates an (empty) AnalysisPanel. The list is filled by initDataList.
	 */
	public AnalysisPanel() {
		initComponents();
	}

	/**
	 * Initialize all components of the panel: the list of analyses, the scope options and the
	 * start button.
	 */
	private void initComponents() {
		mainPanel = new JPanel();
		analysesLabel = new JLabel();
		analysesScrollPane = new JScrollPane();
		analysesListModel = new DefaultListModel<String>();
		analysesList = new JList<String>(analysesListModel);
		descLabel = new JLabel();
		modelRadioButton = new JRadioButton();
		prjRadioButton = new JRadioButton();
		startButton = new JButton();

		// ======== mainPanel ========
		{
			// Column 0 is a 10-pixel gutter. Column 1 and row 1 take all extra space, so the
			// list grows with the panel.
			mainPanel.setLayout(new GridBagLayout());
			((GridBagLayout) mainPanel.getLayout()).columnWidths = new int[] {
					10, 0, 0, 0 };
			((GridBagLayout) mainPanel.getLayout()).rowHeights = new int[] { 0,
					0, 0, 0, 0, 0 };
			((GridBagLayout) mainPanel.getLayout()).columnWeights = new double[] {
					0.0, 1.0, 0.0, 1.0E-4 };
			((GridBagLayout) mainPanel.getLayout()).rowWeights = new double[] {
					0.0, 0.0, 0.0, 0.0, 1.0, 1.0E-4 };

			// ---- analysesLabel ----
			analysesLabel.setText(Messages.get("menuBar.analyze.analyses"));
			mainPanel.add(analysesLabel, new GridBagConstraints(1, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

			// ======== analysesScrollPane ========
			{
				analysesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				analysesScrollPane.setViewportView(analysesList);
				analysesScrollPane.setMinimumSize(new Dimension(250, 100));
				analysesScrollPane.setPreferredSize(new Dimension(250, 100));
			}
			// The list spans rows 1 to 4 in column 1; description, options and button sit to
			// its right.
			mainPanel.add(analysesScrollPane, new GridBagConstraints(1, 1, 1, 4,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

			// ---- descLabel ----
			descLabel.setText("<html>" + Messages.get("gui.analyses.description")
					+ "</html>");
			descLabel.setBackground(Color.white);
			// Disabled so the description is drawn greyed, as help text rather than a control.
			descLabel.setEnabled(false);
			descLabel.setVerticalAlignment(SwingConstants.TOP);
			mainPanel.add(descLabel, new GridBagConstraints(2, 1, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 3, 5), 0, 0));

			modelRadioButton.setText(Messages.get("gui.sqlStatements.start.curModel"));
			// Analysis of the current model is the default scope.
			modelRadioButton.setSelected(true);
			mainPanel.add(modelRadioButton, new GridBagConstraints(2, 2, 1, 1, 0, 0,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 3, 5), 0, 0));

			prjRadioButton.setText(Messages.get("gui.sqlStatements.start.wholePrj"));
			mainPanel.add(prjRadioButton, new GridBagConstraints(2, 3, 1, 1, 0, 0,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 3, 5), 0, 0));

			// Radio buttons
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(modelRadioButton);
			buttonGroup.add(prjRadioButton);

			// ---- startButton ----
			startButton.setAction(new AbstractAction() {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					int index = analysesList.getSelectedIndex();
					if (index < 0) {
						return;
					}
					File file = analysisFiles[index];
					String queries;
					try {
						// Default charset, as the SQL panel reads and writes these files.
						queries = new String(Files.readAllBytes(file.toPath()));
					} catch (IOException ioe) {
						ioe.printStackTrace();
						return;
					}
					// Remove comment lines, as the SQL panel does, so words in comments do not
					// split or block the statements.
					queries = queries.replaceAll("(?m)^--.*$", "");
					// The results open in a new tab of the analysis result pane.
					Analysis analysis = new Analysis(analysesList.getSelectedValue(),
							prjRadioButton.isSelected());
					analysis.execute(queries);
				}
			});
			startButton.setText(Messages.get("gui.sqlStatements.start"));
			mainPanel.add(startButton, new GridBagConstraints(2, 4, 1, 1, 0.0,
					0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		}
		// The whole form scrolls when the panel is smaller than the layout.
		setViewportView(mainPanel);
	}

	/**
	 * Fills the list with the analysis files (name without extension) of the active project's
	 * meta model, USER_DIR/templates/&lt;meta model lower-case&gt;/analysis/*.sql, sorted by name.
	 * The first entry is selected.
	 */
	public void initDataList() {
		File analysisDir = new File(Resources.USER_DIR + File.separator + Constants.TEMPLATE_PATH
				+ Globals.getInstance().getProject().getMetaModel().getName().toLowerCase()
				+ File.separator + Constants.ANALYSIS_FOLDER);
		analysesListModel.clear();
		// null if the meta model has no analysis folder; the list then stays empty.
		File[] files = analysisDir.listFiles(file -> file.isFile()
				&& file.getName().toLowerCase().endsWith(Constants.ANALYSIS_FILE_EXTENSION));
		analysisFiles = (files != null) ? files : new File[0];
		Arrays.sort(analysisFiles);
		for (File file : analysisFiles) {
			String fileName = file.getName();
			analysesListModel.addElement(fileName.substring(0,
					fileName.length() - Constants.ANALYSIS_FILE_EXTENSION.length()));
		}
		if (!analysesListModel.isEmpty()) {
			analysesList.setSelectedIndex(0);
		}
		startButton.setEnabled(!analysesListModel.isEmpty());
	}
}
