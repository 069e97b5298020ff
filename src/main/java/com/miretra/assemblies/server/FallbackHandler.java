/*
 * Answers the requests that earlier handlers left open. It claims any request not yet handled or
 * committed and redirects the root path to the first context's alias. Every other path gets a 404
 * HTML page that links each context of the server by its alias.
 */
package com.miretra.assemblies.server;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;

/**
 * Answers the requests no repository context took: the root goes to the first context, anything
 * else gets "not found" with the list of contexts.
 */
public class FallbackHandler extends AbstractHandler {

	private final S101Server server;

	public FallbackHandler(S101Server server) {
		this.server = server;
	}

	@Override
	public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		// Leaves the request alone when another handler answered it or output was already
		// committed, because the status and headers can then no longer change.
		if (baseRequest.isHandled() || response.isCommitted())
			return;
		baseRequest.setHandled(true);
		if ("/".equals(target)) {
			// For example, "/" with a first context aliased "repo" is redirected to "/repo/".
			response.sendRedirect("/" + server.getFirstContext().getAlias() + "/");
			return;
		}
		response.setStatus(HttpServletResponse.SC_NOT_FOUND);
		response.setContentType("text/html;charset=utf-8");
		PrintWriter out = response.getWriter();
		out.println("<html><body><h2>Not found</h2><p>Repositories served here:</p><ul>");
		for (int i = 0; i < server.getNumContexts(); i++) {
			String alias = server.getContextAt(i).getAlias();
			out.println("<li><a href=\"/" + alias + "/\">" + alias + "</a></li>");
		}
		out.println("</ul></body></html>");
	}
}
