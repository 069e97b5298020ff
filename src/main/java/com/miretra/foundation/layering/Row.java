package com.miretra.foundation.layering;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/**
 * Controls the cells for a row in the layering structure.
 */
public class Row extends LayeringItem {

	/**
	 * Parent container.
	 */
	private final LayerContainer owner;

	public LayerContainer getOwner() {
		return owner;
	}

	/**
	 * Cells.
	 */
	protected final List<CodeCell> cells;

	/**
	 * Constructor.
	 */
	protected Row(LayerContainer owner) {
		this.owner = owner;
		cells = new ArrayList<CodeCell>();
	}

	/**
	 * Gets the number of cells in this row.
	 * @return a non-negative int.
	 */
	public final int getCellCount() {
		return this.cells.size();
	}

	/**
	 * Gets the cell of this row with a passed index.
	 * @throws IndexOutOfBoundsException if cell doesnt exist
	 */
	public final CodeCell getCell(int index) {
		return this.cells.get(index);
	}

	/**
	 * Gets the index of a given cell.
	 * @return a non-negative integer. Returns -1 if cell is not present in this row.
	 */
	public final int indexOfCell(CodeCell cell) {
		return cells.indexOf(cell);
	}

	public int getIndex() {
		// The result is -1 once the owner no longer holds this row.
		return owner.indexOf(this);
	}
	
	public String toString() {
		return "Row:" + getIndex();
	}

	/**
	 * Disposes of the contents of this row.
	 */
	public void dispose() {
		// Each cell is disposed before the list is cleared.
		for (int i = 0; i < getCellCount(); i++)
			if (getCell(i) != null)
				getCell(i).dispose();
		cells.clear();
	}

	/**
	 * Ensures that this row is at least the given size.
	 * Pads the row with null entries as necessary.
	 * @param length
	 */
	public void ensureSize(int length) {
		for(int i = cells.size(); i < length; i++) {
			// Padding slots are null, so callers walking cells must expect nulls, as
			// applyPropagation does.
			cells.add(null);
		}
	}

	/**
	 * Appends a new cell to this row.
	 * @return the new cell.
	 */
	public final CodeCell appendCell() {
		CodeCell cell = owner.getModel().getRoot().createCell(this);
		cells.add(cell);
		return cell;
	}

	public final CodeCell replaceCell(int index) {
		CodeCell cell = owner.getModel().getRoot().createCell(this);
		// The index must already exist, for example after ensureSize. The old cell is dropped
		// without being disposed.
		cells.set(index, cell);
		return cell;
	}
	
	/**
	 * Inserts a cell at the passed index.
	 * @return the inserted cell.
	 */
	public final CodeCell insertCell(int index, CodeCell cell) {
		cells.add(index, cell);
		// Re-points the cell's row, but does not remove the cell from any previous row.
		cell.setRow(this);
		return cell;
	}

	/**
	 * Removes a given cell from this row.
	 * @return the removed cell.
	 */
	public final CodeCell removeCell(CodeCell cell) {
		return removeCell(cell, false);
	}
	
	public final CodeCell removeCell(CodeCell cell, boolean doClean) {
		// Parent and row are read before detaching, because setRow(null) clears the cell's link.
		CodeCell parent = cell.getParentCell();
		Row row = cell.getRow();
		cells.remove(cell);
		cell.setRow((Row) null);
		
		if(doClean) {
			// if on removal we left this row with nothing then remove the row 
			if(row.getCellCount() == 0) {
				// The row whose count is checked is the cell's own row, which may not be this row.
				row.getOwner().removeRow(row);
			}
			// if the parent has no rows left, collapse it
			if(parent != null && parent.getContainer().getRowCount() == 0) {
				parent.collapse();
				parent.setEditable(false);
			}
		}		
		
		return cell;
	}

	/**
	 * Loads cells from a given XML element. Adds cells to this row.
	 */
	protected void loadCells(Element e) {
		Iterator i = e.getChildren("cell").iterator();
		while (i.hasNext()) {
			Element el_cell = (Element) i.next();
			CodeCell cell = appendCell();
			cell.load(el_cell);
		}
	}

	/**
	 * Returns XML representation of the row
	 * @param detail_level
	 * @return the row element
	 */
	public Element toElement(int detail_level) {
		Element xml = new Element("row");
		for (int i = 0; i < getCellCount(); i++)
			xml.getChildren().add(this.getCell(i).toElement(detail_level));
		return xml;
	}

}
