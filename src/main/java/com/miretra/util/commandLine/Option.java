package com.miretra.util.commandLine;

/**
 * A command-line option: "-name" or "-name=value".
 */
public class Option extends Arg {

	Option(String name, String value) {
		super(name, value);
	}
}
