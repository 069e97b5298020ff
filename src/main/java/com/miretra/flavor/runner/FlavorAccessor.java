/*
 * Pairs an ItemList with a flavor name and hands both to each new FlavorReader or FlavorWriter,
 * which read them through the package-private fields.
 */
package com.miretra.flavor.runner;

import com.miretra.runner.ItemList;
import com.miretra.foundation.xb.XBReader;
import com.miretra.foundation.xb.XBReaderWriter;
import com.miretra.foundation.xb.XBWriter;

public class FlavorAccessor implements XBReaderWriter {

	public FlavorAccessor(ItemList pool, String flavorName) {
		this.flavorPool = pool;
		this.flavorName = flavorName;
	}

	public XBWriter createWriter() {
		return new FlavorWriter(this);
	}

	public XBReader createReader() {
		return new FlavorReader(this);
	}

	final String flavorName;

	final ItemList flavorPool;

	/**
	 * Returns a new FlavorReader, just as createReader does.
	 */
	public XBReader createLoader() {
		return new FlavorReader(this);
	}

}
