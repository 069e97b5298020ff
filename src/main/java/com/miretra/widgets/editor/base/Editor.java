package com.miretra.widgets.editor.base;

/**
 * Marks the editor a diagram widget works in.
 */
public interface Editor {
}
