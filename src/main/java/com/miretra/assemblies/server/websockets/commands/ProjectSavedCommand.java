package com.miretra.assemblies.server.websockets.commands;

/**
 * "projectSaved": tells the server that a project file was saved.
 */
public class ProjectSavedCommand extends ServerCommand {

	public final static String COMMAND_NAME = "projectSaved";

	protected String hspFile;

	public ProjectSavedCommand() {
		super(COMMAND_NAME);
	}

	public String getHspFile() {
		return hspFile;
	}

	public void setHspFile(String hspFile) {
		this.hspFile = hspFile;
	}
}
