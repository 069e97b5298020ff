/*
 * Edits a table cell holding a Color. Asking for the editor component records the cell's colour
 * (null for anything else) and shows it on a button. It then queues a colour chooser over the
 * table. Choosing a colour stops editing with it, and closing the dialog without one cancels the
 * edit.
 */
package com.miretra.widgets.editors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * Edits a color cell: starting the edit opens a color chooser over the table.
 */
public class ColorCellEditor extends AbstractCellEditor implements TableCellEditor {

	private final JTable table;

	private final JButton button = new JButton();

	private Color value;

	public ColorCellEditor(JTable table) {
		this.table = table;
	}

	@Override
	public Object getCellEditorValue() {
		return value;
	}

	@Override
	public Component getTableCellEditorComponent(JTable t, Object current, boolean isSelected, int row, int column) {
		value = current instanceof Color ? (Color) current : null;
		button.setBackground(value);
		// Queued so the button is returned and installed before the modal dialog blocks.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Color c = JColorChooser.showDialog(table, "Choose a color", value);
				if (c != null) {
					value = c;
					stopCellEditing();
				} else
					cancelCellEditing();
			}
		});
		return button;
	}
}
