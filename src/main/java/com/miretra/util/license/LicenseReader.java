package com.miretra.util.license;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Reads a licence file: properties (see {@link License}) and a "signature" of the others. A licence
 * is accepted only if its signature verifies against the {@link LicenseProperties}.
 */
public class LicenseReader {

	private final LicenseProperties properties;

	public LicenseReader(LicenseProperties properties) {
		this.properties = properties;
	}

	/**
	 * @throws IOException if the file cannot be read, is unsigned or its signature does not verify
	 */
	public License read(InputStream in) throws IOException {
		Properties props = new Properties();
		props.load(in);
		String signature = (String) props.remove("signature");
		if (signature == null)
			throw new IOException("Unsigned licence");
		// the signed content: the other properties as "key=value" lines in key order
		StringBuilder content = new StringBuilder();
		for (String key : new TreeSet<String>(props.stringPropertyNames()))
			content.append(key).append('=').append(props.getProperty(key)).append('\n');
		if (!properties.verify(content.toString().getBytes(StandardCharsets.UTF_8), signature.trim()))
			throw new IOException("Licence signature does not verify");
		return new DefaultLicense(props);
	}
}
