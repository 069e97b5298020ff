/*
 * Publishes a project snapshot to a repository from the command line: main checks the arguments
 * and the constructor does all the work. The constructor chooses a web or file repository from the
 * first positional argument, opens the project from position 2 onward, reads the label, date and
 * rpkey options and the overwrite, diagrams, actions and pseudoPublish flags, then configures a
 * non-interactive BatchPublishPage and calls publish. The process exits with 0 on success, 2 if
 * the constructor throws, and 1 through printUsage on bad arguments.
 */
package com.miretra.assemblies.base;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientContext2;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.Repository;
import com.miretra.seaview.WebRepository;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.pages.publish.BatchPublishPage;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.commandLine.Option;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Provides a command-line method of snapshotting a project and
 * publishing it to a repository.
 */
public class S101Publisher extends UsageApplication {

	private S101Publisher(ClientLanguagePack languagePack, ArgList args)
			throws FileNotFoundException, MalformedURLException, ParseException {
		super(languagePack, args);
		Repository repository;
		// Positional arguments: 0 is the repository path, 1 the repository project name, and 2
		// onward the project spec read by openProject.
		String repPath = args.getArgument(0).value;
		// Any path starting with "http", https included, becomes a WebRepository; everything else
		// goes through ensureDirectory as a local folder.
		if (repPath.startsWith("http")) {
			repository = new WebRepository(languagePack, new URL(repPath));
		}
		else {
			// not a web repository, so must be local file system
			repository = new FileRepository(languagePack, ensureDirectory(repPath, false));
		}

		String projectName = args.getArgument(1).value;

		//project to save
		ProjectFile project = openProject(2, args);
		// printUsage ends the process with status 1, so a null project never reaches the page
		// setup below.
		if (project == null) {
			printUsage(languagePack.getProjectFactory());
		}

		//other parameters
		String label = args.getOptionValue("label");
		Date date = null;
		String dateString = args.getOptionValue("date");
		// The text must match the default locale's DateFormat date style; a failed parse throws
		// ParseException, which main logs before exiting with 2.
		if (dateString != null)
			date = DateFormat.getDateInstance().parse(dateString);
		String publishKey = args.getOptionValue("rpkey");

		//flags
		Option overwriteFlag = args.getOption("overwrite");
		Option layeringFlag = args.getOption("diagrams");
		Option restructuringFlag = args.getOption("actions");

		Option pseudoPublishFlag = args.getOption("pseudoPublish");

		// Both the enforce and onlyNew options are rejected with IllegalArgumentException, which
		// reaches main's inner catch and exits with 2.
		if (args.getOption("enforce") != null) {
			throw new IllegalArgumentException("[ERROR] enforce no longer supported in S101Publisher. Use S101Headless to achieve this functionality.");
		}
		
		if (args.getOption("onlyNew") != null) {
			throw new IllegalArgumentException("[ERROR] onlyNew no longer supported in S101Publisher. Use S101Headless to achieve this functionality.");
		}

		//save project
		BatchPublishPage page = new BatchPublishPage(this);
		page.getModel().setLanguagePack(languagePack);
		page.getModel().setProject(project);
		page.getModel().setRepository(repository);
		// The diagrams flag takes effect only when the project has settings with a layering
		// system; otherwise it is ignored without a message. The actions flag below follows the
		// same rule with the restructure system.
		if ((layeringFlag != null) && (project.getSettings() != null) && (project.getSettings().getLayeringSystem() != null)) {
			page.getModel().setLayeringSystem(project.getSettings().getLayeringSystem());
			page.setPublishDiagrams(true);
		}
		if ((restructuringFlag != null) && (project.getSettings() != null) && (project.getSettings().getRestructureSystem() != null)) {
			page.getModel().setRestructureSystem(project.getSettings().getRestructureSystem());
			page.setPublishActions(true);
		}
		page.setProjectName(projectName);
		page.setLabel(label);
		page.setDate(date);
		page.setPublishKey(publishKey);
		page.setInteractive(false);

		if (pseudoPublishFlag != null)
			page.setPseudoPublish(true);

		if (overwriteFlag != null)
			page.setOverwrite(true);

		// Called after every setter so the page publishes with the full configuration.
		page.publish();

		HeadwayLogger.info("Done");
	}

	@Override
	protected String getTitleKey() {
		return "Batch publisher";
	}

	@Override
	protected String getLicenseName() {
		// The license feature is the brand's name for the generic "publisher" feature.
		return Branding.getBrand().getBrandedFeature("publisher");
	}

	/**
	 * Expects a path to a repository root folder, a project name and a
	 * project spec.
	 */
	public static void main(String[] args) {
		ClientLanguagePack languagePack = ClientContext2.getInstance();

		try {
			ArgList argList = new ArgList(args);
			// Fewer than two positional arguments prints usage and exits 1 before anything is
			// built; validateProject then checks the project spec starting at position 2.
			if (argList.getArgumentCount() < 2)
				printUsage(languagePack.getProjectFactory());

			if (!validateProject(languagePack.getProjectFactory(), 2, argList))
				printUsage(languagePack.getProjectFactory());

			try {
				// Exit 0 follows only if the constructor returns normally; any Exception it throws
				// is logged and exits with 2.
				new S101Publisher(languagePack, argList);
				System.exit(0);
			} 
			catch (Exception ex) {
				HeadwayLogger.logStackTrace(ex);
				System.exit(2);
			}
		} catch (Exception ex) {
			// Reached for exceptions outside the constructor, such as from building the ArgList or
			// from validation, and leads to usage and exit 1.
			HeadwayLogger.warning(ex.getMessage());
			printUsage(languagePack.getProjectFactory());
		}
	}

	/**
	 * Blank lines come from the no-argument warning(); after the help sections and examples it
	 * always calls System.exit(1), so no caller continues past it.
	 */
	private static void printUsage(ProjectFactory settings) {

		String[] pathHelp = {
				"The path to the " + Branding.getBrand().getAppName() + " repository root directory" };

		String[] projectHelp =
				{
						"The name of the project in the repository to which this snapshot will be",
						"published (a new repository project will be created automatically if the",
						"named project does not exist)" };

		String[] labelHelp =
				{
						"A label for the snapshot, typically the version number. If specified, this",
						"must be unique within the repository project" };

		String[] dateHelp =
				{
						"A date for the snapshot. If specified, this must be unique within the",
						"repository project. The format for today's date is " + DateFormat.getDateInstance().format(new Date()) };

		String[] publishKey = { "Remote publish key. Required if publishing to a web repository that is",
				"password-protected" };

		HeadwayLogger.warning();
		HeadwayLogger.info("Usage: java [vmargs] " + S101Publisher.class.getName()
				+ " <rep-path> <rep-project> <project-spec>" + " [-label=<label>]" + " [-date=<date>]"
				+ " [-rpkey=<key>]");

		HeadwayLogger.warning();
		HeadwayLogger.info("Required arguments");
		HeadwayLogger.warning();

		printSection("rep-path", pathHelp);
		printSection("rep-project", projectHelp);
		printProjectSpec(settings);

		HeadwayLogger.warning();
		HeadwayLogger.info("Optional arguments");
		HeadwayLogger.warning();

		printSection("label", labelHelp);
		printSection("date", dateHelp);
		printSection("rpkey", publishKey);

		HeadwayLogger.warning();

		printExamples(settings);
		System.exit(1);
	}
}
