/*
 * Serves /collectBuild, the polling half of an asynchronous build: it looks up one build by id in
 * the shared BuildService and writes the JSON returned.
 */
package com.miretra.assemblies.server.handlers;

import com.miretra.seaview.ServerContext;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Request handler that polls {@link BuildService} for the result of a build.
 */
public class CollectBuildHandler extends RequestHandler {

	@Override
	public String getPath() {
		return "/collectBuild";
	}

	@Override
	public void writeHelp(PrintWriter out) {
		out.println("<p>During an async build, poll the server until the return JSON BuildResult.isComplete() is true. Then stop!</p>");
		out.println("<p>Params:</p><ul>");
		out.println("<li>?bid= ID of the build to retrieve (returned by initiating build request).</li>");
		out.println("</ul>");
	}

	@Override
	public void handle(String path, ServerContext serverContext,
			HttpServletRequest req, HttpServletResponse resp) {

        resp.setContentType("application/json");
        resp.setCharacterEncoding("UTF-8");
        resp.addHeader("Access-Control-Allow-Origin", "*");
		resp.setStatus(HttpServletResponse.SC_OK);

        // A missing or non-numeric bid falls back to 1, because getIntParam keeps the default when
        // parsing fails. A malformed poll therefore fetches build 1 rather than failing.
        int bid = this.getIntParam(req,"bid",1);

		String json = BuildService.getInstance().collectBuild(bid,true);
		JsonUtilities.write(resp, json);
	}

}
