/*
 * Loads a dependency model for a flavor. The load first settles the flavor, taking it from the
 * factory if none was given, and checks its license. It then optionally runs an external command
 * that produces the data file, and parses that file into an XBModel through ModelXmlLoader.
 * RunnerProcess writes the command's output to logFile, and that log is read back into the error
 * message when the data file turns out missing or empty. The object also serves as the model's
 * XBConfig: loadable, not saveable and not cacheable. Any failure leaves load unchanged through
 * rethrow.
 */
package com.miretra.flavor.runner;

import com.miretra.runner.Flavor;
import com.miretra.runner.FlavorFactory;
import com.miretra.runner.FlavorHolder;
import com.miretra.runner.FlavorLicenseException;
import com.miretra.foundation.xb.XBConfig;
import com.miretra.foundation.xb.XBModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.progress.AbortedException;
import com.miretra.util.progress.ProgressMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class DataRunner implements FlavorHolder, XBConfig {

	/**
	 * Command line handed to Runtime.exec by RunnerProcess; when null, no process is run.
	 */
	final String[] command;

	/**
	 * Path that load checks after the command has run and that ModelXmlLoader parses.
	 */
	final String dataFile;

	final File logFile;

	/**
	 * Not final: when the constructor receives null, load fills it in from flavorPool.
	 */
	Flavor flavor;

	final FlavorFactory flavorPool;

	public DataRunner(FlavorFactory flavorPool, Flavor flavor, String dataFile, String[] command) {

		this.flavor = flavor;
		this.dataFile = dataFile;
		this.command = command;
		this.flavorPool = flavorPool;
		// The home directory is used only when user.home names an existing directory; otherwise
		// the log file is a relative path in the working directory.
		File home = existingDirectory(System.getProperty("user.home"), null);
		if (home != null) {
			logFile = new File(home, "last-runner.log");
		} else {
			logFile = new File("last-runner.log");
		}

	}

	/**
	 * Returns path as a File only when it exists and is a directory, else def. A null path, or any
	 * exception from the checks such as a SecurityException, also yields def.
	 */
	static File existingDirectory(String path, File def) {
		File viewerHome = def;
		if (path != null) {
			try {
				File f = new File(path);
				if (f.exists() && f.isDirectory()) {
					viewerHome = f;
				}
			} catch (Exception e) {
				//nothing
			}
		}
		return viewerHome;
	}

	public boolean isLoadable() {
		return true;
	}

	public boolean isSaveable() {
		return false;
	}

	public XBModel load(XBModel holder, ProgressMonitor monitor) {
		try {

			if (flavor == null) {
				if (flavorPool != null) {
					flavor = flavorPool.createFlavor(dataFile, monitor);
				}
			}

			if (flavor == null) {
				throw new IllegalStateException("Required flavor is undetermined.");
			}

			try {

				flavor.checkLicense();

			} catch (FlavorLicenseException e) {

				HeadwayLogger.logStackTrace(e);

				// Shown to the user as the machine id, so it stays "unknown" when there is no
				// license manager or it reports no host id.
				String cause = "unknown";
				if (flavor.getLicenseManager() != null) {
					String tmp = flavor.getLicenseManager().getHostId();
					if (tmp != null) {
						cause = tmp;
					}
				}

				LicenseMessage lm = new LicenseMessage(this, cause);
				lm.showUnlicensedDialog(flavor);

				// The dialog has been shown, so the load is ended with AbortedException rather
				// than the license exception.
				throw new AbortedException();
			}

			// Without a command, the existing file at dataFile is parsed as it is.
			if (command != null) {
				// The constructor starts the command and blocks until the process exits and its
				// output is copied; the object itself is not kept.
				new RunnerProcess(this, monitor, logFile);
				
				// Cancelling during the run stops the load here, before the data file is judged.
				monitor.checkCancelled();
				
				//We'll check for the existence of the file
				File f = new File(dataFile);
				
				// A zero-length data file is treated like a missing one, as a failed run.
				if ((!f.exists()) || f.length() == 0) {
				
				String guide = "It looks as though the runner failed. See logfile \n"
						+ this.logFile.getAbsolutePath()
						+ "\nfor details.\n\nError Details\n";
				String msg = guide.concat(readLogFile());
				
				throw new Exception(msg);
				}
			}

			// ModelXmlLoader does all its parsing in its constructor; only the resulting graph is
			// used.
			return new XBModel(new ModelXmlLoader(monitor, this).graph, this);
		} catch (Throwable t) {
			// rethrow itself throws t, so checked exceptions such as the Exception built above
			// escape unchanged; the throw keyword here only satisfies the compiler.
			throw rethrow(t);
		}
	}

	/**
	 * Each line is appended after a "\n", so a non-empty result starts with a newline. Returns ""
	 * when the log file does not exist, and "Error Reading Logfile" when it exists but yields no
	 * text.
	 */
	private String readLogFile() {

		String result = "";

		if (this.logFile.exists()) {

			InputStreamReader is = null;
			FileInputStream fis = null;
			BufferedReader br = null;
			try {

				fis = new FileInputStream(this.logFile);
				is = new InputStreamReader(fis);
				br = new BufferedReader(is);
				String line = null;
				while ((line = br.readLine()) != null) {
					result = result + "\n" + line;
				}

				fis.close();
				is.close();
				br.close();
			} catch (FileNotFoundException e) {
				HeadwayLogger.info("Logfile not found check manually");
				HeadwayLogger.logStackTrace(e);
			} catch (IOException e) {
				HeadwayLogger.info("Error reading logfile ");
				HeadwayLogger.logStackTrace(e);
			} finally {
				fis = null;
				is = null;
				br = null;

				if (result.length() < 1) {
					result = "Error Reading Logfile";
				}
			}

		}

		return result;
	}

	@Override
	public Flavor getFlavor() {
		return flavor;
	}

	@Override
	public boolean isCacheable() {
		return false;
	}

	// rethrows any throwable, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so no ClassCastException occurs and the original
		// throwable propagates as itself.
		throw (T) thrown;
	}

}
