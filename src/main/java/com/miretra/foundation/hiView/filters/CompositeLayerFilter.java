package com.miretra.foundation.hiView.filters;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.foundation.layering.LayerFilter;

/**
 * A layer filter that matches the nodes any of its node filters (groups) accepts.
 */
public class CompositeLayerFilter implements LayerFilter {

	private final NodeFilter[] filters;

	public CompositeLayerFilter(NodeFilter[] filters) {
		this.filters = filters;
	}

	public boolean matches(Object obj) {
		if (obj instanceof CodeNode)
			for (NodeFilter f : filters)
				if (f.accept((CodeNode) obj))
					return true;
		return false;
	}

	public boolean hasWildcards() {
		return false;
	}

	/** A composite of fewer groups is the more specific one. */
	public boolean isMoreSpecificThan(LayerFilter other) {
		return other instanceof CompositeLayerFilter && filters.length < ((CompositeLayerFilter) other).filters.length;
	}
}
