/*
 * Stand-in for the sign-in options and their builder a_2 (obfuscated names); the local sign-in
 * stand-in takes no options.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

	/** DEFAULT_GAMES_SIGN_IN */
	public static final GoogleSignInOptions n = new GoogleSignInOptions();

	public static final class a_2 {

		public a_2(GoogleSignInOptions options) {
		}

		/** build */
		public GoogleSignInOptions a() {
			return new GoogleSignInOptions();
		}
	}
}
