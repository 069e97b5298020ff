package com.miretra.assemblies.seaview.standalone;

import com.miretra.assemblies.httpclient.HttpClientBridge;
import com.miretra.assemblies.httpclient.HttpClientBridgeParameter;
import com.miretra.assemblies.server.jetty.S101Server;
import com.miretra.assemblies.server.jetty.ShutdownMonitor;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.ClientContext2;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Command-line launcher that starts the embedded server, pushes list colours to it, runs one full
 * build of the directory in the first argument and stops on the next console line.
 */
public class S101Standalone  {
	
	static HttpClientBridge bridge = null;
	S101Server server = null;

	/**
	 * Starts the embedded server, parses the project directory given as the first argument
	 * and waits for console input before stopping again.
	 * 
	 * USAGE: S101Standalone <path to src directory>
	 * 
	 * When run without arguments, or with a path that does not exist, the program exits.
	 * 
	 * @param args the project directory as first element
	 */
	public static void main(String[] args )  {
		S101Server server = null;
		ShutdownMonitor monitor = null;
		
		//report the amount of memory available to the S101Server
		System.out.println("Total Memory Available to S101Server:" + Runtime.getRuntime().totalMemory() );
	    
		try {
			String serverUrl = null;
			
		    // Both checks end the JVM with status 0, so a missing or nonexistent path is not
		    // reported as a failure exit code.
		    if(args.length == 0){
		    	HeadwayLogger.info(" Please specify an argument.");
		    	System.exit(0);
		    }
		    else if(!(new File(args[0])).exists()){
		    	HeadwayLogger.info(" Please specify an existing file as an argument.");
		    	System.exit(0);
		    }
			
			String home = System.getProperty("java.library.path");		
			HeadwayLogger.info(" Local dir is: " + home);
			
			String webapp = null;
			String libraryPath = null;
		    
		    // determine port and monitor port we will listen on
			int port = S101Server.DEFAULT_PORT;
			// The monitor port is one above the HTTP port; a change to either must keep them
			// distinct.
			int shutdownMonitorPort = 57778;
			
			// first - start the shutdown monitor
			monitor = new ShutdownMonitor(shutdownMonitorPort);
			// start the embedded jetty server
			S101Server myserver = new S101Server(port, home);
			server = myserver;
			// The URL is built from the port the server reports rather than the requested one, so
			// the bridge talks to whatever port the server really uses.
			int myport = myserver.getPort();
			
			String baseUrl = "http://" + "localhost" + ":" + myport;
			
			// set up the bridge
			bridge = new HttpClientBridge(baseUrl);
			
			// Parameters go in attribute/value pairs, and each value belongs to the attribute
			// added just before it, so the order of adds matters.
			List params = new ArrayList();
			
			// set the default list colours
			params.add(new HttpClientBridgeParameter("action", "set"));
			params.add(new HttpClientBridgeParameter("attribute", "COLOR_LIST_SELECTION"));
			params.add(new HttpClientBridgeParameter("value", "255,255,255"));
			params.add(new HttpClientBridgeParameter("attribute", "COLOR_LIST_SELECTION_TEXT"));
			params.add(new HttpClientBridgeParameter("value", "0,0,0"));
			params.add(new HttpClientBridgeParameter("attribute", "COLOR_LIST_BACKGROUND"));
			params.add(new HttpClientBridgeParameter("value", "194,249,144"));
			params.add(new HttpClientBridgeParameter("attribute", "COLOR_LIST_FOREGROUND"));
			params.add(new HttpClientBridgeParameter("value", "0,0,0"));
			
			bridge.post("lsm", params, false);

			String buildType = "full";
			boolean fullParse = true;
           
			// This cannot be true here, since an empty argument array has already exited and a
			// command-line argument is never null.
			if(args[0]==null){
				HeadwayLogger.info(" Please specify an argument.");
			}
			HeadwayLogger.info(" First argument is: " + args[0]);
			
			// try to establish initial build for the data directory
			ClientHelper helper = ClientContext2.getInstance().createClientHelper(args);
			
			BuildResult r = bridge.parse(helper, buildType, fullParse, true);
			// The parse result is collected again by its build id; if parse returns null, getBid
			// throws and the catch below only logs it.
			r = bridge.collect(r.getBid());
			
			//wait for the parser to finish
			if ( r!= null && r.getError()!= null){
				String report = r.getError();
				HeadwayLogger.info("Build failed: " + report);
			}
			// Polls every 500 ms with no limit, so a build that never completes keeps the program
			// here; a null from collect ends the loop.
			while(r!=null && !r.isComplete()){
				Thread.sleep(500);
				r = bridge.collect(r.getBid());
			}
			if(r!=null){
				System.out.println(r.toString());
			}
		
			// This uses the configured port, not the reported one, so it only matches the server
			// when both are the same.
			serverUrl = "http://" + "localhost" + ":" + port;
			String connectString = serverUrl + "/d3-lsm-view";
		
			HeadwayLogger.info(" Hit \"s\" and return to stop.");
			
			BufferedReader bin = new BufferedReader(new InputStreamReader(System.in));

		    // Any line, or end of input, stops the program; the typed text is never checked for
		    // "s".
		    bin.readLine();
			
			// now stop the jee container instance
			myserver.stop();
			
			// now stop the shutdown monitor
			monitor.stop();
			
			HeadwayLogger.info(" S101 Standalone has stopped.");
		}
		catch(Exception e) {
			// Every failure, including interruption of the polling sleep, ends up here and main
			// returns normally.
			HeadwayLogger.info(" Exception: " + e.getMessage());
			e.printStackTrace();
			try {
				if (server != null) {
					server.stop();
				}
			}
			catch(Exception e2) {
				HeadwayLogger.info(" Exception: " + e2.getMessage());
			}
			try {
				if (monitor != null) {
					monitor.stop();
				}
			}
			catch(Exception e3) {
				HeadwayLogger.info(" Exception: " + e3.getMessage());
			}
		}
	}
}
