/*
 * Builds the summary report in two stages: populate goes through the configuration's section
 * elements in document order and adds to the page root whatever each named section collects, then
 * render runs the stylesheet over a copy of that root. Sections that need the model tree get it
 * through the page, which builds it on first use and shares it with later sections. An unknown
 * section name only produces a message. The transformer is created once in the constructor and
 * reused for every render, so parameters set on it carry over between pages.
 */
package com.miretra.seaview.pages;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.MetricValue;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.foundation.layering.LayeringSystemCalculator;
import com.miretra.foundation.restructuring.actions.ActionSet;
import com.miretra.util.xml.Collector;
import com.miretra.widgets.application.Application;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import lombok.SneakyThrows;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.transform.JDOMSource;

/**
 * The summary report: collects the sections its configuration (conf/report.xml) lists into a
 * page, and renders the page to HTML with its stylesheet (conf/report.xsl).
 */
public class ReportGenerator {

	private final Element config;
	private final Transformer transformer;

	@SneakyThrows
	public ReportGenerator(URL config, URL stylesheet) {
		SAXBuilder builder = new SAXBuilder();
		// Turning off external entities keeps the configuration parse from reading outside files
		// that the XML refers to.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		this.config = builder.build(config).getRootElement();
		// The stylesheet is given by its URL text, so relative references inside it resolve
		// against its own location.
		this.transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(stylesheet.toString()));
	}

	/** The stylesheet's transformer, e.g. to set its parameters. */
	public Transformer getTransformer() {
		return transformer;
	}

	/**
	 * A new report page; messages go to out, and the collection steps too when verbose.
	 */
	public PageContext createContext(Application application, PrintStream out, boolean verbose) {
		// Each call makes a fresh detached report root, so pages never share collected content.
		return new PageContext(new Element("report"), out, verbose);
	}

	/** Collects every section the configuration lists. */
	public void populate(PageContext page) {
		page.getRoot().setAttribute("generated-at", new Date().toString());
		for (Element section : config.getChildren("section")) {
			String name = section.getAttributeValue("name");
			// Section names are matched exactly and case-sensitively, and a section listed twice
			// is collected twice.
			if ("model".equals(name))
				collectModel(page);
			else if ("stats".equals(name))
				collectStats(page);
			else if ("xs".equals(name))
				collectXs(page, Integer.parseInt(section.getAttributeValue("max-offenders", "10")));
			else if ("architecture".equals(name))
				collectArchitecture(page);
			else if ("actions".equals(name))
				collectActions(page);
			else
				page.out.println("Unknown report section \"" + name + "\" ignored");
		}
	}

	/** Renders the page to the stream and closes it. */
	@SneakyThrows
	public void render(PageContext page, OutputStream out) {
		try {
			// A clone is transformed because wrapping the root itself in a Document would attach
			// it, so the page root stays detached and can be rendered again.
			transformer.transform(new JDOMSource(new Document(page.getRoot().clone())), new StreamResult(out));
		} finally {
			// The stream is closed even when the transformation fails.
			out.close();
		}
	}

	private void collectModel(PageContext page) {
		Element model = new Element("model");
		if (page.project != null) {
			// String.valueOf writes a null project name as the text null.
			model.setAttribute("local-name", String.valueOf(page.project.getName()));
			if (page.project.getLocation() != null)
				model.setAttribute("location", page.project.getLocation());
		}
		for (Map.Entry<String, Object> p : page.parameters.entrySet()) {
			Object v = p.getValue();
			// Only simple values are written as parameters; other objects, such as the layering
			// calculator used by the architecture section, are skipped.
			if (v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof File)
				model.addContent(new Element("parameter").setAttribute("name", p.getKey()).setAttribute("value", v.toString()));
		}
		// Building the tree here throws IllegalStateException when the page has no project or
		// language pack.
		CodeNode root = page.getRootNode(true);
		model.setAttribute("size", String.valueOf(root.getSize()));
		model.setAttribute("top-level-items", String.valueOf(root.getChildCount()));
		page.getRoot().addContent(model);
	}

	private void collectStats(PageContext page) {
		// Only packs implementing ReportSupport add statistics, and their collectors write into
		// the page themselves.
		if (page.languagePack instanceof ReportSupport && ((ReportSupport) page.languagePack).getStatsSource() != null)
			for (Collector c : ((ReportSupport) page.languagePack).getStatsSource().getCollectors())
				c.collect(page);
	}

	private void collectXs(PageContext page, int maxOffenders) {
		// Without a calculator the XS section is left out entirely.
		if (page.metricCalculator == null)
			return;
		page.progress.begin("Calculating XS");
		CodeNode root = page.getRootNode(true);
		double total = page.metricCalculator.calculate(root, true, true);
		List<Object[]> offenders = new ArrayList<Object[]>();
		findOffenders(root, page, offenders);
		// Sorts by XS value in descending order; for example, values 3, 7, 5 become 7, 5, 3.
		offenders.sort((a, b) -> Double.compare(((Number) b[1]).doubleValue(), ((Number) a[1]).doubleValue()));
		Element xs = new Element("xs");
		// The total is truncated to a whole number, so 12.9 is written as 12.
		xs.setAttribute("total", String.valueOf((long) total));
		xs.setAttribute("size", String.valueOf(root.getSize()));
		// The count covers every offender, including those cut off by the maximum below.
		xs.setAttribute("offender-count", String.valueOf(offenders.size()));
		// Only the first maxOffenders are listed, and a maximum of zero or less lists none.
		for (int i = 0; i < offenders.size() && i < maxOffenders; i++) {
			CodeNode n = (CodeNode) offenders.get(i)[0];
			xs.addContent(new Element("offender").setAttribute("type", n.getTypeName()).setAttribute("name", n.getName(true))
					.setAttribute("xs", String.valueOf(((Number) offenders.get(i)[1]).longValue())));
		}
		page.getRoot().addContent(xs);
		page.progress.end();
	}

	private void findOffenders(CodeNode node, PageContext page, List<Object[]> offenders) {
		// An excluded node is skipped together with its whole subtree.
		if (!node.isIncluded())
			return;
		MetricValue v = node.getMetricValue(page.metricCalculator.getXsMetric());
		// The root is never an offender, and nodes without a positive XS value are ignored.
		if (!node.isRoot() && v != null && v.getValue() != null && v.getValue().doubleValue() > 0)
			offenders.add(new Object[] { node, v.getValue() });
		for (NodeIterator i = node.childIterator(); i.hasNext();)
			findOffenders(i.next(), page, offenders);
	}

	private void collectArchitecture(PageContext page) {
		// Any other object, or no parameter at all, leaves the architecture section out.
		Object calculator = page.getParameter("layering-system-calculator");
		if (calculator instanceof LayeringSystemCalculator) {
			// The tree is built before the step begins, so model building is logged as its own
			// step.
			ModelTree tree = page.getModelTree(true);
			page.progress.begin("Checking architecture");
			page.getRoot().addContent(((LayeringSystemCalculator) calculator).calculate(tree));
			page.progress.end();
		}
	}

	private void collectActions(PageContext page) {
		// With no restructure system, or an empty one, no actions element is written.
		if (page.restructureSystem == null || !page.restructureSystem.hasContent())
			return;
		ActionSet set = page.restructureSystem.getActionSet();
		Element actions = new Element("actions").setAttribute("count", String.valueOf(set.getActionCount()));
		// String.valueOf writes a missing pattern or replacement as the text null.
		for (int i = 0; i < set.getActionCount(); i++)
			actions.addContent(new Element("action").setAttribute("pattern", String.valueOf(set.getAction(i).getPattern()))
					.setAttribute("replacement", String.valueOf(set.getAction(i).getReplacement())));
		page.getRoot().addContent(actions);
	}
}
