/*
 * Stand-in for the play services task's success listener (obfuscated name).
 */
package com.google.android.gms.c;

public interface c<TResult> {

	/** onSuccess */
	void a(TResult result);
}
