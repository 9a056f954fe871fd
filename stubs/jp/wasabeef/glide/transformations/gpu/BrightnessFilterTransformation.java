package jp.wasabeef.glide.transformations.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Stand-in for BrightnessFilterTransformation of the glide-transformations library, whose
 * releases for Glide 3 are not served: redraws the bitmap on the CPU through a brightness colour
 * matrix instead of a GPU filter. Brightness runs from -1 to 1; the Context constructor gives the
 * filter's default, 0, which leaves the colours as they are.
 */
public class BrightnessFilterTransformation extends BitmapTransformation {
    private final float brightness;

    public BrightnessFilterTransformation(Context context) {
        super(context);
        brightness = 0f;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        float shift = brightness * 255;
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                1, 0, 0, 0, shift,
                0, 1, 0, 0, shift,
                0, 0, 1, 0, shift,
                0, 0, 0, 1, 0})));

        Bitmap result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(),
                Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public String getId() {
        return "BrightnessFilterTransformation(brightness=" + brightness + ")";
    }
}
