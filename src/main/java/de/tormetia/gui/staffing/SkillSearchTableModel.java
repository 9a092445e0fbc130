/*
 * Lays out search results as a grid: one row per requirement and, after the skill column, one
 * column per matched object. Columns follow the TreeMap's key order, so SkillMatchingObject needs
 * a natural ordering. Column index c (c > 0) stands for the (c-1)-th key, found by walking the key
 * set on each call. Each cell shows whether that object's collected entries cover the row's
 * requirement. addMatch and clear fire structure events as columns come and go.
 */
package de.tormetia.gui.staffing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

public class SkillSearchTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -5102998309324201342L;
	private final ArrayList<SkillRequirementEntry> requirements = new ArrayList<>();
	/**
	 * TreeMap treats keys that compareTo calls equal as one key, so such objects share one column
	 * even when they come from different files.
	 */
	private final TreeMap<SkillMatchingObject, ArrayList<SkillRequirementEntry>> matches = new TreeMap<>();

	public SkillSearchTableModel() {
	}

	/**
	 * Returns null for column 0 and for any index past the last key; each call walks the keys, so
	 * with keys A, B and C, col 2 returns B after two steps.
	 */
	public SkillMatchingObject getColumnObject(int col) {
		if (col > 0) {
			Iterator<SkillMatchingObject> iterator = matches.keySet().iterator();
			int i = 0;
			while (iterator.hasNext()) {
				SkillMatchingObject skillMatchingObject = iterator.next();
				if (i == col - 1) {
					return skillMatchingObject;
				}
				i++;
			}
		}
		return null;
	}

	@Override
	public String getColumnName(int col) {
		if (col == 0) {
			return "Skill";
		} else {
			return getColumnObject(col).name;
		}
	}

	@Override
	public int getColumnCount() {
		return 1 + matches.size();
	}

	@Override
	public int getRowCount() {
		return requirements.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		SkillRequirementEntry requirement = requirements.get(row);
		if (column == 0) {
			return requirement.name;
		}
		int i = 0;

		Iterator<Map.Entry<SkillMatchingObject, ArrayList<SkillRequirementEntry>>> iterator = matches.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<SkillMatchingObject, ArrayList<SkillRequirementEntry>> entry = iterator.next();
			// The lookup takes the first entry named exactly like the row's requirement, or the
			// first entry with a synonym containing that name. For example, requirement "Java"
			// with synonym "Java EE" gives that entry's checked value. No hit gives false, and a
			// column past the last key gives null.
			if (i == column - 1) {
				ArrayList<SkillRequirementEntry> requirementEntries = entry.getValue();
				for (SkillRequirementEntry sre : requirementEntries) {
					if(sre.name.equals(requirement.name)) {
						return sre.checked;
					}
					for (String synonym : sre.synonyms) {
						if (synonym.indexOf(requirement.name) >= 0) {
							return sre.checked;
						}
					}
				}
				return false;
			}
			i++;
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return (column == 0) ? String.class : Boolean.class;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// Skill names are read-only; only match columns accept edits.
		return col > 0;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		switch (column) {
			case 0:
				requirements.get(row).name = (String) value;
				break;
			default:
				requirements.get(row).checked = (Boolean) value;
				break;
		}
		super.setValueAt(value, row, column);
	}

	public void addRequirements(SkillRequirementEntry[] requirements) {
		this.requirements.addAll(Arrays.asList(requirements));
		// The event names rows 0 to length-1, which fits only when the list was empty before, as
		// it is after clear(); an empty array reports (0, -1).
		fireTableRowsInserted(0, requirements.length - 1);
	}

	/**
	 * A new key adds a column, so the structure event makes the JTable rebuild its columns; for a
	 * known key the entries are appended to its list.
	 */
	public void addMatch(SkillMatchingObject matchingObject, List<SkillRequirementEntry> skillRequirementEntries) {
		ArrayList<SkillRequirementEntry> requirements = matches.get(matchingObject);
		if (requirements == null) {
			requirements = new ArrayList<SkillRequirementEntry>();
			requirements.addAll(skillRequirementEntries);
			matches.put(matchingObject, requirements);
			fireTableStructureChanged();
		} else {
			requirements.addAll(skillRequirementEntries);
		}
		fireTableDataChanged();
	}

	public void clear() {
		// Sizes are read before clearing so the deletion event names the old row range.
		int rows = getRowCount();
		boolean hadMatches = !this.matches.isEmpty();
		this.requirements.clear();
		this.matches.clear();
		if (rows > 0) {
			fireTableRowsDeleted(0, rows - 1);
		}
		if (hadMatches) {
			fireTableStructureChanged();
		}
	}
}
