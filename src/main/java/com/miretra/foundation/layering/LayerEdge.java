package com.miretra.foundation.layering;

/**
 * A directed relation between two cells of a layering model, allowed or not.
 */
public abstract class LayerEdge extends LayeringItem implements LayeringRelation {

	/**
	 * The source of the relation.
	 */
	public final CodeCell source;

	/**
	 * The target of the relation.
	 */
	public final CodeCell target;

	/**
	 * Whether the source is allowed to use the target.
	 */
	public boolean allowed;

	protected LayerEdge(CodeCell source, CodeCell target) {
		this.source = source;
		this.target = target;
	}

	public CodeCell getSource() {
		return source;
	}

	public CodeCell getTarget() {
		return target;
	}

	/**
	 * An edge is permitted when it allows its source to use its target.
	 */
	public boolean isPermitted() {
		return allowed;
	}
}
