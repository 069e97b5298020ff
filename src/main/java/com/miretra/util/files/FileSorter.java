package com.miretra.util.files;

import java.io.File;
import java.util.Arrays;

/**
 * Puts files in a stable order: by name, case-insensitively, then case-sensitively.
 */
public class FileSorter {

	public static void sort(File[] files) {
		Arrays.sort(files, (a, b) -> {
			int c = a.getName().compareToIgnoreCase(b.getName());
			return c != 0 ? c : a.getName().compareTo(b.getName());
		});
	}
}
