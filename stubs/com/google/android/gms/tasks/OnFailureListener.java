/*
 * Stand-in for the play services task's failure listener.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {

	void onFailure(Exception e);
}
