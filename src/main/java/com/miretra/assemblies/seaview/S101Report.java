/*
 * Command-line generator of an HTML summary report, and optionally its XML, for a project. The
 * constructor opens the project from the first argument and reads the overwrite, xml, notips,
 * classes/name and outdir options. It configures a report generator from the report.xml and
 * report.xsl resources with brand parameters, then populates a page context with the project,
 * language pack and a metric calculator for the first metrics-configuration entry. The output file
 * name comes from the model's local name, and progress lines are printed through the page's out
 * stream. Exit status is 0 on success, 1 after usage and 2 when generation fails.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.UsageApplication;
import com.miretra.brands.Branding;
import com.miretra.foundation.xs.XsCalculator;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientContext2;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.ReportGenerator;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.xml.XmlModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.MalformedURLException;

public class S101Report extends UsageApplication {

  private S101Report(ClientLanguagePack lp, ArgList argList) throws FileNotFoundException, MalformedURLException {

    super(lp, argList);

    ProjectFile pf = openProject(0, argList);
    // printUsageAndExit ends the process, so pf is non-null from here on.
    if (pf == null)
      printUsageAndExit(languagePack.getProjectFactory());

    boolean overwrite = argList.hasOption("overwrite");
    boolean xml = argList.hasOption("xml");
    boolean notips = argList.hasOption("notips");

    // The name option renames the project only when the classes option is also given.
    if (argList.hasOption("classes") && argList.hasOption("name")) {
        pf.setName(argList.getOptionValue("name", true));
    }

    File outdir;
    {
      // Without outdir, output goes to the default directory chosen by getDefaultOutputDir.
      File home = getDefaultOutputDir();
      if (argList.hasOption("outdir"))
        outdir = ensureDirectory(argList.getOptionValue("outdir", true), true);
      else
        outdir = home;
    }

    // Checked before any generator or output file is created.
    if (getMetricsConfig() == null)
      throw new IllegalStateException("Metrics configuration not available!");

    ReportGenerator gen = new ReportGenerator(getResourceUrl("conf/report.xml"), getResourceUrl("conf/report.xsl"));
    gen.getTransformer().setParameter("APP_NAME", Branding.getBrand().getAppName());
    gen.getTransformer().setParameter("APP_URL", Branding.getBrand().getAppURL());
    gen.getTransformer().setParameter("PRIMARY_COLOR", Branding.getBrand().getPrimaryColorAsHexString());
    gen.getTransformer().setParameter("INLINE", "true");

    // TIPS is set to "false" only with -notips; otherwise the stylesheet keeps its own value for
    // that parameter.
    if (notips)
      gen.getTransformer().setParameter("TIPS", String.valueOf(false));

    PageContext page = gen.createContext(this, System.out, true);

    // Uses the metric set of the first configuration entry, the same one the metrics export uses.
    page.setMetricCalculator(new XsCalculator(getMetricsConfig().getEntry(0).getMetricSet(), 0.0));

    page.setLanguagePack(languagePack);
    page.setParameter("location", pf.getLocation());

    page.setProject(pf);

    gen.populate(page);

    // Read after populate, because the name comes from the model element in the page's XML.
    String name = getModelName(page);

    // Example: a model named shop gives shop-summary.html; if that file exists and overwrite is
    // off, UniqueFileNamer creates a new file whose name starts with shop-summary- and ends in
    // .html.
    File summaryOut = new File(outdir, name + "-summary.html");

    if (summaryOut.exists() && !overwrite) {
      summaryOut = new com.miretra.util.io.UniqueFileNamer(name + "-summary-", ".html").createFile(outdir);
    }

    page.out.println("Writing " + summaryOut);
    gen.render(page, new FileOutputStream(summaryOut));

    if (xml) {

      String xmlname = summaryOut.getAbsolutePath();
      // Replaces the five characters of ".html" with ".xml", so /out/shop-summary.html becomes
      // /out/shop-summary.xml; both naming paths above end the summary name in .html.
      xmlname = xmlname.substring(0, xmlname.length() - 5) + ".xml";

      page.out.println("Writing " + xmlname);
      page.writeXml(new FileOutputStream(xmlname));
    }

    page.out.println("Finished. Bye bye");

  }

  // the user's home directory if available, else the working directory
  private File getDefaultOutputDir() {

    // Fallback when user.home is missing or not a directory.
    File result = getUserDir();

    // Any exception while reading or checking user.home is swallowed and the getUserDir result is
    // kept; a null property makes new File throw and ends up here too.
    try {
      File home = new File(System.getProperty("user.home"));
      if (home.exists() && home.isDirectory())
        result = home;
    } catch (Exception e) {
    }

    return result;
  }

  private String getModelName(XmlModel model) {
    try {
      // A missing model element or local-name attribute throws, and the name then falls back to
      // "myproject".
      return model.getRoot().getChild("model").getAttribute("local-name").getValue();
    } catch (Exception e) {
      return "myproject";
    }
  }

  @Override
  protected String getTitleKey() {
    return "Batch report";
  }

  @Override
  protected String getLicenseName() {
    return null;
  }

  public static void main(String[] args) {

		HeadwayLogger.info("########################################################");
		HeadwayLogger.warning();
		HeadwayLogger.info("                        IMPORTANT NOTICE: ");
		HeadwayLogger.warning();
		HeadwayLogger.info("  S101Report is a deprecated command in this release.");
		HeadwayLogger.info("  ===================================================");
		HeadwayLogger.info("  It is advisable to replace S101Report with the S101Headless utility to maintain compatibility with future releases.");
		HeadwayLogger.info("  See associated Help documentation, for this release, for information on S101Headless usage.");
		HeadwayLogger.warning();
		HeadwayLogger.info("  Thank you.");
        HeadwayLogger.warning();
        HeadwayLogger.info("########################################################");


    ClientLanguagePack lp = ClientContext2.getInstance();

      try {
        ArgList argList = new ArgList(args);

        // There is no argument-count check here; validateProject decides whether the project spec
        // at index 0 is usable.
        if (!validateProject(lp.getProjectFactory(), 0, argList))
          printUsageAndExit(lp.getProjectFactory());

        try {
          new S101Report(lp, argList);
          System.exit(0);
        } catch (Exception e) {
          HeadwayLogger.logStackTrace(e);
          // Generation failures exit with status 2, apart from the usage status 1.
          System.exit(2);
        }

      } catch (Exception e) {
        printUsageAndExit(lp.getProjectFactory());
      }
  }

  private static void printUsageAndExit(com.miretra.seaview.ProjectFactory sv) {
                HeadwayLogger.warning();
                HeadwayLogger.info("Usage: java [vmargs] "+S101Report.class.getName()+" <project-spec> [options]");
                HeadwayLogger.warning();
                HeadwayLogger.info("Required arguments");
                HeadwayLogger.warning();
                printProjectSpec(sv);
                HeadwayLogger.info(new String(padding)); HeadwayLogger.info("    -name                    project name");
                HeadwayLogger.warning();
                HeadwayLogger.info("Optional arguments");
                HeadwayLogger.warning();
                printEntry("-outdir=<dir>", "specifies the directory to which to write the output files");
                printEntry("-overwrite", "overwrite existing files");
                printEntry("-xml", "to write XML file in addition to HTML");
                printEntry("-notips", "excludes notes and tips from report (HTML only)");
                HeadwayLogger.warning();
                System.exit(1);
        }
}
