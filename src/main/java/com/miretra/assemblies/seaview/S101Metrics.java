/*
 * Command-line export of metric values for a project to an XML file. main checks that the first
 * argument is an output file and that a project spec starts at the second. The constructor then
 * parses the project into a model tree, takes the metric set of the first metrics-configuration
 * entry and calls writeValues. writeValues computes the metrics over the whole tree, and
 * writeMetrics walks it depth first, writing one item element per container node that has at least
 * one value. Exit status is 0 on success, 1 after printing usage and 2 when the export itself
 * fails.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.UsageApplication;
import com.miretra.brands.Branding;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.metrics.Metric;
import com.miretra.foundation.hiView.MetricValue;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.foundation.xs.XsCalculator;
import com.miretra.foundation.metrics.ThresholdSet;
import com.miretra.foundation.hiView.ModelTreeBuilder;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientContext2;
import com.miretra.seaview.ProjectParser;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.xml.XMLPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class S101Metrics extends UsageApplication {

	private S101Metrics(ClientLanguagePack lp,
			ArgList argList) throws IOException
	{
		super(lp, argList);

		// Checked before the output file is opened, so a missing configuration creates no file.
		if (getMetricsConfig() == null)
			throw new IllegalStateException("Metrics configuration not available!");

		// Argument 0 is the output path, which main has already checked is a non-empty plain
		// value; the project spec starts at argument 1.
		File outFile = new File(argList.getArgument(0).value).getAbsoluteFile();

		HeadwayLogger.info("Target file: " + outFile);

		// The finally block closes the stream even when parsing or writing throws, though a partly
		// written file can remain.
		FileOutputStream out = new FileOutputStream(outFile);
		try {

		ProjectFile pf = openProject(1, argList);

		// The tree is built from the parser output using the language pack's first model type and
		// the project's own settings.
		ModelTree root = ModelTreeBuilder.build(
			new ProjectParser(pf, 0).parse(),
			languagePack.getModelTypes()[0],
			pf.getSettings());

		ThresholdSet cfg = getMetricsConfig().getEntry(0).getMetricSet();

		writeValues(root, cfg, out);
		} finally {
			out.close();
		}

		HeadwayLogger.info("Finished. Bye bye");
	}

	/**
	 * Calculates the metrics of the configuration over the tree and writes their values
	 * ("metrics-values") to the stream, which stays open.
	 */
	public static void writeValues(ModelTree root, ThresholdSet cfg, OutputStream out)
	{
		XsCalculator calculator = new XsCalculator(cfg, 0.0);

		// contains compares with equals, so a metric referenced by several thresholds is kept
		// once; e.g. three thresholds on two metrics give an array of two.
		List lst = new ArrayList();

		// collect each distinct metric once
		for (int i = 0; i < cfg.size(); i++)
		{
			Metric md = cfg.get(i).getMetric();
			if (!lst.contains(md))
				lst.add(md);
		}

		Metric metrics[] = new Metric[lst.size()];

		lst.toArray(metrics);

		// Values are calculated over the whole tree before writeMetrics reads them from each node.
		calculator.calculate(root.root, true, true);

		XMLPrinter x = new XMLPrinter(out);

		x.startElement("metrics-values");

		x.attribute("domain", Branding.getBrand().getAppName());
		x.attribute("generated-at", new Date());

		writeMetrics(root.root, x, metrics);

		x.endElement("metrics-values");
	}

	/**
	 * Writes one node and then its children, depth first. A node that is not a container returns
	 * at once, so nothing beneath it is visited either.
	 */
	private static void writeMetrics(CodeNode n, XMLPrinter x, Metric[] metrics)
	{
		if(!n.isContainer())
			return;

		// The item element is opened at the first metric with a value, so a container with no
		// values writes nothing while its children are still visited. For example, three metrics
		// where only two have values yield one item holding two metric elements.
		boolean write = false;

		for (int i = 0; i < metrics.length; i++)
		{
			MetricValue mv = n.getMetricValue(metrics[i]);

			if (mv != null && mv.getValue() != null)
			{
				if (!write)
				{
					write = true;
					x.startElement("item");
					x.attribute("type", n.getTypeName());
					x.attribute("name", n.getName(true));
				}

				x.startElement("metric");
				x.attribute("name", mv.getMetric().getName());
				// The value is written as a double whatever numeric type it holds.
				x.attribute("value", mv.getValue().doubleValue());
				x.endElement("metric");
			}
		}

		if (write)
			x.endElement("item");

		NodeIterator children = n.children();

		while (children.hasNext())
			writeMetrics(children.next(), x, metrics);
	}

	@Override
	protected String getTitleKey() {
		return "Metrics export";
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
		HeadwayLogger.info("  S101Metrics is a deprecated command in this release.");
		HeadwayLogger.info("  ===================================================");
		HeadwayLogger.info("  It is advisable to replace S101Metrics with the S101Headless utility to maintain compatibility with future releases.");
		HeadwayLogger.info("  See associated Help documentation, for this release, for information on S101Headless usage.");
		HeadwayLogger.warning();
		HeadwayLogger.info("  Thank you.");
        HeadwayLogger.warning();
        HeadwayLogger.info("########################################################");

		ClientLanguagePack lp = ClientContext2.getInstance();
		
		// Fewer than two arguments cannot hold both an output file and a project spec.
		if (args.length < 2)
			printUsageAndExit(lp.getProjectFactory());

		try {
			
			ArgList argList = new ArgList(args);

			com.miretra.util.commandLine.Arg outarg = argList.getArgument(0);

			// The first argument must be a non-empty plain value rather than an option.
			if (outarg.option != null || outarg.value == null || outarg.value.length() == 0)
				printUsageAndExit(lp.getProjectFactory());

			if (!validateProject(lp.getProjectFactory(), 1, argList))
				printUsageAndExit(lp.getProjectFactory());

			// Failures after validation exit with status 2, apart from the usage status 1; parsing
			// errors in the outer block print usage.
			try {
				new S101Metrics(lp, argList);
				System.exit(0);
			} catch (Exception e) {
				HeadwayLogger.logStackTrace(e);
				System.exit(2);
			}
			
		} catch (Exception e) {
			printUsageAndExit(lp.getProjectFactory());
		}
	}

	private static void printUsageAndExit(com.miretra.seaview.ProjectFactory sv) {
		HeadwayLogger.warning();
		HeadwayLogger.info("Usage: java [vmargs] " + S101Metrics.class.getName()
				+ " <output-file> <project-spec>");
		HeadwayLogger.warning();
		HeadwayLogger.info("Required arguments");
		HeadwayLogger.warning();
		printEntry("output-file", "name of file to which to write metrics output");
		printProjectSpec(sv);

		System.exit(1);
	}
}
