/*
 * Holds five slots with ids 1 to 5, added in order, and reports whether all of them are still
 * unset.
 */
package com.lorrivik.Cerebrum;

import android.content.Context;

import java.util.ArrayList;

/**
 * 
 * @CONTEXT  // para manejar los slots 
 * 
 */

public class Slots 
{
    public  ArrayList<Slot>  slots = new ArrayList<Slot>();
    
    public Slots() 
    {
        Slot slot;
        
        slot = new Slot(1);
        slots.add(slot);
        slot = new Slot(2);
        slots.add(slot);
        slot = new Slot(3);
        slots.add(slot);
        slot = new Slot(4);
        slots.add(slot);
        slot = new Slot(5);
        slots.add(slot);
    }

	public void attachContext(Context context) 
	{
		
	}
	
	/**
	 * The loop stops at the first set slot and returns false; if the list is empty, the result is
	 * true.
	 */
	boolean allUnset()
    {
       boolean retVal = true;
       if ( slots != null ) 
       {
          for (int i =0; i<slots.size(); i++ ) 
          {
              retVal = slots.get(i).isUnset();
              if ( !retVal ) 
              { 
                  break;
              }
          }
       }
       return retVal;
    }
  
}
