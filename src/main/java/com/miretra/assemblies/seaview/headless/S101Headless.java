/*
 * Command-line runner that executes every operation listed in an XML pipe configuration, with no
 * filtering, under the "build" license feature. main checks for one unnamed argument naming the
 * file, and runOperations builds the application, which logs the path and loads a HeadlessConfig.
 * executeAllOperations then runs each operation against one shared OperationContext and logs heap
 * size after each. mainX wraps headlessRunner and turns selected exceptions into a
 * RuntimeException instead of exit codes.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.base.ApplicationBase;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.commandLine.Arg;
import com.miretra.util.commandLine.ArgList;

import java.io.File;
import java.text.NumberFormat;

public class S101Headless extends ApplicationBase {
	
	private final HeadlessConfig pipe;

    protected S101Headless(File config, ArgList args) {
    	super(args);
        // A missing file throws IllegalArgumentException, which main reports as exit code 2.
        if (config.exists()) {
        	HeadwayLogger.info("Headless XML file: " + config.getAbsolutePath());
        	this.pipe = new HeadlessConfig(config.getAbsolutePath());
        } else {
            throw new IllegalArgumentException(config.getAbsolutePath() + " file not found.");
        }

    }

    @Override
    protected boolean isHeadless() {
        return true;
    }

    @Override
    protected String getTitleKey() {
        return "Headless operation pipe processor";
    }

    @Override
    protected final String getLicenseName() {
    	return Branding.getBrand().getBrandedFeature("build");
    }

    public final void executeAllOperations() {
        try {
            OperationContext ctx = new OperationContext(this, pipe.file);
            for (int i = 0; i < pipe.getOperations().size(); i++) {
                HeadlessOperation ho = pipe.getOperations().get(i);
                // Operations run in file order. An exception from run skips resetState and ends
                // the loop.
                HeadwayLogger.info("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
                HeadwayLogger.info("--> Running " + ho.getName());
                ho.run(ctx);
                ho.resetState();

                // Forces garbage collection between operations
                Runtime.getRuntime().gc();
                // totalMemory is the heap the JVM currently holds, floored to MiB plus one:
                // 268435456 bytes gives 256 + 1 = 257.
                long memUsed = ((Runtime.getRuntime().totalMemory()) / 1048576L) + 1;
                // Grouping follows the default locale, e.g. 1,025 in an English locale.
                String memUsedStringFormatted = NumberFormat.getInstance().format(memUsed);

                HeadwayLogger.info("Current memory usage is " + memUsedStringFormatted +" MB");
            }
        } finally {
            // Runs on success and failure alike, so the license is released and Done! is logged
            // even after an exception.
            HeadwayLogger.info("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
            HeadwayLogger.info("Done!");
            releaseLicense();
        }
    }

    /**
     * Exit codes: 0 when all operations finish, 2 when running them throws, 1 when the banner or
     * argument parsing throws or the arguments are invalid.
     */
    public static void main(String[] args) {

        try {
    		System.out.println(Branding.getBrand().getAppName() + " Version " + appVersion.toString());
            ArgList splitArgs = parseArgs(args);
            Arg configFileArg = splitArgs.getUnnamed(0);
            try {
                runOperations(configFileArg, splitArgs);
                System.exit(0);
            }
            catch (Exception e) {
            	// String.valueOf prints "null" for a missing message, and newlines are flattened
            	// so the reason stays on one line.
            	System.out.println("S101Headless aborted because: " + String.valueOf(e.getMessage()).replace("\n", " "));
                System.out.println("Exiting with value 2");
                System.exit(2);
            }
        }
        catch (Exception ex) {
            System.out.println("S101Headless aborted due to " + ex.getMessage());
            System.out.println("Exiting with value 1");
            System.exit(1);
        }
    }

    private static void runOperations(Arg gConfigFileArg, ArgList gArgList) {
        System.setProperty("java.awt.headless", "true");
        File xmlFile = new File(gConfigFileArg.value);
        S101Headless s101Headless = new S101Headless(xmlFile, gArgList);
        s101Headless.executeAllOperations();
    }

    private static ArgList parseArgs(String[] args) {

        ArgList splitArgs = new ArgList(args);
        if (splitArgs.getUnnamedCount() != 1)  {
        	printUsageAndExit();
        }

        Arg configFileArg = splitArgs.getUnnamed(0);
        if (configFileArg.option != null ||
                configFileArg.value == null ||
                configFileArg.value.length() == 0)  {
        	printUsageAndExit();
        }

        return splitArgs;
    }

    private static void printUsageAndExit() {
        System.out.println();
        System.out.println("Usage: java [vmargs] -jar <build-jar-file> <xml-configuration-file>");
        System.out.println();
        System.exit(1);
    }
       	
	// Headless entry point.
	public static void headlessRunner(String[] args) {
		// Exceptions propagate and the JVM is not exited on success, though invalid arguments
		// still exit 1.
		ArgList splitArgs = parseArgs(args);
		Arg configFileArg = splitArgs.getUnnamed(0);
		runOperations(configFileArg, splitArgs);
	}

	public static void mainX(String[] args) {

		// Both flags are fixed locals: S101HeadlessRuntimeException, S101HeadlessException and
		// IllegalStateException always become a RuntimeException prefixed "STOPPING:", while any
		// other exception only prints messages and returns normally.
		int stopOnFailure = 1;
		int breakOnError = 0;

		try {
			headlessRunner(args);
		} catch (Exception e) {
			if ((e instanceof S101HeadlessRuntimeException) || e instanceof S101HeadlessException || e instanceof IllegalStateException) {
				if (stopOnFailure == 1) {
					throw new RuntimeException("STOPPING: " + e.getMessage());
				}
			} else {
				if (breakOnError == 1) {
					throw new RuntimeException("STOPPING: Error Occured while executing plugin\n" + e.getMessage());
				} else {
					System.out.println("S101 exeption: " + e.getMessage());
					System.out.println("Run with breakOnError=true for full stacktrace.");
					System.out.println("S101 plugin didnot run successfully.");
					System.out.println("---------- Structure101 plugin Failed ------------------------");

					System.out.println("Bye!");
				}
			}
		}
	}
}
