/*
 * Process-wide runtime flags and a main-thread Handler kept as public static fields, plus per-game
 * state codes in a synchronized map keyed by game id.
 */
package cn.uc.paysdk.lib.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 运行状态与主线程 Handler
 */
public class ThreadExecutor {
    public static long initStartTime = 0;
    public static boolean initialized = false;
    public static boolean ready = false;
    public static boolean paused = false;
    public static boolean ispInitFailed = false;
    /**
     * Bound to the main looper at class load, so runnables posted from any thread run on the UI
     * thread.
     */
    public static Handler uiHandler = new Handler(Looper.getMainLooper());

    // 每个游戏的状态
    public static final Map<String, Integer> gameStates =
            Collections.synchronizedMap(new HashMap<String, Integer>());

    public static void setGameState(String gameId, int state) {
        // Replaces any earlier state for the game; single puts and gets are synchronized, but
        // iterating over the map still needs a lock on it.
        gameStates.put(gameId, state);
    }
}
