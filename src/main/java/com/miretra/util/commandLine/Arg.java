package com.miretra.util.commandLine;

/**
 * One command-line argument: a plain value, or an option ("-name" or "-name=value").
 */
public class Arg {

	/** the option name, or null for a plain argument */
	public final String option;

	/** the plain argument, or the option's value (null for a bare "-name") */
	public final String value;

	Arg(String option, String value) {
		this.option = option;
		this.value = value;
	}

	@Override
	public String toString() {
		return option == null ? value : "-" + option + (value == null ? "" : "=" + value);
	}
}
