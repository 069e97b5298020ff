package com.miretra.widgets.layering.input;

import com.miretra.foundation.layering.CodeCell;

/**
 * A diagram item that shows a cell of the layering grid.
 */
public abstract class LayerNode extends DiagramItem {

	public final CodeCell cell;

	/**
	 * The node's action control, or null.
	 */
	public LayerEvent event = null;

	protected LayerNode(CodeCell cell, int order) {
		super(order);
		this.cell = cell;
	}

	@Override
	public Object getModel() {
		return cell;
	}

	/**
	 * Whether the cell has nested cells that are hidden.
	 */
	public boolean isCollapsed() {
		return cell.hasChildGrid() && cell.isCollapsed();
	}

	/**
	 * The texts drawn around the node's nested rows.
	 */
	public Layout getLayout() {
		return new Layout(cell.getDisplayTitle(), null);
	}

	/**
	 * Header (above the nested rows) and footer (below them); either may be null.
	 */
	public static class Layout {

		private final String header;

		private final String footer;

		public Layout(String header, String footer) {
			this.header = header;
			this.footer = footer;
		}

		public String getHeader() {
			return header;
		}

		public String getFooter() {
			return footer;
		}
	}
}
