package com.miretra.assemblies.server.jetty;

import com.miretra.logging.HeadwayLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on a loopback port; a connection that sends the line "stop" ends the process.
 */
public class ShutdownMonitor implements Runnable {

	private final ServerSocket socket;

	public ShutdownMonitor(int port) throws IOException {
		socket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this, "ShutdownMonitor");
		t.setDaemon(true);
		t.start();
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try (Socket s = socket.accept();
				 BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"))) {
				if ("stop".equals(in.readLine())) {
					HeadwayLogger.info("Stop requested on port " + socket.getLocalPort());
					System.exit(0);
				}
			} catch (IOException e) {
				// closed by stop(), or a broken connection
			}
		}
	}

	/** Stops listening. */
	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			HeadwayLogger.warning("Closing shutdown monitor: " + e.getMessage());
		}
	}
}
