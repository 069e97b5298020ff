package com.miretra.assemblies.plugin;

import com.miretra.foundation.layering.runtime.api.IDiagram;
import com.miretra.foundation.layering.runtime.api.IViolation;
import com.miretra.foundation.navigatable.IOffender;
import com.miretra.foundation.restructuring.api.IAction;

import java.util.List;

/**
 * The data of a build handed to an IDE: diagrams, violations, actions and offenders.
 */
public interface IBuildData {

	List<IDiagram> getBuildDiagrams();

	List<IViolation> getBuildViolations();

	List<IAction> getBuildActionsList();

	List<IOffender> getBuildOffenders();
}
