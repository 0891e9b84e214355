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
		GameState.listener.loadBoard(levelId);
		score   = GameState.listener.board.score;
		complete= GameState.listener.board.complete;
		fillCells();
	}
	
	 /**
	   * En esta clase se llena un cuadricule con cada tile  
	   * utilizando el patron del nivel
	   */
	private void fillCells()
	{
		cells.clear();
		
		// Cell ids run 1 to GameConstants.MAX_GRID_SIZE inclusive. loadCell overwrites
		// listener.cell on every pass, so its fields are copied into a fresh LevelInfo before the
		// next call.
		for(int k=1; k<=GameConstants.MAX_GRID_SIZE; k++)
		{
			LevelInfo cell = new LevelInfo();
			GameState.listener.loadCell(this,k);
			
			cell.id          = GameState.listener.cell.id;
			cell.level       = GameState.listener.cell.level;
			cell.score       = GameState.listener.cell.score;
			cell.bestScore   = GameState.listener.cell.bestScore;
			cell.time        = GameState.listener.cell.time;
			cell.hits        = GameState.listener.cell.hits;
			cell.misses      = GameState.listener.cell.misses;
			cell.locked      = GameState.listener.cell.locked;
			cells.add( cell );
		}
		
	}

}
