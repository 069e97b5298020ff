package com.miretra.util.json;

import com.google.gson.Gson;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.DetailedException;

import java.io.IOException;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.servlet.http.HttpServletResponse;

/**
 * JSON helpers for the server: serialising objects and errors and writing responses.
 */
public final class JsonUtilities {

	private static final Gson gson = new Gson();

	private JsonUtilities() {
	}

	/**
	 * Serialises an object (a result bean, an array, a string...) to JSON text.
	 */
	public static String toJson(Object o) {
		return gson.toJson(o);
	}

	/**
	 * An error as a JSON object: {"error": message[, "reason": reason]}.
	 */
	public static JsonObject toJson(Throwable t) {
		return toJsonBuilder(t).build();
	}

	public static JsonObjectBuilder toJsonBuilder(Throwable t) {
		JsonObjectBuilder b = Json.createObjectBuilder();
		String message = t.getMessage() != null ? t.getMessage() : t.getClass().getName();
		b.add("error", message);
		// the key a view action's error goes under for the websocket's view handler
		b.add("errorMessage", message);
		if (t instanceof DetailedException && ((DetailedException) t).getReason() != null)
			b.add("reason", ((DetailedException) t).getReason());
		return b;
	}

	/**
	 * A map as a JSON object, the values as strings.
	 */
	public static JsonObjectBuilder mapToJson(Map<?, ?> map) {
		JsonObjectBuilder b = Json.createObjectBuilder();
		for (Map.Entry<?, ?> e : map.entrySet())
			b.add(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
		return b;
	}

	public static void write(HttpServletResponse resp, JsonObject json) {
		write(resp, json.toString());
	}

	/**
	 * Writes the text as the response body. A failure is logged.
	 */
	public static void write(HttpServletResponse resp, String text) {
		try {
			resp.getWriter().write(text);
			resp.getWriter().flush();
		} catch (IOException e) {
			HeadwayLogger.warning("Cannot write response: " + e.getMessage());
		}
	}
}
