/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.miretra.assemblies.seaview;

class EmptyPlaceholder {

}
