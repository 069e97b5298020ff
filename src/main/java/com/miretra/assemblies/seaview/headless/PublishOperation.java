/*
 * Drives a BatchPublishPage without the user interface. The page is filled from the pipe's local
 * project, the repository and the publish arguments, then publish is called. Diagrams and actions
 * are added only when their flag is set and the project's settings hold the matching system.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.pages.publish.BatchPublishPage;

import java.text.DateFormat;

import lombok.SneakyThrows;

/**
 * Publishes the local project as a new snapshot of the repository project (as S101Publisher):
 * optional label, date (the locale's date format), rpkey, overwrite, and diagrams / actions to
 * publish the project's architecture diagrams and actions with it.
 */
public class PublishOperation extends BaseOperation {

	public PublishOperation(String name) {
		super(name);
	}

	/**
	 * Left empty; the operation keeps no state between runs.
	 */
	@Override
	protected void resetState() {
	}

	@Override
	protected String getDescription() {
		return "Headless publisher";
	}

	@Override
	protected String getFeatureName() {
		return Branding.getBrand().getBrandedFeature("publisher");
	}

	@Override
	@SneakyThrows
	protected void run(OperationContext context) {
		super.run(context);
		// The publish needs a local project spec; a null one stops the run here.
		ProjectFile project = getProjectSpec(context);
		if (project == null)
			throw new IllegalStateException("project-spec needs to be defined when publishing.");

		BatchPublishPage page = new BatchPublishPage(context.getAssembly());
		page.getModel().setLanguagePack(context.getAssembly().getLanguagePack());
		page.getModel().setProject(project);
		page.getModel().setRepository(getRepository(context));
		// If the flag is set but the settings or their layering system are null, the diagrams are
		// skipped without any message.
		if (getBooleanArgument(DIAGRAMS_KEY, false) && project.getSettings() != null
				&& project.getSettings().getLayeringSystem() != null) {
			page.getModel().setLayeringSystem(project.getSettings().getLayeringSystem());
			page.setPublishDiagrams(true);
		}
		// Actions follow the same rule: without a restructure system in the settings they are not
		// published.
		if (getBooleanArgument(ACTIONS_KEY, false) && project.getSettings() != null
				&& project.getSettings().getRestructureSystem() != null) {
			page.getModel().setRestructureSystem(project.getSettings().getRestructureSystem());
			page.setPublishActions(true);
		}
		page.setProjectName(getArgumentValue(PROJECT_KEY, context, true));
		page.setLabel(getArgumentValue(LABEL_KEY, context));
		String date = getArgumentValue(DATE_KEY, context);
		// The date uses the default locale's medium date format. Text in another format throws
		// ParseException, which SneakyThrows passes on unchecked. With no date argument, null is
		// passed.
		page.setDate(date == null ? null : DateFormat.getDateInstance().parse(date));
		page.setPublishKey(getArgumentValue(RPKEY_KEY, context));
		page.setInteractive(false);
		// Overwriting an existing snapshot only happens when the argument is given as true.
		page.setOverwrite(getBooleanArgument(OVERWRITE_KEY, false));
		page.publish();
		HeadwayLogger.info("Published " + project.getLocation());
	}
}
