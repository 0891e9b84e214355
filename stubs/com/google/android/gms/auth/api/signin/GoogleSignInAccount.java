/*
 * Stand-in for the signed-in account of the sign-in service: a local account that only has a
 * display name.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

	private final String displayName;

	GoogleSignInAccount(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
