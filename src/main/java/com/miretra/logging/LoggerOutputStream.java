package com.miretra.logging;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

/**
 * An output stream (for System.out/err) that sends each line written to it to a logger. Level ALL
 * is logged as INFO, since no logger is ever enabled for ALL itself.
 */
public class LoggerOutputStream extends OutputStream {

	private final Logger logger;

	private final Level level;

	private final ByteArrayOutputStream line = new ByteArrayOutputStream();

	public LoggerOutputStream(Logger logger, Level level) {
		this.logger = logger;
		this.level = level == Level.ALL ? Level.INFO : level;
	}

	@Override
	public synchronized void write(int b) {
		if (b == '\n')
			flushLine();
		else if (b != '\r')
			line.write(b);
	}

	@Override
	public synchronized void close() {
		if (line.size() > 0)
			flushLine();
	}

	private void flushLine() {
		logger.log(level, line.toString());
		line.reset();
	}
}
