/*
 * Pairs a LayerContainer with a mutable count and names the pair after the grid cell that owns the
 * container, falling back to "root".
 */
package com.miretra.foundation.layering;

public class GridCountWrapper {

	public final LayerContainer parent;

	public int count;

  
	
	public GridCountWrapper(LayerContainer parent, int count) {
    this.parent = parent;
    this.count = count;
  }
  
	public String getLabel() {
		if(getParentCell() != null) {
			String label = getParentCell().getLabel();
			// A null or whitespace-only label, such as "  ", falls through to "root".
			if(label != null && !label.trim().equals("")) {
				return label;
			}
		}
		return "root";
	}
	
	public CodeCell getParentCell() {
		// Only a Grid parent has an owner cell; other containers yield null, which getLabel treats
		// as root.
		if(parent instanceof Grid) { return ((Grid)parent).getOwnerCell(); }
		return null;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("LMGridCountWrapper: ");
		if(parent instanceof Grid) {
			CodeCell cell = ((Grid)parent).getOwnerCell();
			sb.append("cell parent: ");
			sb.append(cell.getLabel());
			sb.append(";");
		} else {
			sb.append("root parent; ");
		}
		//
		sb.append(count);
		return sb.toString();
	}
}
