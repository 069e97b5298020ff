package com.miretra.util;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class StreamUtil {

	/**
	 * Closes the stream, if any, ignoring errors.
	 */
	public static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception ignored) {
			}
		}
	}
}
