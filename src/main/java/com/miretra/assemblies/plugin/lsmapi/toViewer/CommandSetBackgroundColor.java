/*
 * Builds a "setBackgroundColor" viewer command whose three colour strings are set through their
 * setters before toJson; any colour never set stays null, and Gson leaves it out of the JSON.
 */
package com.miretra.assemblies.plugin.lsmapi.toViewer;

/**
 * Gives the viewer the IDE's colours.
 */
public class CommandSetBackgroundColor extends ViewerCommand {

	private String backgroundColor;
	private String backgroundColorDialogs;
	private String foregroundColor;

	public CommandSetBackgroundColor() {
		super("setBackgroundColor");
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setBackgroundColorDialogs(String backgroundColorDialogs) {
		this.backgroundColorDialogs = backgroundColorDialogs;
	}

	public void setForegroundColor(String foregroundColor) {
		this.foregroundColor = foregroundColor;
	}
}
