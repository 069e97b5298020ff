/*
 * Holds a state as a value plus a type string; equality compares the value alone, so states
 * differing only in type are equal.
 */
package com.miretra.foundation.hiView.json;

public class StateLevel implements ILevel {

    private String value;

    private String type;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof StateLevel) {
            StateLevel other = (StateLevel) obj;
            if (other.value != null) {
                return other.value.equals(this.value);
            } else {
                // Reached only when other.value is null, so this reference test is true just when
                // this value is null too.
                return other.value == value;
            }
        } else {
            return false;
        }
    }
}
