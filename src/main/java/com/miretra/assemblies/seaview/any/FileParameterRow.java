/*
 * Table row for kind 3 parameters, built on IntegerProperty from the parameter label; it starts
 * with no value and hands its RunnerParam back through ParameterHolder.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.runner.RunnerParam;
import com.miretra.widgets.properties.IntegerProperty;

/**
 * File parameter row.
 */
class FileParameterRow extends IntegerProperty implements ParameterHolder {
  final RunnerParam parameter;
  final ParameterTableModel owner;

  FileParameterRow(ParameterTableModel owner, RunnerParam param) {
	super(param.label());
    this.owner = owner;
    this.parameter = param;

    setValueAndMark(null);
  }
  
  @Override
  public RunnerParam getParameter() { return parameter; }
}
