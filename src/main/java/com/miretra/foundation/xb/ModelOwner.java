package com.miretra.foundation.xb;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.NodeDescription;
import com.miretra.foundation.hiView.NodeLabelProvider;
import com.miretra.util.config.Config;

/**
 * The owner of a derived model (e.g. a model made from diagram cells): it names and describes
 * the model's nodes.
 */
public interface ModelOwner {

	char getSeparator();

	NodeDescription describe(CodeNode node);

	/** A model derived from the given one. */
	XBModel transform(XBModel model, Config config);

	/** True if the model changes while it is shown. */
	boolean isDynamic();

	/** True if the model is not saved. */
	boolean isTransient();

	String getTitle();

	NodeLabelProvider getLabelProvider();

	/** True if the model's nodes stand for no code. */
	boolean isVirtual();
}
