package com.miretra.assemblies.seaview.headless;

/**
 * Fails the pipe when the model violates the project's physical architecture diagrams (see ReportArchitectureOperation).
 */
public class CheckPadOperation extends CheckArchitectureOperation {

	public CheckPadOperation(String name) {
		super(name, true);
	}
}
