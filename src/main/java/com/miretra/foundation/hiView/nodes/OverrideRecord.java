package com.miretra.foundation.hiView.nodes;

import com.miretra.foundation.dependency.Dependency;
import com.miretra.foundation.hiView.CodeNode;

/**
 * A manual override in effect: the dependency that was allowed, the node it leaves and its
 * weight.
 */
public class OverrideRecord {

	public final CodeNode node;
	public final Dependency dependency;
	public final int weight;

	public OverrideRecord(CodeNode node, Dependency dependency, int weight) {
		this.node = node;
		this.dependency = dependency;
		this.weight = weight;
	}
}
