/*
 * Answers a getConfig request with the application version and the language pack name, tagged with
 * the command name under cmdResponseFor, then sends the response.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.handlers.BuildService;
import com.miretra.util.json.JsonUtilities;

import java.util.Map;

public class GetConfigCommand extends ServerCommand {

	public final static String COMMAND_NAME = "getConfig";
	
	public GetConfigCommand() {
		super(COMMAND_NAME);
	}
	
	
	@Override
	public void execute(ICommandResponse response) {
		response.add("cmdResponseFor", COMMAND_NAME);
		try {
			response.add("version", BuildService.appVersion.toString());
			response.add("language", BuildService.getLanguagePackName());
			response.send();
		} catch (Exception e) {
			e.printStackTrace();
			// If reading either value throws, the exception message is added under error and the
			// partly built response is still sent, so the client still gets a reply.
			response.add("error", JsonUtilities.toJson(e.getMessage()));
			response.send();
		}
	}
	
	@Override
	public boolean isValid() {
		return true;
	}


	public Map<String, String[]> getParameters() {
		return super.getParameters();
	}

	public static void main(String[] args) {
		Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
		System.out.println(gson.toJson(new GetConfigCommand()));
	}
}
