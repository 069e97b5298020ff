package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miretra.logging.HeadwayLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a websocket command from JSON: the "commandName" field picks the command class; names
 * without their own class become a plain {@link ServerCommand}.
 */
public class CommandFactory {

	private static final Map<String, Class<? extends ServerCommand>> TYPES = new HashMap<>();

	static {
		TYPES.put(BuildCommand.COMMAND_NAME, BuildCommand.class);
		TYPES.put(CollectBuildCommand.COMMAND_NAME, CollectBuildCommand.class);
		TYPES.put("checkServerLicense", CheckServerLicenseCommand.class);
		TYPES.put("createArchView", CreateArchViewCommand.class);
		TYPES.put("log", LogCommand.class);
		TYPES.put(ProjectSavedCommand.COMMAND_NAME, ProjectSavedCommand.class);
		TYPES.put(PublishCommand.COMMAND_NAME, PublishCommand.class);
		TYPES.put(GetConfigCommand.COMMAND_NAME, GetConfigCommand.class);
		TYPES.put(LoadSnapshotCommand.COMMAND_NAME, LoadSnapshotCommand.class);
	}

	/**
	 * @return the command, or null if the text is not a JSON object with a command name
	 */
	public static ServerCommand generateCommandFromJSON(String json) {
		try {
			JsonElement e = JsonParser.parseString(json);
			if (!e.isJsonObject())
				return null;
			JsonObject o = e.getAsJsonObject();
			if (!o.has("commandName") || !o.get("commandName").isJsonPrimitive())
				return null;
			Class<? extends ServerCommand> type = TYPES.getOrDefault(o.get("commandName").getAsString(), ServerCommand.class);
			return new Gson().fromJson(o, type);
		} catch (RuntimeException e) {
			HeadwayLogger.info("Cannot read command: " + e.getMessage());
			return null;
		}
	}
}
