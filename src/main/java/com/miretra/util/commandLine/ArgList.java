package com.miretra.util.commandLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Command-line arguments in their given order. An argument starting with '-' is an option,
 * "-name" or "-name=value"; any other is a plain (unnamed) argument. Option names are
 * case-sensitive.
 */
public class ArgList {

	private final List<Arg> args = new ArrayList<Arg>();

	private final List<Arg> unnamed = new ArrayList<Arg>();

	public ArgList(String[] argv) {
		for (String a : argv) {
			if (a.length() > 1 && a.startsWith("-")) {
				int eq = a.indexOf('=');
				args.add(eq < 0 ? new Option(a.substring(1), null) : new Option(a.substring(1, eq), a.substring(eq + 1)));
			} else {
				Arg arg = new Arg(null, a);
				args.add(arg);
				unnamed.add(arg);
			}
		}
	}

	/**
	 * @return the number of arguments, options included
	 */
	public int getArgumentCount() {
		return args.size();
	}

	/**
	 * @return the i-th argument, options included
	 */
	public Arg getArgument(int i) {
		return args.get(i);
	}

	public int getUnnamedCount() {
		return unnamed.size();
	}

	/**
	 * @return the i-th plain argument
	 */
	public Arg getUnnamed(int i) {
		return unnamed.get(i);
	}

	public boolean hasOption(String name) {
		return getOption(name) != null;
	}

	/**
	 * @return the last option of that name, or null
	 */
	public Option getOption(String name) {
		Option found = null;
		for (Arg a : args)
			if (name.equals(a.option))
				found = (Option) a;
		return found;
	}

	/**
	 * @return the value of the option, or null if it is absent or has no value
	 */
	public String getOptionValue(String name) {
		Option o = getOption(name);
		return o != null ? o.value : null;
	}

	/**
	 * @param required if set, a missing option or value throws IllegalArgumentException
	 */
	public String getOptionValue(String name, boolean required) {
		String v = getOptionValue(name);
		if (v == null && required)
			throw new IllegalArgumentException("Option -" + name + "=<value> is required");
		return v;
	}
}
