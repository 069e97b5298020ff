package com.miretra.assemblies.seaview.standalone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.Launch;
import com.miretra.brands.Branding;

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
		assertFalse(run.output.contains("Exception processing LSM"), "the list colours are set: " + run.output);
		assertTrue(run.output.contains("SHUTTING DOWN S101 CORE SERVER ON PORT 57777"), run.output);
		assertTrue(Files.readString(new File(home, "src.hsp").toPath()).contains("<property name=\"datafile\" value=\"" + src + "\" />"));
	}

	/** The control panel, on the display, in its own JVM: shows itself, then reloads (as its Refresh button does). */
	public static class Shown {
		public static void main(String[] args) throws Exception {
			ControlPanel panel = new ControlPanel("Control panel: ", args[0]);
			System.out.println("[shown] " + Launch.text(panel.getContentPane()));
			panel.reload();
			System.out.println("[reloaded] " + panel.getTitle());
			System.exit(0);
		}
	}

	@Test
	void controlPanelBuildsItsProjectThroughItsBridge() throws Exception {
		File src = new File(home, "src"), flavors = new File(home, Branding.getBrand().getAppFilePrefix() + "g/flavors");
		src.mkdirs();
		flavors.mkdirs(); // reopening the project it made needs the pack's flavors home
		Launch run = Launch.shown(home, Shown.class, src.getPath());
		assertEquals(0, run.exitCode, run.output);
		assertTrue(run.output.contains("[shown] Welcome to the ") && run.output.contains("point to http://localhost:57777/d3-lsm-view"), run.output);
		assertTrue(run.output.contains("[reloaded] Control panel: " + src), run.output);
		assertEquals(3, run.output.split("BUILD IN: " + src + ".hsp,true,full").length, run.output);
		assertTrue(run.output.contains("\"error\":\"No license file(s) in directory"), run.output);
	}

	@Test
	void wantsAnExistingFile() throws Exception {
		Launch run = Launch.run(home, S101Standalone.class, new File(home, "none").getPath());
		assertEquals(0, run.exitCode, run.output);
		assertTrue(run.output.contains("Please specify an existing file as an argument."), run.output);
	}
}
