package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.layering.LayeringSystemCalculator;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelSettings;
import com.miretra.seaview.ProjectFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

import org.jdom2.Element;

/**
 * Checks the local project's model against the repository project's architecture diagrams
 * (arch.hpx) or, for the "pad" variants, its physical architecture diagrams (those published with
 * its latest snapshot; without a repository, the local project's own) and reports the violations.
 * The result goes to output-file; output-dir gets diagrams.xml and violations.xml. The check
 * variants fail when there are violations; with only-new, only violations that the baseline
 * snapshot (label "baseline", by default the latest) does not have count.
 */
public class ReportArchitectureOperation extends ReportOperation {

	private final boolean pad;
	private final boolean check;

	public ReportArchitectureOperation(String name) {
		this(name, false, false);
	}

	protected ReportArchitectureOperation(String name, boolean pad, boolean check) {
		super(name);
		this.pad = pad;
		this.check = check;
		setOperationId("build");
	}

	@Override
	protected void resetState() {
	}

	@Override
	protected String getDescription() {
		return "Headless " + (check ? "check" : "report") + " of " + (pad ? "physical architecture" : "architecture") + " diagrams";
	}

	@Override
	protected String getFeatureName() {
		return Branding.getBrand().getBrandedFeature(operationId);
	}

	@Override
	@SneakyThrows
	protected void run(OperationContext context) {
		super.run(context);
		ProjectFile spec = getProjectSpec(context);
		if (spec == null)
			throw new IllegalStateException(LOCAL_PROJECT_KEY + " needs to be defined.");

		Element diagrams;
		if (pad) {
			ModelSettings settings = hasArgument(REPOSITORY_KEY) ? getSnapshot(context, LATEST_KEY, false).getSettings() : spec.getSettings();
			Element holder = new Element("pad");
			settings.toPhysicalLayeringElement(holder);
			diagrams = holder.getChildren().get(0).getChildren("grid").isEmpty() ? null : holder.getChildren().get(0).detach();
		} else {
			diagrams = getRepositoryProject(context).readArch();
		}
		if (diagrams == null) {
			HeadwayLogger.info("No architecture diagrams to check.");
			return;
		}

		LayeringSystemCalculator calculator = new LayeringSystemCalculator(diagrams, true);
		Element result = calculator.calculate(buildModel(context, spec));

		File target = getOutputFile(context, false);
		if (target != null)
			writeXml(result, target);

		List<Element> violations = violations(result);
		String outputDir = getArgumentValue(OUTPUT_DIR_KEY, context);
		if (outputDir != null) {
			File dir = resolveDirectory(outputDir, true);
			Element diagramsOut = newRoot("diagrams");
			for (Element d : result.getChildren("diagram")) {
				Element copy = d.clone().setAttribute("violations", String.valueOf(d.getChildren("violation").size()));
				copy.removeChildren("violation");
				diagramsOut.addContent(copy);
			}
			writeXml(diagramsOut, new File(dir, "diagrams.xml"));
			writeXml(newRoot("violations").addContent(violations), new File(dir, "violations.xml"));
		}

		// with only-new, violations the baseline snapshot (by default the latest) has too do not count
		List<Element> counted = violations;
		if (getBooleanArgument(ONLY_NEW_KEY, false)) {
			Set<String> old = new HashSet<String>();
			for (Element v : violations(calculator.calculate(buildModel(context, getSnapshot(context, BASELINE_KEY, false)))))
				old.add(key(v));
			counted = new ArrayList<Element>();
			for (Element v : violations)
				if (!old.contains(key(v)))
					counted.add(v);
		}
		HeadwayLogger.info(violations.size() + " violation(s) in " + result.getChildren("diagram").size() + " diagram(s)"
				+ (counted != violations ? ", " + counted.size() + " new" : ""));
		if (check && !counted.isEmpty()) {
			StringBuilder msg = new StringBuilder("Architecture check failed: " + counted.size() + " violation(s):");
			for (Element v : counted)
				msg.append(' ').append(key(v)).append(';');
			throw new S101HeadlessRuntimeException(msg.toString());
		}
	}

	/** Copies of the violations of every diagram, each naming its diagram. */
	private static List<Element> violations(Element result) {
		List<Element> list = new ArrayList<Element>();
		for (Element d : result.getChildren("diagram"))
			for (Element v : d.getChildren("violation"))
				list.add(v.clone().setAttribute("diagram", d.getAttributeValue("name", "")));
		return list;
	}

	private static String key(Element v) {
		return "[" + v.getAttributeValue("diagram") + "] " + v.getAttributeValue("from") + " -> " + v.getAttributeValue("to");
	}
}
