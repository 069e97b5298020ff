package com.miretra.assemblies.server.websockets.commands;

/**
 * Asks for a project file to be opened in the browser of the given mode.
 */
public class OpenS101GuiCommand extends ServerCommand {

	String mode;
	String hspFile;

	public OpenS101GuiCommand() {
		super("openS101Gui");
	}
}
