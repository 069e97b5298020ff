/*
 * Maps a target name to a new operation instance of the matching type, each constructed with that
 * same name.
 */
package com.miretra.assemblies.seaview.headless;

/**
 * Creates the Operation object based on its name.
 * 
 */
public class OperationFactory {
	
    /**
     * Matching is exact and case-sensitive, tried in order; a null target throws
     * NullPointerException at the first equals, and a name matching none of the fifteen targets
     * returns null, which callers must handle.
     */
    static HeadlessOperation createOperation(String target) {

    	// Each call creates a new instance, so no operation object is shared between calls.
    	if (target.equals("publish")) {
    		return new PublishOperation(target);
    	}
    	if (target.equals("check-architecture")) {
    		return new CheckArchitectureOperation(target);
    	}
    	if (target.equals("check-pad")) {
    		return new CheckPadOperation(target);
    	}
    	if (target.equals("report-summary")) {
    		return new SummaryReportOperation(target);
    	}
    	if (target.equals("report-metrics")) {
    		return new ReportMetricsOperation(target);
    	}
    	if (target.equals("report-xs")) {
    		return new XsReportOperation(target);
    	}
    	
    	if (target.equals("check-xs")) {
    		return new CheckXsOperation(target);
    	}
    	
    	// check-actions yields CheckActionsOperation, one of the three types S101Check lets
    	// through.
    	if (target.equals("check-actions")) {
    		return new CheckActionsOperation(target);
    	}
    	if (target.equals("compare")) {
    		return new CompareOperation(target);
    	}
    	if(target.equals("compare-sandboxes")) {
    		return new CompareSandboxesOperation(target);
    	}
    	if (target.equals("show-machineid")) {
    		return new MachineIdOperation(target);
    	}
    	
    	if (target.equals("report-architecture")) {
    		return new ReportArchitectureOperation(target);
    	}
    	
    	if (target.equals("report-pad")) {
    		return new ReportPadOperation(target);
    	}
    	
    	if (target.equals("report-actions")) {
    		return new ReportActionsOperation(target);
    	}
    	
    	if (target.equals("report-dependencies")) {
    		return new ReportDependenciesOperation(target);
    	}
    	
    	// unknown
    	return null;
    	
    }
	    	
}
