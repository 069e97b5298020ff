package com.miretra.foundation.hiView;

/**
 * Selects tree nodes, e.g. the nodes a metric or a threshold applies to.
 */
public interface NodeFilter {

	boolean accept(CodeNode node);

	String getName();
}
