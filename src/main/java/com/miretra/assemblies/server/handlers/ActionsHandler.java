/*
 * Serves /actions: when a project model is loaded, it recomputes the restructuring actions from
 * the project's settings and writes their description as JSON. The description is resolved against
 * the current model tree when one exists. If no model is loaded or the action set is empty, the
 * reply is status 200 with an empty body. Any failure along the way is logged and turns the status
 * into 500.
 */
package com.miretra.assemblies.server.handlers;

import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.NodeFactory;
import com.miretra.foundation.restructuring.actions.ActionCalculator;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientContext2;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.ServerContext;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Request handler that describes the actions of the project's action set, if it has any.
 */
public class ActionsHandler extends RequestHandler {

	@Override
	public String getPath() {
		return "/actions";
	}

	@Override
	public void writeHelp(PrintWriter out) {
		out.println("<p>If a shared actions model is in memory this will return the JSON of that model.</p>");
	}

	@Override
	public void handle(String path, ServerContext serverContext,
			HttpServletRequest req, HttpServletResponse resp) {
		resp.setCharacterEncoding("UTF-8");
		resp.addHeader("Access-Control-Allow-Origin", "*");
		resp.setStatus(HttpServletResponse.SC_OK);
		if (serverContext.getModel() != null) {
			try {
				// If we have a project file loaded (.hsp) use the project
				// context loaded from that file
				ProjectContext projectContext = serverContext.getModel();
				// A project backed by a file on disk is reopened through the project factory, so
				// the restructure settings come from the file's current contents. If that file no
				// longer exists, the context already in memory is used instead.
				if (projectContext instanceof ProjectFile) {
					ProjectFile projectFileContext = (ProjectFile) serverContext.getModel();
					if (projectFileContext.getFile().exists()) {
						projectContext = serverContext.getClientContext().getProjectFactory().openFile(
								projectFileContext.getFile());
					}
				}
				ActionCalculator calculator = new ActionCalculator(
						projectContext.getSettings().getRestructureSystem(),serverContext.getClientContext(), true);
				if (calculator.getResult().getActions().getActionCount() > 0) {
					NodeFactory nodeFactory = ClientContext2.getInstance()
							.getNodeFactory();
					// Lets make sure there is a ModelTree to work with
					ModelTree tree = serverContext.hasModel(nodeFactory) ? serverContext
							.getModelTree(nodeFactory) : null;
					// When no model tree can be obtained, describe receives a null root rather
					// than the request failing.
					String json = new BuildResult(calculator.getResult().getActions().describe(tree != null ? tree.getRoot() : null)).toString();
					JsonUtilities.write(resp, json);
				}
			} catch (Exception ioe) {
				HeadwayLogger.logStackTrace(ioe);
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	}

}
