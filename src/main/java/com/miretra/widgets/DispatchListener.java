package com.miretra.widgets;

/**
 * Receives a value handed over by a {@link DelayedDispatcher}.
 */
public interface DispatchListener {

	void onDispatch(Object value);
}
