package com.miretra.util.properties;

/**
 * A set of editable properties shown in a property table.
 */
public interface PropertySet {
}
