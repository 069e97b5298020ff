/*
 * Table row for kind 1 parameters, built on HeaderProperty from the parameter label and starting
 * with no value.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.runner.RunnerParam;
import com.miretra.widgets.properties.HeaderProperty;

/**
 * Property row that accepts any value.
 */

class ValidatedParameterRow extends HeaderProperty implements ParameterHolder {
	final RunnerParam parameter;
	final ParameterTableModel owner;

	ValidatedParameterRow(ParameterTableModel owner, RunnerParam param) {
		super(param.label());
		this.owner = owner;
		this.parameter = param;

		setValueAndMark(null);
	}

	/**
	 * Returns true without looking at the value, so no entry is refused at this level.
	 */
	@Override
	public boolean trySetValue(Object value) {
		return true;
	}

	@Override
	public RunnerParam getParameter() {
		return parameter;
	}
}
