package com.miretra.assemblies.seaview.headless;

/**
 * Reports where the model violates the project's physical architecture diagrams (see ReportArchitectureOperation).
 */
public class ReportPadOperation extends ReportArchitectureOperation {

	public ReportPadOperation(String name) {
		super(name, true, false);
	}
}
