/*
 * Loads a small red PNG and a green GIF from test resources into 40×40 image views through each
 * GlideUtils helper and checks the pictures shown. Native graphics mode gives real pixels to
 * compare. Glide hands its results over on the main looper, so each check first calls loaded,
 * which idles that looper until the request kept in the view's tag has completed or failed, for at
 * most 5 s. bitmap then takes the pixels out of whichever drawable type Glide set.
 */
package org.cocos2dx.javascript.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicReference;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideUtilsTest {
    /**
     * File paths of the test resources, passed where the helpers take a URL.
     */
    private static final String PNG = GlideUtilsTest.class.getResource("/images/red.png").getPath();
    private static final String GIF = GlideUtilsTest.class.getResource("/images/green.gif").getPath();

    private AppActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.setupActivity(AppActivity.class);
    }

    @Test
    public void loadsPlainSizedAndBitmapImages() {
        ImageView plain = imageView();
        GlideUtils.LoadGlideTWO(activity, PNG, plain);
        ImageView twice = imageView();
        GlideUtils.LoadGlide(activity, PNG, twice);
        ImageView sized = imageView();
        GlideUtils.loadPicSizeImage(activity, sized, PNG, 8, 8);
        final AtomicReference<Bitmap> target = new AtomicReference<>();
        GlideUtils.loadBitmapListener(PNG, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                target.set(resource);
            }
        });

        assertTrue(loaded(plain).getDrawable() instanceof GlideBitmapDrawable);
        // Reading the source's colour at (20, 15) shows the image arrived with its colours intact.
        assertEquals(Color.rgb(220, 40, 40), bitmap(loaded(twice)).getPixel(20, 15));
        // The requested 8×8 size wins over the 40×40 view.
        assertEquals(8, bitmap(loaded(sized)).getWidth());
        // The bitmap target has no view, so await polls the reference instead of a tag.
        assertNotNull(await(target));
    }

    @Test
    public void showsTheErrorImageWhenTheLoadFails() {
        ImageView view = imageView();
        GlideUtils.LoadGlideMoRenTu(activity, "/no/such/image.png", view, android.R.drawable.ic_delete);

        // The request failed for the missing file, and the view shows the error drawable that was
        // given.
        assertTrue(((Request) loaded(view).getTag()).isFailed());
        assertEquals(android.R.drawable.ic_delete, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void picksTheGifPathByName() {
        ImageView gif = imageView();
        GlideUtils.loadGifOrPicToImageVIew(activity, GIF, gif);
        ImageView png = imageView();
        GlideUtils.loadGifOrPicToImageVIew(activity, PNG, png);

        // The .gif path is decoded as an animation and the .png path as a still bitmap.
        assertTrue(loaded(gif).getDrawable() instanceof GifDrawable);
        assertEquals(Color.rgb(220, 40, 40), bitmap(loaded(png)).getPixel(20, 15));
    }

    @Test
    public void cutsImagesToCircles() {
        ImageView clipped = imageView();
        GlideUtils.loadClipdToImageView(activity, PNG, clipped, 0);
        ImageView round = imageView();
        GlideUtils.LoadGlideBitmapRound(activity, PNG, round);
        ImageView shaped = imageView();
        GlideUtils.loadShapeToImageView(activity, PNG, shaped, 0, new CropCircleTransformation(activity));

        for (ImageView view : new ImageView[]{clipped, round, shaped}) {
            Bitmap circle = bitmap(loaded(view));
            // Each helper yields a square with a transparent corner and the red kept at its
            // centre.
            assertEquals(circle.getWidth(), circle.getHeight());
            assertEquals(Color.TRANSPARENT, circle.getPixel(0, 0));
            assertEquals(Color.rgb(220, 40, 40), circle.getPixel(circle.getWidth() / 2, circle.getHeight() / 2));
        }
    }

    @Test
    public void brightensOnlyAGivenUrl() {
        ImageView view = imageView();
        // A blank URL starts no request, so the view's tag stays null.
        GlideUtils.LoadGlideCustom(activity, " ", view);
        assertNull(view.getTag());

        GlideUtils.LoadGlideCustom(activity, PNG, view);
        assertEquals(Color.rgb(220, 40, 40), bitmap(loaded(view)).getPixel(20, 15));
    }

    @Test
    public void pausesAndResumesRequests() {
        ImageView first = imageView();
        GlideUtils.LoadGlideBitmap(activity, PNG, first);
        loaded(first);
        // The first load completes before the pause, so only the second one is held.
        GlideUtils.pauseRequests(activity);
        ImageView view = imageView();
        GlideUtils.LoadGlideBitmap(activity, PNG, view);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Glide.with(activity).isPaused());
        // While paused, the request exists but does not run.
        assertFalse(((Request) view.getTag()).isRunning());

        GlideUtils.resumeRequests(activity);
        // Resuming lets the held request finish.
        assertNotNull(bitmap(loaded(view)));
    }

    private ImageView imageView() {
        ImageView view = new ImageView(activity);
        // Adding the view to the layout gives it a 40×40 size for Glide to load into.
        activity.addContentView(view, new ViewGroup.LayoutParams(40, 40));
        return view;
    }

    /**
     * Idles the main looper, where Glide hands its results, until the view's request has ended.
     */
    private ImageView loaded(ImageView view) {
        long deadline = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Request request = (Request) view.getTag();
            // A request in neither state yet sends the loop to sleep 10 ms and idle again.
            if (request != null && (request.isComplete() || request.isFailed())) break;
            sleep();
        } while (System.currentTimeMillis() < deadline);
        return view;
    }

    private <T> T await(AtomicReference<T> result) {
        long deadline = System.currentTimeMillis() + 5000;
        // Polls every 10 ms for up to 5 s, idling the main looper, where the target is called.
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        return result.get();
    }

    private static Bitmap bitmap(ImageView view) {
        // getCurrent picks the drawable in use; Glide's own bitmap drawable and a plain
        // BitmapDrawable are each read as a Bitmap.
        Drawable drawable = view.getDrawable().getCurrent();
        return drawable instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable).getBitmap()
                : ((BitmapDrawable) drawable).getBitmap();
    }

    private static void sleep() {
        try {
            // An interrupt is restored rather than dropped, and the deadline loop keeps running.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
