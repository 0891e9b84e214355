/*
 * Stand-in for the play services task (obfuscated name). The local sign-in and games stand-ins
 * complete every task at once, so listeners are called as soon as they are added.
 */
package com.google.android.gms.c;

import android.app.Activity;

public class e<TResult> {

	private final TResult result;
	private final Exception exception;

	public e(TResult result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	/** isSuccessful */
	public boolean c() {
		return exception == null;
	}

	/** getResult */
	public TResult b() {
		return result;
	}

	/** getException */
	public Exception a() {
		return exception;
	}

	/** getResult, throwing the failure when it is of the given type */
	public <X extends Throwable> TResult a(Class<X> type) throws X {
		if (type.isInstance(exception)) {
			throw type.cast(exception);
		}
		if (exception != null) {
			throw new RuntimeException(exception);
		}
		return result;
	}

	/** addOnCompleteListener */
	public e<TResult> a(Activity activity, a_2<TResult> listener) {
		return a(listener);
	}

	/** addOnCompleteListener */
	public e<TResult> a(a_2<TResult> listener) {
		listener.a(this);
		return this;
	}

	/** addOnSuccessListener */
	public e<TResult> a(c<TResult> listener) {
		if (c()) {
			listener.a(result);
		}
		return this;
	}

	/** addOnFailureListener */
	public e<TResult> a(b_2 listener) {
		if (!c()) {
			listener.a(exception);
		}
		return this;
	}
}
