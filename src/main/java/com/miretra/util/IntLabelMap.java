package com.miretra.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Labels indexed on integer codes.
 */
public class IntLabelMap {

	private final Map<Integer, String> labels = new HashMap<>();

	public void put(int code, String label) {
		labels.put(code, label);
	}

	/**
	 * Returns the label of the code, or null if it has none.
	 */
	public String get(int code) {
		return labels.get(code);
	}
}
