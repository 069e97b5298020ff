package com.miretra.widgets.layering.input;

import com.miretra.foundation.layering.runtime.ArcModel;
import com.miretra.widgets.layering.DiagramModel;

import edu.umd.cs.piccolo.PNode;

/**
 * A link that shows a dependency arc between two cells; its painter rebuilds the arc's icon when
 * the icon is marked stale.
 */
public class DependencyItem extends LinkItem {

	private boolean iconStale = false;

	public DependencyItem(DiagramModel model, LayerNode source, LayerNode target, ArcModel arc,
			int order, PNode parent) {
		super(model, source, target, arc, order, parent);
	}

	public boolean isIconStale() {
		return iconStale;
	}

	public void setIconStale(boolean stale) {
		iconStale = stale;
	}
}
