package com.miretra.widgets.listeners;

/**
 * Marks a listener that a widget notifies; subtypes declare what they are told.
 */
public interface WidgetListener {
}
