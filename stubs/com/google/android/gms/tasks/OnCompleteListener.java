/*
 * Stand-in for the play services task's completion listener.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

	void onComplete(Task<TResult> task);
}
