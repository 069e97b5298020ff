/*
 * Gathers the reply fields for one websocket session in a JSON builder, and send() writes them as
 * a single text message. The methods that touch the builder are synchronized, so fields added from
 * several threads end up in one reply. send(String) and send(JsonObject) write their text directly
 * and drop any pending fields. A closed session is skipped, and a failed write is only logged.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.miretra.logging.HeadwayLogger;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.eclipse.jetty.websocket.api.Session;

/**
 * The reply channel to one websocket session: fields are gathered into a JSON object that send()
 * writes to the session (nothing, when no field was added since the last send).
 */
public class CommandResponder implements ICommandResponse {

	private final Session session;
	private JsonObjectBuilder builder = Json.createObjectBuilder();
	private boolean empty = true;

	public CommandResponder(Session session) {
		this.session = session;
	}

	@Override
	public synchronized void add(String key, JsonObject json) {
		empty = false;
		builder.add(key, json);
	}

	@Override
	public synchronized void add(String key, JsonObjectBuilder value) {
		empty = false;
		builder.add(key, value);
	}

	@Override
	public synchronized void add(String key, int value) {
		empty = false;
		builder.add(key, value);
	}

	@Override
	public synchronized void add(String key, String value) {
		empty = false;
		// A null string is sent as an empty string because JsonObjectBuilder rejects null values.
		builder.add(key, value == null ? "" : value);
	}

	@Override
	public synchronized void add(String key, String[] values) {
		empty = false;
		builder.add(key, Json.createArrayBuilder(java.util.Arrays.asList(values)));
	}

	@Override
	public synchronized void error(String errorMessage) {
		empty = false;
		builder.add("error", errorMessage == null ? "" : errorMessage);
	}

	@Override
	public synchronized void send() {
		if (empty)
			return;
		JsonObject json = builder.build();
		// A fresh builder replaces the built one so that the next add call starts a new reply.
		builder = Json.createObjectBuilder();
		empty = true;
		write(json.toString());
	}

	@Override
	public synchronized void send(String details) {
		// Pending fields are discarded, not merged into the text.
		builder = Json.createObjectBuilder();
		empty = true;
		write(details);
	}

	@Override
	public void send(JsonObject json) {
		// Needs no lock of its own, because send(String) is synchronized.
		send(json.toString());
	}

	private void write(String text) {
		try {
			if (session.isOpen())
				session.getRemote().sendString(text);
		} catch (Exception e) {
			HeadwayLogger.warning("Cannot send to " + this + ": " + e.getMessage());
		}
	}

	@Override
	public String toString() {
		return "CommandResponder[" + session.getRemoteAddress() + "]";
	}
}
