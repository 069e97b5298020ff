package com.miretra.assemblies.server.jetty;

import com.miretra.assemblies.server.ServerControl;
import com.miretra.assemblies.server.handlers.BuildService;
import com.miretra.assemblies.server.websockets.commands.CommandResponseBroadcaster;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.logging.HeadwayLogger;

import java.io.File;

/**
 * S101 Server
 */
public class S101Server
        implements ServerControl {

    /**
     * The default port for the S101 server is 57777
     */
    public static int DEFAULT_PORT = 57777;

    /**
     * The core server instance
     */
    public final CoreServer server ;

    /**
     * Creates the server on the default port.
     *
     * @param path the fully qualified (absolute) path to the folder where the web archive
     *             files are hosted.
     */
    public S101Server(String path) {
        this(DEFAULT_PORT, path);
    }

    /**
     * Creates the server on the given port.
     *
     * @param port  the listening port
     * @param path  the fully qualified (absolute) path to the folder where the web archive
     *              files are hosted.
     */
    public S101Server(int port, String path) {
        BuildService service = BuildService.getInstance();
        HeadwayLogger.info("....................Creating S101Server");
        this.server = new CoreServer(this, port, path, service, CommandResponseBroadcaster.getInstance(this));
    }

    /**
     * @return whether stopped
     */
    @Override
    public boolean isStopped() {
        return server.jettyServer.isStopping() || server.jettyServer.isStopped();
    }

    /**
     * Shuts the server down if needed and exits the JVM.
     */
    @Override
    public void stop() {

        if (!isStopped()) {
            server.shutdown();
        }

        HeadwayLogger.info("Bye bye ");
        System.exit(0);
    }

    @Override
    public int getPort() {
        return server.getPort();
    }


    /**
     * Main method for s101 server.
     *
     * @param args can contain a single fully qualified path to a project file which will be built on startup
     */
    public static void main(String[] args) {

        try {
            // force headless mode
            System.setProperty("java.awt.headless", "true");

            if (args.length > 0) {
                // check if there is a valid project file specified
                File file = new File(args[0]);
                if (!file.exists()) {
                    throw new IllegalArgumentException("Invalid project file: " + file);
                }
                // build it
                BuildResult result = BuildService.getInstance().build(file.getAbsolutePath(), "full", true, true);
                if (!result.isComplete()) {
                    BuildService.getInstance().collectBuild(result.getBid(), true);
                }
            }
            String warPath = System.getProperty("s101-war-path");
            if (warPath == null || warPath.equals("\"\"")) {
                warPath = System.getProperty("s101-lib-path");
            }
            new S101Server(warPath).server.jettyServer.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
