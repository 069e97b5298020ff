package com.miretra.assemblies.seaview.headless;

/**
 * Fails the pipe when the model violates the repository project's architecture diagrams (see ReportArchitectureOperation).
 */
public class CheckArchitectureOperation extends ReportArchitectureOperation {

	public CheckArchitectureOperation(String name) {
		super(name, false, true);
	}
}
