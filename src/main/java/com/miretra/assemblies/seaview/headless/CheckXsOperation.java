package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.xml.XMLPrinter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Fails the pipe when the model has XS offenders. With only-new (the default when the pipe names a
 * repository), only offenders that are new or worse than in the baseline snapshot of the
 * repository project (label "baseline", by default its latest snapshot) fail it. The offenders go
 * to output-file (as report-xs) and to offenders.xml in output-dir.
 */
public class CheckXsOperation extends XsReportOperation {

	public CheckXsOperation(String name) {
		super(name);
		setOperationId("build");
	}

	@Override
	protected String getDescription() {
		return "Headless xs check";
	}

	@Override
	protected String getFeatureName() {
		return Branding.getBrand().getBrandedFeature(operationId);
	}

	@Override
	@SneakyThrows
	protected void run(OperationContext context) {
		super.run(context);

		Element offenders = offenders(rootModel.root);
		String outputDir = getArgumentValue(OUTPUT_DIR_KEY, context);
		if (outputDir != null)
			ReportOperation.writeXml(offenders, new File(resolveDirectory(outputDir, true), "offenders.xml"));

		// with only-new (the default when there is a repository), the offenders of the baseline
		// snapshot (by default the latest) do not count unless their XS grew
		Map<String, Long> baseline = null;
		boolean onlyNew = getBooleanArgument(ONLY_NEW_KEY, hasArgument(REPOSITORY_KEY));
		if (onlyNew) {
			ModelTree old = buildModel(context, getSnapshot(context, BASELINE_KEY, false));
			xsCalculator.calculate(old.root, true, true);
			baseline = new HashMap<String, Long>();
			for (Element o : offenders(old.root).getChildren("offender"))
				baseline.put(o.getAttributeValue("type") + ":" + o.getAttributeValue("name"), Long.valueOf(o.getAttributeValue("xs")));
		}

		List<String> failed = new ArrayList<String>();
		for (Element o : offenders.getChildren("offender")) {
			long xs = Long.parseLong(o.getAttributeValue("xs"));
			Long old = baseline == null ? null : baseline.get(o.getAttributeValue("type") + ":" + o.getAttributeValue("name"));
			if (baseline == null || old == null || old < xs)
				failed.add(o.getAttributeValue("name") + " (XS " + xs + (old != null ? ", was " + old : "") + ")");
		}
		if (!failed.isEmpty())
			throw new S101HeadlessRuntimeException("XS check failed: " + failed.size() + (onlyNew ? " new or increased" : "")
					+ " offender(s): " + String.join(", ", failed));
		HeadwayLogger.info("XS check passed");
	}

	/** The XS offenders below the node, as report-xs writes them. */
	@SneakyThrows
	private Element offenders(CodeNode root) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		XMLPrinter printer = new XMLPrinter(buffer);
		printer.startElement("xs-offenders");
		printer.attribute("domain", Branding.getBrand().getAppName());
		printOffenders(root, printer, metrics, xsCalculator);
		printer.endElement("xs-offenders");
		return new SAXBuilder().build(new ByteArrayInputStream(buffer.toByteArray())).getRootElement();
	}
}
