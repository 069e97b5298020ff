/*
 * Runs S101LicenseTest in its own JVM through Launch, with a temporary folder as its home, and
 * expects exit code 1 with the missing-licence message. Before that failure, start-up must already
 * have printed the logs and options folders. Both are the hidden vendor-named folder under that
 * home, and some non-empty .log file below it must hold the start-up line.
 */
package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.Launch;
import com.miretra.brands.Branding;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class S101LicenseTestTest {

	@TempDir
	File home;

	@Test
	void startsUpThenReportsTheMissingLicenceAndExitsOne() throws Exception {
		Launch run = Launch.run(home, S101LicenseTest.class);

		assertEquals(1, run.exitCode, run.output);
		assertTrue(run.output.contains("No license file(s) in directory"), run.output);

		// start-up made the logs and options folders and wrote the log file there
		File appHome = new File(home, "." + Branding.getBrand().getProjectVendor());
		assertTrue(run.output.contains("Logs directory: " + appHome), run.output);
		assertTrue(run.output.contains("Options directory: " + appHome), run.output);
		List<File> logs;
		// Files.walk keeps directory handles open until its stream is closed, hence the
		// try-with-resources. The walk is recursive, so a log in any subfolder of the vendor
		// folder counts.
		try (Stream<java.nio.file.Path> files = Files.walk(appHome.toPath())) {
			logs = files.map(java.nio.file.Path::toFile).filter(f -> f.getName().endsWith(".log") && f.length() > 0)
					.collect(Collectors.toList());
		}
		assertTrue(logs.stream().anyMatch(f -> read(f).contains("Starting up")), logs.toString());
	}

	/**
	 * Wraps the checked I/O exception so the reader can be called inside the anyMatch lambda.
	 */
	private static String read(File f) {
		try {
			return Files.readString(f.toPath());
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
