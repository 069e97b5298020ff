package com.miretra.foundation.layering;

import com.miretra.foundation.hiView.NodeLabelProvider;
import com.miretra.util.IdGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

import org.jdom2.Element;

/**
 * A list of rows. Containers contain rows, and rows contain cells.
 * <p>
 * LayerContainer is the superclass of LayeringModel.
 */
public abstract class LayerContainer extends LayeringItem {

	/**
	 * List of Row objects. Could be empty (list) but never null.
	 */
	protected final List<Row> rows = new ArrayList<Row>();

	/**
	 * Accessor to parent LayeringModel.
	 */
	public abstract LayeringModel getModel();

	/**
	 * Removes all the rows of this container.
	 */
	public final void clearRows() {
		rows.clear();
	}

	/**
	 * Gets the number of rows in this container.
	 * 
	 * @return an int - the number of rows, or 0 if this container
	 *         has no rows
	 */
	public final int getRowCount() {
		return rows.size();
	}

	/**
	 * Gets the row at the given index.
	 * 
	 * @throws IndexOutOfBoundsException
	 *             if row doesnt exist
	 */
	public final Row getRow(int index) {
		return rows.get(index);
	}

	/**
	 * The rows of this container (read-only).
	 */
	public final List<Row> getRows() {
		return java.util.Collections.unmodifiableList(rows);
	}

	/**
	 * Gets the index of a given row. If not in container or null, returns -1.
	 */
	public final int indexOf(Row row) {
		return rows.indexOf(row);
	}

	/**
	 * Removes a given row from the list of rows.
	 */
	public final void removeRow(Row row) {
		rows.remove(row);
	}

	/**
	 * Removes all rows and cells.
	 */
	public final void reset() {
		rows.clear();
	}

	/**
	 * Returns this
	 */
	public LayerContainer asContainer() {
		return this;
	}

	/**
	 * Shortcut for getCells(true).
	 */
	public final List<CodeCell> getCells() {
		return getCells(true);
	}

	/**
	 * Gets all the CodeCells that are children of this container.
	 * 
	 * @param recurse
	 *            if true it will get all the Cells contained in the whole
	 *            hierarchy (all of its sub-tree).
	 * @return a List of CodeCell objects.
	 */
	public final List<CodeCell> getCells(boolean recurse) {
		return getCells(recurse, false);
	}

	/**
	 * Gets the cells of this container.
	 */
	public final List<CodeCell> getCells(boolean recurse, boolean visibleOnly) {
		return (List<CodeCell>) collect(recurse, visibleOnly,
				false);
	}

	/**
	 * Collects codecell objs... depending on the flags
	 * 
	 * @param recurse
	 *            should it collect objs from all the subtree
	 * @param visibleOnly
	 *            should it collect objs from visible cells only
	 * @param collectNodes
	 *            should it return a collection of node objs (or CodeCell objs
	 *            if its false)
	 * @return a List of either node objects or CodeCell objects
	 */
	public final Object collect(boolean recurse, boolean visibleOnly,
			boolean collectNodes) {
		// Walks rows top to bottom and cells left to right, appending each container's sub-tree
		// right after its cell, so the result is in depth-first order. Never returns null; an
		// empty container gives an empty list.
		List collected = new ArrayList();
		for (int i = 0; i < getRowCount(); i++) {
			Row row = getRow(i);
			for (int j = 0; j < row.getCellCount(); j++) {
				CodeCell cell = row.getCell(j);
				//
				// should it put it in the collection?
				//
				if ((visibleOnly && cell.isVisible()) || !visibleOnly) {
					if (collectNodes) {
						// In node mode, cells without a mapping or node contribute nothing, so the
						// result can be shorter than the cell count.
						if (cell.getMapping() != null && cell.getMapping().getNode() != null) {
							collected.add(cell.getMapping().getNode()); // get the node object
															// of the cell
						}
					} else {
						collected.add(cell);
					}
				}
				//
				// Should it recurse
				//
				if (recurse && cell.hasContainer()) {
					collected.addAll((List) cell.getContainer().collect(recurse, visibleOnly,
							collectNodes));
				}
			}
		}
		return collected;
	}

	/**
	 * Returns visible cells from the whole sub-tree that are not expanded and are either locked or
	 * pinned.
	 */
	public final List<CodeCell> getFreeCells() {
		List cells = new ArrayList();
		List all = getCells(true, true);
		for (Iterator i = all.iterator(); i.hasNext();) {
			CodeCell cell = (CodeCell) i.next();
			if (!cell.isExpanded()) {
				if (cell.isLocked() || cell.isPinned()) {
					cells.add(cell);
				}
			}
		}
		return cells;
	}

	/**
	 * Gets all the overrides defined in this container.
	 */
	public final List<Override> getOverrides() {
		// Overrides come from every cell in the sub-tree, visible or not, in depth-first cell
		// order.
		ArrayList o = new ArrayList();
		List cells = getCells();
		for (int i = 0; i < cells.size(); i++) {
			CodeCell cell = (CodeCell) cells.get(i);
			for (Iterator j = cell.getOverrides(); j.hasNext();) {
				o.add(j.next());
			}
		}
		return o;
	}

