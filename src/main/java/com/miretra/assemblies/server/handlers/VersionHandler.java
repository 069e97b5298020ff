/*
 * Serves /getVersion, answering with a small JSON object that holds the application version and
 * the language pack name from BuildService.
 */
package com.miretra.assemblies.server.handlers;

import com.miretra.seaview.ServerContext;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Request handler that returns the server version and language.
 */
public class VersionHandler extends RequestHandler {

	@Override
	public void writeHelp(PrintWriter out) {
		out.println("<p>This request returns the Stratagraph Server version.</p>");
	}

	@Override
	public void handle(String path, ServerContext serverContext,
			HttpServletRequest req, HttpServletResponse resp) {

        resp.setContentType("application/json");
        resp.setCharacterEncoding("UTF-8");
        resp.addHeader("Access-Control-Allow-Origin", "*");
		resp.setStatus(HttpServletResponse.SC_OK);

		String json = null;
		try{
			// The JSON is assembled by string concatenation, so both values are inserted verbatim
			// between quotes.
			json = "{\"version\":\""+ BuildService.appVersion.toString() + "\",\"language\":\""+ BuildService.getLanguagePackName()+"\"}";
			JsonUtilities.write(resp, json);
		}catch(Exception e){
			e.printStackTrace();
			JsonUtilities.write(resp, "exception in getVersion request");
		}

	}

	@Override
	public String getPath() {
		return "/getVersion";
	}

}
