package com.miretra.foundation.xb;

/**
 * Reads and writes the models of one format (e.g. a flavor's) to snapshot files.
 */
public interface XBReaderWriter {

	XBWriter createWriter();

	XBReader createReader();

	/** A reader for loading a model to work on (may be the same as createReader). */
	XBReader createLoader();
}
