package com.miretra.assemblies.server.websockets.comms;

/**
 * Told when command execution starts and finishes.
 */
public interface CommandQueueListener {

	void onStatusChanged(QueueStatus status);

	QueueStatus status();
}
