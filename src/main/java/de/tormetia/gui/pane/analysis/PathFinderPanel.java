package de.tormetia.gui.pane.analysis;

import de.tormetia.action.PathFinderPanelAction;
import de.tormetia.gui.data.analysis.PathFinder;
import de.tormetia.i18n.Messages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Panel for searching a path between the two selected nodes of the current model, directed or
 * undirected. The search writes its messages and the found path into the result area.
 * 
 * @see PathFinder
 * @see PathFinderPanelAction
 */
public class PathFinderPanel extends JScrollPane {

	private static final long serialVersionUID = 3368162432514498826L;

	/**
	 * Created here, before the controls, because every PathFinderPanelAction keeps the panel's
	 * finder from its constructor on.
	 */
	private final PathFinder pathFinder = new PathFinder();

	private JPanel mainPanel;

	private JLabel resultLabel;

	private JScrollPane resultScrollPane;

	private JTextArea resultTextArea;

	private JLabel descLabel;

	private JRadioButton directedRadioButton;

	private JRadioButton undirectedRadioButton;

	private JButton startButton;

	/**
	 * Initiates the PathFinderPanel and creates all its components.
	 */
	public PathFinderPanel() {
		initComponents();
	}

	/**
	 * Initialize all components of the panel: the result area, the search options and the start
	 * button.
	 */
	private void initComponents() {
		mainPanel = new JPanel();
		resultLabel = new JLabel();
		resultScrollPane = new JScrollPane();
		resultTextArea = new JTextArea();
		descLabel = new JLabel();
		directedRadioButton = new JRadioButton(new PathFinderPanelAction(this,
				Messages.get("gui.pathFinder.directed"), null, "",
				PathFinderPanelAction.SET_DIRECTED_GRAPH_SEARCH_CMD, null, null));
		undirectedRadioButton = new JRadioButton(new PathFinderPanelAction(this,
				Messages.get("gui.pathFinder.undirected"), null, "",
				PathFinderPanelAction.SET_UNDIRECTED_GRAPH_SEARCH_CMD, null, null));
		startButton = new JButton(new PathFinderPanelAction(this,
				Messages.get("gui.sqlStatements.start"), null, "",
				PathFinderPanelAction.START_PATH_FINDER_SEARCH_CMD, null, null));

		// ======== mainPanel ========
		{
			// Column 0 is a 10-pixel gutter. Column 1 and row 1 take all extra space, so the
			// result area grows with the panel.
			mainPanel.setLayout(new GridBagLayout());
			((GridBagLayout) mainPanel.getLayout()).columnWidths = new int[] {
					10, 0, 0, 0 };
			((GridBagLayout) mainPanel.getLayout()).rowHeights = new int[] { 0,
					0, 0, 0, 0, 0 };
			((GridBagLayout) mainPanel.getLayout()).columnWeights = new double[] {
					0.0, 1.0, 0.0, 1.0E-4 };
			((GridBagLayout) mainPanel.getLayout()).rowWeights = new double[] {
					0.0, 0.0, 0.0, 0.0, 1.0, 1.0E-4 };

			// ---- resultLabel ----
			resultLabel.setText(Messages.get("gui.sqlStatements.results"));
			mainPanel.add(resultLabel, new GridBagConstraints(1, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

			// ======== resultScrollPane ========
			{
				resultTextArea.setBackground(Color.white);
				resultTextArea.setEditable(false);
				resultScrollPane.setViewportView(resultTextArea);
				resultScrollPane.setMinimumSize(new Dimension(400, 100));
				resultScrollPane.setPreferredSize(new Dimension(400, 100));
			}
			// The result area spans rows 1 to 4 in column 1; description, options and button
			// sit to its right.
			mainPanel.add(resultScrollPane, new GridBagConstraints(1, 1, 1, 4,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

			// ---- descLabel ----
			descLabel.setText("<html>" + Messages.get("gui.pathFinder.description")
					+ "</html>");
			descLabel.setBackground(Color.white);
			// Disabled so the description is drawn greyed, as help text rather than a control.
			descLabel.setEnabled(false);
			descLabel.setVerticalAlignment(SwingConstants.TOP);
			mainPanel.add(descLabel, new GridBagConstraints(2, 1, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 3, 5), 0, 0));

			// Matches the finder's default, a directed search.
			directedRadioButton.setSelected(pathFinder.isDirected());
			mainPanel.add(directedRadioButton, new GridBagConstraints(2, 2, 1, 1, 0, 0,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 3, 5), 0, 0));

			undirectedRadioButton.setSelected(!pathFinder.isDirected());
			mainPanel.add(undirectedRadioButton, new GridBagConstraints(2, 3, 1, 1, 0, 0,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 3, 5), 0, 0));

			// Radio buttons
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(directedRadioButton);
			buttonGroup.add(undirectedRadioButton);

			// ---- startButton ----
			mainPanel.add(startButton, new GridBagConstraints(2, 4, 1, 1, 0.0,
					0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		}
		// The whole form scrolls when the panel is smaller than the layout.
		setViewportView(mainPanel);
	}

	/**
	 * @return the path finder used by this panel's controls
	 */
	public PathFinder getPathFinder() {
		return pathFinder;
	}

	/**
	 * @return the text area the path finder writes its messages and results to
	 */
	public JTextArea getResultTestArea() {
		return resultTextArea;
	}
}
