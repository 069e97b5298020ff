package com.miretra.assemblies.server.websockets.comms;

/**
 * The state of command execution.
 */
public enum QueueStatus {
	RUNNING, FINISHED
}
