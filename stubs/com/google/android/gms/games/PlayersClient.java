/*
 * Stand-in for the games service's players client: the current player is the locally signed-in
 * account.
 */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class PlayersClient {

	private final GoogleSignInAccount account;

	PlayersClient(GoogleSignInAccount account) {
		this.account = account;
	}

	public Task<Player> getCurrentPlayer() {
		return new Task<Player>(new Player(account.getDisplayName()), null);
	}
}
