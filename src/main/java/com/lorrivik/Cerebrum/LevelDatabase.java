/*
 * Stores each world's unlock state and each level's score, stars, unlock and skip flags in a
 * two-table SQLite database. MapWorld holds one row per world number, and MapLevelWorld holds one
 * row per (MapWorld row id, level number) pair. openDatabase must run first, because every query
 * goes through `database`, which stays null until then. Before that, calls throw and their catch
 * blocks return -1, false or 0. loadWorld and loadLevel insert a default row when one is missing
 * and then copy it into the public worldInfo and levelInfo holders. saveLevel, unlockWorld and
 * skipLevel update rows by their row id.
 */
package com.lorrivik.Cerebrum;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

public class LevelDatabase {
	/**
	 * Filled by loadLevel. Its id is the row id that saveLevel and skipLevel expect.
	 */
	public LevelInfo levelInfo;
	/**
	 * Filled by loadWorld. Its score field carries the MapWorld row id, not a score, and loadLevel
	 * uses it as the world key.
	 */
	public Board worldInfo;
	private final Context context; 

	private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
	
	/**
	 * Only creates the empty holders. No database is opened until openDatabase is called.
	 */
	public LevelDatabase(Context cont, Activity activity){
		context = cont;

		levelInfo = new LevelInfo();
		worldInfo = new Board();
	}
	
	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		private static final String DATABASE_NAME = "BrainGames_LorriVik";
		/**
		 * Opening a file created with a lower version runs onUpgrade with both numbers.
		 */
		private static final int DATABASE_VERSION = 4;
        
