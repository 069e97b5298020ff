package com.miretra.foundation.layering;

public interface Callback
{
	/**
	 * Called with one item at a time.
	 */
	void accept( LayeringNode item );
}
