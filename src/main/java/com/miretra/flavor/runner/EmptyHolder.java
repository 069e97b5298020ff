/*
 * Declares a package-private class with no members.
 */
package com.miretra.flavor.runner;

class EmptyHolder {
}
