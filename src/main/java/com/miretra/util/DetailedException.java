package com.miretra.util;

/**
 * An unchecked exception that carries a reason (a detail for logs and clients) besides its
 * message.
 */
public class DetailedException extends RuntimeException {

	private final String reason;

	public DetailedException(String message, String reason) {
		super(message);
		this.reason = reason;
	}

	public String getReason() {
		return reason;
	}

	@Override
	public String toString() {
		return reason == null ? super.toString() : super.toString() + " (" + reason + ")";
	}
}
