package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.seaview.S101Metrics;
import com.miretra.brands.Branding;
import com.miretra.foundation.metrics.Metric;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.xs.XsCalculator;
import com.miretra.foundation.metrics.ThresholdSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.xml.XMLPrinter;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Writes the values of the metrics of the default XS configuration for every container of the
 * model ("metrics-values", as S101Metrics writes it) to output-file.
 */
public class ReportMetricsOperation extends ReportOperation {

	public ReportMetricsOperation(String name) {
		super(name);
	}

	@Override
	protected String getDescription() {
		return "Headless metrics report";
	}

	@Override
	@SneakyThrows
	protected void run(OperationContext context) {
		super.run(context);
		if (context.getAssembly().getMetricsConfig() == null)
			throw new IllegalStateException("Metrics configuration not available!");
		java.io.File target = getOutputFile(context, true);
		ModelTree tree = buildModel(context, getProjectSpec(context));

		ThresholdSet set = context.getAssembly().getMetricsConfig().getEntry(0).getMetricSet();
		List<Metric> metrics = new ArrayList<Metric>();
		for (int i = 0; i < set.size(); i++)
			if (!metrics.contains(set.get(i).getMetric()))
				metrics.add(set.get(i).getMetric());
		new XsCalculator(set, 0.0).calculate(tree.root, true, true);

		OutputStream out = new FileOutputStream(target);
		try {
			XMLPrinter x = new XMLPrinter(out);
			x.startElement("metrics-values");
			x.attribute("domain", Branding.getBrand().getAppName());
			x.attribute("generated-at", new Date());
			S101Metrics.writeMetrics(tree.root, x, metrics.toArray(new Metric[0]));
			x.endElement("metrics-values");
		} finally {
			out.close();
		}
		HeadwayLogger.info("Finished. Bye bye");
	}
}
