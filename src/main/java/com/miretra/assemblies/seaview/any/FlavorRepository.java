/*
 * Loads a repository's "flavors.xml" index from its base URL when constructed, and holds one
 * AvailableFlavor per flavor element. Lookups go by name (findFlavor) or by identity (indexOf),
 * and the resulting positions line up with table rows. An AvailableFlavor fetches its zip from the
 * same base URL, honouring proxy system properties, then unpacks it into a target directory.
 * Equality and hash codes depend only on the base URL.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.runner.Labelled;
import com.miretra.runner.XmlProvider;
import com.miretra.util.StreamUtil;
import com.miretra.util.io.ZipUtils;
import com.miretra.util.properties.XmlPropertyMap;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.application.Version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Index of the flavors published under a base URL.
 */

public class FlavorRepository {

	final URL baseUrl;

	/**
	 * Filled only by loadIndex, in index document order; that order is what indexOf and getFlavor
	 * use.
	 */
	protected final List flavors = new ArrayList();

	protected Document index;

	/**
	 * One parser is shared by all repositories.
	 */
	private static final SAXBuilder builder = createBuilder();

	public FlavorRepository(URL baseUrl) {

		this.baseUrl = baseUrl;

        // load up the flavor descriptions
        this.loadIndex();

	}

	/**
	 * Creates the index parser with external entities and DTDs switched off
	 */
	private static SAXBuilder createBuilder() {
		SAXBuilder sb = new SAXBuilder();
		// These three SAX features stop the parser from resolving external general and parameter
		// entities and from loading external DTDs while it reads the index.
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return sb;
	}

    public URL getBaseUrl() {
        return baseUrl;
    }

    /**
     * SneakyThrows lets checked exceptions from URL creation, the connection and parsing escape
     * undeclared. RepositoryLoader tells a FileNotFoundException apart from other IOExceptions.
     */
    @SneakyThrows
    public final void loadIndex() {

		// set up fresh lists and url

		this.flavors.clear();
		// The index always sits at base URL + "/flavors.xml"; a base URL ending in "/" therefore
		// gives a double slash.
		URL indexUrl = new URL(getBaseUrl().toString() + "/"
                    + "flavors.xml");

		// scan document

		InputStream is = null;
		try {

			URLConnection connection = indexUrl.openConnection();
			// Caching is turned off so each reload reads the current index.
			connection.setUseCaches(false);
			is = connection.getInputStream();
			this.index = builder.build(is);
            
			// Only direct "flavor" children of the root element are read; any other elements are
			// ignored.
			for (Iterator it = this.index.getRootElement().getChildren("flavor")
					.iterator(); it.hasNext();) {

				FlavorRepository.AvailableFlavor af = new FlavorRepository.AvailableFlavor(
						this, (Element) it.next());
				this.flavors.add(af);

			}
            
		} catch (UnknownHostException ex) {
			// Rethrown with a message that contains the full index URL rather than just the host.
			throw new UnknownHostException("Host \"" + indexUrl.toString()
					+ "\" is not available.");

		} finally {
			StreamUtil.close(is);
		}

	}

	/**
	 * Returns the flavor at the given index
	 */
	public final FlavorRepository.AvailableFlavor getFlavor(int idx) {
		return (FlavorRepository.AvailableFlavor) this.flavors.get(idx);
	}

	public final int size() {
		return this.flavors.size();
	}

	/**
	 * Returns the first entry with that exact, case-sensitive name, or null when none matches.
	 */
	public final FlavorRepository.AvailableFlavor findFlavor(String name) {
		for (int i = 0; i < size(); i++) {
			FlavorRepository.AvailableFlavor f = getFlavor(i);
			if (f.name.equals(name))
				return f;
		}
		return null;
	}

	/**
	 * Compares by identity rather than equals, so the result is the position of this very object
	 * in the list, or -1 when it is absent.
	 */
	public final int indexOf(FlavorRepository.AvailableFlavor afVal) {
		for (int i = 0; i < size(); i++) {
            if (afVal == getFlavor(i))
				return i;
		}
		return -1;
	}

	/**
	 * Repositories are equal when their base urls are equal
	 */
	@Override
	public final boolean equals(Object o) {
		// Any non-repository object, including null, compares unequal.
		return o instanceof FlavorRepository ? getBaseUrl().equals(((FlavorRepository) o).getBaseUrl()) : false;
	}

	// implement hashCode as for equals
	@Override
	public final int hashCode() {
		return getBaseUrl().hashCode();
	}

	/**
	 * Returns a nicer human readable version of the location
	 */
	public final String getName() {
        return urlToName(getBaseUrl());
	}

    /**
	 * Overriden to return name
	 */
    @Override
    public final String toString() {
        return getName();
    }

