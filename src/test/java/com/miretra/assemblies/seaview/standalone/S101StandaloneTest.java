package com.miretra.assemblies.seaview.standalone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.Launch;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * S101Standalone in its own JVM, with a home that holds no licence: it starts the controller server,
 * makes a project for the data it is given, has the server build it through its bridge and stops at
 * the end of its input.
 */
class S101StandaloneTest {

	@TempDir
	File home;

	@Test
	void drivesABuildThroughItsBridgeUpToTheLicenceRefusal() throws Exception {
		File src = new File(home, "src");
		src.mkdirs();
		Launch run = Launch.run(home, S101Standalone.class, src.getPath());
		assertEquals(0, run.exitCode, run.output);
		assertTrue(run.output.contains("BUILD IN: " + src + ".hsp,true,full"), run.output);
		assertTrue(run.output.contains("BUILD OUT: {\"bid\":0,") && run.output.contains("\"error\":\"No license file(s) in directory"), run.output);
		assertTrue(run.output.contains("SHUTTING DOWN S101 CORE SERVER ON PORT 57777"), run.output);
		assertTrue(Files.readString(new File(home, "src.hsp").toPath()).contains("<property name=\"datafile\" value=\"" + src + "\" />"));
	}

	@Test
	void wantsAnExistingFile() throws Exception {
		Launch run = Launch.run(home, S101Standalone.class, new File(home, "none").getPath());
		assertEquals(0, run.exitCode, run.output);
		assertTrue(run.output.contains("Please specify an existing file as an argument."), run.output);
	}
}
