package com.miretra.foundation.graph.layout;

/**
 * Settings of a layered layout.
 */
public class LayoutSettings {

	private static final LayoutSettings DEFAULT = new LayoutSettings(true);

	/** Whether a tangle (strongly connected nodes) is kept in one layer. */
	public final boolean tanglesTogether;

	public LayoutSettings(boolean tanglesTogether) {
		this.tanglesTogether = tanglesTogether;
	}

	public static LayoutSettings getDefault() {
		return DEFAULT;
	}
}
