package com.miretra.foundation.layering;

/**
 * A change to a layering model, submitted to the model's root map.
 */
public interface LayeringChange {

	/**
	 * @return null on success, else a message.
	 */
	String execute();

	LayeringModel getModel();

	/**
	 * An immediate change is not recorded for undo.
	 */
	boolean isImmediate();
}
