package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Cocos2d-x engine's activity, with only what this app calls. The engine runs
 * the game on its GL thread; here that thread is one worker thread.
 */
public class Cocos2dxActivity extends Activity {
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor();

    public void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }
}
