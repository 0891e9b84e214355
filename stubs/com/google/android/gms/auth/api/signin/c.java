/*
 * Stand-in for the sign-in client (obfuscated name), working on the local account of a_2. Every
 * task completes at once.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.c.e;
import com.google.android.gms.common.api.b_2;

public class c {

	/** getSignInIntent: a plain Intent, answered through onActivityResult */
	public Intent h() {
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
	}

	/** signOut */
	public e<Void> i() {
		a_2.account = null;
		return new e<Void>(null, null);
	}

	/** silentSignIn: fails until the user has signed in */
	public e<GoogleSignInAccount> j() {
		if (a_2.account == null) {
			return new e<GoogleSignInAccount>(null, new b_2(4, "Sign-in required."));
		}
		return new e<GoogleSignInAccount>(a_2.account, null);
	}
}
