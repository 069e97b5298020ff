/*
 * Abstract operation layer that only passes the operation name up to HeadlessOperation.
 */
package com.miretra.assemblies.seaview.headless;

public abstract class BaseOperation extends HeadlessOperation {
	
	
   
	public BaseOperation(String name) {
		super(name);
	}
}
