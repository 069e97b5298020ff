package com.miretra.assemblies.plugin.lsmapi.toViewer;

/**
 * Asks the viewer to show an item node in the given hierarchy.
 */
public class CommandShowItemNode extends ViewerCommand {

	private final FqName fqName = new FqName();
	private String hierarchy;

	public CommandShowItemNode() {
		super("showItemNode");
	}

	public FqName getFqName() {
		return fqName;
	}

	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}
}
