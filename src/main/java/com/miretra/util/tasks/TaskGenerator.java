package com.miretra.util.tasks;

/**
 * Creates the tasks through which a long operation (e.g. applying restructuring actions) is run.
 */
public interface TaskGenerator {
}
