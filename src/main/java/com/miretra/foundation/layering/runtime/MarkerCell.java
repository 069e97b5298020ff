package com.miretra.foundation.layering.runtime;

/**
 * A runtime cell that marks a place of interest (e.g. a focus) in a runtime model.
 */
public class MarkerCell extends RuntimeCell implements LayeringMarker {

	public MarkerCell(RuntimeContainer parent, RuntimeRow row) {
		super(parent, row);
	}
}
