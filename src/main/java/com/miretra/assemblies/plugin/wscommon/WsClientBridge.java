package com.miretra.assemblies.plugin.wscommon;

import com.google.gson.Gson;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.logging.HeadwayLogger;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.util.thread.ScheduledExecutorScheduler;
import org.eclipse.jetty.websocket.client.WebSocketClient;

/**
 * A websocket client connection to the server: connects on creation and sends commands as JSON.
 */
public class WsClientBridge {

	private final WebSocketClient client;
	private final WsSocketHandler socket = new WsSocketHandler();

	/**
	 * Connects to the server, waiting at most the timeout.
	 *
	 * @param url       the websocket address, e.g. ws://localhost:57777/s101/api
	 * @param timeoutMs how long to wait for the connection
	 */
	@SneakyThrows
	public WsClientBridge(String url, int timeoutMs) {
		// the bridge is not closed by its users, so its threads must not keep the JVM alive
		HttpClient http = new HttpClient();
		http.setScheduler(new ScheduledExecutorScheduler("WsClientBridge-scheduler", true));
		QueuedThreadPool threads = new QueuedThreadPool();
		threads.setDaemon(true);
		http.setExecutor(threads);
		client = new WebSocketClient(http);
		client.setDaemon(true);
		client.start();
		try {
			client.connect(socket, new URI(url)).get(timeoutMs, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			client.stop();
			throw e;
		}
		HeadwayLogger.info("Connected to " + url);
	}

	/**
	 * @return false if the command could not be sent
	 */
	public boolean sendCommand(ServerCommand command) {
		return socket.sendMessage(new Gson().toJson(command));
	}
}
