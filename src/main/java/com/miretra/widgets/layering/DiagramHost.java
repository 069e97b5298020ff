package com.miretra.widgets.layering;

/**
 * What link painters ask of the diagram they paint in.
 */
public interface DiagramHost {

	/**
	 * The owner under which link icons are cached.
	 */
	Object getIconOwner();

	/**
	 * Whether every link is shown in full, rather than an overview.
	 */
	boolean isShowAll();
}
