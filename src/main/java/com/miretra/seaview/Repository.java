package com.miretra.seaview;

import com.miretra.foundation.metrics.ThresholdSet;
import com.miretra.foundation.xs.XsCalculator;
import com.miretra.foundation.metrics.Metric;
import com.miretra.util.core.BaseModel;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public abstract class Repository extends BaseModel {
	protected final ClientContext settings;

	protected final List projects = new ArrayList();

	private XsCalculator thresholdConfig;

	protected Document document;

	/**
	 * One builder is shared by all repositories with external entities and DTD loading turned off,
	 * so repository XML cannot pull in outside files. Because it is static, concurrent builds
	 * share its state.
	 */
	private static final SAXBuilder xmlBuilder = createXmlBuilder();

	private static SAXBuilder createXmlBuilder() {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder;
	}

	/**
	 * Constructor.
	 * 
	 * @param settings The settings context.
	 */
	public Repository(ClientContext settings) {
		super(false);
		this.settings = settings;
	}

	public abstract URL getBaseUrl();

	protected abstract InputStream openInputStream(String path, boolean isTest);

	protected abstract OutputStream openOutputStream(String path);

	/**
	 * Stores a new snapshot of a project (created if missing) and its entry in repository.xml.
	 *
	 * @param location the snapshot's folder within the project folder.
	 * @param overwrite whether a snapshot with the same label is replaced.
	 * @param files the contents to store, by path relative to the project folder.
	 * @return the new snapshot.
	 */
	public abstract Snapshot publish(String projectName, String label, Date date, String location, boolean overwrite,
			Map<String, byte[]> files);

	public final void load() {
		projects.clear();
		InputStream in = null;
		try {
			// The repository index is always the file "repository.xml" directly under the base
			// URL.
			URL xmlUrl = new URL(getBaseUrl().toString() + "/" + "repository.xml");
			URLConnection urlc = xmlUrl.openConnection();
			// Caching is disabled so each load reads the current index instead of an earlier copy.
			urlc.setUseCaches(false);

			in = urlc.getInputStream();

			xmlBuilder.setReuseParser(false);
			document = xmlBuilder.build(in);
			
			// Attempt to load server configuration from the project repository file
			Element rootElement = document.getRootElement();
			// Thresholds are read only on the first successful load; later loads keep the first
			// configuration even if the XML changes. A missing xs-configuration element fails the
			// load.
			if (thresholdConfig == null) {
				Element xsElement = com.miretra.util.xml.XmlUtils.requireChild(rootElement, "xs-configuration");
				thresholdConfig = readThresholdConfig(xsElement);
			}
			
			Iterator i = document.getRootElement().getChildren(
					"project").iterator();
			while (i.hasNext())
				projects.add(new Project(this, (Element) i.next()));
			// Projects are kept sorted by Project's natural order, so indexes from getProject and
			// indexOfProject refer to that order and change after a reload.
			Collections.sort(projects);
		} catch (Throwable thrown) {
			// Any failure, checked or not, is rethrown unchanged; the projects list may stay
			// partly filled.
			throw rethrow(thrown);
		} finally {
			com.miretra.util.StreamUtil.close(in);
		}
	}

	private XsCalculator readThresholdConfig(Element xsElement) throws org.jdom2.DataConversionException {
		
		List metrics = new ArrayList();
		
		Iterator it = xsElement.getChildren("entry").iterator();
		while (it.hasNext()) {
			Element entryElement = (Element)it.next();
			
			String metricId = com.miretra.util.xml.XmlUtils.requireAttribute(entryElement, "metric").getValue();
			String scopeId = com.miretra.util.xml.XmlUtils.requireAttribute(entryElement, "scope").getValue();
			// getIntValue fails for a threshold that is not an integer, which aborts the whole
			// load.
			int limit = com.miretra.util.xml.XmlUtils.requireAttribute(entryElement, "threshold").getIntValue();
			
			Metric metric = settings.getMetricRegistry().getMetric(metricId);
			com.miretra.foundation.hiView.NodeFilter scope = settings.getScopeRegistry().getScope(scopeId);
			metrics.add(new com.miretra.foundation.metrics.ThresholdEntry(metric, limit, scope));
		}

		return new XsCalculator(new ThresholdSet("XS", metrics), 0d);
	}
	
	/**
	 * @return The program settings context.
	 */
	public final ClientContext getSettings() {
		return settings;
	}
	
	/**
	 * The thresholds.
	 * @return
	 */
	public final XsCalculator getThresholdConfig() {
		// Throws until load has succeeded at least once.
		if (thresholdConfig == null)
			throw new IllegalStateException("Repository does not have a threshold metric!");
		return thresholdConfig;
	}
	
	/**
	 * @return The threshold set of the threshold configuration.
	 */
	public final ThresholdSet getThresholdMetric() {
		return getThresholdConfig().getThresholds();
	}
	
	/**
	 * @return The number of projects in the repository.
	 */
	public final int getProjectCount() {
		return projects.size();
	}

	/**
	 * @param index Project index.
	 * @return The project.
	 */
	public final Project getProject(int index) {
		return (Project) projects.get(index);
	}

	/**
	 * Finds a project, specifed by name.
	 * 
	 * @param name Project name.
	 * @return Project, or null if not found.
	 */
	public final Project findProject(String name) {
		for (int i = 0; i < getProjectCount(); i++) {
			Project project = getProject(i);
			if (project.getName().equals(name))
				return project;
		}
		return null;
	}

	/**
	 * @param project Project.
	 * @return Index of the project.
	 */
	public final int indexOfProject(Project project) {
		// Compares by identity, so an equal but distinct Project instance gives -1.
		for (int i = 0; i < getProjectCount(); i++)
			if (project == getProject(i))
				return i;
		return -1;
	}

	/**
	 *  Equality just tests the equality of the base Url.
	 */
	@Override
	public final boolean equals(Object obj) {
		// Two repositories are equal when their base URLs are equal, whatever their loaded
		// contents.
		return (obj instanceof Repository) ? getBaseUrl().equals(
				((Repository) obj).getBaseUrl()) : false;
	}

	/**
	 *  The hashcode is just the hashcode of the baseUrl.
	 */
	@Override
	public final int hashCode() {
		return getBaseUrl().hashCode();
	}

	/**
	 * Opens a repository-relative input stream.
	 * 
	 * @param file The file
	 * @return The input stream.
	 */
	protected final InputStream openInputStream(RepositoryFile file) {
		return openInputStream(file.getPath(), false);
	}

	/**
	 * Opens a repository-relative output stream.
	 * 
	 * @param file The file.
	 * @return The output stream.
	 */
	protected final OutputStream openOutputStream(RepositoryFile file) {
		return openOutputStream(file.getPath());
	}

	/**
	 * Loads an XML document from a repository-relative location. This also
	 * closes the stream for you.
	 * 
	 * @param doc The file.
	 * @param isTest Flag passed on when opening the file.
	 * @return The document.
	 */
	protected final Document readDocument(RepositoryFile doc, boolean isTest) {
		InputStream in = null;
		try {
			in = doc.openStream(isTest);
			return xmlBuilder.build(in);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		} finally {
			com.miretra.util.StreamUtil.close(in);
		}
	}

	/**
	 * Converts the URL to a string the user is comfortable with.
	 */
	public final String getLocationString() {
		return urlToPath(getBaseUrl());
	}

	/**
	 * Gets the location string.
	 */
	@Override
	public final String toString() {
		return getLocationString();
	}

	/**
	 * Converts a URL to a standard string path.
	 * 
	 * @param url The URL.
	 */
	public static final String urlToPath(URL url) {
		String path = null;
		path = url.toString();
		// Strips "file:", and the slash before a drive letter: "file:/C:/repo/" becomes "C:/repo"
		// and a Unix "file:/home/repo" becomes "/home/repo".
		if (path.startsWith("file:/"))
			path = path.substring(path.matches("file:/[A-Za-z]:.*") ? 6 : 5);
		if (path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		return path;
	}

	/**
	 * Rethrows the given throwable without declaring checked exceptions.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets any throwable pass through without being declared; callers write
		// "throw rethrow(t)" so the compiler sees a terminating statement.
		throw (T) thrown;
	}

}
