package com.miretra.foundation.layering;

/**
 * Gives texts for layers.
 */
public interface LayerDescriber {

	String describeLayer(LayerDescriptor descriptor);

	String getStatusMessage(LayerDescriptor descriptor);
}
