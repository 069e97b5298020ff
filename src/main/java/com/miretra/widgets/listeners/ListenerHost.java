package com.miretra.widgets.listeners;

/**
 * Marks the component that owns a widget's listeners.
 */
public interface ListenerHost {
}
