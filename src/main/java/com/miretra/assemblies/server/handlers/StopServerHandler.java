package com.miretra.assemblies.server.handlers;

import com.miretra.assemblies.server.ServerControl;
import com.miretra.seaview.ServerContext;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p/>
 * This handler allows us to stop the socket-enabled server via
 * a REST call.
 */
public class StopServerHandler extends RequestHandler {

    /**
     * the server to stop
     */
    final ServerControl server;

    public StopServerHandler(ServerControl server) {
        this.server = server;

    }

    @Override
    public void writeHelp(PrintWriter out) {
        out.println("<p>This will stop the S101 server.</p>");
    }

    @Override
    public String getPath() {
        return "/stopServer";
    }

    @Override
    public void handle(String path, ServerContext context, HttpServletRequest request, HttpServletResponse response) {

        // add headers required for JSON response and CORS (REST requests from non-origin servers, in this case local)
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        response.addHeader("Access-Control-Allow-Origin", "*");
        response.setStatus(HttpServletResponse.SC_OK);

        try {
            JsonUtilities.write(response, "{\"Stop\":\"Stopping S101 Server.\"}");
            server.stop();
        } catch(Exception e) {
            e.printStackTrace();
            JsonUtilities.write(response, "exception in stopServer request");
        }
    }

}