	/**
	 * Inserts a new row at the tail of the rows list.
	 */
	public final Row appendRow() {
		return insertRow(rows.size());
	}

	/**
	 * Inserts a row on a given index on the list of rows.
	 */
	public final Row insertRow(int pos) {
		// The row is created by the root map with this container as its owner. The index must be
		// in 0..getRowCount(), or add throws IndexOutOfBoundsException.
		Row row = getModel().getRoot().createRow(this);
		rows.add(pos, row);
		return row;
	}

	/**
	 * Appends a new row and inserts a cell into it.
	 */
	public final CodeCell appendCell() {
		return appendRow().appendCell();
	}

	/**
	 * Disposes all the rows and cells in this container.
	 */
	public void destroy() {
		// Each row disposes its cells before the list is cleared, unlike clearRows and reset,
		// which only drop the references.
		for (int i = 0; i < getRowCount(); i++) {
			Row row = getRow(i);
			row.dispose();
		}
		rows.clear();
	}

	//
	// LOOKUP
	//
	/**
	 * Does this container have locked cells?
	 */
	public final boolean hasLockedCells(boolean recurse) {
		for (int i = 0; i < getRowCount(); i++) {
			Row row = getRow(i);
			for (int j = 0; j < row.getCellCount(); j++) {
				CodeCell cell = row.getCell(j);
				if (cell.isLocked()) {
					return true;
				} else if (cell.hasContainer() && recurse) {
					if (cell.getContainer().hasLockedCells(recurse)) {
						return true;
					}
				}
			}
		}
		return false;

	}

	/**
	 * Determines if this container holds the given layering item: a Cell, Row,
	 * or sub-Container.
	 */
	protected final boolean containsItem(LayeringItem item, boolean recurse) {
		// Identity comparison is used throughout, so an equal but distinct object is never found.
		if (this == item)
			return true;
		for (int i = 0; i < getRowCount(); i++) {
			Row row = getRow(i);
			if (row == item)
				return true;
			for (int j = 0; j < row.getCellCount(); j++) {
				CodeCell cell = row.getCell(j);
				if (cell == item)
					return true;
				if (cell.hasContainer() && recurse)
					if (cell.getContainer().containsItem(item, recurse))
						return true;
			}
		}
		return false;
	}

