/*
 * Stand-in for the sign-in service's entry point. It signs in a local account, kept in memory:
 * the sign-in activity's result with data signs it in, a result without data fails with the API
 * exception.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

	/** The signed-in account, null while signed out. */
	static GoogleSignInAccount account;

	/**
	 * The account lives only in a static field and is lost with the process, whereas the library
	 * remembers the last account across launches.
	 */
	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return account;
	}

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		if (data == null) {
			return new Task<GoogleSignInAccount>(null, new ApiException(12501, "Sign-in was cancelled."));
		}
		String name = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
		account = new GoogleSignInAccount(name != null ? name : "Player");
		return new Task<GoogleSignInAccount>(account, null);
	}
}
