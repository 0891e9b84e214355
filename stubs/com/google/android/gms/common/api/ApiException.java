/*
 * Stand-in for the play services API exception: a status code and a message.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

	private final int statusCode;

	public ApiException(int statusCode, String message) {
		super(statusCode + ": " + message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
