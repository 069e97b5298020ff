package com.miretra.widgets.layering;

import com.miretra.foundation.layering.LayeringModel;

/**
 * A layering diagram as the editor shows it: the layering model and how densely it is drawn.
 */
public class DiagramModel implements DiagramHost {

	private final LayeringModel model;

	private final boolean compact;

	/**
	 * @param compact if true, the diagram is drawn with smaller gaps
	 */
	public DiagramModel(LayeringModel model, boolean compact) {
		this.model = model;
		this.compact = compact;
	}

	public LayeringModel getLayeringModel() {
		return model;
	}

	public boolean isCompact() {
		return compact;
	}

	/**
	 * Link icons are cached per layering model.
	 */
	public Object getIconOwner() {
		return model;
	}

	/**
	 * The editor shows every link of the diagram.
	 */
	public boolean isShowAll() {
		return true;
	}
}
