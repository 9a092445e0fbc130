package de.tormetia.gui.staffing;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableCellEditor;

/**
 * Spinner editor for the quantity column of the requirements table. It hands back an Integer.
 */
public class SkillRequirementsTableSpinnerCellEditor extends AbstractCellEditor implements TableCellEditor {
	private static final long serialVersionUID = 2915740244873167503L;

	private final JSpinner spinner = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		spinner.setValue((value instanceof Integer) ? value : 1);
		return spinner;
	}

	@Override
	public Object getCellEditorValue() {
		return (Integer) spinner.getValue();
	}

	/**
	 * Takes over a number typed into the spinner's text field before editing ends. Text that is
	 * no number keeps the last valid value.
	 */
	@Override
	public boolean stopCellEditing() {
		try {
			spinner.commitEdit();
		} catch (ParseException e) {
			// keep the last valid value
		}
		return super.stopCellEditing();
	}
}
