package com.miretra.util.license;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.CRC32;

/**
 * The checksum a licence's "checkstring" gives for a file it covers.
 */
public class Checksum {

	/**
	 * @return the CRC-32 of the file's bytes
	 * @throws UncheckedIOException if the file cannot be read
	 */
	public static long compute(String path) {
		try {
			CRC32 crc = new CRC32();
			crc.update(Files.readAllBytes(Paths.get(path)));
			return crc.getValue();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
