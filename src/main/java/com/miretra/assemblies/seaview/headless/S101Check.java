/*
 * Command-line runner that executes only the check operations from an XML pipe configuration. main
 * takes a single unnamed argument naming the file, runOperations builds the application, which
 * loads that file into a HeadlessConfig, and executeAllOperations runs each allowed operation in
 * file order against one shared OperationContext. isAllowed filters the operations and switches
 * their id to "check" before they run, and the license is released once at the end, even on
 * failure.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.base.ApplicationBase;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.commandLine.Arg;
import com.miretra.util.commandLine.ArgList;

import java.io.File;
import java.io.PrintStream;

public class S101Check extends  ApplicationBase {

	/**
	 * Parsed configuration; its operation list and file drive executeAllOperations.
	 */
	private final HeadlessConfig pipe;

    protected S101Check(File config, ArgList args) {

    	super(args);
    	
    	// A missing file fails here with IllegalArgumentException, which main reports with exit
    	// code 2.
    	if (config.exists()) {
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
        return "Check operation pipe processor";
    }

    @Override
    protected final String getLicenseName() {
    	return Branding.getBrand().getBrandedFeature("check");
    }

    public final void executeAllOperations() {
    	PrintStream out = System.out;
        try {
            OperationContext ctx = new OperationContext(this, pipe.file);
            // The list is re-read on each pass; a skipped operation never reaches run or
            // resetState.
            for (int i = 0; i < pipe.getOperations().size(); i++) {
                HeadlessOperation ho = pipe.getOperations().get(i);
                
                if (! isAllowed(ho)) {
                	out.println("--> Skipping " + ho.getName() + ". Prohibited with this class. Use S101Headless."); 
                	continue;
                }
                
                out.println("--> Running " + ho.getName() + " operation.");
                ho.run(ctx);
                // An exception from run skips this and the GC call, leaving the loop for the
                // finally block.
                ho.resetState();

                // Forces garbage collection between operations
                Runtime.getRuntime().gc();
            }
        } finally {
        	out.println("Done!");
            releaseLicense();
        }
    }
    
    /**
     * Besides filtering, this sets the operation id of an allowed operation to "check", so it has
     * to run before run(ctx). CheckActionsOperation otherwise keeps its default of "build".
     */
    protected boolean isAllowed(HeadlessOperation operation) {
    	
    	// only the following operations are allowed when running the check build
    	if  (operation instanceof CheckActionsOperation || 
	    		operation instanceof CheckArchitectureOperation ||
	    		operation instanceof CheckXsOperation ) {
    		
    		operation.setOperationId("check");
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Exit codes: 0 after all operations finish, 2 when running them throws, 1 when the banner or
     * argument parsing throws; invalid arguments also exit 1 through printUsageAndExit.
     */
    public static void main(String[] args) {

        try {
    		System.out.println(Branding.getBrand().getAppName() + " Clean Check Version " + appVersion.toString());
            ArgList splitArgs = parseArgs(args);
            Arg configFileArg = splitArgs.getUnnamed(0);
            try {
                runOperations(configFileArg, splitArgs);
                System.exit(0);
            }
            catch (Exception e) {
            	HeadwayLogger.severe("S101Check aborted because: " + e.getMessage());
            	// Only a NullPointerException gets its stack trace logged, since its message alone
            	// may be null.
            	if (e instanceof NullPointerException) {
            		HeadwayLogger.logStackTrace(e);
            	}
                System.exit(2);
            }
        }
        catch (Exception ex) {
        	HeadwayLogger.severe("S101Check aborted due to " + ex.getMessage());
            System.exit(1);
        }
    }

    private static void runOperations(Arg gConfigFileArg, ArgList gArgList) {
        // Set before the application is constructed so AWT runs without a display.
        System.setProperty("java.awt.headless", "true");
        File xmlFile = new File(gConfigFileArg.value);
        S101Check s101CheckHeadless = new S101Check(xmlFile, gArgList);
        s101CheckHeadless.executeAllOperations();
    }
    
    private static ArgList parseArgs(String[] args) {
       
    	ArgList splitArgs = new ArgList(args);
        // Exactly one argument is required: the XML configuration file. printUsageAndExit prints
        // usage and exits the JVM, so the code below it runs only for valid input.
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

	/**
	 * Runs the operations of the configuration file named in the arguments.
	 * @param args
	 */
	public static void headlessRunner(String[] args) {
		// Unlike main, this neither catches exceptions nor exits on success, but invalid arguments
		// still end the JVM through printUsageAndExit.
		ArgList splitArgs = parseArgs(args);
		Arg configFileArg = splitArgs.getUnnamed(0);				
		runOperations(configFileArg, splitArgs);
	}
	
    private static void printUsageAndExit() {
        HeadwayLogger.warning();
        HeadwayLogger.info("Usage: java [vmargs] -jar <check-jar-file> <xml-configuration-file>");
        HeadwayLogger.warning();
        System.exit(1);
    }
	
	
}