		DatabaseHelper(Context context){
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db){
			// Runs only when no database file exists yet, so both tables are created together, and
			// the new MapLevelWorld already has the MapLevelSkip column.
			db.execSQL("CREATE TABLE MapWorld ("
					+ " id_MapWorld INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " MapWorldLevel INT NOT NULL,"
					+ " MapWorld_unlocked BIT NOT NULL)");
			db.execSQL("CREATE TABLE MapLevelWorld ("
					+ " id_MapLevelWorld INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " id_MapWorld INTEGER NOT NULL,"
					+ " MapLevel INT NOT NULL,"
					+ " MapLevel_unlocked BIT NOT NULL,"
					+ " MapLevelScore INTEGER NOT NULL,"
					+ " MapLevelStar INT NOT NULL,"
					+ " MapLevelSkip BIT NOT NULL)");
			// Sets the shared GameState.wakeLockHeld flag when the tables are first created.
			GameState.wakeLockHeld = true;
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
			Log.w(GameConstants.APP_NAME, "Upgrading database from version " + oldVersion + " to " 
					+ newVersion + ", which will destroy all old data");

			// Only files older than version 2 change schema here, and the tables and rows are
			// kept. The default of 0 lets the NOT NULL column be added to rows that already exist.
			if (oldVersion < 2) {
				// Appear in version 2
				db.execSQL("ALTER TABLE MapLevelWorld ADD COLUMN MapLevelSkip BIT NOT NULL default 0");
			}

			// Sets the shared GameState.paused flag on every upgrade, whatever the versions.
			GameState.paused = true;
		}
	}
	
	/**
	 * Update a level.
	 * @param newLevel the level to update
	 * @return the number of updated rows, or -1 on error
	 */
	public long saveLevel(final LevelInfo newLevel)
	{
		try
		{
			// Only score, stars and the unlock flag are written. The skip flag, world and level
			// number stay as stored.
			ContentValues updtLevelValues = new ContentValues();
			updtLevelValues.put("MapLevelScore", newLevel.score );
			updtLevelValues.put("MapLevelStar", newLevel.stars );
			updtLevelValues.put("MapLevel_unlocked",  newLevel.unlocked);

			// Matches a single row by its row id, normally the one loadLevel put in levelInfo.id.
			// The result is 0 when no row has that id.
			return database.update("MapLevelWorld", updtLevelValues, "id_MapLevelWorld = " + newLevel.id, null);
		} 
		catch ( Exception e )
		{        	
			e.printStackTrace();
		}

		// Reached only after an exception, for example when the database was never opened.
		return -1;
	}

	/**
	 * Insert chapter.
	 *
	 * @param world the world
	 * @return the new row id, or -1 if it already exists or on error
	 */
	private long insertWorld(int world) {
		Cursor cursor;

		try
		{
			long newId = -1;

			// Looks up by world number, not by row id, so a world is inserted at most once.
			cursor = database.query("MapWorld", new String[] { "id_MapWorld" },
					"MapWorldLevel = " + world, 
					null, null, null, null);

			cursor.moveToFirst();

			if ( cursor.getCount() == 0 )
			{
				cursor.close();

				ContentValues newWorld = new ContentValues();
				newWorld.put("MapWorldLevel", world);
				// Only world 1 starts unlocked. For example, world 3 gets false, which is stored
				// as 0.
				newWorld.put("MapWorld_unlocked", world > 1 ? false : true );

				newId = database.insert("MapWorld", null, newWorld);
			}
			else
			{
				cursor.close();
			}

			// Stays -1 when the world already existed, so the same value means both "present" and
			// "error".
			return newId;

		} catch ( Exception e ) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Insert level.
	 *
	 * @param worldId the world id
	 * @param levelId the level id
	 * @return the new row id, or -1 if it already exists or on error
	 */
	private long insertLevel(int worldId, int levelId)
	{
		Cursor cursor;
		try
		{
			long newId = -1;
			// A level is keyed by the pair (MapWorld row id, level number), so the same level
			// number can exist once in each world.
			cursor = database.query("MapLevelWorld", new String[] { "id_MapLevelWorld" },
					"id_MapWorld = " + worldId + " and MapLevel = " + levelId,
					null, null, null, null);
			cursor.moveToFirst();

			if ( cursor.getCount() == 0 )
			{
				cursor.close();

				ContentValues newLevel = new ContentValues();
				newLevel.put("id_MapWorld",  worldId );
				newLevel.put("MapLevel", levelId);
				newLevel.put("MapLevelScore", 0);
				newLevel.put("MapLevelStar", 0);
				newLevel.put("MapLevelSkip", 0);
				// New levels start locked with score, stars and skip all at 0.
				newLevel.put("MapLevel_unlocked", false);

				newId = database.insert("MapLevelWorld", null, newLevel);
			}
			else
				cursor.close();

			return newId;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Load level.
	 *
	 * @param world the world
	 * @param levelId the level id
	 * @return true if the level was loaded
	 */
	public boolean loadLevel(Board world, int levelId)
	{
		boolean bresult = false;

		try
		{
			// world.score is the MapWorld row id set by loadWorld, so loadWorld must have filled
			// this Board first.
			insertLevel(world.score, levelId);
			Cursor cursor = database.query("MapLevelWorld",
			        new String[]{"id_MapLevelWorld, id_MapWorld, MapLevel, MapLevel_unlocked, MapLevelScore, MapLevelStar", "MapLevelSkip" },
					"id_MapWorld = " + world.score + " and MapLevel = " + levelId,
					null, null, null, null);

			// If no row matched, there is no first row, and the getInt calls throw, leaving the
			// result false.
			cursor.moveToFirst();

			// worldLevel comes from the Board's world number, not from the cursor.
			levelInfo.worldLevel = world.levelId;
			levelInfo.id = cursor.getInt(0);
			levelInfo.worldId = cursor.getInt(1);
			levelInfo.level = cursor.getInt(2);
			// The BIT columns hold 0 or 1, and only 1 counts as true.
			levelInfo.unlocked = cursor.getInt(3) == 1;
			levelInfo.score = cursor.getInt(4);
			levelInfo.stars = cursor.getInt(5);
			levelInfo.skipped = cursor.getInt(6) == 1;

			cursor.close();

			bresult = true;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

		return bresult;
	}

	/**
	 * Open the database
	 */
	public void openDatabase(){
		dbHelper = new DatabaseHelper(context);
		
		try{
			// The first call creates the tables, or upgrades an older file, through
			// DatabaseHelper.
			database = dbHelper.getWritableDatabase();
		}catch(Exception e){
			// On failure the error is shown as a toast and `database` stays null, so later calls
			// fall into their catch blocks.
			Toast.makeText(context, "Error open : " + e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Load the chapter in the structure.
	 *
	 * @param chapterId the chapter id
	 * @return true if the chapter was loaded
	 */
	public boolean loadWorld(int chapterId){
		Cursor cursor = null;
		boolean bresult = false;
		
		// If a not existing element, add it to database
		insertWorld(chapterId);
		
		try{
			cursor = database.query("MapWorld",
					new String[] { "id_MapWorld, MapWorldLevel, MapWorld_unlocked" },
					"MapWorldLevel = " + chapterId,
					null, null, null, null);
			
			cursor.moveToFirst();

			// Fills score with the MapWorld row id, levelId with the world number and complete
			// with the unlock flag.
			worldInfo.score = cursor.getInt(0);
			worldInfo.levelId = cursor.getInt(1);
			worldInfo.complete = cursor.getInt(2) == 1;

			cursor.close();

			bresult = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return bresult;
	}

    /**
     * worldId is the MapWorld row id (what loadWorld puts in worldInfo.score), not the world
     * number.
     */
    public long unlockWorld(int worldId) {
        try
        {
            ContentValues updtLevelValues = new ContentValues();
            updtLevelValues.put("MapWorld_unlocked",  true);

            // Returns the number of rows changed, or -1 after an exception.
            return database.update("MapWorld", updtLevelValues, "id_MapWorld = " + worldId, null);
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        return -1;
    }

	/**
	 * Skip level.
	 *
	 * @param nLevel the level row id
	 * @return the number of updated rows, or -1 on error
	 */
	public long skipLevel(int nLevel){

		try
		{
			Log.w( GameConstants.APP_NAME, "id skip : " + nLevel );
			ContentValues updtLevelValues = new ContentValues();
			updtLevelValues.put("MapLevelSkip", true );
			// nLevel is the MapLevelWorld row id, as held in levelInfo.id after loadLevel.
			return database.update("MapLevelWorld", updtLevelValues, "id_MapLevelWorld = " + nLevel, null);
		}catch ( Exception e )
		{
			e.printStackTrace();
		}

		return -1;
	}
	
	/**
	 * Get the sum of all scores
	 *
	 * @return the int
	 */
	public int getTotalScore()
	{
		int total = 0;
		Cursor cursor = null;

		try
		{
			// Adds MapLevelScore over every level of every world in one aggregate row.
			cursor = database.query("MapLevelWorld",
					new String[] { "sum(MapLevelScore)" },
					null,
					null, null, null, null);

			cursor.moveToFirst();
			total = cursor.getInt(0);
			cursor.close();

		} catch ( Exception e ) {
			e.printStackTrace();
			// An error reads as a total of 0, the same as having no score.
			total = 0;
		}

		return total;
	}

}
