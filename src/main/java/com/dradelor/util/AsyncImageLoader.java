/*
 * Loads images for ImageViews on AsyncTask background threads, with URLs normalized to start with
 * "http". Each MyTask fetches through getBitmapByUrl, which reads imageCache and falls back to
 * ImageCache (stored thumbnail first, then remote). Back on the UI thread the task hides any
 * progress view, sets the bitmap, optionally resizes the view to the bitmap's aspect ratio,
 * records it in mMemoryCache and plays a fade-in animation. The thumbnail parameter bit is a field
 * shared by all tasks of one loader.
 */
package com.dradelor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradelor.R;
import com.dalrerio.cache.ImageCache;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

    // 异步图片加载，按地址缓存图片软引用
    private Map<String, SoftReference<Bitmap>> imageCache;
    /**
     * Filled only after a bitmap is displayed and read only through getBitmapFromMemCache; the
     * loading path reads imageCache instead.
     */
    private Map<String, SoftReference<Bitmap>> mMemoryCache;

    private int imageWidth;
    private int imageHeight;

    /**
     * Passed to ImageCache for every load; the five-argument execute overwrites it, which also
     * affects later loads from this loader.
     */
    private int bit = 50;
    private Context context;

    public AsyncImageLoader(Context context) {
        this.context = context;
        init(threadNumber);
    }

    public AsyncImageLoader(Context context, int num) {
        this.context = context;
        init(num);
    }

    /**
     * Field initializers run before the constructor body, so this is already 30 when the
     * one-argument constructor passes it to init.
     */
    private int threadNumber = 30;

    private void init(int num) {
        imageCache = new HashMap<String, SoftReference<Bitmap>>();
        mMemoryCache = new HashMap<String, SoftReference<Bitmap>>();
        Executors.newFixedThreadPool(num);
    }
    
    

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Keeps an existing bitmap while its soft referent is still alive; a key whose referent
        // was collected gets the new bitmap.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, new SoftReference<Bitmap>(bitmap));
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        SoftReference<Bitmap> softBitmap = mMemoryCache.get(key);
        return softBitmap != null ? softBitmap.get() : null;
    }

    public void execute(ImageView imageView, String imgUrl) {
        imgUrl = imgUrl == null ? "" : imgUrl;
        if (!imgUrl.startsWith("http")) {
            imgUrl = "http://" + imgUrl;
        }
        new MyTask(imageView, imgUrl).execute();
    }


    public void execute(ImageView imageView, String imgUrl, boolean fullW) {
        imgUrl = imgUrl == null ? "" : imgUrl;
        if (!imgUrl.startsWith("http")) {
            imgUrl = "http://" + imgUrl;
        }
        new MyTask(imageView, null, imgUrl, fullW).execute();
    }

    public void execute(ImageView imageView, View progressView, String imgUrl, boolean fullW, int bit) {
        this.bit = bit;
        imgUrl = !imgUrl.startsWith("http") ? "http://" + imgUrl : imgUrl;
        new MyTask(imageView, progressView, imgUrl, fullW).execute();
    }

    private void resize(ImageView imageView, Bitmap bitmap) {
        int bitMapWidth = bitmap.getWidth();
        int bitMapHeight = bitmap.getHeight();
        int width = imageView.getWidth();
        if (bitMapWidth == 0 || bitMapHeight == 0 || width == 0)
            return;
        // Keeps the bitmap's aspect ratio at the view's width: a 400x300 bitmap in an
        // 800-pixel-wide view gets height 300/400*800 = 600. The zero check above prevents
        // dividing by zero and sizing a view that has no width yet.
        int height = (int) ((float) bitMapHeight / bitMapWidth * width);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void addBitmapToCache(String key) {
        ImageCache cache = new ImageCache(key);
        Bitmap bitmap = null;
        try {
            // Any exception from the stored-thumbnail lookup is swallowed and treated as a miss,
            // so the remote fetch below runs.
            bitmap = cache.getThumbFromCache(bit);
        } catch (Exception e) {
        }
        if (bitmap == null) {
            bitmap = cache.getThumbFromRemote(bit);
        }
        // Stored even when null, so a failed load still leaves an entry whose get() returns null.
        SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bitmap);
        imageCache.put(key, softBitmap);
    }

    /**
     * Called from doInBackground, so it may do network I/O. A missing entry and an entry whose
     * referent was collected both trigger a fresh load through addBitmapToCache.
     */
    public Bitmap getBitmapByUrl(String imgUrl) {
        SoftReference<Bitmap> softBitmap = imageCache.get(imgUrl);
        if (softBitmap == null) {
            addBitmapToCache(imgUrl);
            softBitmap = imageCache.get(imgUrl);
        }
        Bitmap bitmap = softBitmap != null ? softBitmap.get() : null;
        if (bitmap == null) {
            addBitmapToCache(imgUrl);
            softBitmap = imageCache.get(imgUrl);
        }
        bitmap = softBitmap.get();
        return bitmap;
    }

    private class MyTask extends AsyncTask<Integer, Void, Bitmap> {

        private ImageView imageView;
        private View progressView;
        private String imgUrl;
        private boolean fullW = false;

        public MyTask(ImageView imageView, View progressView, String imgUrl, boolean fullW) {
            // Repeats the prefixing done by execute; a URL that is already prefixed passes through
            // unchanged.
            imgUrl = !imgUrl.startsWith("http") ? "http://" + imgUrl : imgUrl;
            this.imageView = imageView;
            this.progressView = progressView;
            this.imgUrl = imgUrl;
            this.fullW = fullW;
            if (this.progressView != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                this.progressView.setLayoutParams(params);
            }

        }

        public MyTask(ImageView imageView, String imgUrl) {
            imgUrl = !imgUrl.startsWith("http") ? "http://" + imgUrl : imgUrl;
            this.imageView = imageView;
            this.imgUrl = imgUrl;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // Runs off the UI thread, keeping the cache lookup and any download away from the main
            // thread.
            return getBitmapByUrl(imgUrl);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Hidden whether or not a bitmap arrived.
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            if (bitmap != null) {
                try {
                    imageView.setImageBitmap(bitmap);
                    if (fullW) {
                        resize(imageView, bitmap);
                    }
                    // Keyed by the same normalized URL the task loaded with.
                    addBitmapToMemoryCache(imgUrl, bitmap);
                    Animation mInAnimation = AnimationUtils.loadAnimation(context, R.anim.push_in);
                    mInAnimation.setInterpolator(new LinearInterpolator());
                    imageView.startAnimation(mInAnimation);
                } catch (OutOfMemoryError e) {
                    LogUtil.E(getClass().getName(), "加载图片, error." + e.getMessage());
                } catch (Exception e) {
                    LogUtil.E(getClass().getName(), "加载图片, error." + e.getMessage());
                }
            } else {
                // Without a bitmap only the scale type changes; the view keeps its previous image.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
    }
}
