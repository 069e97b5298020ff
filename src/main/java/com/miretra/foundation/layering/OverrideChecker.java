package com.miretra.foundation.layering;

import java.util.Iterator;
import java.util.List;

/**
 * Inspects a layering structure for problems related to Overrides:
 * 		Illegal overrides (when source contains target or vice versa, or both are equal)
 * 		Redundant overrides
 */
public class OverrideChecker {
	
	/**
	 * Goes through layering structure and checks issues
	 * related to Overrides.
	 * @param model LayeringModel under evaluation
	 * @param reportOnly if true problems are only reported, otherwise the
	 *        offending overrides are removed
	 * @param problems list in which any problems will be reported
	 */
	public static void checkModel(LayeringModel model, boolean reportOnly, List problems) {	
		checkContainer(model, reportOnly, problems);
	}
	
	/**
	 * Checks the passed container and recursively checks its rows and cells.
	 */
	private static Problem checkContainer(LayerContainer container, boolean reportOnly, List problems) {
		for(int i=0; i<container.getRowCount(); i++) {
			checkRow(container.getRow(i), reportOnly, problems);
		}
		return null;
	}
	
	/**
	 * Checks the passed row and recursively checks its cells.
	 */
	private static void checkRow(Row row, boolean reportOnly, List problems) {
		for(int i=0; i<row.getCellCount(); i++) {
			checkItem(row.getCell(i), reportOnly, problems);
		}		
	}
	
	/**
	 * Checks the passed cell and recursively checks its overrides
	 * plus any children it contains.
	 */
	private static void checkItem(CodeCell item, boolean reportOnly, List problems) {
		
		Iterator i = item.getOverrides();
		while(i.hasNext()) {
			Override override = (Override) i.next();
			checkOverride(override, reportOnly, problems);
		}
		
		if(item.hasContainer()) {
			checkContainer(item.getContainer(), reportOnly, problems);
		}
		
		return;
	}
	
	/**
	 * Checks the passed Override.
	 */
	private static void checkOverride(Override override, boolean reportOnly, List problems) {
		// Checks run in order and only the first match is reported, so an override produces at
		// most one problem.
		if(override.getSource().contains(override.getTarget())) {
			if(reportOnly)
				problems.add(new Problem(override, "Source cell contains target cell"));
			else {
				// The override is removed while the caller is iterating the same cell's overrides.
				// Whether that is allowed depends on what getOverrides returns.
				override.getSource().removeOverride(override);
				problems.add(new Problem(override, "Removed Override where source cell contains target cell"));
			}
		}
		else if(override.getTarget().contains(override.getSource())) {
			if(reportOnly)
				problems.add(new Problem(override, "Target cell contains source cell"));
			else {
				override.getSource().removeOverride(override);
				problems.add(new Problem(override, "Removed Override where target cell contains source cell"));
			}
		}
		else if(override.getTarget().equals(override.getSource())) {
			if(reportOnly)
				problems.add(new Problem(override, "Source cell equals target cell"));
			else {
				override.getSource().removeOverride(override);
				problems.add(new Problem(override, "Removed Override where source cell equals target cell"));
			}
		}
		else if(override.isRedundant()) {
			if(reportOnly)
				problems.add(new Problem(override, "Override is redundant"));
			else {
				override.getSource().removeOverride(override);
				problems.add(new Problem(override, "Removed Override where it was redundant"));
			}
		}
	}
}
