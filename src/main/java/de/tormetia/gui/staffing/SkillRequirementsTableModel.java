/*
 * Backs an editable four-column table of SkillRequirementEntry rows: name, quantity, comma-joined
 * synonyms and a checked flag. Edits write straight into the entry objects. The whole list is
 * saved and loaded as a JSON array through Jackson, which is the same shape the search panel
 * reads.
 */
package de.tormetia.gui.staffing;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class SkillRequirementsTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -5102998309324201342L;

	/**
	 * These classes match columnNames and the switch cases by index; Boolean makes JTable show a
	 * checkbox and Integer an integer editor.
	 */
	private static Class<?>[] columnClasses = { String.class, Integer.class, String.class, Boolean.class };

	private static String[] columnNames = { "Skillbezeichnung", "Anzahl", "Synonyme (kommasepariert)", "" };

	private final ArrayList<SkillRequirementEntry> entries = new ArrayList<>();
	private final ObjectMapper mapper = new ObjectMapper();

	@Override
	public String getColumnName(int col) {
			return columnNames[col];	
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		return entries.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		switch (column) {
			case 0:
				return entries.get(row).name;
			case 1:
				return entries.get(row).quantity;
			case 2:
				return String.join(", ", entries.get(row).synonyms);
			case 3:
				return entries.get(row).checked;
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return columnClasses[column];
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return true;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		switch (column) {
			case 0:
				entries.get(row).name = (String)value;
				break;
			case 1:
				// The Integer column class means the editor hands back an Integer, which is
				// unboxed here.
				entries.get(row).quantity = (int)value;
				break;
			case 2:
				entries.get(row).synonyms.clear();
				// The spaces around the commas go, so a cell shown as "a, b" comes back as "a" and "b".
				entries.get(row).synonyms.addAll(Arrays.asList(((String)value).split("\\s*,\\s*")));
				break;
			case 3:
				entries.get(row).checked = (Boolean)value;
				break;
		}
		// AbstractTableModel's setValueAt has an empty body, so this call fires no change event.
		super.setValueAt(value, row, column);
	}

	/**
	 * Fires no event, so a visible table shows the row only after a later change notification.
	 */
	public void add(SkillRequirementEntry entry) {
		entries.add(entry);
	}

	public void addEmptyEntry() {
		entries.add(new SkillRequirementEntry());
		int i = entries.size() - 1;
		fireTableRowsInserted(i, i);
	}

	/**
	 * Removes every row whose checked flag is set, whatever its fields hold. The iterator's remove
	 * avoids a ConcurrentModificationException during the walk.
	 */
	public void deleteEmptyEntries() {
		Iterator<SkillRequirementEntry> iterator = entries.iterator();
		while (iterator.hasNext()) {
			SkillRequirementEntry entry = iterator.next();
			if (entry.checked) {
				iterator.remove();
			}
		}
		fireTableDataChanged();
	}

	/**
	 * Returns true only after the JSON is written. A missing file is created first, and a failed
	 * creation returns false without writing; an existing file is overwritten.
	 */
	public boolean exportToFile(File file) {
		boolean b = false;
		if (!file.exists()) {
			try {
				b = file.createNewFile();
			} catch (IOException e) {
				b = false;
				e.printStackTrace();
			}
		} else {
			b = true;
		}

		if (b) {
			try {
				mapper.writeValue(file, entries);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public boolean loadFile(File file) {
		try {
			// The list is cleared before reading, so a file that fails to parse leaves no entries
			// and returns false.
			entries.clear();
			entries.addAll(Arrays.asList(mapper.readValue(file, SkillRequirementEntry[].class)));
			fireTableDataChanged();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
