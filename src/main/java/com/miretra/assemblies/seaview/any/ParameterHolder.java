/*
 * Lets ParameterTableModel map any row back to the RunnerParam it was built from.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.runner.RunnerParam;

interface ParameterHolder {
  RunnerParam getParameter();
}
