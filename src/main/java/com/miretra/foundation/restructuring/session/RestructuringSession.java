package com.miretra.foundation.restructuring.session;

/**
 * The restructuring done on one model: its history.
 */
public class RestructuringSession {

	private final OpStack stack = new OpStack();

	public OpStack getStack() {
		return stack;
	}
}
