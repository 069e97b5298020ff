/*
 * Holds one behaviour entry as a mutable bean: a value, a short name, a return type and a list of
 * parameter type names, each set and read back through plain accessors. Equality looks only at
 * value and shortName, so two entries that differ just in return or parameter types compare equal.
 */
package com.miretra.foundation.hiView.json;

import java.util.List;

public class BehaviorLevel implements ILevel {

    private String value;

    private String shortName;

    private String returnType;

    private List<String> parametersType;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public List<String> getParametersType() {
        return parametersType;
    }

    public void setParametersType(List<String> parametersType) {
        this.parametersType = parametersType;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    @Override
    public boolean equals(Object obj) {
        // Null or any object that is not a BehaviorLevel compares unequal.
        if (obj != null && obj instanceof BehaviorLevel) {
            BehaviorLevel other = (BehaviorLevel) obj;
            boolean valueEquals = false;
            // Null-safe match: when the other value is null, the fields match only if this value
            // is null too, so null against "a" gives false.
            if (other.value != null) {
                valueEquals = other.value.equals(value);
            } else {
                valueEquals = value == null && other.value == null;
            }

            boolean shortNameEquals = false;
            if (other.shortName != null) {
                shortNameEquals = other.shortName.equals(shortName);
            } else {
                shortNameEquals = shortName == null && other.shortName == null;
            }
            return valueEquals && shortNameEquals;
        } else {
            return false;
        }
    }

}
