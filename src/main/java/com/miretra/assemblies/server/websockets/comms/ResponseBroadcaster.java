package com.miretra.assemblies.server.websockets.comms;

import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.assemblies.server.websockets.handlers.CommandRouter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs websocket commands one at a time for all connections and tells the queues when a command
 * starts and finishes, so a queue can run its next waiting command.
 */
public class ResponseBroadcaster {

	private static final ResponseBroadcaster instance = new ResponseBroadcaster();

	private final List<CommandQueueListener> listeners = new CopyOnWriteArrayList<>();
	private volatile QueueStatus status = QueueStatus.FINISHED;

	public static ResponseBroadcaster getInstance() {
		return instance;
	}

	public void addListener(CommandQueueListener listener) {
		listeners.add(listener);
	}

	public boolean isIdle() {
		return status == QueueStatus.FINISHED;
	}

	/**
	 * Dispatches the command through the router, then announces that execution has finished.
	 */
	public void execute(CommandRouter router, ServerCommand command, ICommandResponse response) {
		synchronized (this) {
			setStatus(QueueStatus.RUNNING);
			try {
				router.dispatch(command, response);
			} finally {
				setStatus(QueueStatus.FINISHED);
			}
		}
	}

	private void setStatus(QueueStatus s) {
		status = s;
		for (CommandQueueListener l : listeners)
			l.onStatusChanged(s);
	}
}
