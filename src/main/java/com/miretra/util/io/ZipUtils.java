package com.miretra.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip archive helpers.
 */
public class ZipUtils {

	/**
	 * Extracts the archive into the directory, replacing existing files. Entries that would land
	 * outside the directory are refused.
	 */
	public static void unzip(File zip, File destination) throws IOException {
		Path root = destination.toPath().toAbsolutePath().normalize();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				Path target = root.resolve(e.getName()).normalize();
				if (!target.startsWith(root))
					throw new IOException("Zip entry outside the destination: " + e.getName());
				if (e.isDirectory()) {
					Files.createDirectories(target);
				} else {
					Files.createDirectories(target.getParent());
					Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
