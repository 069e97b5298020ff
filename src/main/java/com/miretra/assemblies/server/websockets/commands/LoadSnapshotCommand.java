/*
 * Builds a snapshot through the shared BuildService and replies with the result under result,
 * tagged by cmdResponseFor. The three fields are set through the setters, and execute passes
 * whatever they hold, null included, to buildSnapshot.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.handlers.BuildService;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.json.JsonUtilities;

import java.util.Map;

public class LoadSnapshotCommand extends ServerCommand {
	protected String repository;
	protected String depot;
	protected String snapshot;
	
	public final static String COMMAND_NAME = "/loadSnapshot";
	
	public LoadSnapshotCommand () {
		super(COMMAND_NAME);
	}
	
	@Override
	public void execute(ICommandResponse response) {
		HeadwayLogger.info("SERVER IN: " + repository + "," + depot + "," + snapshot);
		response.add("cmdResponseFor", COMMAND_NAME);
		try {
			response.add("result", BuildService.getInstance().buildSnapshot(repository, depot, snapshot));
			response.send();
			
		} catch (Exception e) {
			// A failed build still produces a reply: the exception message goes under error and
			// the response is sent.
			e.printStackTrace();
			response.add("error", JsonUtilities.toJson(e.getMessage()));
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
	 * Prints the JSON form of an empty command, with its null fields kept by serializeNulls, to
	 * show its field layout.
	 */
	public static void main(String[] args) {
		Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
		System.out.println(gson.toJson(new LoadSnapshotCommand()));
	}
}
