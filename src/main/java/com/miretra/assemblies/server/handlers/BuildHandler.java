/*
 * Serves /build by reading four query parameters and handing them to the shared BuildService
 * singleton. It then writes back whatever JSON string the service returns. Per its help text, an
 * asynchronous build is followed up by polling /collectBuild.
 */
package com.miretra.assemblies.server.handlers;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ServerContext;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Request handler that calls out to {@link BuildService} to carry out the requested build.
 */
public class BuildHandler extends RequestHandler {

	@Override
	public String getPath() {
		return "/build";
	}

	@Override
	public void writeHelp(PrintWriter out) {
		out.println("<p>Used when you want to build a live model in the server.</p>");
		out.println("<p>Params:</p><ul>");
		out.println("<li>?hspFile= hsp project file (please use JettyBridge/Client to help create this temp file).</li>");
		out.println("<li>&synchronous= true if a short build expected and client will wait, otherwise spawn a thread.</li>");
		out.println("<li>&calculateIssues= true if you want to return JSON of tangles, fat, violations, etc.</li>");
		out.println("<li>&parsingType= can be full, clean, incremental. See code for usage.</li>");
		out.println("</ul>");
		out.println("See also: /collectBuild");
	}

	@Override
	public void handle(String path, ServerContext serverContext,
			HttpServletRequest req, HttpServletResponse resp) {

        resp.setContentType("application/json");
        resp.setCharacterEncoding("UTF-8");
        resp.addHeader("Access-Control-Allow-Origin", "*");
		resp.setStatus(HttpServletResponse.SC_OK);

		// Defaults when a parameter is absent: an empty project file path, an asynchronous build,
		// no issue calculation and incremental parsing. A boolean value other than "true" (case
		// ignored) reads as false.
		String hspFile = this.getStringParam(req,"hspFile","");
        boolean synchronous = this.getBooleanParam(req,"synchronous",false);
        boolean calculateIssues = this.getBooleanParam(req,"calculateIssues",false);
        String parsingType = this.getStringParam(req,"parsingType","incremental");

        // Both the request and the returned JSON are logged at info level, so every build result
        // appears in the log in full.
        HeadwayLogger.info("BUILD IN: "+hspFile+","+synchronous+","+parsingType);
		// buildToJson takes parsingType before synchronous, the reverse of the order in which the
		// parameters are read above.
		String resultJson = BuildService.getInstance().buildToJson(hspFile,parsingType,synchronous,calculateIssues);
		HeadwayLogger.info("BUILD OUT: "+resultJson);
		JsonUtilities.write(resp, resultJson);
	}

}