    /**
     * Makes a readable version of the repository url (mostly by stripping out
     * things that don't add to the value)
     */
	public static final String urlToName(URL url) {

        // The "file:/" prefix and one trailing slash are removed; for example, "file:/repo/"
        // becomes "repo".
        String displayName = url.toString();
        if (displayName.startsWith("file:/")) {
			displayName = displayName.substring(6);
        }
        if (displayName.endsWith("/")) {
			displayName = displayName.substring(0, displayName.length() - 1);
        }
        return displayName;
	}
    
	public static class AvailableFlavor {

		final Element xml;
		
		protected final String name;
		protected final String description;

		protected final String zipName;

		protected final String displayName;

		/**
		 * Parsed version of the flavor
		 */
		protected final Version version;


		protected final Labelled provider;

		protected boolean installed;

		final FlavorRepository repository;
        
		/**
		 * Each attribute is read through XmlPropertyMap, and any of them may be null except where
		 * a later call needs it. The "provider" child goes through requireChild, and "description"
		 * is optional, giving null when absent.
		 */
		public AvailableFlavor(FlavorRepository repository, Element element) {

			this.repository = repository;
			this.installed = false;
			this.xml = element;

            XmlPropertyMap props = new XmlPropertyMap(element);

			// name and zip
			this.name = props.getString("name");
			this.zipName = props.getString("zip");

			// version can be parsed
			String versionStr = props.getString("version");
            // The version string is parsed as soon as the flavor is constructed.
            this.version = Version.parse(versionStr, true);

			// display-name
			this.displayName = props.getString("display-name");

			// get provider
			Element providerX = XmlUtils.requireChild(element, "provider");
			this.provider = new XmlProvider(providerX);

			// read description
			Element eltDescription = element.getChild("description");
			if (eltDescription == null)
				this.description = null;
			else
				this.description = XmlUtils.contentAsString(eltDescription);

		}
        
		@Override
		public String toString() {
			// Falls back to the internal name when there is no display name.
			if (null != this.displayName) {
				return this.displayName;
			} else {
				return this.name;
			}
		}

		/**
		 * @param destination
		 *            directory to download to
		 */

		public void downloadTo(File destination) {

			InputStream in = null;
			GetMethod method = null;
			HttpClient client = new HttpClient();
			FileOutputStream out = null;

			try {

				String host = System.getProperty("http.proxyHost");
				String port = System.getProperty("http.proxyPort");

				// A proxy is configured only when http.proxyHost is non-empty. A blank port
				// becomes -1, while a non-numeric port makes parseInt throw NumberFormatException,
				// which neither catch below handles.
				if (null != host && host.length() > 0) {

					int portNum = (null != port && port.length() > 0) ? Integer.parseInt(port) : -1;

					client.getHostConfiguration().setProxy(host, portNum);

					String username = System.getProperty("http.proxyUser");
					String password = System.getProperty("http.proxyPassword");

					// Credentials are set whenever both properties exist, even as empty strings;
					// ProxyAuthPrompt stores blank fields in exactly that form.
					if (username != null && password != null) {
						UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(username,
								password);
						client.getState().setProxyCredentials(
								new AuthScope(host, portNum, AuthScope.ANY_SCHEME), credentials);
					}
				}

				long startTime = System.currentTimeMillis();
				// The zip is fetched from base URL + "/" + zip name.
				method = new GetMethod(repository.baseUrl + "/" + zipName);

				int statusCode = client.executeMethod(method);

				// A 407 is only logged here; it then fails the status check below like any other
				// non-200 code.
				if (statusCode == HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED) {
					com.miretra.logging.HeadwayLogger.info("Proxy authentication failed.");
				}

				if (statusCode != HttpStatus.SC_OK) {
					throw new HttpException("Invalid status code: " + statusCode);
				}

				// copy the zip to a temporary name to download it
				File zip = File.createTempFile(zipName, ".tmp", destination);
				zip.deleteOnExit();
				out = new FileOutputStream(zip);
				in = method.getResponseBodyAsStream();
				byte buf[] = new byte[1024];
				int len;
				// The body is copied in 1024-byte chunks until read returns -1.
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}

				in.close();
				out.close();

				com.miretra.logging.HeadwayLogger.info(" time to download " + this.name + " flavor (" + zip.length() + ") was "
						+ (System.currentTimeMillis() - startTime));

				// now unzip to destination
				ZipUtils.unzip(zip, destination);

				// finally delete the temporary zip
				zip.delete();

			} catch (HttpException ex) {
				// HttpException is an IOException in commons-httpclient, so its catch must come
				// first. Both paths log the error and rethrow it unchecked.
				com.miretra.logging.HeadwayLogger.logStackTrace(ex);
				throw new UncheckedIOException(ex);
			} catch (IOException ex) {
				com.miretra.logging.HeadwayLogger.logStackTrace(ex);
				throw new UncheckedIOException(ex);
			} finally {
				// Releasing the connection and closing the streams happen on every path; after a
				// successful download the streams are already closed.
				if (method != null)
					method.releaseConnection();
				StreamUtil.close(in);
				StreamUtil.close(out);
			}

		}
        
	}    
    
}
