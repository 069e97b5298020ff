package com.miretra.assemblies.seaview.any;

import com.miretra.runner.RunnerParam;
import com.miretra.widgets.properties.FileProperty;

/**
 * Property row for path parameters.
 */
class PathParameterRow extends FileProperty implements ParameterHolder {
  final RunnerParam parameter;
  final ParameterTableModel owner;

  PathParameterRow(ParameterTableModel owner, RunnerParam param) {
    // File-style row built from the parameter's attributes and file filters. It starts with no value.
    super(param.label(), param.attributes(), param.fileFilters());
    this.owner = owner;
    this.parameter = param;
    setValueAndMark(null);
  }
  
  @Override
  public RunnerParam getParameter() { return parameter; }
}
