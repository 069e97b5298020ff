package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.LayerContainer;
import com.miretra.foundation.layering.Row;

/**
 * A row of a runtime model; it describes itself as a layer.
 */
public class RuntimeRow extends Row implements RuntimeLayer {

	public RuntimeRow(LayerContainer owner) {
		super(owner);
	}

	/**
	 * Plain runtime rows show without an active action set.
	 */
	public boolean needsActiveSet() {
		return false;
	}
}
