/*
 * Stand-in for the play services task. The local sign-in and games stand-ins complete every task
 * at once, so listeners are called as soon as they are added.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {

	private final TResult result;
	private final Exception exception;

	public Task(TResult result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public TResult getResult() {
		// Returns the result even for a failed task; the library throws RuntimeExecutionException.
		return result;
	}

	public Exception getException() {
		return exception;
	}

	/** The result, throwing the failure when it is of the given type. */
	public <X extends Throwable> TResult getResult(Class<X> type) throws X {
		if (type.isInstance(exception)) {
			throw type.cast(exception);
		}
		if (exception != null) {
			throw new RuntimeException(exception);
		}
		return result;
	}

	public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
		return addOnCompleteListener(listener);
	}

	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
		// Runs the listener inside this call; the library calls it later on the main thread.
		listener.onComplete(this);
		return this;
	}

	public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
		if (isSuccessful()) {
			listener.onSuccess(result);
		}
		return this;
	}

	public Task<TResult> addOnFailureListener(OnFailureListener listener) {
		if (!isSuccessful()) {
			listener.onFailure(exception);
		}
		return this;
	}
}
