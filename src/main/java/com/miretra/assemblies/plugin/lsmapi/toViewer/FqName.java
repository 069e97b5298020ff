package com.miretra.assemblies.plugin.lsmapi.toViewer;

import com.miretra.foundation.hiView.json.Dependency;
import com.miretra.foundation.hiView.json.NodeJson;

import java.util.Collections;
import java.util.List;

/**
 * The items a show command points the viewer at: nodes and, for violations, dependencies.
 */
public class FqName {

	private List<NodeJson> nodes;
	private List<Dependency> dependencies;

	public void setNodes(List<NodeJson> nodes) {
		this.nodes = nodes;
	}

	public void setNodes(NodeJson node) {
		this.nodes = node == null ? null : Collections.singletonList(node);
	}

	public void setDependencies(List<Dependency> dependencies) {
		this.dependencies = dependencies;
	}
}
