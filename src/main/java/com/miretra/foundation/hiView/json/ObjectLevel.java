/*
 * Models a level as a string value optionally chained to a nested ObjectLevel. Two levels are
 * equal when their values match and their nested chains compare equal link by link.
 */
package com.miretra.foundation.hiView.json;

public class ObjectLevel implements ILevel {

    private String value;

    private ObjectLevel objectLevel;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ObjectLevel getObjectLevel() {
        return objectLevel;
    }

    public void setObjectLevel(ObjectLevel objectLevel) {
        this.objectLevel = objectLevel;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof ObjectLevel) {
            // The cast argument shares its name with the field, so this.objectLevel is needed
            // below to reach the field rather than the argument.
            ObjectLevel objectLevel = (ObjectLevel) obj;
            if (objectLevel.value != null) {
                if (objectLevel.value.equals(value)) {
                    if (objectLevel.objectLevel != null) {
                        return objectLevel.objectLevel.equals(this.objectLevel);
                    } else {
                        return (objectLevel.objectLevel == null && this.objectLevel == null);
                    }
                } else {
                    return false;
                }
            } else {
                // With a null value on the argument, the result depends only on this value also
                // being null; nested levels are not compared in that case.
                return (objectLevel.value == null && value == null);
            }
        } else {
            return super.equals(obj);
        }

    }
}
