/*
 * Stand-in for the play services task's success listener.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

	void onSuccess(TResult result);
}
