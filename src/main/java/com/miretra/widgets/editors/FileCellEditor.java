package com.miretra.widgets.editors;

import java.awt.Component;
import java.io.File;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellEditor;

/**
 * Edits a file cell: starting the edit opens a file chooser; the chosen file becomes the value,
 * cancelling the chooser cancels the edit.
 */
public class FileCellEditor extends AbstractCellEditor implements TableCellEditor {

	private final Chooser chooser = new Chooser();

	private final JButton button = new JButton();

	private File value;

	public Chooser getChooser() {
		return chooser;
	}

	/** The title of the chooser dialog */
	public void setTitle(String title) {
		chooser.setDialogTitle(title);
	}

	@Override
	public Object getCellEditorValue() {
		return value;
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table, Object current, boolean isSelected, int row, int column) {
		value = current instanceof File ? (File) current : current == null ? null : new File(current.toString());
		button.setText(value == null ? "" : value.getPath());
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (chooser.showOpenDialog(table) == JFileChooser.APPROVE_OPTION) {
					value = chooser.getSelectedFile();
					stopCellEditing();
				} else
					cancelCellEditing();
			}
		});
		return button;
	}

	/**
	 * The file chooser of the editor, set up through these calls for each edit.
	 */
	public static class Chooser extends JFileChooser {

		/** One of JFileChooser's FILES_ONLY, DIRECTORIES_ONLY, FILES_AND_DIRECTORIES */
		public void setSelectionMode(int mode) {
			setFileSelectionMode(mode);
		}

		public void setMultiSelection(boolean multi) {
			setMultiSelectionEnabled(multi);
		}

		public void clearFilters() {
			resetChoosableFileFilters();
		}

		public void addFilter(FileFilter filter) {
			addChoosableFileFilter(filter);
		}

		/** Whether the "all files" filter is offered */
		public void setShowAllFiles(boolean show) {
			setAcceptAllFileFilterUsed(show);
		}
	}
}
