package com.miretra.seaview;

import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * A file in a repository, by its path relative to the repository's base URL. Deflated files
 * (*.hpx) are inflated when read.
 */
public class RepositoryFile {

	private final Repository repository;

	private final String path;

	public RepositoryFile(Repository repository, String path) {
		this.repository = repository;
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/**
	 * @param isTest when set, a missing file gives null instead of an exception.
	 */
	public InputStream openStream(boolean isTest) {
		InputStream in = repository.openInputStream(path, isTest);
		return in != null && path.endsWith(".hpx") ? new InflaterInputStream(in) : in;
	}
}
