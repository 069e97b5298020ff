package com.miretra.foundation.codemap;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.HierarchyView;
import com.miretra.foundation.layering.LayeringSource;

import org.jdom2.Element;

/**
 * Sets up a structure-map runtime over a model: the node the map starts from, and the diagram
 * (perspective) it is seen through.
 */
public class CodemapBuilder {

	private final LayeringSource source;

	private CodeNode root;

	public CodemapBuilder(LayeringSource source) {
		this.source = source;
	}

	public void setRoot(CodeNode root) {
		this.root = root;
	}

	/**
	 * Makes the runtime show the map from the root (the source's root view when none is set);
	 * with a diagram, the map is named after it.
	 */
	public void applyPerspective(CodemapRuntime runtime, Element diagram) {
		CodeNode r = root;
		if (r == null && source != null && source.getRootView() != null) {
			r = source.getRootView().getRoot();
		}
		if (r != null) {
			runtime.setView(new HierarchyView(r));
		}
		if (diagram != null && diagram.getAttributeValue("name") != null) {
			runtime.setName(diagram.getAttributeValue("name"));
		}
	}
}
