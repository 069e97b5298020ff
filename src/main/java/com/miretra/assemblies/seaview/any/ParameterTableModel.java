/*
 * Property table model with one row per parameter of a RunnerSpec, added in spec order so row i
 * belongs to parameter i. Each row type is chosen from the parameter kind, carries the parameter
 * description as tooltip and, when values are remembered, starts from its default value.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.runner.RunnerParam;
import com.miretra.runner.RunnerSpec;
import com.miretra.widgets.properties.Property;
import com.miretra.widgets.properties.PropertyTableModel;

public class ParameterTableModel extends PropertyTableModel {

  public ParameterTableModel(RunnerSpec spec, boolean rememberValues) {
    super();

    for (int i = 0; i < spec.parameterCount(); i++) {
      RunnerParam param = spec.parameterAt(i);
      Property property = this.createRow(param);
      property.setToolTip(param.description());
      property.setRequired(!param.isRequired());

      if (rememberValues) {
    	  // With rememberValues, each row starts from param.defaultValue(). A later loadSettings may
    	  // overwrite it.
    	  property.setValueAndMark(param.defaultValue());
      }
      this.addProperty(property);
    }
  }
  
  /**
   * Maps kinds 1 to 6 to their row classes; any other kind, for example 7, throws and aborts
   * building the model.
   */
  private Property createRow(RunnerParam param) {
	  if (param.kind() == 1) {
		  return new ValidatedParameterRow(this, param);
	  }
	  if (param.kind() == 2) {
		  return new BooleanParameterRow(this, param);
	  }
	  if (param.kind() == 3) {
		  return new FileParameterRow(this, param);
	  }
	  if (param.kind() == 4) {
		  return new SelectParameterRow(this, param);
	  }
	  if (param.kind() == 5) {
		  return new PathParameterRow(this, param);
	  }
	  if (param.kind() == 6) {
		  return new TextParameterRow(this, param);
	  }
	  throw new RuntimeException("Unknown parameter type '" + param.kind() + "'");
  }

  public RunnerParam parameterAt(int i) {
    // Every row comes from createRow and each of those row classes implements ParameterHolder, so
    // this cast holds for all rows.
    return ((ParameterHolder)this.getProperty(i)).getParameter();
  }

  @Override
  public String getColumnName(int col) {
    return col == 0 ? "Parameter name" : "Parameter value";
  }
}