	/**
	 * Does this container have a cell matching any of the given args
	 * 
	 * @param recurse
	 *            should it recurse?
	 * @param cellName
	 *            the cell name to check against if null its ignored
	 * @param visibleOnly
	 *            if true only visible cells can match
	 */
	public final boolean hasMatchingCell(boolean recurse, String cellName,
			boolean visibleOnly) {
		for (int i = 0; i < getRowCount(); i++) {
			Row row = getRow(i);
			for (int j = 0; j < row.getCellCount(); j++) {
				boolean match = false;
				CodeCell cell = row.getCell(j);
				// Only collapsed cells can match. With visibleOnly, the cell must also be visible. A
				// non-matching cell's container is still searched when recursing.
				if (cell.isCollapsed() && (!visibleOnly || cell.isVisible())) {
					// matching name?
					if (cellName != null) {
						// The cell name must be non-null, or equals throws.
						match = cell.getName().equals(cellName);
					} else {
						match = true;
					}
				}
				//
				if (match) {
					return true;
				} else if (cell.hasContainer() && recurse) {
					if (cell.getContainer().hasMatchingCell(recurse, cellName, visibleOnly))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Finds the cell having the given name.
	 */
	protected final CodeCell findCell(String name) {
		// Compares against the cell id, not its name, and always searches nested containers. The
		// first hit in depth-first order wins.
		for (int i = 0; i < getRowCount(); i++) {
			Row row = getRow(i);
			for (int j = 0; j < row.getCellCount(); j++) {
				CodeCell cell = row.getCell(j);
				if (cell.getId().equals(name))
					return cell;
				if (cell.hasContainer()) {
					CodeCell mapCell = cell.getContainer().findCell(name);
					if (mapCell != null)
						return mapCell;
				}
			}
		}
		return null;
	}

	//
	// XML
	//
	/**
	 * Loads rows.
	 */
	protected void loadRows(Element e) {
		Iterator i = e.getChildren("row").iterator();
		while (i.hasNext()) {
			Element el_row = (Element) i.next();
			// Each row element becomes a new row appended to this container. Existing rows are
			// kept, so callers clear first when replacing.
			appendRow().loadCells(el_row);
		}
	}

	public Element toElement(int xmlType) {
		Element xml = new Element("grid");
		for (int i = 0; i < getRowCount(); i++)
			xml.getChildren().add(getRow(i).toElement(xmlType));
		return xml;
	}

	/**
	 * Based on a given cell all others are automatically locked except the given
	 * cell and all its parents.
	 */
	public void propagate(CodeCell targetCell, boolean locked,
			boolean ignoreTarget) {
		applyPropagation(this, targetCell, locked, ignoreTarget);
	}

	/**
	 * Based on a given cell all others are automatically locked except the given
	 * cell and all its parents.
	 */
	private static void applyPropagation(LayerContainer m, CodeCell targetCell,
			boolean locked, boolean ignoreTarget) {
		// The locked flag may be switched to true at the target and is then passed to the target's
		// own sub-tree. Siblings visited later in this loop also see the changed value.
		for (int i = 0; i < m.getRowCount(); i++) {
			Row row = m.getRow(i);
			for (int j = 0; j < row.getCellCount(); j++) {
				CodeCell cell = row.getCell(j);
				if (cell == null)
					continue;
				if (cell == targetCell) {
					// A target without a container is always locked, whatever the caller passed.
					if (!locked && !cell.hasContainer())
						locked = true;
					cell.setEditable(!locked);
					if (!cell.isCollapsed() && locked)
						cell.collapse();
					if (cell.hasContainer())
						applyPropagation(cell.getContainer(), targetCell, locked,
								ignoreTarget);
				} else {
					if (!ignoreTarget) {
						boolean unlock = true;
						// A cell stays editable only if its sub-tree holds the target. Leaf cells
						// and cells away from the target are made non-editable and collapsed.
						if (targetCell != null && cell.hasContainer())
							unlock = !cell.getContainer().containsItem(targetCell, true);
						if (!unlock && !cell.hasContainer())
							unlock = true;
						cell.setEditable(!unlock);
						if (!cell.isCollapsed() && unlock)
							cell.collapse();
					}
					if (cell.hasContainer()) {
						applyPropagation(cell.getContainer(), targetCell, locked, ignoreTarget);
					}
				}
			}
		}
	}

	public void toJson(JsonObjectBuilder p, Map<Long, CodeCell> filterByCells) {
		// An empty filter map means every cell is written. Otherwise only cells whose uid is a key
		// with a non-null value are written.
		boolean filter = filterByCells.size() > 0 ? true : false;
		boolean gridHasData = false;

		JsonArrayBuilder grid = Json.createArrayBuilder();
		for (int j, i = 0; i < getRowCount(); i++) {
			Row r = getRow(i);
			boolean rowHasData = false;
			JsonArrayBuilder rl = Json.createArrayBuilder();
			for (j = 0; j < r.getCellCount(); j++) {
				CodeCell c = r.getCell(j);
				//
				if (filter && filterByCells.get(c.getUid()) == null)
					continue;
				//
				JsonObjectBuilder child = Json.createObjectBuilder();
				c.writeJson(child);
				// Children are written only for expanded cells that have a container. Every other
				// cell gets an empty "children" array, so clients always find the key.
				if (c.hasContainer() && c.isExpanded()) {
					c.getContainer().toJson(child, filterByCells);
				} else {
					child.add("children", Json.createArrayBuilder());
				}
				rl.add(child);
				rowHasData = true;
			}
			//
			if (rowHasData) {
				JsonObjectBuilder row = Json.createObjectBuilder();
				// Row ids are freshly generated on each call, so they differ between exports.
				// "layer" keeps the original row index, even when rows before it were skipped by
				// the filter.
				row.add("id", IdGenerator.nextId());
				row.add("layer", i);
				row.add("children", rl);
				grid.add(row);
				gridHasData = true;
			}
		}

		// just add the blob if it has at least 1 item
		if (gridHasData)
			p.add("children", grid);
	}

	/**
	 * The number of cells in the rows of this container (not counting nested containers).
	 */
	public final int getCellCount() {
		int n = 0;
		for (Row r : rows) {
			n += r.getCellCount();
		}
		return n;
	}

	/**
	 * The cells of the sub-tree that are the source or target of an override, by uid. Used as the
	 * cell filter of toJson, where an empty map means all cells.
	 */
	public final Map<Long, CodeCell> getOverrideCells() {
		Map<Long, CodeCell> map = new java.util.HashMap<>();
		for (Override o : getOverrides()) {
			map.put(o.getSource().getUid(), o.getSource());
			map.put(o.getTarget().getUid(), o.getTarget());
		}
		return map;
	}

	/**
	 * Adds the overrides of the sub-tree as "edges". With a non-empty filter, only overrides
	 * between cells in it are written.
	 */
	public void edgesToJson(NodeLabelProvider labeller, JsonObjectBuilder p, boolean useUniqueName,
			Map<Long, CodeCell> filterByCells) {
		JsonArrayBuilder edges = Json.createArrayBuilder();
		for (Override o : getOverrides()) {
			if (filterByCells.isEmpty() || (filterByCells.get(o.getSource().getUid()) != null
					&& filterByCells.get(o.getTarget().getUid()) != null)) {
				edges.add(o.toJson(labeller, useUniqueName));
			}
		}
		p.add("edges", edges);
	}

}
