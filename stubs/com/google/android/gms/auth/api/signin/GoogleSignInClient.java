/*
 * Stand-in for the sign-in client, working on the local account of GoogleSignIn. Every task
 * completes at once.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

	/** A plain Intent, answered through onActivityResult. */
	public Intent getSignInIntent() {
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
	}

	public Task<Void> signOut() {
		// Clears the account before returning, where the library's sign-out finishes
		// asynchronously.
		GoogleSignIn.account = null;
		return new Task<Void>(null, null);
	}

	/** Fails until the user has signed in. */
	public Task<GoogleSignInAccount> silentSignIn() {
		if (GoogleSignIn.account == null) {
			return new Task<GoogleSignInAccount>(null, new ApiException(4, "Sign-in required."));
		}
		return new Task<GoogleSignInAccount>(GoogleSignIn.account, null);
	}
}
