package com.miretra.util.worker;

/**
 * An activity made of a known number of steps.
 */
public interface Progress extends Activity {

	/** The number of steps */
	int getMaximum();

	/** The number of steps done */
	int getValue();
}
