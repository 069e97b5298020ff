/*
 * Headless operation that computes the xs metric over a project's model tree and writes an XML
 * list of offending nodes. prepare runs once until resetState. It opens the optional output file
 * and builds the model tree from the project spec, after merging repository restructure actions
 * when a repository is given. It then picks a threshold metric set, collects that set's distinct
 * metrics, and runs XsCalculator on the root. run streams an xs-offenders document through
 * printOffenders, and resetState clears the prepared fields so the next run prepares again.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.metrics.Metric;
import com.miretra.foundation.hiView.MetricValue;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.foundation.hiView.ModelTreeBuilder;
import com.miretra.foundation.xs.XsCalculator;
import com.miretra.foundation.metrics.ThresholdSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ProjectParser;
import com.miretra.seaview.Repository;
import com.miretra.seaview.pages.PageContext;
import com.miretra.util.StreamUtil;
import com.miretra.util.xml.XMLPrinter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

import org.jdom2.Element;

public class XsReportOperation extends ReportOperation {

  protected PageContext pageWriter = new PageContext(new Element(getName()), System.out);
  protected XsCalculator xsCalculator;
  protected Metric[] metrics;
  protected ModelTree rootModel;
  /**
   * Stays null when there is no output-file argument; run then computes but writes nothing.
   */
  protected FileOutputStream outputStream;


  public XsReportOperation(String name) {
    super(name);
  }

  @Override
  protected void resetState() {
    this.xsCalculator = null;
    this.metrics = null;
    this.rootModel = null;
    this.outputStream = null;
  }

  @Override
  protected String getDescription() {
    return "Headless xs report";
  }

  @Override
  protected String getFeatureName() {
    return null;
  }

  protected void prepare(OperationContext context) throws FileNotFoundException {
    // rootModel acts as the prepared flag. Once it is set, later calls reuse the tree, calculator
    // and stream.
    if (rootModel == null) {
      try {
      if (context.getAssembly().getMetricsConfig() == null) {
        throw new IllegalStateException("Metrics configuration not available!");
      }

      String outputFileArgument = getArgumentValue(OUTPUT_FILE_KEY, context);
      if (outputFileArgument != null) {
        File targetFile = new File(outputFileArgument);
        // A bare name such as "report.xml" has no parent and is rejected.
        // "const(THIS_FILE)/report.xml" was already expanded to the configuration directory and
        // passes.
        if (targetFile.getParent() == null) {
          throw new IllegalStateException("output-file : requires a path. Please provide absolute path or use const(THIS_FILE) to indicate path is relative to your configuration file");
        }
        HeadwayLogger.info("Target file: "+targetFile);
        // Missing parent directories are created. The stream opened next is closed either in the
        // catch below on failure or by run after writing.
        targetFile.getParentFile().mkdirs();
        outputStream = new FileOutputStream(targetFile);
      }

      com.miretra.seaview.ProjectFile projectSpec = getProjectSpec(context);
      if (projectSpec == null) throw new IllegalStateException("project-spec needs to be defined when publishing.");

      // apply repository se system if repository and project argument passed to headless
      Repository localRepository = getRepository(context, false);
      // When a repository is given, the project argument becomes mandatory, and that project's
      // restructure actions are merged into the spec before the tree is built.
      if (localRepository != null){
        String localProjectName = getArgumentValue(PROJECT_KEY, context, true);
        applyRestructureSystem(context, localRepository, localProjectName, projectSpec, false);
      }

      // build the model tree from the project
      rootModel = ModelTreeBuilder.build(new ProjectParser(projectSpec, 0).parse(), context.getAssembly().getLanguagePack().getNodeFactories()[0], projectSpec.getSettings());

      // grab xs metrics 
      ThresholdSet xsMetrics = null;
      // use repository threshold?
      String useRepositoryThresholdMetric = getArgumentValue("use-xs-from-repository", context);
      // Threshold set priority: the repository (when use-xs-from-repository is "true", which
      // requires a repository), then the use-xs-configuration entry, then entry 0.
      // use-xs-configuration-file reloads the metrics config before the named or default lookup.
      // Giving both the repository flag and a named entry logs that the name is ignored.
      if(useRepositoryThresholdMetric != null && useRepositoryThresholdMetric.toLowerCase().trim().equals("true")) {
        Repository localRepository2 = getRepository(context);
        xsMetrics = localRepository2.getThresholdMetric();          
        HeadwayLogger.info("Using XS configuration \""+xsMetrics.getName()+"\"" +
                           " from repository \"" + localRepository2.getLocationString() + "\"");
      }

      // use configuration file entry?
      String configFileName = getArgumentValue("use-xs-configuration-file", context);
      if (configFileName != null) {
        context.getAssembly().loadMetricsConfig(configFileName);
        HeadwayLogger.info("Using XS configuration file \""+configFileName+"\"");
      }

      // use config entry?
      String xsConfig = getArgumentValue("use-xs-configuration", context);
      if(xsMetrics == null) {
        if(xsConfig != null) {
          // grab config if available
          com.miretra.seaview.metrics.config.MetricsConfigEntry config = context.getAssembly().getMetricsConfig().findEntry(xsConfig);
          if (config != null) { 
            xsMetrics = config.getMetricSet();
            HeadwayLogger.info("Using XS configuration \""+xsConfig+"\"");
          } else {
            HeadwayLogger.info("Given XS configuration \""+xsConfig+"\" not found");
          }
        } 
      } else if(xsConfig != null) {
        HeadwayLogger.info("Ignoring given XS configuration \""+xsConfig+"\"");
      }

      if(xsMetrics == null) {
        // get default config
        com.miretra.seaview.metrics.config.MetricsConfigEntry config = context.getAssembly().getMetricsConfig().getEntry(0);
        HeadwayLogger.info("Using default XS configuration \""+config.getName()+"\"");
        // get metrics
        xsMetrics = config.getMetricSet();
      }

      // setup xs calculator
      xsCalculator = new XsCalculator(xsMetrics, 0.0);

      // first gather metric codes
      List metricCodes = new ArrayList();
      // Keeps distinct metrics in first-seen order. contains relies on Metric equality, so a
      // metric shared by two thresholds is listed once.
      for (int i = 0; i < xsMetrics.size(); i++) {
        Metric metric = xsMetrics.get(i).getMetric();
        if (!metricCodes.contains(metric)) {
          metricCodes.add(metric);
          HeadwayLogger.info("Including metric \""+metric.toString()+"\"");
        }
      }
      metrics = new Metric[metricCodes.size()];
      metricCodes.toArray(metrics);

      // plug into the xs engine
      if (xsMetrics.size() > 0) {
        // An empty threshold set skips the calculation entirely.
        xsCalculator.calculate(rootModel.root, true, true);
      }
      } catch (Throwable t) {
        // On any failure, the partly opened stream is closed and cleared before rethrowing.
        StreamUtil.close(outputStream);
        outputStream = null;
        throw t;
      }
    }
  }

  @Override
  @SneakyThrows
  protected void run(OperationContext context) {
    super.run(context);
    prepare(context);

    // Without an output file, no document is written and only the finish message is logged.
    if (outputStream != null) {
   
      // setup xml printer
      XMLPrinter stream = new XMLPrinter(outputStream);
      stream.startElement("xs-offenders");
      stream.attribute("domain", Branding.getBrand().getAppName());
      // The root element carries the application name and a generation timestamp.
      stream.attribute("generated-at", new Date());

      // recursively scan tree and start at the root. Output to stream.
      printOffenders(rootModel.root, stream, metrics, xsCalculator);

      // wrap up
      stream.endElement("xs-offenders");
      outputStream.close();
    }
    HeadwayLogger.info("Finished. Bye bye");
  }


  /**
   * Depth-first walk. It writes one offender element per included node that has an xs value above
   * zero and at least one valued metric from the list, with one metric child per valued metric.
   * For example, a node with xs 12 and two valued metrics yields offender xs="12" with two metric
   * children. An excluded node returns before its children are visited, pruning its subtree. Nodes
   * with xs 0 or no xs still have their children scanned.
   */
  protected void printOffenders(CodeNode node,
                                    XMLPrinter stream,
                                    Metric[] metrics,
                                    XsCalculator xsCalculator
                                    ) {
    if(!node.isIncluded()) return;

    boolean isOffender = false;

    // scan model tree recursively
    if (node != null) {
      if (node.getMetricValue(xsCalculator.getXsMetric()) != null && node.getMetricValue(xsCalculator.getXsMetric()).getValue() != null) {
        // longValue truncates, so an xs of 0.4 becomes 0 and that node is not reported.
        long size = node.getMetricValue(xsCalculator.getXsMetric()).getValue().longValue();
        for (int i = 0; size > 0 && i < metrics.length; i++) {
          MetricValue entry = node.getMetricValue(metrics[i]);
          if (entry != null && entry.getValue() != null) {
            // The offender element opens lazily on the first valued metric, so nodes with no
            // valued metrics emit nothing.
            if (!isOffender) {
              isOffender = true;
              stream.startElement("offender");
              stream.attribute("type", node.getTypeName());
              stream.attribute("name", node.getName(true));
              stream.attribute("xs", size);
            }
            stream.startElement("metric");
            stream.attribute("name", entry.getMetric().getName());
            stream.attribute("value", entry.getValue().doubleValue());
            stream.endElement("metric");
          }
        }
        if (isOffender) {
          stream.endElement("offender");
        }
      }

      // recurse into children
      for (NodeIterator i = node.childIterator(); i.hasNext(); ) {
        printOffenders(i.next(), stream, metrics, xsCalculator);
      }
    }
  }


}
