/*
 * Declares a class with no members, visible only inside this package.
 */
package com.miretra.widgets.properties;

class PropertyTableSupport {
}
