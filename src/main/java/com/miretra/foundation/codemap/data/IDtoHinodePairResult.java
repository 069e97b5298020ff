package com.miretra.foundation.codemap.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The model nodes published with a snapshot: for each, its name, id and description (sent as
 * JSON).
 */
public class IDtoHinodePairResult {

	private final List<Pair> pairs = new ArrayList<>();

	public void add(String name, Long id, String description) {
		pairs.add(new Pair(name, id, description));
	}

	static final class Pair {
		final String name;
		final Long id;
		final String description;

		Pair(String name, Long id, String description) {
			this.name = name;
			this.id = id;
			this.description = description;
		}
	}
}
