/*
 * Checks that `CommandFactory.generateCommandFromJSON` picks the command class from commandName
 * and fills it from the JSON, with defaults for keys left out. It returns null when commandName is
 * missing or the text is not JSON. A `ProjectSavedCommand` written by Gson reads back with the
 * same hsp file.
 */
package com.miretra.assemblies.server.websockets.commands;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CommandFactoryTest {

	@Test
	void readsCommandsByName() {
		BuildCommand b = (BuildCommand) CommandFactory.generateCommandFromJSON(
				"{\"commandName\":\"/build\",\"hspFile\":\"a.hsp\",\"calculateIssues\":true,\"loopbackPayload\":\"7\"}");
		assertEquals("a.hsp", b.getHspFile());
		assertTrue(b.isCalculateIssues());
		// parsingType was not sent, and the command's default is incremental.
		assertEquals("incremental", b.getParsingType());
		assertEquals("7", b.getLoopbackPayload());

		CollectBuildCommand c = (CollectBuildCommand) CommandFactory.generateCommandFromJSON("{\"commandName\":\"/collectBuild\",\"bid\":3}");
		assertEquals(3, c.getBid());
		// An email that was not sent reads as an empty string, not null.
		assertEquals("", ((CheckServerLicenseCommand) CommandFactory.generateCommandFromJSON("{\"commandName\":\"checkServerLicense\"}")).getEmail());

		ServerCommand v = CommandFactory.generateCommandFromJSON(
				"{\"commandName\":\"expand\",\"action\":\"expand\",\"parameters\":{\"id\":[\"12\"]}}");
		// A view action such as expand maps to plain `ServerCommand`, whose parameters are arrays
		// of strings.
		assertEquals(ServerCommand.class, v.getClass());
		assertEquals("12", v.getParameters().get("id")[0]);
		assertTrue(v.isValid());

		// JSON without commandName gives null, as does text that is not JSON.
		assertNull(CommandFactory.generateCommandFromJSON("{\"ClientReady\":1}"));
		assertNull(CommandFactory.generateCommandFromJSON("not json"));
	}

	@Test
	void writesTheProjectSavedCommand() {
		ProjectSavedCommand cmd = new ProjectSavedCommand();
		cmd.setHspFile("/p.hsp");
		String json = new com.google.gson.Gson().toJson(cmd);
		assertEquals("/p.hsp", ((ProjectSavedCommand) CommandFactory.generateCommandFromJSON(json)).getHspFile());
	}
}
