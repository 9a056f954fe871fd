/*
 * Starts the game's activity, registers it in MyApp for code that needs the running activity, and
 * adjusts the screen density. It resumes the engine once the permission request with code 1 is
 * answered.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.appActivity = this;
        ScreenUtil.resetDensity(this);
    }

    /**
     * AudioRecorder paused the game before asking for permissions (request code 1); it resumes
     * once the answer comes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // The script is handed to the engine's GL thread rather than run on the UI thread that
            // delivers this callback.
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("cc.game.resume()");
                }
            });
        }
    }
}
