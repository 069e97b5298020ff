package com.miretra.util.io;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Thread that drains a stream (e.g. a child process's output) line by line, so the child never
 * blocks on a full pipe. Each line goes to {@link #handleLine(String, String)}, which by default
 * prints the prefix and the line to the given print stream.
 */
public class StreamGobbler extends Thread {

	private final InputStream in;

	private final PrintStream target;

	private String prefix = "";

	public StreamGobbler(InputStream in) {
		this(in, System.out);
	}

	public StreamGobbler(InputStream in, PrintStream target) {
		this.in = in;
		this.target = target;
		setDaemon(true);
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public void run() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
			String line;
			while ((line = reader.readLine()) != null)
				handleLine(prefix, line);
		} catch (Exception e) {
			handleLine(prefix, "[stream closed: " + e + "]");
		}
	}

	/**
	 * @param type the prefix set for this stream
	 * @param msg one line read from the stream
	 */
	protected void handleLine(String type, String msg) {
		target.print(type);
		target.println(msg);
	}
}
