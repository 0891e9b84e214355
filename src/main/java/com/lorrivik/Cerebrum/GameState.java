/*
 * Holds process-wide game state as static fields shared by every screen: settings slots, sound and
 * mode flags, stage boards, the current chapter and stage, the streak and system service handles.
 * None are set up here beyond their defaults.
 */
package com.lorrivik.Cerebrum;

import android.app.backup.BackupManager;
import android.content.Context;
import android.os.PowerManager;

import com.lorrivik.Cerebrum.common.AdSettings;

import java.util.ArrayList;

public class GameState {
    public static Slots settings;
    public static boolean soundEnabled=true;
    public static boolean vibrate=true;
    public static boolean singlePlayer=true;
    public static ArrayList<Board> levels=new ArrayList<>();
    /**
     * GameSpeedFragment indexes levels and stages with these minus one, so both must be at least 1
     * first.
     */
    public static int currentChapter=0;
    public static int currentStage=0;
    public static TileList session=null;
    public static int streak=0;
    public static AdSettings bgMusic;
    public static boolean isTablet;
    public static boolean hardMode;
    public static PowerManager powerManager;
    public static PowerManager.WakeLock wakeLock;
    public static boolean wakeLockHeld;
    public static boolean paused;
    // --- System services ---
    public static Context context;
    public static LevelDatabase database;
    public static BackupManager backupManager;
}
