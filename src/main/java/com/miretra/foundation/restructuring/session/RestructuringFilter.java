package com.miretra.foundation.restructuring.session;

import com.miretra.foundation.hiView.CodeNode;

/**
 * What is shown of a model: the root shown and whether any filter (hide, show) is in effect.
 */
public interface RestructuringFilter {

	boolean isActive();

	CodeNode getRoot();
}
