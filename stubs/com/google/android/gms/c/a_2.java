/*
 * Stand-in for the play services task's completion listener (obfuscated name).
 */
package com.google.android.gms.c;

public interface a_2<TResult> {

	/** onComplete */
	void a(e<TResult> task);
}
