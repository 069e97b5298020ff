package com.miretra.assemblies.server;

/**
 * Lets handlers ask about and stop the server they run in.
 */
public interface ServerControl {

	boolean isStopped();

	/** Shuts the server down. */
	void stop();

	/** @return the listening port */
	int getPort();
}
