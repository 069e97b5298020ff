package com.miretra.widgets.interaction;

/**
 * A tool that reacts to clicks passed on by an {@link InteractionSupport}: it first resolves what
 * was clicked, then acts on it.
 */
public abstract class InteractionHandler {

	protected final InteractionSupport support;

	/**
	 * Registers this handler with the support.
	 */
	protected InteractionHandler(InteractionSupport support) {
		this.support = support;
		support.handlers.add(this);
	}

	/**
	 * Fills in the item (and subject) the event points at.
	 */
	protected abstract void resolve(InteractionEvent ctx);

	/**
	 * Acts on the resolved event.
	 */
	protected abstract void activate(InteractionEvent ctx);
}
