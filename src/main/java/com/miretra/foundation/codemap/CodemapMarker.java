/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.miretra.foundation.codemap;

class CodemapMarker {
}
