/*
 * Reports project saves over a websocket, but only in "rules-physical" mode, by starting a
 * background sender thread; waitForCompletion blocks the caller until that thread has ended.
 */
package com.miretra.assemblies.plugin.wscommon;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.SaveHook;
import com.miretra.util.Constants;

import java.io.File;

public class ProjectSavedNotifier implements SaveHook {
	
	WsClientBridge bridge = null;
	private Thread thread = null;
	String url = "ws://localhost:57777/s101/api";
	
	public ProjectSavedNotifier() {
	}
	
	@Override
	public void projectSaved(File f) {
		try {
			if (!Constants.getMode().equals("rules-physical"))
				return;
			// A save that arrives while the previous sender is still alive is dropped, not queued,
			// so at most one notification is in flight.
			if (thread!=null && thread.isAlive())
				return;
			thread = new ProjectSavedSender(this,f);
			thread.start();
		} catch(Exception ex) {
			HeadwayLogger.info(ex.getMessage());
		}
	}
	
	@Override
	public void waitForCompletion() {
		try {
			// Wait for thread to end
			if (thread!=null && thread.isAlive())
				thread.join();
		} catch (InterruptedException ex) {
			HeadwayLogger.logStackTrace(ex);
		}
	}		
		
}
