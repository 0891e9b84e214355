/*
 * Registers the game's database file and its shared preferences file with the Android backup
 * system, so they are saved and restored with the user's backup.
 */
package com.lorrivik.Cerebrum;

import android.app.backup.BackupAgentHelper;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.util.Log;

public class BackupAgent extends BackupAgentHelper{
	@Override
	public void onCreate() {
		Log.d(GameConstants.APP_NAME,"onCreate called");
		//Sauvegarde les fichiers ayant besoin de backup
		FileBackupHelper dbs = new FileBackupHelper(this, "../databases/BrainGames_LorriVik");
		// FileBackupHelper paths are relative to the app's files directory, so "../databases/..."
		// reaches the database folder beside it.
		addHelper("BrainGames_LorriVik", dbs);

		//Sauvegarde les SharedPreferences ayant besoins d'un backup SharedPreferences
		SharedPreferencesBackupHelper sharedPrefs = new SharedPreferencesBackupHelper(this, GameConstants.PREFS_NAME);
		// The first argument is the helper's name inside the backup data, not a preference key.
		// The same helper, covering the whole PREFS_NAME file, is added under each of these names.
		addHelper(GameConstants.LIFE_BUY_KEY, sharedPrefs);
		addHelper(GameConstants.ACHIEVEMENT_WIN_3_LEVEL_KEY, sharedPrefs);
		addHelper(GameConstants.ACHIEVEMENT_WIN_5_LEVEL_KEY, sharedPrefs);
		addHelper(GameConstants.ACHIEVEMENT_WIN_10_LEVEL_KEY, sharedPrefs);
		addHelper(GameConstants.ACHIEVEMENT_WIN_10_SEQUENCES_KEY, sharedPrefs);
		addHelper(GameConstants.ACHIEVEMENT_WIN_15_SEQUENCES_KEY, sharedPrefs);
		addHelper(GameConstants.ACHIEVEMENT_WIN_20_SEQUENCES_KEY, sharedPrefs);
		addHelper(GameConstants.ACHIEVEMENT_WIN_25_SEQUENCES_KEY, sharedPrefs);
		addHelper(GameConstants.ACHIEVEMENT_WIN_30_SEQUENCES_KEY, sharedPrefs);
		addHelper(GameConstants.SOUND_GAMES_KEY, sharedPrefs);


	}
	
}
