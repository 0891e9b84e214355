/*
 * Builds one StageLayout per round, rounds 1 to GameConstants.MAX_ROUNDS_O inclusive, all for the
 * level passed to the constructor.
 */
package com.lorrivik.Cerebrum;

import java.util.ArrayList;

public class TileList {
  
	public ArrayList<StageLayout>  tiles = new ArrayList<StageLayout>();

  public TileList(int highestLevel) 
  {
  	populate(highestLevel);
  }

  // ----------------------------------------------------------
  // fill an arraylist with StageLayouts for the indicated level
  // ---------------------------------------------------------
  private void populate( int level ) 
  {
    // Clearing first leaves the list holding only this level's rounds.
    tiles.clear();
    for( int k = 1 ; k <= GameConstants.MAX_ROUNDS_O; k++ ) 
    {
      StageLayout tile = new StageLayout( level , k );
      tiles.add( tile );
    }
  }
  
}
