package com.miretra.assemblies.server.websockets.commands;

/**
 * "/build": builds the project file given.
 */
public class BuildCommand extends ServerCommand {

	public final static String COMMAND_NAME = "/build";

	protected String hspFile;
	protected boolean calculateIssues;
	protected String parsingType;

	public BuildCommand() {
		super(COMMAND_NAME);
	}

	public String getHspFile() {
		return hspFile;
	}

	public boolean isCalculateIssues() {
		return calculateIssues;
	}

	/** @return full, incremental, clean or bypass; incremental when not given */
	public String getParsingType() {
		return parsingType != null ? parsingType : "incremental";
	}
}
