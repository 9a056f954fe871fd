/*
 * Starts AppActivity on two screen sizes. It checks that the app and the activity are registered
 * in MyApp and that ScreenUtil has set the expected density.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void startsAsTheLauncherAndAdaptsASmallScreen() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);

        assertSame(RuntimeEnvironment.getApplication(), MyApp.getSingleInstance());
        assertSame(activity, MyApp.appActivity);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The qualifiers give xhdpi, density 2, and the activity lowers it to 1.836 on this
        // 360dp-wide screen.
        assertEquals(1.836f, metrics.density, 0.001f);
        // 1.836 × 160 ≈ 293.8, of which only the whole part is kept.
        assertEquals(293, metrics.densityDpi);
        // Text scales exactly with the new density.
        assertEquals(metrics.density, metrics.scaledDensity, 0f);
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp-xhdpi")
    public void takesOnlyPartOfALargeScreensExtraDensity() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);

        // Here the density rises from xhdpi's 2 to 2.603.
        assertEquals(2.603f, activity.getResources().getDisplayMetrics().density, 0.001f);
    }
}
