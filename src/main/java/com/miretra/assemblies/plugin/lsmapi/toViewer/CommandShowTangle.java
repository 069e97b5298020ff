package com.miretra.assemblies.plugin.lsmapi.toViewer;

/**
 * Asks the viewer to show a tangle in the given hierarchy.
 */
public class CommandShowTangle extends ViewerCommand {

	private final FqName fqName = new FqName();
	private String hierarchy;

	public CommandShowTangle() {
		super("showTangle");
	}

	public FqName getFqName() {
		return fqName;
	}

	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}
}
