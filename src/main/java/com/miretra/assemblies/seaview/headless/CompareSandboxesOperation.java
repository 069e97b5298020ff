package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.hiView.ModelTree;
import com.miretra.logging.HeadwayLogger;

import java.util.HashMap;

import lombok.SneakyThrows;

import org.jdom2.Element;

/**
 * Compares the models of several local projects ("sandboxes": project files separated by commas)
 * with the first one, and writes the items and dependencies each adds or lacks to output-file.
 */
public class CompareSandboxesOperation extends ReportOperation {

	public CompareSandboxesOperation(String name) {
		super(name);
	}

	@Override
	protected String getDescription() {
		return "Headless sandbox comparison";
	}

	@Override
	@SneakyThrows
	protected void run(OperationContext context) {
		super.run(context);
		String[] sandboxes = getArgumentValue(SANDBOXES_KEY, context, true).split("\\s*,\\s*");
		if (sandboxes.length < 2)
			throw new IllegalStateException("sandboxes : requires at least two project files separated by commas");
		java.io.File target = getOutputFile(context, true);

		Element result = newRoot("sandbox-comparison").setAttribute("baseline", sandboxes[0]);
		ModelTree base = null;
		for (String sandbox : sandboxes) {
			// each sandbox is opened as the pipe's local project would be
			HashMap<String, Argument> args = new HashMap<String, Argument>(getArguments());
			args.put(LOCAL_PROJECT_KEY, new Argument(LOCAL_PROJECT_KEY, sandbox));
			ModelTree tree = buildModel(context, context.getAssembly().getLanguagePack().getProjectFactory().openHeadless(context, args));
			if (base == null) {
				base = tree;
				continue;
			}
			Element s = new Element("sandbox").setAttribute("location", sandbox);
			compareModels(base, tree, s);
			HeadwayLogger.info(sandbox + ": " + s.getChildren().size() + " difference(s)");
			result.addContent(s);
		}
		writeXml(result, target);
	}
}
