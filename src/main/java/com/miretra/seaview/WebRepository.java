/*
 * Reads a repository over HTTP and publishes snapshots to it. The constructor trims the base URL,
 * then loads the index. Each file path is joined to the base URL and fetched with a fresh GET.
 * Publishing posts the snapshot's fields and files as one multipart request, using the publish key
 * set beforehand, then reloads the index to find the new snapshot.
 */
package com.miretra.seaview;

import com.miretra.seaview.pages.publish.BatchPublishPage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

/**
 * A repository served over HTTP with the same layout as a local one (repository.xml, project
 * folders, snapshot folders). It is read with plain GETs; publishing posts the snapshot's files
 * as a multipart form (the BatchPublishPage fields) to <code>&lt;base&gt;/upload</code>, with
 * the publish key, if any, as the <code>rpkey</code> query parameter.
 */
public class WebRepository extends Repository {

	public static final String UPLOAD_PATH = "upload";

	private final URL url;

	private String publishKey;

	public WebRepository(ClientContext settings, URL url) throws MalformedURLException {
		super(settings);
		String text = url.toString();
		this.url = text.endsWith("/") ? new URL(text.substring(0, text.length() - 1)) : url;
		load();
	}

	@Override
	public URL getBaseUrl() {
		return url;
	}

	/**
	 * @param publishKey the key a password-protected web repository wants for publishing, or null.
	 */
	public void setPublishKey(String publishKey) {
		this.publishKey = publishKey;
	}

	@Override
	protected InputStream openInputStream(String path, boolean isTest) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url + "/" + path).openConnection();
			// With caches off, each read fetches the current content, including the index read
			// again after a publish.
			c.setUseCaches(false);
			// getResponseCode sends the request; in test mode a 404 gives null rather than a
			// stream or an exception.
			if (isTest && c.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
				return null;
			return c.getInputStream();
		} catch (FileNotFoundException e) {
			if (isTest)
				return null;
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException("Cannot read " + path + " from " + url, e);
		}
	}

	/**
	 * A web repository is written only by publishing.
	 */
	@Override
	protected OutputStream openOutputStream(String path) {
		throw new UnsupportedOperationException("Files of the web repository " + url + " can only be published");
	}

	/**
	 * Synchronized on this instance, so publishes through the same object run one at a time.
	 */
	@Override
	public synchronized Snapshot publish(String projectName, String label, Date date, String location, boolean overwrite,
			Map<String, byte[]> files) {
		List<Part> parts = new ArrayList<Part>();
		parts.add(new StringPart(BatchPublishPage.STATUS_FIELD, BatchPublishPage.STATUS_OK));
		parts.add(new StringPart(BatchPublishPage.PROJECT_NAME_FIELD, projectName, "UTF-8"));
		parts.add(new StringPart(BatchPublishPage.COMMENT_FIELD, label, "UTF-8"));
		// The date is sent as epoch milliseconds.
		parts.add(new StringPart(BatchPublishPage.DATE_FIELD, Long.toString(date.getTime())));
		parts.add(new StringPart(BatchPublishPage.REPLACE_EXISTING_FIELD, Boolean.toString(overwrite)));
		parts.add(new StringPart(BatchPublishPage.COMPRESSED_FIELD, "true"));
		// Each file becomes a part whose field name and file name are both its map key.
		for (Map.Entry<String, byte[]> e : files.entrySet())
			parts.add(new FilePart(e.getKey(), new ByteArrayPartSource(e.getKey(), e.getValue())));
		PostMethod post = new PostMethod(url + "/" + UPLOAD_PATH);
		try {
			// The key is URL-encoded as UTF-8 so characters such as & or = cannot split the query
			// string.
			if (publishKey != null)
				post.setQueryString("rpkey=" + URLEncoder.encode(publishKey, "UTF-8"));
			post.setRequestEntity(new MultipartRequestEntity(parts.toArray(new Part[0]), post.getParams()));
			int status = new HttpClient().executeMethod(post);
			// Only HTTP 200 counts as success; the response body is added to the error.
			if (status != HttpURLConnection.HTTP_OK)
				throw new RuntimeException("Publishing to " + url + " failed: HTTP " + status + " " + post.getResponseBodyAsString());
		} catch (IOException e) {
			throw new RuntimeException("Publishing to " + url + " failed: " + e.getMessage(), e);
		} finally {
			// Releases the connection on success and on failure alike.
			post.releaseConnection();
		}
		// The index is reloaded from the server; the result is null if the project or label is not
		// in it.
		load();
		Project project = findProject(projectName);
		return project == null ? null : project.findSnapshot(label);
	}
}
