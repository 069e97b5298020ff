/*
 * Runs the headless entry points through Launch against a temporary home and checks their exit
 * codes and printed messages. Each test writes a `<headless>` pipe document that lists operations
 * and passes its path as the only argument. The tests expect exit 0 on success, 1 for a usage
 * error and 2 for an abort.
 */
package com.miretra.assemblies.seaview.headless;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.Launch;
import com.miretra.util.license.MachineIdentifier;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class S101HeadlessTest {

	/**
	 * JUnit creates a fresh empty folder for each test. It serves as the launched program's home
	 * and also holds the pipe file.
	 */
	@TempDir
	File home;

	@Test
	void showMachineIdPipePrintsTheIdAndExitsZero() throws Exception {
		File pipe = new File(home, "pipe.xml");
		Files.writeString(pipe.toPath(), "<headless version=\"1.0\"><operations>"
				+ "<operation type=\"show-machineid\"/></operations></headless>");

		// The expected id is computed in this test JVM, so the check holds only if
		// `MachineIdentifier.get` returns the same value in the launched program.
		Launch run = Launch.run(home, S101Headless.class, pipe.getPath());

		assertEquals(0, run.exitCode, run.output);
		assertTrue(run.output.contains("Machine id is " + MachineIdentifier.get()), run.output);
	}

	/** S101Check skips what is not a check and stops at its licence when it runs the first check. */
	@Test
	void checkRunsOnlyTheChecksUpToItsLicenceRefusal() throws Exception {
		File pipe = new File(home, "pipe.xml");
		Files.writeString(pipe.toPath(), "<headless version=\"1.0\"><operations><operation type=\"report-xs\"/>"
				+ "<operation type=\"check-pad\"/></operations></headless>");

		Launch run = Launch.run(home, S101Check.class, pipe.getPath());

		// Exit 2 together with both progress lines shows that report-xs was skipped rather than
		// aborting the run, and that the abort came from check-pad's feature check.
		assertEquals(2, run.exitCode, run.output);
		assertTrue(run.output.contains("--> Skipping report-xs. Prohibited with this class. Use S101Headless.")
				&& run.output.contains("--> Running check-pad operation."), run.output);
		assertTrue(run.output.contains("S101Check aborted because: S101HeadlessOp:checkFeature failed for check"), run.output);
	}

	@Test
	void missingConfigExitsTwoAndNoArgumentPrintsUsage() throws Exception {
		// A pipe path that does not exist aborts with exit 2, and the message names the file by
		// its absolute path.
		Launch missing = Launch.run(home, S101Headless.class, new File(home, "none.xml").getPath());
		assertEquals(2, missing.exitCode, missing.output);
		assertTrue(missing.output.contains("aborted because: " + new File(home, "none.xml").getAbsolutePath() + " file not found."),
				missing.output);

		// With no argument at all the program prints the usage line and exits with 1 rather than
		// aborting.
		Launch usage = Launch.run(home, S101Headless.class);
		assertEquals(1, usage.exitCode, usage.output);
		assertTrue(usage.output.contains("Usage: java [vmargs] -jar <build-jar-file> <xml-configuration-file>"), usage.output);
	}
}
