package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Project;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.PageContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Base of the operations that build the model of a local project or of a repository snapshot and
 * write a file about it.
 */
public abstract class ReportOperation extends BaseOperation {

	public ReportOperation(String name) {
		super(name);
	}

	/** Report and compare operations need the "build" feature unless they say otherwise */
	@Override
	protected String getFeatureName() {
		return com.miretra.brands.Branding.getBrand().getBrandedFeature("build");
	}

	@Override
	protected void resetState() {
	}

	/**
	 * Builds the model tree of a project: a local project or a repository snapshot. For a local
	 * project, the actions stored with the repository project (arguments "repository" and
	 * "project") are applied first, as for report-xs.
	 */
	protected ModelTree buildModel(OperationContext context, ProjectContext project) {
		if (project == null)
			throw new IllegalStateException(LOCAL_PROJECT_KEY + " needs to be defined.");
		if (project instanceof ProjectFile) {
			Repository repository = getRepository(context, false);
			if (repository != null)
				applyRestructureSystem(context, repository, getArgumentValue(PROJECT_KEY, context, true), project, false);
		}
		PageContext page = new PageContext(new Element(getName()), System.out);
		page.setLanguagePack(context.getAssembly().getLanguagePack());
		page.setProject(project);
		return page.getModelTree(true);
	}

	/** The repository project the "project" argument names. */
	protected Project getRepositoryProject(OperationContext context) {
		String name = getArgumentValue(PROJECT_KEY, context, true);
		Project project = getRepository(context).findProject(name);
		if (project == null)
			throw new IllegalArgumentException("Project \"" + name + "\" not found in repository.");
		return project;
	}

	/**
	 * The snapshot of the repository project whose label the argument gives; without the argument
	 * the project's latest snapshot, or for the baseline its baseline snapshot (the one repository.xml
	 * names, else the second most recent).
	 */
	protected Snapshot getSnapshot(OperationContext context, String argName, boolean baseline) {
		Project project = getRepositoryProject(context);
		String label = getArgumentValue(argName, context);
		Snapshot snapshot = label != null ? project.findSnapshot(label) : !baseline ? project.getLatestSnapshot()
				: project.getSnapshotCount() > 1 ? project.findSnapshot(project.getBaselineSnapshot()) : null;
		if (snapshot == null)
			throw new IllegalArgumentException((label != null ? "No snapshot \"" + label + "\"" : "No " + argName + " snapshot")
					+ " found in project \"" + project.getName() + "\".");
		HeadwayLogger.info("Using " + argName + " snapshot " + snapshot.getLabel());
		return snapshot;
	}

	/**
	 * Adds what the other model adds to ("added-item", "added-dependency") and lacks of
	 * ("removed-item", "removed-dependency") the base model.
	 */
	protected static void compareModels(ModelTree base, ModelTree other, Element into) {
		Set<String> baseItems = items(base), otherItems = items(other);
		Set<String> baseDeps = dependencies(base), otherDeps = dependencies(other);
		diff(otherItems, baseItems, "added-item", into);
		diff(baseItems, otherItems, "removed-item", into);
		diff(otherDeps, baseDeps, "added-dependency", into);
		diff(baseDeps, otherDeps, "removed-dependency", into);
	}

	private static Set<String> items(ModelTree tree) {
		Set<String> items = new LinkedHashSet<String>();
		addItems(tree.root, items);
		return items;
	}

	private static void addItems(CodeNode node, Set<String> into) {
		if (!node.isIncluded())
			return;
		if (!node.isRoot())
			into.add(node.getName(true));
		for (NodeIterator i = node.childIterator(); i.hasNext();)
			addItems(i.next(), into);
	}

	private static Set<String> dependencies(ModelTree tree) {
		Element deps = new Element("dependencies");
		ReportDependenciesOperation.addDependencies(tree.root, deps);
		Set<String> set = new LinkedHashSet<String>();
		for (Element d : deps.getChildren())
			set.add(d.getAttributeValue("from") + " -> " + d.getAttributeValue("to"));
		return set;
	}

	private static void diff(Set<String> a, Set<String> b, String name, Element into) {
		for (String x : a)
			if (!b.contains(x))
				into.addContent(new Element(name).setAttribute("name", x));
	}

	/**
	 * The file the output-file argument names, with its folder created; null when the argument is
	 * missing and not required.
	 */
	protected File getOutputFile(OperationContext context, boolean required) {
		String arg = getArgumentValue(OUTPUT_FILE_KEY, context, required);
		if (arg == null)
			return null;
		File target = new File(arg);
		if (target.getParent() == null)
			throw new IllegalStateException("output-file : requires a path. Please provide absolute path or use const(THIS_FILE) to indicate path is relative to your configuration file");
		target.getParentFile().mkdirs();
		HeadwayLogger.info("Target file: " + target);
		return target;
	}

	/** A new root element stamped with the product and the time. */
	protected static Element newRoot(String name) {
		return new Element(name).setAttribute("domain", com.miretra.brands.Branding.getBrand().getAppName())
				.setAttribute("generated-at", new Date().toString());
	}

	/** Writes the element (a copy if it has a parent) as an XML document to the file. */
	protected static void writeXml(Element root, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(root.getParent() == null ? root : root.clone()), out);
		} finally {
			out.close();
		}
	}
}
