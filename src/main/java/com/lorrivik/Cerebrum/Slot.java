/*
 * A numbered slot holding three values that start at -1, plus hit and miss counters.
 */
package com.lorrivik.Cerebrum;

/**
 * 
 * @CONTEXT   // para manejar los Slot
 * 
 */
public class Slot {

	public int id;
	public int firstValue  = -1;
	public int secondValue = -1;
	public int thirdValue  = -1;
	
	public int hitCount    = 0;
	public int missCount   = 0;

	  public Slot ( int tid )    // constructor
	  {
	    id         = tid;
	    firstValue = -1;
	    secondValue= -1;
	    thirdValue = -1;
	    missCount  = 0;
	  }
	  
	  /**
	   * Only thirdValue is checked, so a slot counts as unset until that value is non-negative.
	   */
	  boolean isUnset() 
	  {
	    return (thirdValue < 0 );
	  }
}
