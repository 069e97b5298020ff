/*
 * Rows nested in a cell. The model is read once, at construction, from the owner of the owner
 * cell's row, so that cell needs a row.
 */
package com.miretra.foundation.layering;

/**
 * The grid of rows nested inside a cell.
 */
public class Grid extends LayerContainer {

	private final CodeCell ownerCell;

	private final LayeringModel model;

	public Grid(CodeCell ownerCell) {
		this.ownerCell = ownerCell;
		this.model = ownerCell.getRow().getOwner().getModel();
	}

	public final CodeCell getOwnerCell() {
		return ownerCell;
	}

	@java.lang.Override
	public LayeringModel getModel() {
		return model;
	}
}
