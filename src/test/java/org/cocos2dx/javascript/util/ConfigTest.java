/*
 * Exercises Config's stored user values in the test application. Unset keys read as empty strings
 * or false, each setter's value reads back through its getter, and the gender flag records whether
 * a gender was chosen separately from which one.
 */
package org.cocos2dx.javascript.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.cocos2dx.javascript.MyApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void unsetValuesReadEmptyAndFalse() {
        // Nothing has been stored yet, so each getter falls back to its default.
        assertEquals("", Config.getAppCookie());
        assertEquals("", Config.getuser_id());
        assertEquals("", Config.getneedinfo());
        assertFalse(Config.getIsMan());
        assertFalse(Config.getHasFenXiang());
        assertFalse(Config.hasGender());
    }

    @Test
    public void keepsEachValueInItsOwnPreferences() {
        // Every value is set before any is read back, so two values sharing a key would overwrite
        // each other and fail the checks.
        Config.setAppCookie("c=1");
        Config.setuser_id("42");
        Config.setmobile("13800000000");
        Config.setinvite_code("ABC");
        Config.setis_new("1");
        Config.setUserName("Tom");
        Config.setis_vip("0");
        Config.setcanUnlock("yes");
        Config.setHasFenXiang(true);
        Config.setneedInfo("n");
        Config.settopAD("ad");

        // The cookie is checked in its store directly: the preferences file "AppCookie", key
        // "cookie".
        assertEquals("c=1", MyApp.getSingleInstance()
                .getSharedPreferences("AppCookie", Context.MODE_PRIVATE).getString("cookie", null));
        assertEquals("42", Config.getuser_id());
        assertEquals("13800000000", Config.getmobile());
        assertEquals("ABC", Config.getinvite_code());
        assertEquals("1", Config.getis_new());
        assertEquals("Tom", Config.getUserName());
        assertEquals("0", Config.getis_vip());
        assertEquals("yes", Config.getcanUnlock());
        assertTrue(Config.getHasFenXiang());
        assertEquals("n", Config.getneedinfo());
        assertEquals("ad", Config.gettopAD());
        assertEquals("c=1", Config.getAppCookie());
    }

    @Test
    public void tellsAndClearsTheChosenGender() {
        Config.setIsMan(false);
        // Choosing false still counts as having a gender.
        assertTrue(Config.hasGender());
        assertFalse(Config.getIsMan());

        Config.setIsMan(true);
        assertTrue(Config.getIsMan());

        Config.delGender();
        assertFalse(Config.hasGender());
        // After delGender both read false again.
        assertFalse(Config.getIsMan());
    }
}
