/*
 * Table row for kind 2 parameters, a BooleanProperty labelled from the parameter that hands back
 * its RunnerParam through ParameterHolder.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.runner.RunnerParam;
import com.miretra.widgets.property.BooleanProperty;

class BooleanParameterRow extends BooleanProperty implements ParameterHolder {
  final RunnerParam parameter;
  final ParameterTableModel owner;

  BooleanParameterRow(ParameterTableModel owner, RunnerParam param) {
    super(param.label());
    this.owner = owner;
    this.parameter = param;

    // Starts unchecked rather than null; ParameterTableModel may then set the parameter's default.
    setValueAndMark(Boolean.FALSE);
  }
  
  @Override
  public RunnerParam getParameter() { return parameter; }
}
