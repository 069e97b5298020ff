package com.miretra.foundation.layering.runtime;

/**
 * A layer of a runtime model, as handed to a language for export (a runtime row).
 */
public interface RuntimeLayer extends com.miretra.foundation.layering.LayerDescriptor {
}
