package com.miretra.util.rules;

/**
 * Definition of a rule that model settings can include in or exclude from the XS calculation.
 */
public interface RuleDef {
}
