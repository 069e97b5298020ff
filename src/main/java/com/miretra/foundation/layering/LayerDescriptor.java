package com.miretra.foundation.layering;

/**
 * Describes a layer of a runtime.
 */
public interface LayerDescriptor {

	/**
	 * Whether the layer needs an active action set to be shown.
	 */
	boolean needsActiveSet();
}
