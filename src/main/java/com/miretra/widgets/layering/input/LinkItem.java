package com.miretra.widgets.layering.input;

import com.miretra.widgets.layering.DiagramModel;

import edu.umd.cs.piccolo.PNode;

/**
 * A link between two layer nodes (an override, or a dependency arc). The link itself has no
 * bounds; its painter draws and picks the line.
 */
public class LinkItem extends DiagramItem {

	public final LinkPainter painter;

	private final LayerNode source;

	private final LayerNode target;

	private final Object link;

	public LinkItem(DiagramModel model, LayerNode source, LayerNode target, Object link, int order,
			PNode parent) {
		super(order);
		this.source = source;
		this.target = target;
		this.link = link;
		painter = new LinkPainter(model, this);
		addChild(painter);
		if (parent != null) {
			parent.addChild(this);
		}
	}

	@Override
	public Object getModel() {
		return link;
	}

	public LayerNode getSource() {
		return source;
	}

	public LayerNode getTarget() {
		return target;
	}

	/**
	 * Shown while both ends are on the canvas.
	 */
	public boolean isVisible() {
		return getVisible() && source.getParent() != null && target.getParent() != null;
	}

	/**
	 * A remote link joins cells of different grids.
	 */
	public boolean isRemote() {
		return source.cell.getRow().getOwner() != target.cell.getRow().getOwner();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		painter.invalidatePaint();
	}

	@Override
	public void setHighlighted(boolean highlighted) {
		super.setHighlighted(highlighted);
		painter.invalidatePaint();
	}
}
