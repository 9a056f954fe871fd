package org.cocos2dx.javascript;

import android.app.Application;

import com.norrilor.lp3ex.AudioRecog;

public class MyApp extends Application {
    private static MyApp singleInstance;
    /**
     * The running activity; the recorder asks for permissions and talks to the engine through it.
     */
    public static AppActivity appActivity;

    public static MyApp getSingleInstance() {
        return singleInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        singleInstance = this;
        // Loading the recogniser's model takes seconds, so it is done at start, off the main
        // thread: the first reading is then recognised within RecorderUtil.stopRec's wait.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AudioRecog.getInstance();
            }
        }).start();
    }
}
