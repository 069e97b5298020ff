/*
 * Holds one command-line argument template, the remove-arg and remove-if-null attributes of its
 * arg element, and an optional boolean condition parameter.
 */
package com.miretra.runner;

import com.miretra.util.template.TemplateText;

import org.jdom2.Element;

public class RunnerArgument extends TemplateText {

	private boolean removeIfNull = false;
	private String removeArg = null;
	private RunnerParam condition = null;
	
	public RunnerArgument(String s, Element elArg) {
		super(s);
		this.removeArg = elArg.getAttributeValue("remove-arg");
		// Boolean.parseBoolean yields false for a missing attribute, so removal must be requested
		// explicitly.
		this.removeIfNull = Boolean.parseBoolean(elArg.getAttributeValue("remove-if-null"));
	}
	
	public boolean isRemoveIfNull() {
		return removeIfNull;
	}
	
	public String getRemoveArg() {
		return removeArg;
	}
	
	
	public void setCondition(RunnerParam runnerParam) {
		this.condition = runnerParam;
	}
	
	public RunnerParam getCondition() {
		return this.condition;
	}

}
