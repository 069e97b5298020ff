/*
 * Exception type for build failures, passing a message and a reason to its parent.
 */
package com.miretra.assemblies.server.handlers;

import com.miretra.util.DetailedException;

/**
 * An exception raised while building.
 *
 */
public class ControllerBuildException extends DetailedException {
  public ControllerBuildException(String message, String reason) {
    super(message, reason);
  }
}
