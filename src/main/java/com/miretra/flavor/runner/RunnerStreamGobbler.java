/*
 * Copies each line from one child stream to the shared log stream with its prefix. On every line
 * it also destroys the process if progress has been cancelled.
 */
package com.miretra.flavor.runner;

import com.miretra.util.io.StreamGobbler;

import java.io.InputStream;
import java.io.PrintStream;

class RunnerStreamGobbler extends StreamGobbler {

	final PrintStream out;

	final RunnerProcess runnerProcess;

	RunnerStreamGobbler(RunnerProcess runnerProcess, InputStream is,
			PrintStream out) {
		super(is);
		this.runnerProcess = runnerProcess;
		this.out = out;
	}

	protected void handleLine(String type, String msg) {

		// Cancellation is seen only when a line arrives, so a process that prints nothing is not
		// stopped here.
		if (runnerProcess.progress.isCancelled()) {
			if (runnerProcess.process != null) {
				runnerProcess.process.destroy();
			}
		}

		out.print(type);
		out.println(msg);
	}

};
