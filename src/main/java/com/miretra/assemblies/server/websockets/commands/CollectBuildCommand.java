/*
 * Holds a "/collectBuild" command that is filled only from JSON by Gson, because its fields have
 * no setters. A field missing from the message keeps its default, so bid stays 0 and each populate
 * flag stays false.
 */
package com.miretra.assemblies.server.websockets.commands;

/**
 * "/collectBuild": fetches the result of a build by its id.
 */
public class CollectBuildCommand extends ServerCommand {

	public final static String COMMAND_NAME = "/collectBuild";

	protected int bid;
	protected boolean populateIssues;
	protected boolean populateViolations;
	protected boolean populateTangles;
	protected boolean populateFat;
	protected boolean populateDelta;

	public CollectBuildCommand() {
		super(COMMAND_NAME);
	}

	public int getBid() {
		return bid;
	}

	public boolean isPopulateIssues() {
		return populateIssues;
	}

	public boolean isPopulateViolations() {
		return populateViolations;
	}

	public boolean isPopulateTangles() {
		return populateTangles;
	}

	public boolean isPopulateFat() {
		return populateFat;
	}

	public boolean isPopulateDelta() {
		return populateDelta;
	}
}
