/*
 * Stand-in for the play services API exception (obfuscated name): a status code and a message.
 */
package com.google.android.gms.common.api;

public class b_2 extends Exception {

	private final int statusCode;

	public b_2(int statusCode, String message) {
		super(statusCode + ": " + message);
		this.statusCode = statusCode;
	}

	/** getStatusCode */
	public int a() {
		return statusCode;
	}
}
