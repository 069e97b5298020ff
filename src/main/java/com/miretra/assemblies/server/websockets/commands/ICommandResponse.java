package com.miretra.assemblies.server.websockets.commands;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * Collects the fields of a reply to a websocket command and sends it.
 */
public interface ICommandResponse {

	void add(String key, JsonObject json);

	void add(String key, JsonObjectBuilder value);

	void add(String key, int value);

	void add(String key, String value);

	void add(String key, String[] values);

	/** Adds an error field to the reply. */
	void error(String errorMessage);

	/** Sends the fields added so far as one JSON object and starts a new reply. */
	void send();

	/** Sends the text as it is. */
	void send(String details);

	void send(JsonObject json);
}
