/*
 * Serves /publish: it requires repository, depot and snapshot parameters and asks the BuildService
 * singleton to publish the live model under them. The JSON the service returns is written back to
 * the client.
 */
package com.miretra.assemblies.server.handlers;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ServerContext;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Request handler that calls out to {@link BuildService} to publish the live model to a repository.
 */
public class PublishHandler extends RequestHandler {

	@Override
	public String getPath() {
		return "/publish";
	}

	@Override
	public void writeHelp(PrintWriter out) {
		out.println("<p>Given a live model, this will publish it to a given repo.</p>");
		out.println("<p>Params:</p><ul>");
		out.println("<li>?repository= repository to publish to.</li>");
		out.println("<li>&depot= project to publish to.</li>");
		out.println("<li>&snapshot= snapshot label to use.</li>");
		out.println("</ul>");
	}

	@Override
	public void handle(String path, ServerContext serverContext,
			HttpServletRequest req, HttpServletResponse resp) {

        resp.setContentType("application/json");
        resp.setCharacterEncoding("UTF-8");
        resp.addHeader("Access-Control-Allow-Origin", "*");
		resp.setStatus(HttpServletResponse.SC_OK);

        // A missing parameter makes getStringParam throw a RuntimeException. Unlike the
        // snapshot-loading handler, there is no local catch here, so it propagates out of handle
        // before any body is written.
        String repositoryPath = getStringParam(req,"repository",null,true);
        String projectName = getStringParam(req,"depot",null,true);
        String snapshotName = getStringParam(req,"snapshot",null,true);

		HeadwayLogger.info("SERVER IN: " + repositoryPath + "," + projectName +
						   "," + snapshotName);

		// The result string is passed straight to the response without being inspected.
		String json = BuildService.getInstance().publish(repositoryPath, projectName, snapshotName);
		JsonUtilities.write(resp, json);
	}

}
