package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.seaview.S101Metrics;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.logging.HeadwayLogger;

import java.io.FileOutputStream;
import java.io.OutputStream;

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

		OutputStream out = new FileOutputStream(target);
		try {
			S101Metrics.writeValues(tree, context.getAssembly().getMetricsConfig().getEntry(0).getMetricSet(), out);
		} finally {
			out.close();
		}
		HeadwayLogger.info("Finished. Bye bye");
	}
}
