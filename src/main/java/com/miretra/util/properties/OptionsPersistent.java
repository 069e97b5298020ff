package com.miretra.util.properties;

/**
 * Something that keeps its state (e.g. window bounds) in {@link Options}.
 */
public interface OptionsPersistent {

	void saveOptions(Options options);

	void loadOptions(Options options);
}
