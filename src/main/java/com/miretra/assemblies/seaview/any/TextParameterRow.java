/*
 * Table row for kind 6 parameters, a ComboBoxProperty offering the parameter's choices; it starts
 * with no value and returns its RunnerParam through ParameterHolder.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.runner.RunnerParam;
import com.miretra.widgets.properties.ComboBoxProperty;

class TextParameterRow extends ComboBoxProperty implements ParameterHolder {
  final RunnerParam parameter;
  final ParameterTableModel owner;

  TextParameterRow(ParameterTableModel owner, RunnerParam param) {
    super(param.label(), param.choices());
    this.owner = owner;
    this.parameter = param;

    setValueAndMark(null);
  }
  
  @Override
  public RunnerParam getParameter() { return parameter; }
}
