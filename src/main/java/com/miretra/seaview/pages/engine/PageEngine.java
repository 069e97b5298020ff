package com.miretra.seaview.pages.engine;

import com.miretra.seaview.Project;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.pages.CollectionContext;
import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.PageRequest;
import com.miretra.util.io.LocalizedFolder;
import com.miretra.util.xml.Collector;

import java.io.File;
import java.io.OutputStream;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jdom2.transform.JDOMSource;

import lombok.SneakyThrows;

/**
 * Serves repository pages: a request's page collects the repository's projects and snapshots,
 * and is rendered by the page's stylesheet ("name.xsl" in the localized pages folder) or, when the
 * page has none, written as XML.
 */
public class PageEngine {

	/** Turns a collected page into the response. */
	public interface Renderer {
		void render(PageEngine engine, PageRequest request, PageContext page, Document document, OutputStream out);
	}

	private final ClientLanguagePack languagePack;
	private final LocalizedFolder pages;

	public PageEngine(ClientLanguagePack languagePack, LocalizedFolder pages) {
		this.languagePack = languagePack;
		this.pages = pages;
	}

	/** A fresh page for the request, holding the request's path and parameters. */
	public PageContext createContext(PageRequest request) {
		PageContext page = new PageContext(new Element("content"), System.out);
		page.setLanguagePack(languagePack);
		for (Map.Entry<String, String> e : request.getParameters().entrySet())
			page.setParameter(e.getKey(), e.getValue());
		page.getRoot().setAttribute("path", request.getPath());
		return page;
	}

	/** Collects the repository (all projects, or the one the "project" parameter names). */
	public Collector getCollector(PageRequest request) {
		final String only = request.getParameter("project");
		return new Collector() {
			public void collect(CollectionContext page) {
				Repository repository = page.getRepository();
				if (repository == null)
					return;
				Element rep = new Element("repository").setAttribute("location", repository.getLocationString());
				for (int i = 0; i < repository.getProjectCount(); i++) {
					Project p = repository.getProject(i);
					if (only != null && !only.equals(p.getName()))
						continue;
					Element pe = new Element("project").setAttribute("name", p.getName());
					for (int s = 0; s < p.getSnapshotCount(); s++) {
						Snapshot snap = p.getSnapshot(s);
						pe.addContent(new Element("snapshot").setAttribute("label", snap.getLabel())
								.setAttribute("timestamp", String.valueOf(snap.getTimestamp())));
					}
					rep.addContent(pe);
				}
				page.getRootElement().addContent(rep);
			}
		};
	}

	/** The page's stylesheet renderer, or the XML writer when the page has no stylesheet. */
	public Renderer getRenderer(PageRequest request) {
		final File xsl = pages.getFile(request.getPageName() + ".xsl");
		if (xsl == null || !xsl.isFile())
			return new Renderer() {
				@SneakyThrows
				public void render(PageEngine e, PageRequest r, PageContext p, Document d, OutputStream out) {
					new XMLOutputter(Format.getPrettyFormat()).output(d, out);
				}
			};
		return new Renderer() {
			@SneakyThrows
			public void render(PageEngine e, PageRequest r, PageContext p, Document d, OutputStream out) {
				Transformer t = TransformerFactory.newInstance().newTransformer(new StreamSource(xsl));
				for (Map.Entry<String, String> param : r.getParameters().entrySet())
					t.setParameter(param.getKey(), param.getValue());
				t.transform(new JDOMSource(d), new StreamResult(out));
				out.flush();
			}
		};
	}
}
