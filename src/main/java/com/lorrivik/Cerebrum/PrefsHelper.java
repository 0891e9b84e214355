/*
 * Static helpers read and write values kept in the app's SharedPreferences file named by
 * GameConstants.PREFS_NAME: a bought-lives count, the sound setting held in
 * GameState.soundEnabled, and integer levels or boolean flags stored under keys the caller
 * supplies. Each writer commits its change, then calls dataChanged on GameState.backupManager when
 * that manager is set, so the backup service knows the data changed. Every method catches any
 * exception and logs a warning, and the readers then return a default instead (0, false or -1).
 * loadSettings alone reads the default preferences file rather than the named one.
 */
package com.lorrivik.Cerebrum;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * 
 * @context   // solamente para leer y grabar PARAMETROS persistentes 
 *                en SharedPreferences  nUM DE INTENTOS , NIVELES ALCANZADOS y musica activada  
 * 
 */

public class PrefsHelper 
{
	public static void saveLiveBuy(Context context, int liveCount)
	{
		try
		{
			if (context != null) 
			{
				SharedPreferences settings = context.getSharedPreferences(GameConstants.PREFS_NAME, 0);
				if (settings != null) 
				{
					// Negative counts are clamped, so -3 is stored as 0, while 0 and positive
					// values are stored unchanged.
					if (liveCount < 0 ) liveCount = 0;

					SharedPreferences.Editor editor = settings.edit();
					editor.putInt(GameConstants.LIFE_BUY_KEY, liveCount);
					// commit writes synchronously before the backup notice below, so the backup
					// sees the new value.
					editor.commit();
					
					//--- GUARDAR BACKUP EN LA NUBE
					if(GameState.backupManager!=null)
						GameState.backupManager.dataChanged();
					
				}
			}
		} 
		catch (Exception e) 
		{
			Log.w(GameConstants.APP_NAME, "error save_Live_Buy : " + e.toString());
		}
	}
	
	public static int getLiveBuy(Context context) 
	{
        try 
        {
            if (context != null) 
            {
                SharedPreferences settings = context.getSharedPreferences(GameConstants.PREFS_NAME, 0);
                if (settings != null) 
                {
                    // An unwritten key also yields 0, the same as the null-context and error
                    // fallbacks, so callers cannot tell an unset count from a saved zero.
                    return settings.getInt(GameConstants.LIFE_BUY_KEY, 0);
                }
            }
        } 
        catch (Exception e) 
        {
        	Log.w(GameConstants.APP_NAME, "error get_Live_Buy : " + e.toString());
        }
        return 0;
	}
	
	public static void saveParams(Context context)
	{
		try 
		{
			if (context != null) 
			{
				SharedPreferences settings = context.getSharedPreferences(GameConstants.PREFS_NAME, 0);
				if (settings != null) 
				{
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean(GameConstants.SOUND_GAMES_KEY, GameState.soundEnabled);
					editor.commit();
					//--- GUARDAR BACKUP EN LA NUBE
					if(GameState.backupManager!=null)
						GameState.backupManager.dataChanged();
				}
			}
		} 
		catch (Exception e) 
		{
			Log.w(GameConstants.APP_NAME, "error save_Param : " + e.toString());
		}
	}
	
	public static void initParams(Context context)
	{
        try 
        {
            if (context != null) 
            {
                SharedPreferences settings = context.getSharedPreferences(GameConstants.PREFS_NAME, 0);
                if (settings != null)
                {
                    // Sound defaults to enabled when nothing was saved; with a null context or an
                    // error, GameState.soundEnabled keeps whatever value it already had.
                    GameState.soundEnabled = settings.getBoolean(GameConstants.SOUND_GAMES_KEY, true);
                }
            }
        } 
        catch (Exception e) 
        {
        	Log.w(GameConstants.APP_NAME, "error init_Param : " + e.toString());
        }
	}

	/**
	 * delta is written as the full new value for the key, replacing any earlier value rather than
	 * being added to it.
	 */
	public static void saveLevelReached(Context context, String preference,int delta)
	{
		try 
		{
			if (context != null) 
			{
				SharedPreferences settings = context.getSharedPreferences(GameConstants.PREFS_NAME, 0);
				if (settings != null) 
				{
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt(preference, delta);
					editor.commit();
					
					//--- GUARDAR BACKUP EN LA NUBE
					if(GameState.backupManager!=null)
						GameState.backupManager.dataChanged();
				}
			}
		} 
		catch (Exception e) 
		{
			Log.w(GameConstants.APP_NAME, "error Save_Level_Reached : " + e.toString());
		}
	}
	
public static void saveLevelFlag(Context context, String preference)
{
	try 
	{
		if (context != null) 
		{
			SharedPreferences settings = context.getSharedPreferences(GameConstants.PREFS_NAME, 0);
			if (settings != null) 
			{
				SharedPreferences.Editor editor = settings.edit();
				// Only true is ever written; none of these helpers writes false, so a set flag
				// stays set.
				editor.putBoolean(preference, true);
				editor.commit();
				
				//--- GUARDAR BACKUP EN LA NUBE
				if(GameState.backupManager!=null)
					GameState.backupManager.dataChanged();
			}
		}
	} 
	catch (Exception e) 
	{
		Log.w(GameConstants.APP_NAME, "error Save_Level_Reached : " + e.toString());
	}

}	
	  
	public static boolean getLevelFlag(Context context,String preference)
	{
        try 
        {
        	boolean flag = false;
            if (context != null) 
            {
                SharedPreferences settings = context.getSharedPreferences(GameConstants.PREFS_NAME, 0);
                if (settings != null) 
                {
                     flag = settings.getBoolean(preference,false); 
                }
                // A non-null context whose preferences come back null still returns false here.
                return flag;
            }
        } 
        catch (Exception e) 
        {
        	Log.w(GameConstants.APP_NAME, "error Get_Level_Reached : " + e.toString());
        }
        return false;
	}

public static int getLevelReached(Context context, String preference) 
{
    try 
    {
        if (context != null) 
        {
            SharedPreferences settings = context.getSharedPreferences(GameConstants.PREFS_NAME, 0);
            if (settings != null) 
            {
                // -1 marks a key never written, and it is also the null-context and error
                // fallback, which keeps it apart from a saved level 0.
                return settings.getInt(preference, -1);
            }
        }
    } 
    catch (Exception e) 
    {
    	Log.w(GameConstants.APP_NAME, "error Get_Level_Reached : " + e.toString());
    }
    return -1;
}
	
	public static void loadSettings(Context context)
	{
        try 
        {
            if (context != null) 
            {
                // This is the default preferences file, not PREFS_NAME, so values written by the
                // save methods above are not read here; GameState.vibrate gets the stored boolean,
                // or true when absent.
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                if (settings != null) 
                {
        		    GameState.vibrate          = settings.getBoolean(GameConstants.CLOUD_SAVE_KEY, true);
                }
            }
        }
        catch (Exception e) 
        {
        	Log.w(GameConstants.APP_NAME, "error LoadGamesSettings : " + e.toString());
        }
    }
  
}
