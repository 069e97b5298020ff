/*
 * An empty package-private class with no members beyond its constructor.
 */
package com.miretra.runner;

class Marker {
    Marker() {
    }
}
