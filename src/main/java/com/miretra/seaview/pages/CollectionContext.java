package com.miretra.seaview.pages;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.ModelTreeBuilder;
import com.miretra.foundation.restructuring.actions.RestructureSystem;
import com.miretra.foundation.xs.XsCalculator;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.ProjectParser;
import com.miretra.seaview.Repository;
import com.miretra.seaview.browser.ClientLanguagePack;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.jdom2.Element;

/**
 * What collectors work on: the project (whose model tree is built on first demand), the language
 * pack, the repository, and the XML element the collected data is added to.
 */
public class CollectionContext {

	/** Reports the collection steps. */
	public final Progress progress;

	protected final Element root;
	protected ClientLanguagePack languagePack;
	protected ProjectContext project;
	protected Repository repository;
	protected RestructureSystem restructureSystem;
	protected XsCalculator metricCalculator;
	protected final Map<String, Object> parameters = new HashMap<String, Object>();
	private ModelTree tree;

	public CollectionContext(Element root, PrintStream log) {
		this.root = root;
		this.progress = new Progress(log);
	}

	/**
	 * The project's model tree. It is built from the project when first asked for with create set;
	 * without create a tree not yet built is null.
	 */
	public ModelTree getModelTree(boolean create) {
		if (tree == null && create) {
			if (project == null || languagePack == null)
				throw new IllegalStateException("No project to build a model from.");
			progress.begin("Building model of " + project.getName());
			tree = ModelTreeBuilder.build(new ProjectParser(project, 0).parse(),
					languagePack.getNodeFactories()[0], project.getSettings());
			progress.end();
		}
		return tree;
	}

	/** The root node of the model tree (see getModelTree). */
	public CodeNode getRootNode(boolean create) {
		ModelTree t = getModelTree(create);
		return t == null ? null : t.root;
	}

	/** The element collected data is added to. */
	public Element getRootElement() {
		return root;
	}

	/** Records a named value under the "values" element, replacing an earlier one of that name. */
	public void setValue(String name, String value) {
		Element values = root.getChild("values");
		if (values == null)
			root.addContent(values = new Element("values"));
		for (Element v : values.getChildren("value"))
			if (name.equals(v.getAttributeValue("name"))) {
				v.setText(value);
				return;
			}
		values.addContent(new Element("value").setAttribute("name", name).setText(value));
	}

	/** The repository the page is about, or null. */
	public Repository getRepository() {
		return repository;
	}

	/** A parameter set on the page (see PageContext.setParameter), or null. */
	public Object getParameter(String name) {
		return parameters.get(name);
	}

	/**
	 * Logs the start and the end (with the time taken) of each step.
	 */
	public static final class Progress {
		private final PrintStream log;
		private final java.util.ArrayDeque<Object[]> steps = new java.util.ArrayDeque<Object[]>();

		Progress(PrintStream log) {
			this.log = log;
		}

		public void begin(String step) {
			steps.push(new Object[] { step, System.currentTimeMillis() });
			if (log != null)
				log.println(step + " ...");
		}

		public void end() {
			Object[] step = steps.poll();
			if (step != null && log != null)
				log.println(step[0] + " done (" + (System.currentTimeMillis() - (Long) step[1]) + " ms)");
		}
	}
}
