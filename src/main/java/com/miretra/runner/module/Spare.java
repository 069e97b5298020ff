package com.miretra.runner.module;

/**
 * An empty package-private class with no members beyond its constructor.
 */
class Spare {
    Spare() {
    }
}
