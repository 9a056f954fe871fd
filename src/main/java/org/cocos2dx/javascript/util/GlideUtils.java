/*
 * Wraps Glide 3 request chains for loading URLs, drawable resources and GIFs into ImageViews or
 * custom targets, with fixed options such as source-only disk caching, centre crop, circle crop,
 * brightness filtering, cross-fade and placeholder/error images. Most loaders tie the request to
 * the given Activity or Context and catch any exception thrown while building it, logging it
 * instead. pauseRequests and resumeRequests act on the request manager of the Context they
 * receive. loadGifOrPicToImageVIew chooses between the GIF loader and a filtered bitmap load based
 * on the URL suffix.
 */
package org.cocos2dx.javascript.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation;

import org.cocos2dx.javascript.MyApp;

public class GlideUtils {

    private static final String TAG = "ImageLoadUtils";

    /**
     * Stops starting new loads for requests made with this Context until resumeRequests is called
     * with the same Context.
     */
    public static void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    public static void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }

    /**
     * Uses the application-wide Context, so this request follows the application lifecycle instead
     * of an activity's. pauseRequests on an activity does not affect it. No try/catch is used
     * here, so a null url throws from trim() to the caller.
     */
    public static void loadBitmapListener(String url, SimpleTarget<Bitmap> target) {
        Glide.with(MyApp.getSingleInstance())
                .load(url.trim())
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(target);
    }

    /**
     * mContext is cast to Activity, so any other Context type throws ClassCastException. override
     * fixes the decoded size to width×height instead of the ImageView's size.
     * DiskCacheStrategy.SOURCE keeps only the original download on disk, so each load re-decodes
     * and resizes it.
     */
    public static void loadImageWitdSize(Context mContext, ImageView imageView, String url, int width, int height) {
        Glide.with((Activity) mContext)
                .load(url.trim())
                .asBitmap()
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * Trims url and delegates to loadImageWitdSize. That method trims again, which has no further
     * effect.
     */
    public static void loadPicSizeImage(Context mContext, ImageView imageView, String url, int width, int height) {
        loadImageWitdSize(mContext, imageView, url.trim(), width, height);
    }

    /**
     * Loads the bitmap into a SimpleTarget at original size first. When it is ready, a second
     * request for the same url is started into imageView, so the view is only filled after the
     * first load succeeds.
     */
    public static void LoadGlide(final Activity activity, final String url, final ImageView imageView) {
        try{
            Glide.with(activity)
                    .load(url.trim())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                            // This second request uses url as passed, untrimmed, without
                            // centerCrop or an explicit disk cache strategy.
                            Glide.with(activity)
                                    .load(url)
                                    .asBitmap()
                                    .into(imageView);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                        }
                    });
        }catch (Exception e){
            Log.i("glideLoadException","glide加载异常,可能activity已经关闭" + e.toString());
        }
    }

    /**
     * Applies BrightnessFilterTransformation with a 100 ms cross-fade.
     */
    public static void LoadGlideCustom(final Activity activity, final String url, final ImageView imageView) {
        try{
            // A url that is empty after trimming returns before any request is made, so imageView
            // keeps whatever it showed before. A null url makes trim() throw, which the catch
            // below logs.
            if (StringUtils.isEmpty(url.trim())) return;
            Glide.with(activity)
                    .load(url.trim())
                            .bitmapTransform(new BrightnessFilterTransformation(activity))
                    .crossFade(100)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }catch (Exception e){
            Log.i("glideLoadException","glide加载异常,可能activity已经关闭" + e.toString());
        }
    }

    /**
     * Builds the same request as LoadGlideCustom: the same early return, brightness filter and 100
     * ms fade, with no placeholder or error image.
     */
    public static void LoadGlideCustomNoDefaultIcon(final Activity activity, final String url, final ImageView imageView) {
        try{
            if (StringUtils.isEmpty(url.trim())) return;
            Glide.with(activity)
                    .load(url.trim())
                    .bitmapTransform(new BrightnessFilterTransformation(activity))
                    .crossFade(100)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }catch (Exception e){
            Log.i("glideLoadException","glide加载异常,可能activity已经关闭" + e.toString());
        }
    }

    /**
     * Accepts any Context, unlike the Activity-only variants. asBitmap means a GIF url shows its
     * first frame only.
     */
    public static void LoadGlideBitmap(Context mContext, String url, ImageView imageView) {
        try{
            Glide.with(mContext)
                    .load(url.trim())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }catch (Exception e){
            Log.i("glideLoadException","glide加载异常,可能activity已经关闭" + e.toString());
        }
    }

    /**
     * resId is shown while loading and again if the load fails.
     */
    public static void LoadGlideBitmapWithDefaultIcon(Activity activity, String url, ImageView imageView, int resId) {
        try{
            Glide.with(activity)
                    .load(url.trim())
                    .asBitmap()
                    .error(resId)
                    .placeholder(resId)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }catch (Exception e){
            Log.i("glideLoadException","glide加载异常,可能activity已经关闭" + e.toString());
        }
    }


    /**
     * Loads the bitmap cut to a circle by CropCircleTransformation.
     */
    public static void LoadGlideBitmapRound(Activity activity, String url, ImageView imageView) {
        try{
            Glide.with(activity)
                    .load(url.trim())
                    .asBitmap()
                    .transform(new CropCircleTransformation(activity))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }catch (Exception e){
            Log.i("glideLoadException","glide加载异常,可能activity已经关闭" + e.toString());
        }
    }

    /**
     * Builds the same circle-cropped request as the three-argument overload above.
     */
    public static void LoadGlideBitmapRound(Activity activity, String url, ImageView imageView, int position) {
        try{
            Glide.with(activity)
                    .load(url.trim())
                    .asBitmap()
                    .transform(new CropCircleTransformation(activity))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }catch (Exception e){
            Log.i("glideLoadException","glide加载异常,可能activity已经关闭" + e.toString());
        }
    }

    /**
     * Loads a drawable resource decoded as a GIF and centre-cropped. The url overload below does
     * not trim its url and has no centerCrop.
     */
    public static void LoadGlideGif(Activity activity, final int resId, ImageView imageView) {
        try{
            Glide.with(activity)
                    .load(resId)
                    .asGif()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }catch (Exception e){
            Log.i("glideLoadException","glide加载异常,可能activity已经关闭" + e.toString());
        }
    }

    public static void LoadGlideGif(Activity activity, String url, ImageView imageView) {
        try{
            Glide.with(activity)
                    .load(url)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }catch (Exception e){
            Log.i("glideLoadException","glide加载异常,可能activity已经关闭" + e.toString());
        }
    }

    /**
     * Like the resource GIF overload above, but shows drawable id as both the placeholder and the
     * error image.
     */
    public static void LoadGlideGif(Activity activity, final int resId, ImageView imageView, int id) {
        try{
            Glide.with(activity)
                    .load(resId)
                    .asGif()
                    .error(id)
                    .centerCrop()
                    .placeholder(id)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }catch (Exception e){
            Log.i("glideLoadException","glide加载异常,可能activity已经关闭" + e.toString());
        }
    }

    /**
     * Omits asBitmap and asGif, so Glide picks the resource type itself. An animated source can
     * then play in the view.
     */
    public static void LoadGlideTWO(Activity activity, String url, ImageView imageView) {
        try{
            Glide.with(activity)
                    .load(url.trim())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }catch (Exception e){
            Log.i("glideLoadException","glide加载异常,可能activity已经关闭" + e.toString());
        }

    }


    /**
     * dontAnimate replaces the placeholder with the result without a transition. id is used for
     * both the placeholder and the error image.
     */
    public static void LoadGlideMoRenTu(Activity activity, String url, ImageView imageView,int id) {
        try{
        Glide.with(activity)
                .load(url.trim())
                .dontAnimate()
                .error(id)
                .placeholder(id)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
        }catch (Exception e){
            Log.i("glideLoadException","glide加载异常,可能activity已经关闭" + e.toString());
        }
    }

    /**
     * Glide加载图片到ImageView上后，对图片设置滤镜，BitmapTransformation类是一个变换图形外观的方法类，
     * 使用它，实现操作的复写方法 transform ()，对图片进行各种变换；
     */
    public static void loadShapeToImageView(Context mContext, String url, ImageView imageView, int animTime, Transformation transformation) {
        try{
            Glide.with(mContext).load(url.trim()).bitmapTransform(transformation).crossFade(animTime)
                    .into(imageView);
        }catch (Exception e){
            Log.i("glideLoadException","glide加载异常,可能activity已经关闭" + e.toString());
        }
    }

    /**
     * 圆形
     */
    public static void loadClipdToImageView(Context mContext, String url, ImageView imageView, int animTime) {
        try{
            Glide.with(mContext).load(url.trim()).bitmapTransform(new CropCircleTransformation(mContext)).crossFade(animTime)
                    .into(imageView);
        }catch (Exception e){
            Log.i("glideLoadException","glide加载异常,可能activity已经关闭" + e.toString());
        }
    }

    /**
     * The choice is a case-sensitive suffix test: "x.gif" goes to LoadGlideGif, while "x.GIF" or a
     * null url take the brightness-filtered branch. The GIF branch casts context to Activity. The
     * other branch has no try/catch, so exceptions thrown while building the request reach the
     * caller.
     */
    public static void loadGifOrPicToImageVIew(Context context, String url, ImageView imageView) {
        if (url != null && url.endsWith(".gif")) {
            LoadGlideGif((Activity) context, url, imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .bitmapTransform(new BrightnessFilterTransformation(context))
                    .crossFade(100)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }
    }

}
