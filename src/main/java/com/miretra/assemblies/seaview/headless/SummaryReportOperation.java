/*
 * Headless operation that renders an HTML summary report for a project spec and can also write the
 * underlying model XML beside it. run gathers arguments and resolves the output directory. It then
 * builds a ReportGenerator from the bundled report XML and XSL resources with branding parameters.
 * Next it configures a PageContext with the metrics calculator, language pack and project, plus
 * architecture and restructure data when a repository project exists. Finally it populates and
 * renders the report. Output file names come from the model's local-name attribute, which is
 * available only after population.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.layering.LayeringSystemCalculator;
import com.miretra.seaview.Project;
import com.miretra.seaview.Repository;
import com.miretra.util.io.UniqueFileNamer;
import com.miretra.util.xml.XmlModel;

import java.io.File;
import java.io.FileOutputStream;

import lombok.SneakyThrows;

import org.jdom2.Element;

public class SummaryReportOperation extends ReportOperation {

  public SummaryReportOperation(String name) {
    super(name);
  }

  @Override
  protected void resetState() {

  }

  @Override
  protected String getDescription() {
    return "Headless summary report";
  }

  @Override
  protected String getFeatureName() {
    return null;
  }

  @Override
  @SneakyThrows
  protected void run(OperationContext context) {
    super.run(context);

    ///////////////////////////////////////////////////////////////////////////
    // pick up parms
    //////////////////////////////////////////////////////////////////////////
    
    // reqd attributes
    com.miretra.seaview.ProjectFile projectSpec = getProjectSpec(context);
    // Failing here stops the operation before any directory is created or any output is written.
    if (projectSpec == null) throw new IllegalStateException("project-spec needs to be defined when publishing.");
    
    // optional attributes
    boolean overwrite = getBooleanArgument(OperationConstants.OVERWRITE_KEY, true);
    boolean xml = getBooleanArgument("xml", false);
    boolean tips = !getBooleanArgument("notips", false);

    // name override
    String nameOverride = getArgumentValue("name", context);
    // A name argument replaces the spec's name before the spec reaches the writer.
    if(nameOverride != null) {
      projectSpec.setName(nameOverride);
    }

    // defaults
    File outputDir = getDefaultOutputDirectory(context.getAssembly());

    // output dir override
    if (getArgumentValue(OUTPUT_DIR_KEY, context) != null)
      outputDir = resolveDirectory(getArgumentValue(OUTPUT_DIR_KEY, context), true);


    ///////////////////////////////////////////////////////////////////////////
    // grab metrics config
    //////////////////////////////////////////////////////////////////////////

    com.miretra.seaview.metrics.config.MetricsConfiguration metricsConfig = context.getAssembly().getMetricsConfig();
    // The metrics configuration must be loaded; its first entry supplies the metric set for the
    // calculator below.
    if (metricsConfig == null) {
      throw new IllegalStateException("Metrics configuration not available!");
    }

    ///////////////////////////////////////////////////////////////////////////
    // setup and run report
    //////////////////////////////////////////////////////////////////////////


    // get report
    com.miretra.seaview.pages.ReportGenerator report = new com.miretra.seaview.pages.ReportGenerator(
            context.getAssembly().getResourceUrl("conf/report.xml"),
            context.getAssembly().getResourceUrl("conf/report.xsl")
            );
    // Branding values become XSL parameters. TIPS is set only when tips are off, so otherwise the
    // stylesheet's own default applies.
    report.getTransformer().setParameter("APP_NAME", Branding.getBrand().getAppName());
    report.getTransformer().setParameter("APP_URL", Branding.getBrand().getAppURL());
    report.getTransformer().setParameter("PRIMARY_COLOR", Branding.getBrand().getPrimaryColorAsHexString());
    report.getTransformer().setParameter("INLINE", "true");
    if (!tips) report.getTransformer().setParameter("TIPS", String.valueOf(false));
    // The progress messages below are printed through this context's out stream.
    com.miretra.seaview.pages.PageContext writer = report.createContext(context.getAssembly(), System.out, true);

    // set the anticipated threshold cv
    writer.setMetricCalculator(new com.miretra.foundation.xs.XsCalculator(metricsConfig.getEntry(0).getMetricSet(), 0.0));

    // set language pack
    writer.setLanguagePack(context.getAssembly().getLanguagePack());

    // set location to default name
    writer.setParameter("location", projectSpec.getLocation());

    // set project
    writer.setProject(projectSpec);

    // enable shared mode
    writer.setParameter("shared-mode", true);

    // The repository is optional here. Without one, or without a project matching the project
    // argument, no layering or restructure data is added and the report still renders.
    Repository repository = getRepository(context, false);
    if (repository != null) {
      Project project = repository.findProject(getArgumentValue(OperationConstants.PROJECT_KEY, context));
      if (project != null) {
        // A stored architecture element drives a LayeringSystemCalculator that is passed to the
        // writer as a parameter.
        Element archXSL = project.readArch();
        if (archXSL != null) {
          writer.setParameter("layering-system-calculator",
                  new LayeringSystemCalculator(archXSL, true));
        }
        Element restructureXSL = project.readActions();

        // Stored restructure actions are handed to the writer as a RestructureSystem.
        if (restructureXSL != null) writer.setRestructureSystem(new com.miretra.foundation.restructuring.actions.RestructureSystem(restructureXSL));
      }
    }

    // get and write report
    report.populate(writer);
    // Read after populate because the name comes from the populated model; falls back to
    // "myproject".
    String modelName = getModelName(writer);
    File outFile = new File(outputDir, modelName + "-summary.html");

    // pick a fresh file name unless overwriting
    if (outFile.exists() && !overwrite) {
      // Only when the default file exists and overwriting is off, UniqueFileNamer creates a fresh
      // file in outputDir with prefix modelName-summary- and suffix .html.
      outFile = new UniqueFileNamer(modelName + "-summary-", ".html").createFile(outputDir);
    }

    writer.out.println("Writing " + outFile);
    report.render(writer, new FileOutputStream(outFile));

    // also output xml format, if asked to
    if (xml) {
      String absPath = outFile.getAbsolutePath();
      // Drops the five-character ".html" suffix; for example, /home/u/app-summary.html becomes
      // /home/u/app-summary.xml.
      String xmlPath = absPath.substring(0, absPath.length() - 5) + ".xml";
      writer.out.println("Writing " + xmlPath);
      writer.writeXml(new FileOutputStream(xmlPath));
    }
    writer.out.println("Finished. Bye bye");
  }

  // default to user home dir
  private File getDefaultOutputDirectory(com.miretra.widgets.application.Application base) {
    // Starts from the application's user dir and switches to the user.home system property when
    // that names an existing directory. Any exception keeps the user dir.
    File outDir = base.getUserDir();
    try {
      File userHome = new File(System.getProperty("user.home"));
      if (userHome.exists() && userHome.isDirectory()) {
        outDir = userHome;
      }
    } catch (Exception e) {
      // swallow
    }
    return outDir;
  }

  private String getModelName(XmlModel source) {
    try {
      // A missing model element or local-name attribute throws NullPointerException, which is
      // caught and turned into "myproject".
      Element project = source.getRoot().getChild("model");
      return project.getAttribute("local-name").getValue();
    }
    catch (Exception e) {
      return "myproject";
    }
  }

}
