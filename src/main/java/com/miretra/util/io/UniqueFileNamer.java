package com.miretra.util.io;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Makes new files named prefix, number, suffix (e.g. "app-summary-2.html"), taking the lowest
 * number not yet used in the directory.
 */
public class UniqueFileNamer {

	private final String prefix;

	private final String suffix;

	public UniqueFileNamer(String prefix, String suffix) {
		this.prefix = prefix;
		this.suffix = suffix;
	}

	/**
	 * Creates a new, empty file in the directory.
	 *
	 * @throws UncheckedIOException if the file cannot be created
	 */
	public File createFile(File dir) {
		try {
			for (int n = 1;; n++) {
				File f = new File(dir, prefix + n + suffix);
				if (f.createNewFile())
					return f;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
