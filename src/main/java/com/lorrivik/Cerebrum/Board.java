package com.lorrivik.Cerebrum;

import java.util.ArrayList;

/**
 * @Context Clase especifica para manejo del tablero , 
 *          manejo de los cuadricules que lo conforman
 */
public class Board 
{
	int                          score;
	public ArrayList<LevelInfo>  cells     = new ArrayList<LevelInfo>();
	int                          levelId;
	boolean                       complete;
	
	public Board()
	{
		score   = 0;
		levelId = 0;
		complete= false;
	}

	 /**
	   *  En este constructor se llena un tablero con el nivel indicado
	   *@param  lev
	   */
	public Board( int lev )
	{
		levelId = lev;
		
		// carga los datos del tablero del nivel
		GameState.database.loadWorld(levelId);
		score   = GameState.database.worldInfo.score;
		complete= GameState.database.worldInfo.complete;
		fillCells();
	}
	
	 /**
	   * En esta clase se llena un cuadricule con cada tile  
	   * utilizando el patron del nivel
	   */
	private void fillCells()
	{
		cells.clear();
		
		// Cell ids run 1 to GameConstants.MAX_GRID_SIZE inclusive. loadLevel overwrites
		// listener.levelInfo on every pass, so its fields are copied into a fresh LevelInfo before the
		// next call.
		for(int k=1; k<=GameConstants.MAX_GRID_SIZE; k++)
		{
			LevelInfo cell = new LevelInfo();
			GameState.database.loadLevel(this,k);
			
			cell.id          = GameState.database.levelInfo.id;
			cell.worldId     = GameState.database.levelInfo.worldId;
			cell.worldLevel  = GameState.database.levelInfo.worldLevel;
			cell.level       = GameState.database.levelInfo.level;
			cell.unlocked    = GameState.database.levelInfo.unlocked;
			cell.score       = GameState.database.levelInfo.score;
			cell.stars       = GameState.database.levelInfo.stars;
			cell.skipped     = GameState.database.levelInfo.skipped;
			cells.add( cell );
		}
		
	}

}
