/*
 * Declares an empty package-private class with no declared members.
 */
package com.miretra.assemblies.base;

class UnusedPlaceholder {
}
