package com.miretra.foundation.layering;

/**
 * Root map of a layering model: creates its rows, cells, child grids and overrides, holds the
 * model's root cell (excludes and handler) and runs changes submitted to the model.
 */
public class LayeringMap implements LayerModel {

	private final char separator;

	private final int level;

	private final CodeCell rootCell;

	public LayeringMap(char separator) {
		this(separator, 0);
	}

	public LayeringMap(char separator, int level) {
		this.separator = separator;
		this.level = level;
		this.rootCell = new CodeCell(this, null);
	}

	public char getPathSeparator() {
		return separator;
	}

	public final int getLevel() {
		return level;
	}

	public final CodeCell getRootCell() {
		return rootCell;
	}

	public Row createRow(LayerContainer owner) {
		return new Row(owner);
	}

	protected CodeCell createCell(Row row) {
		return new CodeCell(this, row);
	}

	public Grid createGrid(CodeCell cell) {
		return new Grid(cell);
	}

	public Override createDirective(CodeCell source, CodeCell target) {
		return new Override(source, target);
	}

	/**
	 * Runs a change on its model and records the new state for undo. A change that returns a
	 * message has failed and is not recorded.
	 */
	public String submit(LayeringChange change) {
		LayeringModel model = change.getModel();
		if (model != null) {
			model.ensureInitialized();
		}
		String msg = change.execute();
		if (msg == null && model != null && !change.isImmediate()) {
			model.writeToStore();
		}
		return msg;
	}
}
