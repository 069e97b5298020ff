package com.miretra.assemblies.seaview.headless;

/**
 * Fails the pipe when the model violates the repository project's architecture diagrams (see ReportArchitectureOperation).
 */
public class CheckArchitectureOperation extends ReportArchitectureOperation {

	public CheckArchitectureOperation(String name) {
		this(name, false);
	}

	/** @param pad true to check the project's physical diagrams instead */
	protected CheckArchitectureOperation(String name, boolean pad) {
		super(name, pad, true);
	}
}
