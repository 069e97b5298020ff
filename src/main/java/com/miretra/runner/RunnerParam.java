/*
 * Describes one runner parameter: its label, command-line option, lookup key, kind, default,
 * choices, file filters and whether it is required.
 */
package com.miretra.runner;

import com.miretra.util.properties.PropertyMap;

import java.util.List;

public interface RunnerParam {
    String label();

    List choices();

    List fileFilters();

    PropertyMap attributes();

    String option();

    String key();

    int kind();

    boolean isRequired();

    String defaultValue();

    String description();
}
