/*
 * Holds a response code and message exactly as passed in; only code 0 counts as success, so any
 * other code, negative or positive, reports failure, and toString puts a fixed label before the
 * message.
 */
package com.lorrivik.Cerebrum.common;

import android.content.Context;

/**
 * Outcome of a billing operation: a response code (0 is success) and its message.
 */
public class IabResult {

	int response;
	String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	/**
	 * The context is kept for callers that pass one; the message is returned as stored.
	 */
	public String getMessage(Context context) {
		return message;
	}

	public String toString() {
		return "IabResult: " + message;
	}
}
