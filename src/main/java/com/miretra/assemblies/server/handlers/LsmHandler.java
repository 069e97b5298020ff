/*
 * Serves /lsm, which manages the server's view models and runs actions on them. A request is
 * resolved in stages. First, a view parameter creates, destroys or lists views. Otherwise, an
 * action of set updates the name/value settings held by this handler. Otherwise, the action is
 * passed, with those settings and all request parameters, to the view chosen by vid. The resulting
 * JSON is written pretty-printed and, when a file parameter is given, also saved under the working
 * directory.
 */
package com.miretra.assemblies.server.handlers;

import com.miretra.foundation.codemap.CodemapApi;
import com.miretra.foundation.codemap.CodemapManager;
import com.miretra.foundation.codemap.OpException;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ServerContext;
import com.miretra.util.json.JsonUtilities;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;
import javax.json.stream.JsonGenerator;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

/**
 * Request handler that manipulates the view models in the server.
 *
 * /lsm?view=create[&did=7]  ... where the did is optional
 * /lsm?vid=2&view=destroy
 */
public class LsmHandler extends RequestHandler {

	public LsmHandler() {
	}

	/**
	 * Settings live on the handler instance, so values set in one request are handed to every
	 * later action on any view.
	 */
	private Map<String, String> settings = new HashMap<String, String>();

	@Override
	public String getPath() {
		return "/lsm";
	}

	@Override
	public void writeHelp(PrintWriter out) {
		out.println("<p>This is used when you want to manipulate the view model in the server.</p>");
		out.println("<p>This generally expects an action parameter like \"/lsm?action=expand&id=999\" to carry out.</p>");
		out.println("<p>Available actions:</p>");
		out.println("<ul>");
		out.println("<li>?view=create: create a new view model (note: vid of 0 always exists and cannot be destroyed).</li>");
		out.println("<ul>");
		out.println("<li>&did=999: if new view is to be based on a diagram specify its did.</li>");
		out.println("</ul>");
		out.println("<li>?view=destroy: destroy given view model.</li>");
		out.println("<li>?view=list: return a list of current view ids (vids).</li>");
		out.println("<li>?vid=999: the id of view to destroy, to apply actions to, to return the JSON of.</li>");
		new CodemapManager(-99,-1,null).writeDocs(out);
		out.println("</ul>");
		out.println("<p>Note: You can append a &file=local-filename.json to any /lsm URL to dump that JSON to file.</p>");
		out.println("<p>Note: You can also just use /lsm to return the JSON of the current state of the view model.</p>");
	}

	@Override
	@SneakyThrows
	public void handle(String path, ServerContext serverContext,
			HttpServletRequest req, HttpServletResponse resp) {

			resp.setCharacterEncoding("UTF-8");
			resp.addHeader("Access-Control-Allow-Origin", "*");
			resp.setStatus(HttpServletResponse.SC_OK);

			JsonObject json = null;

			// vid defaults to 0, and a non-numeric value throws NumberFormatException out of
			// handle.
			int vid = 0;
			String vidStr = req.getParameter("vid");
			if (vidStr != null) {
				vid = Integer.parseInt(vidStr);
			}

			String view = req.getParameter("view");
			if ("create".equals(view)) {

				int did = -1;
				String didStr = req.getParameter("did");
				if (didStr != null)
					did = Integer.parseInt(didStr);
				// did is -1 when absent. On success, vid switches to the new view while json stays
				// null, so the request falls through and runs its action, if any, against that new
				// view.
				CodemapApi api = serverContext.createView(did,false);
				if(api != null) {
					vid = api.getViewId();
				} else {
					json = JsonUtilities.toJson(new RuntimeException("Could not create view."));
				}

			} else if ("destroy".equals(view)) {
				serverContext.removeView(vid);
				// Destroy returns before anything is written, leaving status 200 with an empty
				// body.
				return; // nothing more to do here.
			} else if ("list".equals(view)) {

				json = serverContext.getViewsInfo();

			}

			// If not a view action, handle the settings action.
			if (json == null) {
				String action = req.getParameter("action");
				json = applySettings(action, req);
			}
			if (json == null) {
				String action = req.getParameter("action");
				if(serverContext.hasView(vid)) {
					try {
						json = serverContext.getView(vid).handleAction(action, settings, req.getParameterMap()).build();
					} catch(Exception e) {
						HeadwayLogger.logStackTrace(e);
						json = JsonUtilities.toJson(e);
					}
				} else {
					// handle does not declare OpException; @SneakyThrows lets it propagate
					// unchecked.
					throw new OpException("CodemapManger not set for vid:"+vid,getClass().toString());
				}
			}
			if(json != null) {

				resp.setContentType("application/json");

				Map<String, Object> config = new HashMap<>();
				// JSON-P switches on pretty printing when this key is present, so the empty value
				// is enough.
				config.put(JsonGenerator.PRETTY_PRINTING, "");
				JsonWriterFactory writerFactory = Json.createWriterFactory(config);

				JsonWriter jsonWriter = writerFactory.createWriter(resp.getWriter());
				jsonWriter.writeObject(json);
				jsonWriter.close();

				try {
					String fn = req.getParameter("file");
					if(fn != null) {
						File base = new File(".").getCanonicalFile();
						File f = new File(base, fn).getCanonicalFile();
						// Both paths are canonicalised before comparison. file=out/a.json resolves
						// to ./out/a.json and passes, while ../a.json resolves outside the working
						// directory and, like the directory itself, is rejected.
						if(!f.toPath().startsWith(base.toPath()) || f.equals(base))
							throw new IllegalArgumentException("File must be within the working directory: "+fn);
						f.getAbsoluteFile().getParentFile().mkdirs();
						jsonWriter = writerFactory.createWriter(new PrintWriter(f.getAbsolutePath()));
						jsonWriter.writeObject(json);
						jsonWriter.close();
					}
				} catch(Exception ioe) {
					// The response has already been written at this point, so a failed save is
					// only logged and the client still sees success.
					HeadwayLogger.warning("Save JSON to file failed: "+ioe.getMessage());
				}

			}


	}

	/**
	 * For action=set this returns the whole settings map, even when no pairs were applied; for any
	 * other action it returns null so the caller falls through to the view. attribute and value
	 * are paired by position: attribute=a&value=1&attribute=b&value=2 stores a=1 and b=2, while
	 * unequal counts store nothing.
	 */
	private JsonObject applySettings(String action, HttpServletRequest req) {
		if (action != null && action.equals("set")) {
			Map<String, String[]> params = req.getParameterMap();
			String[] s = params.get("attribute");
			String[] v = params.get("value");
			if (s != null && v != null && s.length != 0 && s.length == v.length) {
				for (int i = 0; i < s.length; i++) {
					settings.put(s[i], v[i]);
				}
			}

			JsonObjectBuilder o = Json.createObjectBuilder();
			o.add("settings", JsonUtilities.mapToJson(this.settings));
			return o.build();
		}
		return null;
	}

}
