package com.miretra.seaview;

import java.io.File;
import java.net.URL;

/**
 * The location (base URL) of a snapshot repository: a local folder or a web repository.
 */
public class RepositoryLocation {

	private final URL url;

	public RepositoryLocation(URL url) {
		this.url = url;
	}

	/**
	 * @return whether the repository is a local folder (a file URL).
	 */
	public boolean isLocal() {
		return url.getProtocol().toLowerCase().startsWith("file");
	}

	/**
	 * @return the folder path of a local repository, else the URL.
	 */
	public String getDisplayName() {
		return isLocal() ? new File(url.getFile()).getAbsolutePath() : url.toExternalForm();
	}

	/**
	 * @return the URL as text.
	 */
	public String getUrlText() {
		return url.toString();
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
