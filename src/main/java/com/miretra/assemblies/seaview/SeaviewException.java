/*
 * Unchecked exception for this package, with or without a message.
 */
package com.miretra.assemblies.seaview;

public class SeaviewException extends RuntimeException {

    public SeaviewException() {
    }

    public SeaviewException(String s) {
        super(s);
    }
}
