package com.miretra.foundation.xb;

/**
 * An item that wraps another (e.g. a transformed item).
 */
public interface XBWrapper {

	XBItem getWrapped();
}
