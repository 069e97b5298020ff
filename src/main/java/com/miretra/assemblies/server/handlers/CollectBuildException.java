package com.miretra.assemblies.server.handlers;

import com.miretra.util.DetailedException;

/**
 * An exception raised while collecting a build result.
 */
public class CollectBuildException extends DetailedException {
	public CollectBuildException(String message, String reason) {
		super(message, reason);
	}
}
