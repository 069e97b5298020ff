package com.miretra.foundation.layering.runtime;

/**
 * Marker interface for the layering runtime.
 */
public interface LayeringMarker {

}
