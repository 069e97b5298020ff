/*
 * Runs Open in its own JVM through Launch and checks what it prints. Open builds an
 * ApplicationBase with no licence name and opens p.hsp as a headless operation would. It first
 * tries with no flavor-home argument and then with an empty folder, printing each
 * IllegalArgumentException. It then succeeds with stubs/flavors and the flavor name and tries to
 * load the project. The test expects both failures reported, the project opened with its flavor
 * and source folder, and the load aborted at the flavor licence without a runner log.
 */
package com.miretra.assemblies.seaview.any;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.Launch;
import com.miretra.assemblies.base.ApplicationBase;
import com.miretra.assemblies.seaview.headless.Argument;
import com.miretra.assemblies.seaview.headless.OperationContext;
import com.miretra.seaview.ProjectFactory;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.progress.AbortedException;
import com.miretra.util.progress.ProgressMonitor;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnyProjectFactoryTest {

	/**
	 * Opens the project as a headless operation does (S101Headless with the operation's arguments),
	 * in an application that asks for no licence of its own, then loads it. Args: the folder of the
	 * pipe file, the flavors home, an empty folder.
	 */
	public static class Open {
		public static void main(String[] args) throws Exception {
			ApplicationBase app = new ApplicationBase(new ArgList(new String[0])) {
				@Override
				protected String getTitleKey() {
					return "Headless operation pipe processor";
				}

				@Override
				protected String getLicenseName() {
					return null;
				}
			};
			// The context is tied to pipe.xml in the first argument's folder. The test writes
			// p.hsp into that same folder for local-project to name.
			OperationContext ctx = new OperationContext(app, new File(args[0], "pipe.xml"));
			ProjectFactory factory = app.getLanguagePack().getProjectFactory();
			HashMap<String, Argument> a = new HashMap<>();
			a.put("local-project", new Argument("local-project", "const(THIS_FILE)/p.hsp"));
			// Tries no flavor-home first, then the empty folder. Each attempt's
			// IllegalArgumentException message is printed and the loop goes on.
			for (String home : new String[] { null, args[2] })
				try {
					if (home != null)
						a.put("flavor-home", new Argument("flavor-home", home));
					factory.openHeadless(ctx, a);
				} catch (IllegalArgumentException e) {
					System.out.println("open: " + e.getMessage());
				}
			// local-project stays in the map; flavor-home is replaced with the flavors folder and
			// flavor is added.
			a.put("flavor-home", new Argument("flavor-home", args[1]));
			a.put("flavor", new Argument("flavor", "com.miretra.stubs.javasrc"));
			AnyProjectSettings s = (AnyProjectSettings) factory.openHeadless(ctx, a).getSettings();
			System.out.println("opened " + s.getFlavor().getName() + " " + s.getProperty("params.dir"));
			// AbortedException is caught so main still exits 0, which the test checks, and prints
			// the outcome.
			try {
				s.getBuilder().load(null, new ProgressMonitor());
				System.out.println("\nload: done");
			} catch (AbortedException e) {
				System.out.println("\nload: aborted");
			}
		}
	}

	@Test
	void aHeadlessProjectOpensWithItsFlavorAndItsLoadStopsAtTheFlavorLicence(@TempDir File home) throws Exception {
		File src = new File(home, "src"), empty = new File(home, "empty");
		src.mkdir();
		empty.mkdir();
		// The project names the flavor and version, turns the runner on and sets params.dir to
		// src.
		Files.writeString(new File(home, "p.hsp").toPath(), "<project version=\"1\">"
				+ "<property name=\"flavorname\" value=\"com.miretra.stubs.javasrc\"/><property name=\"flavorversion\" value=\"1.0.0\"/>"
				+ "<property name=\"use-runner\" value=\"true\"/><property name=\"params.dir\" value=\"" + src + "\"/></project>");

		Launch run = Launch.run(home, Open.class, home.getPath(), new File("stubs/flavors").getAbsolutePath(), empty.getPath());

		assertEquals(0, run.exitCode, run.output);
		// The first two attempts fail: one for the missing flavor-home argument, one for the empty
		// folder.
		assertTrue(run.output.contains("open: [ERROR]  Argument \"flavor-home\" must be defined as an argument."), run.output);
		assertTrue(run.output.contains("open: [ERROR]  Argument \"flavor-home\" contains no flavors."), run.output);
		assertTrue(run.output.contains("opened com.miretra.stubs.javasrc " + src), run.output);
		// no licence ships for the stand-in flavor: the message shows and the runner never starts
		assertTrue(run.output.contains("Unlicensed flavor: com.miretra.stubs.javasrc Sorry, you need a license"), run.output);
		assertTrue(run.output.contains("load: aborted"), run.output);
		assertFalse(new File(home, "last-runner.log").exists());
	}
}
