/*
 * Models a level as a string value optionally chained to a nested DirectionLevel, forming a linked
 * sequence. Equality walks that chain, requiring matching values at each step and both chains to
 * end at the same depth.
 */
package com.miretra.foundation.hiView.json;

public class DirectionLevel implements ILevel {

    private String value;

    private DirectionLevel directionLevel;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public DirectionLevel getDirectionLevel() {
        return directionLevel;
    }

    public void setDirectionLevel(DirectionLevel directionLevel) {
        this.directionLevel = directionLevel;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof DirectionLevel) {
            DirectionLevel other = (DirectionLevel) obj;
            if (other.value != null) {
                if (other.value.equals(value)) {
                    if (other.directionLevel != null) {
                        // Recurses into the nested levels, so comparing two chains of three links
                        // makes three nested equals calls.
                        return other.directionLevel.equals(directionLevel);
                    } else {
                        return (other.directionLevel == null && directionLevel == null);
                    }
                } else {
                    return false;
                }
            } else {
                return (other.value == null && value == null);
            }
        } else {
            // Falls back to Object identity, which is false here because obj is null or of another
            // type.
            return super.equals(obj);
        }
    }
}
