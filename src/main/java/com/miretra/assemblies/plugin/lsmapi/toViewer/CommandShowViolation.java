package com.miretra.assemblies.plugin.lsmapi.toViewer;

/**
 * Asks the viewer to show a violation (its nodes and dependencies) in the given hierarchy.
 */
public class CommandShowViolation extends ViewerCommand {

	private final FqName fqName = new FqName();
	private String hierarchy;

	public CommandShowViolation() {
		super("showViolation");
	}

	public FqName getFqName() {
		return fqName;
	}

	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}
}
