/*
 * Rescales the app's display density by comparing the screen's short side with a 1080×1920, 5-inch
 * reference screen. resetDensity overwrites density, densityDpi and scaledDensity on the Context's
 * DisplayMetrics in place. The first density it reads is kept in a static field, so repeated calls
 * start from the device value.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    // 以1080×1920 分辨率为标准
    private static final float BASE_SCREEN_SIZE_W = 1080;
    private static final float BASE_SCREEN_SIZE_H = 1920;
    // 以密度 160 为基准
    private static final float BASE_SCREEN_DENSITY = 160;
    // 1080*1920手机在英寸下的对角值
    private static final float BASE_SCREEN_INCHES = 5f;

    // 适配后保存真实数据
    private static float ORIGINAL_DENSITY = -1;


    /**
     * Description 适配
     */
    public static void resetDensity(Context context) {
        // 第一步 根据分辨率比例计算相对密度
        DisplayMetrics dMetrics = context.getResources().getDisplayMetrics();

        float screenShortSide = Math.min(dMetrics.widthPixels, dMetrics.heightPixels);
        float baseShortSide = Math.min(BASE_SCREEN_SIZE_W, BASE_SCREEN_SIZE_H);
        float resolutionScale = screenShortSide / baseShortSide;

        // 第二步 根据标准屏幕的对角线尺寸计算密度比例
        // 1080*1920 屏幕对角线的像素数

        float baseDiagonalPixels = (float) Math.sqrt(BASE_SCREEN_SIZE_W * BASE_SCREEN_SIZE_W +
                BASE_SCREEN_SIZE_H * BASE_SCREEN_SIZE_H);
        // Reference scale: sqrt(1080² + 1920²) ≈ 2202.9 px, divided by 5 in ≈ 440.6 px per inch,
        // divided by 160 ≈ 2.754.
        float diagonalDensityScale = (baseDiagonalPixels / BASE_SCREEN_INCHES) / BASE_SCREEN_DENSITY;

        // 相对密度
        float relativeDensity = resolutionScale * diagonalDensityScale;

        // Only the first call records the density. Later calls read the value this method already
        // wrote, so without this guard each call would damp against a changed baseline.
        if (ORIGINAL_DENSITY == -1) {
            ORIGINAL_DENSITY = dMetrics.density;
        }

        // Example: 1440×2560 gives 1.333 × 2.754 ≈ 3.672. With a device density of 3.5 this
        // becomes 3.5 + 0.172 × 0.8 ≈ 3.638, and densityDpi is 582.
        if (relativeDensity > ORIGINAL_DENSITY) {
            // 超出原始密度的部分只取 80%
            relativeDensity = ORIGINAL_DENSITY + (relativeDensity - ORIGINAL_DENSITY) * 0.8f;
        }

        // 第三步改变App在相对密度下的密度值
        dMetrics.density = relativeDensity;
        dMetrics.densityDpi = (int) (relativeDensity * BASE_SCREEN_DENSITY);
        dMetrics.scaledDensity = relativeDensity;
    }

}
