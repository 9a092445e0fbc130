/*
 * Builds a modal search window that looks for a term in the node and edge texts of the active
 * project's models and lists the matches in a sortable table. Pressing the search button clears
 * the table, then walks every model of the project, adding that model's matching nodes and then
 * its matching edges. Matching is a case-insensitive substring test. The button handler reaches
 * the results through the table's own model, cast to ISearchResultTableModel.
 */
package de.tormetia.gui.search;

import de.tormetia.cache.Project;
import de.tormetia.config.ImageIcons;
import de.tormetia.gui.data.AbstractEdge;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class SearchDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared instance held by getInstance; once created it is reused, so the typed term and the
	 * last results remain when the dialog is shown again.
	 */
	private static SearchDialog INSTANCE;

	public SearchDialog() {
		// Application modality blocks input to the program's other windows while the dialog is
		// showing.
		this.setModalityType(ModalityType.APPLICATION_MODAL);
		final Dimension size = new Dimension(800, 600);
		this.setSize(size);
		// Setting the minimum to the same size keeps the window from being shrunk below 800 by
		// 600.
		this.setMinimumSize(size);
		this.setTitle(Messages.get("menuBar.edit.search"));
		this.setLocationRelativeTo(null);
		
		final JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
		
		// One constraints object is reused for every cell, so each block resets the fields it
		// relies on before add; GridBagLayout copies the constraints on add, so later changes do
		// not move earlier components, and ipadx stays 10 for all of them.
		GridBagConstraints c = new GridBagConstraints();
		c.ipadx = 10;
		c.ipady = 0;

		//
		// heading
		//
		final JLabel heading = new JLabel(Messages.get("menuBar.edit.search"));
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
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(20, 0, 0, 0);
		final JTextField textfieldSearch = new JTextField();
		panel.add(textfieldSearch, c);
		
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(20, 0, 0, 0);
		final SearchResultTable searchResultTable = new SearchResultTable(new SearchResultTableModel());
		final JButton buttonSearch = new JButton(Messages.get("submit.search"));
		// Results from a previous search are removed first, so each press shows only this run's
		// matches.
		buttonSearch.addActionListener(e -> { 
			((ISearchResultTableModel)searchResultTable.getModel()).deleteAllItems();

			final Project project = Main.getActiveProject();
			final String searchTerm = textfieldSearch.getText();

			for(ModelView model: project.getModels().values()) {
				for(AbstractNode node: model.getNodes()) {
					final String nodeText = node.getText();
					// Both sides are lowercased first, so a term "Ord" matches a node "order" at
					// index 0; an empty term also gives index 0 and lists every node.
					if(nodeText.toLowerCase().indexOf(searchTerm.toLowerCase()) >= 0) {
						((ISearchResultTableModel)searchResultTable.getModel()).addItem(node);
					}	
				}
				for(AbstractEdge edge: model.getEdges()) {
					final String edgeText = edge.getText();
					// Edge texts match case-insensitively, like node texts.
					if(edgeText.toLowerCase().indexOf(searchTerm.toLowerCase()) >= 0) {
						((ISearchResultTableModel)searchResultTable.getModel()).addItem(edge);
					}
				}
			}
		});
		panel.add(buttonSearch, c);				
		
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 2;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(20, 0, 0, 0);
		final JScrollPane scrollpane = new JScrollPane(searchResultTable);		
		panel.add(scrollpane, c);
		
		this.setContentPane(panel);
	}	

	public static final SearchDialog getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new SearchDialog();
		}
		return INSTANCE;
	}	

}
