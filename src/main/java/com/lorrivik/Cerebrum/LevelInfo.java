/*
 * Plain data holder for one level's stored state, with public fields and no methods; a new
 * instance is not unlocked and not skipped, has score and stars at 0 and has lives at -1.
 */
package com.lorrivik.Cerebrum;

/**
 * 
 * @CONTEXT  // one level of a world, as LevelDatabase.loadLevel reads it
 * 
 */
public class LevelInfo {

	public int     id;                // id_MapLevelWorld row id
	public int     worldId;           // id_MapWorld row id
	public int     worldLevel;        // world number
	public int     level;             // level number in the world, 1 to 16
	public boolean unlocked = false;  // the level was cleared
	public int     score    = 0;
	public int     stars    = 0;
	public boolean skipped  = false;  // the next level was bought
	public int     lives    = -1;     // lives carried into the stage, -1 = none
}
