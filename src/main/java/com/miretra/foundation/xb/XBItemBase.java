package com.miretra.foundation.xb;

/**
 * Base of model items, with a state code (0 ok; e.g. 1 unresolved, 2 error).
 */
public abstract class XBItemBase implements XBItem {

	private byte state;

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}
}
