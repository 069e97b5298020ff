/*
 * Describes a runner: its owning flavor, its parameters by index, a run description and command
 * building.
 */
package com.miretra.runner;

public interface RunnerSpec {
    Flavor owner();

    int parameterCount();

    RunnerParam parameterAt(int index);

    String describeRun(RunContext runContext);

    String[] buildCommand(RunContext runContext);
}
