package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.layering.LayerContainer;

/**
 * A change of the structure map's view (expand, collapse, expose...), run through
 * OpContext.perform or directly. execute returns null on success, else a message.
 */
public abstract class CodemapAction {

	public abstract String execute();

	/**
	 * The runtime a layer of the map belongs to.
	 */
	protected static CodemapRuntime runtimeOf(LayerContainer layer) {
		return (CodemapRuntime) layer.getModel().getRoot();
	}
}
