/*
 * Builds a modal dialog that searches node and edge texts across the model project files in one
 * chosen folder rather than in the open project. The Select button stores the chosen directory and
 * its XML files in instance fields. The search button later reads those fields, loads each file as
 * a project through DataStorage, matches the term case-insensitively and adds the hits to a
 * results table that also shows each item's file. A folder must therefore be chosen before a
 * search yields anything.
 */
package de.tormetia.gui.search;

import de.tormetia.cache.Project;
import de.tormetia.config.ImageIcons;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;
import de.tormetia.sql.DataStorage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class SearchInFilesDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private static SearchInFilesDialog INSTANCE;
	/**
	 * Kept as a field so the chooser reopens in the directory it last showed.
	 */
	private final JFileChooser fileChooser = new JFileChooser();
	private File inputDirectory = null;
	/**
	 * Holds only the XML files directly inside inputDirectory, so subfolders are not searched;
	 * filled by the Select button and read by every later search.
	 */
	private File[] inputFiles = null;

	public SearchInFilesDialog() {
		this.setModalityType(ModalityType.APPLICATION_MODAL);
		final Dimension size = new Dimension(800, 600);
		this.setSize(size);
		this.setMinimumSize(size);
		this.setTitle(Messages.get("menuBar.edit.search"));
		this.setLocationRelativeTo(null);
		
		// Restricting selection to directories makes getSelectedFile a folder, which listFiles
		// below needs.
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		final JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
		final JTextField textfieldInputFolder = new JTextField();		
		final JButton buttonSelectInputFolder = new JButton("Select");
		buttonSelectInputFolder.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int returnVal = fileChooser.showOpenDialog(SearchInFilesDialog.this);
				if(returnVal == JFileChooser.APPROVE_OPTION) {					
					inputDirectory = fileChooser.getSelectedFile();
					// The suffix check is lowercased, so "Model.XML" and "model.xml" both pass
					// while "model.xml.bak" does not.
					inputFiles = inputDirectory.listFiles(f -> { return f.getName().toLowerCase().endsWith(".xml");});
					// Both fields are already set before this call, so if the canonical path fails
					// the search still uses the new folder while the text field keeps its old
					// value.
					try {
						textfieldInputFolder.setText(inputDirectory.getCanonicalPath());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		
		// Labels and the Select button take their height from the text field's preferred height so
		// the three cells in each row line up.
		final Dimension textFieldDimension = new Dimension(319, textfieldInputFolder.getPreferredSize().height);
		final Dimension buttonDimension = new Dimension(80, textFieldDimension.height);
		// Reused for every cell; each block resets the fields it needs, and GridBagLayout copies
		// the values on add.
		GridBagConstraints c = new GridBagConstraints();
		c.ipadx = 10;
		c.ipady = 0;

		//
		// heading
		//
		final JLabel heading = new JLabel(Messages.get("menuBar.edit.searchInFiles"));
		heading.setIcon(ImageIcons.GLYPH_32_SEARCH);
		heading.setIconTextGap(10);
		final Font font = heading.getFont();
		heading.setFont(new java.awt.Font(font.getName(), font.getStyle(), 24));
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		panel.add(heading, c);
		//
		// divider
		//
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10,0,0,0);
		panel.add(new JSeparator(JSeparator.HORIZONTAL), c);

		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		// Column 0 holds the labels, column 1 the text fields and column 2 the buttons; only
		// column 1 gets horizontal weight, so it alone stretches.
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(20, 0, 0, 0);
		final JLabel labelInputDirectory = new JLabel("Models Directory");
		labelInputDirectory.setPreferredSize(new Dimension(labelInputDirectory.getPreferredSize().width, textFieldDimension.height));
		panel.add(labelInputDirectory, c);
		
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(20, 0, 0, 0);
		textfieldInputFolder.setPreferredSize(textFieldDimension);
		panel.add(textfieldInputFolder, c);
		
		c.gridx = 2;
		c.gridy = 2;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(20, 0, 0, 0);
		buttonSelectInputFolder.setPreferredSize(buttonDimension);
		panel.add(buttonSelectInputFolder, c);
		
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(4, 0, 0, 0);
		final JLabel labelOutputDirectory = new JLabel("Search Term");
		labelOutputDirectory.setPreferredSize(new Dimension(labelOutputDirectory.getPreferredSize().width, textFieldDimension.height));
		panel.add(labelOutputDirectory, c);

		c.gridx = 1;
		c.gridy = 3;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(4, 0, 0, 0);
		final JTextField textfieldSearch = new JTextField();
		panel.add(textfieldSearch, c);

		c.gridx = 2;
		c.gridy = 3;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(4, 0, 0, 0);
		final SearchResultTable searchResultTable = new SearchResultTable(new SearchInFilesResultTableModel());
		final JButton buttonSearch = new JButton(Messages.get("submit.search"));
		buttonSearch.addActionListener(e -> { 
			((ISearchResultTableModel)searchResultTable.getModel()).deleteAllItems();

			final String searchTerm = textfieldSearch.getText();

			// no directory selected yet, or it could not be listed
			if(this.inputFiles == null) {
				return;
			}

			// Files are loaded and searched one at a time, in the order listFiles returned them,
			// which is not guaranteed to be sorted.
			for(File file: this.inputFiles) {
				final Project project;
				try {
					project = DataStorage.loadProject(file.getAbsolutePath());
				} catch (Exception e1) {
					e1.printStackTrace();
					continue;
				}

				for(ModelView model: project.getModels().values()) {
					for(AbstractNode node: model.getNodes()) {
						final String nodeText = node.getText();
						if(nodeText.toLowerCase().indexOf(searchTerm.toLowerCase()) >= 0) {
							((ISearchResultTableModel)searchResultTable.getModel()).addItem(node);
						}	
					}
					for(AbstractEdge edge: model.getEdges()) {
						final String edgeText = edge.getText();
						// Edges match case-insensitively, like nodes; an empty term
						// matches everything.
						if(edgeText.toLowerCase().indexOf(searchTerm.toLowerCase()) >= 0) {
							((ISearchResultTableModel)searchResultTable.getModel()).addItem(edge);
						}
					}
				}
				
				// Whether the loaded project is closed depends on its unique id being registered
				// in Main.getProjects().
				if(Main.getProjects().containsKey(project.getUniqueId())) {
					project.close();
				}
			}
		});
		panel.add(buttonSearch, c);				
		
		c.gridx = 0;
		c.gridy = 4;
		// Spans all three columns and takes all vertical weight, so extra window height goes to
		// the results.
		c.gridwidth = 3;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(20, 0, 0, 0);
		final JScrollPane scrollpane = new JScrollPane(searchResultTable);		
		panel.add(scrollpane, c);
		
		this.setContentPane(panel);
	}	

	public static final SearchInFilesDialog getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new SearchInFilesDialog();
		}
		return INSTANCE;
	}	

}
