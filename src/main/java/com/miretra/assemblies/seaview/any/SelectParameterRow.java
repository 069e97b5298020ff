package com.miretra.assemblies.seaview.any;

import com.miretra.runner.RunnerParam;
import com.miretra.widgets.properties.TextProperty;

/**
 * Parameter row for select parameters.
 */
class SelectParameterRow extends TextProperty implements ParameterHolder {
  final RunnerParam parameter;
  final ParameterTableModel owner;

  /**
   * Row for kind 4 parameters, built on TextProperty from the label only. It starts with no
   * value.
   */
  SelectParameterRow(ParameterTableModel owner, RunnerParam param) {
    super(param.label());
    this.owner = owner;
    this.parameter = param;

    setValueAndMark(null);
  }
  
  @Override
  public RunnerParam getParameter() { return parameter; }
}
