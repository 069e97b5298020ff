package com.miretra.seaview.pages;

import com.miretra.foundation.restructuring.actions.RestructureSystem;
import com.miretra.foundation.xs.XsCalculator;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.Repository;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.xml.XmlModel;

import java.io.OutputStream;
import java.io.PrintStream;

import lombok.SneakyThrows;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * The data of one page or report: what it is collected from, the collected XML and the stream
 * progress and messages go to.
 */
public class PageContext extends CollectionContext implements XmlModel {

	/** Messages for the user. */
	public final PrintStream out;

	public PageContext(Element root, PrintStream out) {
		this(root, out, true);
	}

	PageContext(Element root, PrintStream out, boolean verbose) {
		super(root, verbose ? out : null);
		this.out = out;
	}

	public void setLanguagePack(ClientLanguagePack languagePack) {
		this.languagePack = languagePack;
	}

	public void setProject(ProjectContext project) {
		this.project = project;
	}

	public void setRepository(Repository repository) {
		this.repository = repository;
	}

	public void setRestructureSystem(RestructureSystem restructureSystem) {
		this.restructureSystem = restructureSystem;
	}

	/** Sets the calculator for the XS metrics of the report. */
	public void setMetricCalculator(XsCalculator metricCalculator) {
		this.metricCalculator = metricCalculator;
	}

	/** Sets a named parameter: a value the report shows, or an object a collector uses. */
	public void setParameter(String name, Object value) {
		parameters.put(name, value);
	}

	/** The collected XML (a detached element). */
	public Element getRoot() {
		return root;
	}

	/** Writes the collected XML to the stream and closes it. */
	@SneakyThrows
	public void writeXml(OutputStream stream) {
		try {
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(root.clone()), stream);
		} finally {
			stream.close();
		}
	}
}
