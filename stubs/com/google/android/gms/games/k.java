/*
 * Stand-in for the games service's players client (obfuscated name): the current player is the
 * locally signed-in account.
 */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.c.e;

public class k {

	private final GoogleSignInAccount account;

	k(GoogleSignInAccount account) {
		this.account = account;
	}

	/** getCurrentPlayer */
	public e<Player> h() {
		return new e<Player>(new Player(account.getDisplayName()), null);
	}
}
