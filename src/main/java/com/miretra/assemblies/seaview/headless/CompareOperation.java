package com.miretra.assemblies.seaview.headless;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Snapshot;

import lombok.SneakyThrows;

import org.jdom2.Element;

/**
 * Compares two snapshots of the repository project (baseline and latest: snapshot labels; by
 * default the project's baseline and latest snapshots) and writes the items and dependencies the
 * latest adds or lacks to output-file.
 */
public class CompareOperation extends ReportOperation {

	public CompareOperation(String name) {
		super(name);
	}

	@Override
	protected String getDescription() {
		return "Headless snapshot comparison";
	}

	@Override
	@SneakyThrows
	protected void run(OperationContext context) {
		super.run(context);
		java.io.File target = getOutputFile(context, true);
		// the snapshots' flavors are found once the local project (with flavor-home) is opened
		if (hasArgument(LOCAL_PROJECT_KEY))
			getProjectSpec(context);
		Snapshot baseline = getSnapshot(context, BASELINE_KEY, true);
		Snapshot latest = getSnapshot(context, LATEST_KEY, false);
		Element result = newRoot("comparison").setAttribute("project", baseline.getProject().getName())
				.setAttribute("baseline", baseline.getLabel()).setAttribute("latest", latest.getLabel());
		compareModels(buildModel(context, baseline), buildModel(context, latest), result);
		writeXml(result, target);
		HeadwayLogger.info(result.getChildren().size() + " difference(s) between " + baseline.getLabel() + " and " + latest.getLabel());
	}
}
