package com.mibefen.nalplibrary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the licence vendor's stream copier: copies the input to the output on construction.
 */
public class StreamCopier {

	public StreamCopier(InputStream in, OutputStream out) throws IOException {
		if (in == null)
			throw new IOException("Nothing to copy: resource not found");
		in.transferTo(out);
	}
}
