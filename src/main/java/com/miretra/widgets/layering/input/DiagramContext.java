package com.miretra.widgets.layering.input;

/**
 * Where a diagram canvas is edited: gives the editor (a
 * {@link com.miretra.widgets.editor.base.Editor}).
 */
public interface DiagramContext {

	Object getEditor();
}
