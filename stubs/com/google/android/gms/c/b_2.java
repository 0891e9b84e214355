/*
 * Stand-in for the play services task's failure listener (obfuscated name).
 */
package com.google.android.gms.c;

public interface b_2 {

	/** onFailure */
	void a(Exception e);
}
