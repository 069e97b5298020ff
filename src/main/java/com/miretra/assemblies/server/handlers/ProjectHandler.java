/*
 * Answers "/project" with a JSON object about the server context's model: its name, its location
 * when set, and whether a base model is present. When no project is set, the object holds only an
 * error field. The status is 200 in both cases, and any origin may read the reply.
 */
package com.miretra.assemblies.server.handlers;

import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.ServerContext;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;

import javax.json.Json;
import javax.json.JsonObjectBuilder;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Request handler that describes the project currently loaded in the server.
 */
public class ProjectHandler extends RequestHandler {

	@Override
	public String getPath() {
		return "/project";
	}

	@Override
	public void writeHelp(PrintWriter out) {
		out.println("<p>Returns the name and file of the project in the server and whether its model is loaded.</p>");
	}

	@Override
	public void handle(String path, ServerContext serverContext, HttpServletRequest req, HttpServletResponse resp) {
		resp.setContentType("application/json");
		resp.setCharacterEncoding("UTF-8");
		resp.addHeader("Access-Control-Allow-Origin", "*");
		resp.setStatus(HttpServletResponse.SC_OK);

		ProjectContext project = serverContext.getModel();
		JsonObjectBuilder json = Json.createObjectBuilder();
		// A missing project is reported inside the JSON rather than by an error status.
		if (project == null) {
			json.add("error", "No project loaded; call /build first.");
		} else {
			json.add("name", project.getName());
			if (project.getLocation() != null)
				json.add("location", project.getLocation());
			// This is false while the project exists but getXBaseModel() still returns null.
			json.add("loaded", project.getXBaseModel() != null);
		}
		JsonUtilities.write(resp, json.build());
	}
}
