/*
 * Looks up the named project in the repository and reads its stored actions. Both those actions
 * and the empty fallback are stamped with the time of generation and written to the output file.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Project;

import java.util.Date;

import lombok.SneakyThrows;

import org.jdom2.Element;

/**
 * Writes the actions stored with the repository project to output-file (an empty "restructuring"
 * element when it has none).
 */
public class ReportActionsOperation extends ReportOperation {

	public ReportActionsOperation(String name) {
		super(name);
	}

	@Override
	protected String getDescription() {
		return "Headless actions report";
	}

	@Override
	@SneakyThrows
	protected void run(OperationContext context) {
		super.run(context);
		java.io.File target = getOutputFile(context, true);
		String projectName = getArgumentValue(PROJECT_KEY, context, true);
		// The lookup is by the project argument's name. An unknown name fails the run below rather
		// than writing an empty report.
		Project project = getRepository(context).findProject(projectName);
		if (project == null)
			throw new IllegalArgumentException("Project \"" + projectName + "\" not found in repository.");
		Element actions = project.readActions();
		// A null result means no actions are stored. That case is logged and still produces a
		// file.
		if (actions == null) {
			HeadwayLogger.info("Project \"" + projectName + "\" has no actions.");
			actions = new Element("restructuring");
		}
		// Date.toString gives the local time in the default format. The attribute is set on
		// whichever element is written.
		writeXml(actions.setAttribute("generated-at", new Date().toString()), target);
	}
}
