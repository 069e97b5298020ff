package com.miretra.stubs.repository;

import java.io.File;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ResourceHandler;

/**
 * Stand-in for the vendor's online flavor repository: serves a folder laid out as the flavor
 * install dialog reads it (flavors.xml plus the flavor zips, e.g. stubs/flavor-repository) over
 * HTTP on this machine only.
 * <p>
 * Usage: FlavorRepositoryServer &lt;folder&gt; [port] (port 0 or none: any free port). The base URL to
 * enter as flavor site is printed; {@link #start(File, int)} gives it to tests.
 */
public final class FlavorRepositoryServer {

	private final Server server;

	private FlavorRepositoryServer(Server server) {
		this.server = server;
	}

	/** Starts serving the folder on the loopback interface */
	public static FlavorRepositoryServer start(File folder, int port) throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("localhost");
		connector.setPort(port);
		server.addConnector(connector);
		ResourceHandler files = new ResourceHandler();
		files.setResourceBase(folder.getAbsolutePath());
		files.setDirectoriesListed(false);
		server.setHandler(files);
		server.start();
		return new FlavorRepositoryServer(server);
	}

	/** The base URL of the served folder */
	public String getUrl() {
		return "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	public void stop() throws Exception {
		server.stop();
	}

	public static void main(String[] args) throws Exception {
		FlavorRepositoryServer s = start(new File(args.length > 0 ? args[0] : "stubs/flavor-repository"),
				args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("Flavor repository stand-in at " + s.getUrl());
		s.server.join();
	}
}
