package org.cocos2dx.javascript.util;

/**
 * Every method has an empty body, so these calls log nothing whatever DEBUG is.
 */
public class LogUtils {
    private static final boolean DEBUG = false;
    private static final String TAG = "WANG";

    public static void e(String text) {
    }

    public static void e(String TAG,String text) {
    }

    public static void ee(String text) {
    }

    public static void eonly(String text) {
    }

    public static void i(String text) {
    }

    public static void i(String TAG,String text) {
    }

    public static void v(String text) {
    }

    public static void v(String TAG,String text) {
    }

}
