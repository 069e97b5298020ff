/*
 * Forwards refresh events and unsuppressed change events to a LayeringRuntime, and delegates node
 * descriptions to it. While no runtime is set, each call does nothing or returns a fixed message.
 */
package com.miretra.foundation.layering;

import com.miretra.foundation.layering.runtime.LayeringNode;

import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.util.change.ChangeEvent;
import com.miretra.util.change.ChangeListener;
import com.miretra.util.event.RefreshEvent;

/**
 * This class links the layering structure to its runtime.
 */
public class RuntimeLink implements ChangeListener {
	
	private static String VERSION = "1.1.0";

	public LayeringRuntime runtime;
	
	public void setRuntime(LayeringRuntime runtime) {
	    this.runtime = runtime;
	}
	
	public final LayeringRuntime getRuntime() {
		return this.runtime;
	}
	
	/**
	 * Returns a fixed notice instead of throwing when no runtime has been set.
	 */
	public String describe(LayeringNode node) {
		if(this.runtime != null) {
			return runtime.describe(node);
		} else return "No layering runtime set (unable to perform operation)";
	}

	public final void onRefresh(RefreshEvent e) {
		if(runtime != null) {
			runtime.refresh();
		}
	}
	
	/**
	 * @see com.miretra.util.change.ChangeListener#onChange(com.miretra.util.change.ChangeEvent)
	 */
	public final void onChange(ChangeEvent e) {
		// suppressed changes do not trigger the runtime
		if(e.isSuppressed()) return;
		// Changes call recompute, whereas onRefresh calls refresh; both are skipped while runtime
		// is null.
		if(runtime != null) {
			runtime.recompute();
		}
	}

}
