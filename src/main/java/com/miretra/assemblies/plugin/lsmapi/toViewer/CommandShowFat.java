package com.miretra.assemblies.plugin.lsmapi.toViewer;

import com.miretra.foundation.hiView.json.NodeJson;

/**
 * Asks the viewer to show a fat item in the given hierarchy.
 */
public class CommandShowFat extends ViewerCommand {

	private NodeJson singleNode;
	private String hierarchy;

	public CommandShowFat() {
		super("showFat");
	}

	public void setSingleNode(NodeJson singleNode) {
		this.singleNode = singleNode;
	}

	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}
}
