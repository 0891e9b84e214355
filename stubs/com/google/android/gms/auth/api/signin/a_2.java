/*
 * Stand-in for the sign-in service's entry point (obfuscated name). It signs in a local account,
 * kept in memory: the sign-in activity's result with data signs it in, a result without data
 * fails with the API exception.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.c.e;
import com.google.android.gms.common.api.b_2;

public final class a_2 {

	/** The signed-in account, null while signed out. */
	static GoogleSignInAccount account;

	/** getLastSignedInAccount */
	public static GoogleSignInAccount a(Context context) {
		return account;
	}

	/** getClient */
	public static c a(Activity activity, GoogleSignInOptions options) {
		return new c();
	}

	/** getSignedInAccountFromIntent */
	public static e<GoogleSignInAccount> a(Intent data) {
		if (data == null) {
			return new e<GoogleSignInAccount>(null, new b_2(12501, "Sign-in was cancelled."));
		}
		String name = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
		account = new GoogleSignInAccount(name != null ? name : "Player");
		return new e<GoogleSignInAccount>(account, null);
	}
}
