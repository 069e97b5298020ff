/*
 * Declares one method giving an object's text label.
 */
package com.miretra.runner;

public interface Labelled {
    String label();
}
