package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.Override;

/**
 * An edge between two runtime cells, weighted by the code dependencies it stands for.
 */
public class RuntimeEdge extends Override {

	private int weight;

	public RuntimeEdge(CodeCell from, CodeCell to, int weight) {
		super(from, to);
		this.weight = weight;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public CodeCell getFrom() {
		return source;
	}

	public CodeCell getTo() {
		return target;
	}
}
