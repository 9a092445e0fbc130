/*
 * Builds the requirements tab: a table of skill requirements backed by
 * SkillRequirementsTableModel, with buttons to add and remove rows and to load the table, save it,
 * or save it under a new file. The current file is kept in selectedFile and shown in a read-only
 * text field. Save stays disabled until a load or Save As succeeds, so it has a file to write. A
 * successful load also reports the file to the registered FileChangeListener, which
 * CompetenceAnalysisDialog sets to the search panel.
 */
package de.tormetia.gui.staffing;

import de.tormetia.config.ImageIcons;
import de.tormetia.i18n.Messages;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

public class CompetenceAnalysisDialogRequirementsPanel extends JPanel
{
	private static final long serialVersionUID = -7997337471947811488L;
	
	private final SkillRequirementsTableModel	skillRequirementsTableModel;
	private final JTable						skillRequirementsTable;
	
	/**
	 * Optional; null until setFileChangeListener is called, and checked for null before each
	 * notification.
	 */
	private FileChangeListener fileChangeListener;
	
	/**
	 * Set by a successful load or by Save As, and used as the target of Save.
	 */
	private File selectedFile = null;
	
	public CompetenceAnalysisDialogRequirementsPanel(final CompetenceAnalysisDialog parent, final JFileChooser fileChooser)
	{
		this.skillRequirementsTableModel = new SkillRequirementsTableModel();
		
		this.skillRequirementsTable = new JTable(this.skillRequirementsTableModel);
		this.skillRequirementsTable.setRowHeight(20);
		// Column 0 is fixed at 200 pixels and column 1 at 60, the latter edited with a spinner;
		// columns left unfixed share the remaining width.
		final TableColumn column0 = this.skillRequirementsTable.getColumnModel().getColumn(0);
		column0.setMinWidth(200);
		column0.setMaxWidth(200);
		column0.setPreferredWidth(200);
		
		final TableColumn centerColumn = this.skillRequirementsTable.getColumnModel().getColumn(1);
		centerColumn.setMinWidth(60);
		centerColumn.setMaxWidth(60);
		centerColumn.setPreferredWidth(60);
		centerColumn.setCellEditor(new SkillRequirementsTableSpinnerCellEditor());
		
		final TableColumn checkBoxColumn = this.skillRequirementsTable.getColumnModel().getColumn(3);
		final JCheckBox jCheckBox = new JCheckBox();
		// Column 3 is pinned to a check box's preferred width so it fits just the box, and it is
		// edited through that check box.
		final int checkBoxWidth = (int) jCheckBox.getPreferredSize().getWidth();
		checkBoxColumn.setMinWidth(checkBoxWidth);
		checkBoxColumn.setMaxWidth(checkBoxWidth);
		checkBoxColumn.setPreferredWidth(checkBoxWidth);
		checkBoxColumn.setCellEditor(new DefaultCellEditor(jCheckBox));
		
		final GridBagLayout gridBagLayout = new GridBagLayout();
		this.setLayout(gridBagLayout);
		
		this.setBackground(Color.WHITE);
		
		this.setBorder(BorderFactory.createEmptyBorder(20, 20, 4, 20));
		
		// GridBagLayout copies the constraints on each add, so this one object is reused and every
		// field that differs is reset before the next add.
		final GridBagConstraints c = new GridBagConstraints();
		c.ipadx = 10;
		c.ipady = 0;
		
		final JLabel heading = new JLabel(Messages.get("menuBar.tools.staffing.requirements.text"));
		heading.setIcon(ImageIcons.GLYPH_32_STAFFING);
		heading.setIconTextGap(10);
		final Font font = heading.getFont();
		heading.setFont(new Font(font.getName(), font.getStyle(), 24));
		c.gridx = 0;
		c.gridy = 0;
		// Spans the five columns that the button row uses in row 4.
		c.gridwidth = 5;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		this.add(heading, c);
		
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// These insets carry over to later adds unless reset, which is why each block sets its
		// own.
		c.insets = new Insets(10, 0, 0, 0);
		this.add(new JSeparator(JSeparator.HORIZONTAL), c);
		
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 5;
		c.weightx = 0;
		// Only the table row has weighty 1, so it takes all extra vertical space.
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(20, 0, 0, 0);
		final JScrollPane jScrollPane = new JScrollPane(this.skillRequirementsTable);
		this.add(jScrollPane, c);
		
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 5;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(10, 0, 0, 0);
		final JTextField textfield = new JTextField();
		// Read-only; shows the canonical path of the current file.
		textfield.setEditable(false);
		this.add(textfield, c);
		
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(20, 0, 0, 0);
		final JButton buttonNewRow = new JButton("Neuer Eintrag");
		buttonNewRow.addActionListener((ActionEvent al) -> {
			this.skillRequirementsTableModel.addEmptyEntry();
		});
		this.add(buttonNewRow, c);
		
		c.gridx = 1;
		c.gridy = 4;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(20, 0, 0, 0);
		final JButton buttonDeleteRows = new JButton("Ausgewaehlte entfernen");
		buttonDeleteRows.addActionListener((ActionEvent al) -> {
			this.skillRequirementsTableModel.deleteEmptyEntries();
		});
		this.add(buttonDeleteRows, c);
		
		final JButton buttonSave = new JButton("Speichern");
		buttonSave.addActionListener((ActionEvent al) -> {
			this.skillRequirementsTableModel.exportToFile(this.selectedFile);
		});
		buttonSave.setEnabled(false);
		
		c.gridx = 2;
		c.gridy = 4;
		c.gridwidth = 1;
		// Weight 1 on the Load column takes the spare width, and with EAST anchoring it pushes
		// Load, Save As and Save to the right edge, leaving the two row buttons on the left.
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(20, 0, 0, 0);
		final JButton buttonLoad = new JButton("Laden");
		buttonLoad.addActionListener((ActionEvent al) -> {
			final int returnVal = fileChooser.showOpenDialog(parent);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				final File file = fileChooser.getSelectedFile();
				try
				{
					// Nothing changes unless loadFile returns true; only then are the file, path
					// text, listener and Save button updated, in that order.
					if(this.skillRequirementsTableModel.loadFile(file))
					{
						this.selectedFile = file;
						textfield.setText(this.selectedFile.getCanonicalPath());
						if(this.fileChangeListener != null)
						{
							this.fileChangeListener.onChange(this.selectedFile);
						}
						buttonSave.setEnabled(true);
					}
				}
				catch (final Exception e)
				{
					// The exception is only printed; any steps after the failing call, such as the
					// listener notification or enabling Save, are skipped.
					e.printStackTrace();
				}
			}
		});
		this.add(buttonLoad, c);
		
		c.gridx = 3;
		c.gridy = 4;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(20, 0, 0, 0);
		final JButton buttonSaveAs = new JButton("Speichern unter");
		buttonSaveAs.addActionListener((ActionEvent al) -> {
			final int returnVal = fileChooser.showSaveDialog(parent);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				// selectedFile is replaced before the export runs, so later Saves target this file
				// whatever the export returns.
				this.selectedFile = fileChooser.getSelectedFile();
				try
				{
					// Unlike a load, Save As does not notify the file-change listener.
					if(this.skillRequirementsTableModel.exportToFile(this.selectedFile))
					{
						textfield.setText(this.selectedFile.getCanonicalPath());
						buttonSave.setEnabled(true);
					}
				}
				catch (final Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		this.add(buttonSaveAs, c);
		
		c.gridx = 4;
		c.gridy = 4;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(20, 0, 0, 0);
		this.add(buttonSave, c);
	}
	
	/**
	 * Only one listener is kept; a later call replaces the earlier one, and passing null turns
	 * notification off.
	 */
	public void setFileChangeListener(final FileChangeListener fileChangeListener)
	{
		this.fileChangeListener = fileChangeListener;
	}
}
