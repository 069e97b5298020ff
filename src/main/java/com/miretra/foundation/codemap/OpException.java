package com.miretra.foundation.codemap;

import com.miretra.util.DetailedException;

/**
 * A structure-map action that cannot be done: the message says why, the reason names where.
 */
public class OpException extends DetailedException {

	public OpException(String message, String where) {
		super(message, where);
	}
}
