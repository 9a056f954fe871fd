/*
 * Persists user session values as static getters and setters over SharedPreferences, all opened
 * through the Context returned by MyApp.getSingleInstance(). Each value lives in its own private
 * preferences file, named after its key except for the cookie, which uses file "AppCookie" and key
 * "cookie". Setters write with apply(), so a getter called right after a setter sees the new value
 * in memory while the disk write finishes in the background. String getters return "" and boolean
 * getters return false when nothing was stored.
 */
package org.cocos2dx.javascript.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.cocos2dx.javascript.MyApp;

public class Config {
    public static final String TAG = "CONFIG";

    /**
     * Stores under file "AppCookie", key "cookie". getAppCookie must open the same file and key,
     * or it reads the "" default.
     */
    public static void setAppCookie(String value) {
        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "AppCookie", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("cookie", value);

        editor.apply();
    }

    /**
     * Returns "" when no cookie was saved, so callers cannot tell an empty stored cookie from a
     * missing one.
     */
    public static String getAppCookie() {

        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "AppCookie", Context.MODE_PRIVATE);
        return sharedPreferences.getString("cookie", "");
    }


    /**
     * Kept in its own file "user_id" rather than alongside the cookie. Clearing one file leaves
     * the others in place.
     */
    public static void setuser_id(String value) {
        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "user_id", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_id", value);

        editor.apply();
    }

    public static String getuser_id() {

        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "user_id", Context.MODE_PRIVATE);
        return sharedPreferences.getString("user_id", "");
    }

    /**
     * The gender flag is stored as a boolean in file "isMan". hasGender, delGender and getIsMan
     * all use this same file and key.
     */
    public static void setIsMan(boolean value) {
        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "isMan", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isMan", value);

        editor.apply();
    }

    /**
     * Needed because getIsMan returns false both for a stored false and for no value at all. Only
     * contains("isMan") tells these cases apart.
     */
    public static Boolean hasGender() {
        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "isMan", Context.MODE_PRIVATE);
        return sharedPreferences.contains("isMan");
    }

    /**
     * Removes only the "isMan" key. After this, hasGender returns false and getIsMan falls back to
     * false.
     */
    public static void delGender() {
        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "isMan", Context.MODE_PRIVATE);


        sharedPreferences.edit().remove("isMan").apply();
        // apply() updates the in-memory map before this line runs, so the logged contains()
        // already reflects the removal even if the disk write is still pending.
        Log.d(TAG, "isMan sp exists " + sharedPreferences.contains("isMan"));
    }

    /**
     * Defaults to false when unset. Call hasGender first if "not chosen" must be handled
     * differently from false.
     */
    public static Boolean getIsMan() {

        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "isMan", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isMan", false);
    }

    /**
     * Stored as a String in file "mobile". No format check is made, so any text, including "", is
     * saved as given.
     */
    public static void setmobile(String value) {
        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "mobile", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mobile", value);

        editor.apply();
    }

    public static String getmobile() {

        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "mobile", Context.MODE_PRIVATE);
        return sharedPreferences.getString("mobile", "");
    }


    /**
     * Same pattern as the other setters, using file and key "invite_code".
     */
    public static void setinvite_code(String value) {
        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "invite_code", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("invite_code", value);

        editor.apply();
    }

    public static String getinvite_code() {

        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "invite_code", Context.MODE_PRIVATE);
        return sharedPreferences.getString("invite_code", "");
    }

    /**
     * is_new is stored as a String, not a boolean. Callers compare the text that getis_new
     * returns, "" when it was never set.
     */
    public static void setis_new(String value) {
        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "is_new", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("is_new", value);

        editor.apply();
    }

    public static String getis_new() {

        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "is_new", Context.MODE_PRIVATE);
        return sharedPreferences.getString("is_new", "");
    }

    /**
     * Uses file and key "user_name", with an underscore that the method name does not have.
     */
    public static void setUserName(String value) {
        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "user_name", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_name", value);

        editor.apply();
    }

    public static String getUserName() {

        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "user_name", Context.MODE_PRIVATE);
        return sharedPreferences.getString("user_name", "");
    }

    /**
     * is_vip is a String flag. getis_vip returns "" when unset, so any check must treat "" as its
     * own case.
     */
    public static void setis_vip(String value) {
        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "is_vip", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("is_vip", value);

        editor.apply();
    }

    public static String getis_vip() {

        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "is_vip", Context.MODE_PRIVATE);
        return sharedPreferences.getString("is_vip", "");
    }

    /**
     * Uses file and key "canUnlock". The read side is getcanUnlock, which defaults to "".
     */
    public static void setcanUnlock(String value) {
        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "canUnlock", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("canUnlock", value);

        editor.apply();
    }

    public static String getcanUnlock() {

        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "canUnlock", Context.MODE_PRIVATE);
        return sharedPreferences.getString("canUnlock", "");
    }

    /**
     * value is a boxed Boolean passed to putBoolean(String, boolean), so a null argument throws
     * NullPointerException on unboxing.
     */
    public static void setHasFenXiang(Boolean value) {
        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "hasFenXiang", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("hasFenXiang", value);

        editor.apply();
    }

    /**
     * Returns false until setHasFenXiang has stored a value.
     */
    public static Boolean getHasFenXiang() {

        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "hasFenXiang", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("hasFenXiang", false);
    }

    /**
     * The method name has a capital I, but the file and key are lowercase "needinfo", matching
     * getneedinfo.
     */
    public static void setneedInfo(String value) {
        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "needinfo", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("needinfo", value);

        editor.apply();
    }

    public static String getneedinfo() {

        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "needinfo", Context.MODE_PRIVATE);
        return sharedPreferences.getString("needinfo", "");
    }

    /**
     * Uses file and key "topAD". Like the other string setters, it overwrites any earlier value.
     */
    public static void settopAD(String value) {
        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "topAD", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("topAD", value);

        editor.apply();
    }

    /**
     * Last getter. It reads file and key "topAD" with the "" default.
     */
    public static String gettopAD() {

        SharedPreferences sharedPreferences = MyApp.getSingleInstance().getSharedPreferences(
                "topAD", Context.MODE_PRIVATE);
        return sharedPreferences.getString("topAD", "");
    }


}
