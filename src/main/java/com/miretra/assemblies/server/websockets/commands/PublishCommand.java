/*
 * Publishes a repository, depot and snapshot through the shared BuildService and replies with the
 * returned string under Result, tagged by cmdResponseFor. A failure instead adds the exception
 * message under error before sending. isValid accepts every instance, and getAction returns the
 * constant publish.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.handlers.BuildService;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.json.JsonUtilities;

import java.util.Map;

public class PublishCommand extends ServerCommand {
	/**
	 * Unlike the controller constructor, this one passes no command name to ServerCommand
	 * explicitly.
	 */
	public PublishCommand() {
	}

	public final static String COMMAND_NAME = "publish";
	protected String repository;
	protected String depot;
	protected String snapshot;

	protected final static String action = "publish";

	public boolean isValid() {
		return true;
	};

	public String getAction() {
		return this.action;
	}

	/**
	 * The controller argument is not kept; only COMMAND_NAME reaches the superclass.
	 */
	public PublishCommand(ICommandController controller) {
		super(COMMAND_NAME);
	}

	/*
	 * Send the repo/depot/snapshot to BuildService
	 * which will publish them and add the result to the response.
	 */
	public void execute(ICommandResponse response) {
		HeadwayLogger.info("SERVER IN: " + repository + "," + depot + "," + snapshot);
		response.add("cmdResponseFor", COMMAND_NAME);
		String res;
		try {
			res = BuildService.getInstance().publish(repository, depot, snapshot);
			// The key is Result with a capital R, unlike result in LoadSnapshotCommand, so a
			// client must read it exactly as spelled here.
			response.add("Result", res);
			response.send();

		} catch (Exception e) {
			response.add("error", JsonUtilities.toJson(e.getMessage()));
			e.printStackTrace();
			response.send();
		}
	}

	public String getRepository() {
		return repository;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	public String getDepot() {
		return depot;
	}

	public void setDepot(String depot) {
		this.depot = depot;
	}

	public String getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(String snapshot) {
		this.snapshot = snapshot;
	}

	public Map<String, String[]> getParameters() {
		return super.getParameters();
	}

	/**
	 * Builds the command with a controller that wraps null, only to print its JSON shape.
	 */
	public static void main(String[] args) {
		Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
		System.out.println(gson.toJson(new PublishCommand(new CommandController(null))));
	}
}
