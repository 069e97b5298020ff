/*
 * Runs the DataRunner's command as an external process in the flavor's directory, entirely within
 * the constructor, inside a progress message. Two RunnerStreamGobbler threads copy standard output
 * and error line by line into the log file with "[Out] " and "[Err] " prefixes. The constructor
 * returns only after the process exits and both threads have finished.
 */
package com.miretra.flavor.runner;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.StreamUtil;
import com.miretra.util.progress.ProgressMessage;
import com.miretra.util.progress.ProgressMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class RunnerProcess {

	final DataRunner runner;

	final ProgressMonitor progress;

	final File logFile;

	/**
	 * Set while the process runs and cleared after it finishes; the gobbler threads use it to
	 * destroy the process on cancel.
	 */
	Process process;

	public RunnerProcess(DataRunner owner, ProgressMonitor progress, File logFile)
			throws IOException, InterruptedException {

		this.runner = owner;
		this.progress = progress;
		this.logFile = logFile;

		//-------------------------------------------------------------- Generate
		// the data file

		ProgressMessage message = new ProgressMessage(progress, "Generating data");
		progress.begin(message);

		runAndWait();

		progress.end(message);
	}

	private void runAndWait() throws java.io.IOException,
			java.lang.InterruptedException {
		PrintStream logStream = null;
		try {
			// If the log file cannot be opened, output goes to System.err, which the finally block
			// leaves open.
			logStream = new PrintStream(new FileOutputStream(logFile));
		} catch (Exception e) {
			HeadwayLogger.info("Unable to create log file for runner. Will use standard.err instead");
			logStream = System.err;
		}
		try {
			// A null environment makes the child inherit this JVM's environment; the working
			// directory is the flavor's directory.
			process = Runtime.getRuntime().exec(runner.command, null,
					runner.flavor.getDir());

			
			
			RunnerStreamGobbler gobblers[] = {
					new RunnerStreamGobbler(this, process.getInputStream(),
							logStream),
					new RunnerStreamGobbler(this, process.getErrorStream(),
							logStream) };
			for (int i = 0; i < gobblers.length; i++) {
				String type = i == 0 ? "[Out] " : "[Err] ";
				gobblers[i].setPrefix(type);
				gobblers[i].start();
			}

			// Both streams are drained by the threads while this waits, so the child cannot stall
			// on a full output pipe.
			process.waitFor();
			// the log is closed once all of the runner's output is in it
			for (RunnerStreamGobbler gobbler : gobblers)
				gobbler.join();

			process = null;
		} finally {
			if (logStream != System.err) {
				StreamUtil.close(logStream);
			}
		}

	}

}
