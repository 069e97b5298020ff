package com.miretra.util.change;

/**
 * Receives {@link ChangeEvent}s from a model.
 */
public interface ChangeListener {

	void onChange(ChangeEvent e);
}
