/*
 * Each display call records the key the view now wants (URL plus size) and answers from the shared
 * memory cache if it can. Otherwise it shows the stub and queues a job on a pool of five threads
 * shared by every instance. The job loads the file, decodes it at a reduced size, caches the
 * bitmap and posts it to the main thread. Both before loading and before showing, the job checks
 * that the view still wants the same key, so a recycled view never shows an older picture.
 */
package com.calnotro.twincitynissan.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into views off the main thread. The stub image shows until the picture arrives
 * (and stays if it cannot be loaded). Downloads are kept in the app's cache folder and decoded
 * pictures in memory, so paging back and forth does not fetch them again. Besides http(s) URLs it
 * reads any URI the content resolver can open (android.resource, content, file).
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    /**
     * Static, so all loaders share these five threads; a sixth request waits in the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * The budget is an eighth of the heap in bytes, e.g. 32 MB when maxMemory is 256 MB; sizeOf
     * counts each bitmap's bytes, so one large picture can evict several small ones.
     */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };

    private final Context context;
    private final File cacheDir;
    /**
     * Bitmaps are delivered through this handler because views may only be changed on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The URL each view should show now; a late result for an older URL is dropped.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public ImageLoader(Context context) {
        // Only the application context is kept, so a loader does not hold a screen alive.
        this.context = context.getApplicationContext();
        cacheDir = new File(this.context.getCacheDir(), "imageloader");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Shows url in imageView, decoded no smaller than requiredSize pixels on each side where the
     * picture allows.
     */
    public void DisplayImage(String url, int stubResId, ImageView imageView, int requiredSize) {
        display(url, stubResId, imageView, requiredSize);
    }

    /**
     * As DisplayImage, for the zoomable full-screen view.
     */
    public void DisplayImageZoom(String url, int stubResId, ImageView photoView, int requiredSize) {
        display(url, stubResId, photoView, requiredSize);
    }

    private void display(final String url, int stubResId, final ImageView imageView, final int requiredSize) {
        // The size is part of the key, so the same URL shown at 200 and at 800 is cached and
        // tracked as two separate bitmaps.
        final String key = url + "#" + requiredSize;
        // Registering before any return means that any new call, even one with an empty URL, makes
        // a job still running for this view drop its result.
        imageViews.put(imageView, key);
        Bitmap cached = url == null ? null : memoryCache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(stubResId);
        // A null or blank URL leaves the stub showing and starts no job.
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The view may have been given another URL while this job waited in the queue; in
                // that case the load is skipped.
                if (!key.equals(imageViews.get(imageView))) {
                    return;
                }
                final Bitmap bitmap = load(url.trim(), requiredSize);
                if (bitmap == null) {
                    return;
                }
                // The bitmap is cached even if the view has moved on, so the next request for this
                // key is answered from memory.
                memoryCache.put(key, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, since the view can be reused while the
                        // bitmap was loading.
                        if (key.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String url, int requiredSize) {
        try {
            File file;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // The file is named by the URL's hash code, and an existing file is reused without
                // a network request.
                file = new File(cacheDir, String.valueOf(url.hashCode()));
                if (!file.exists()) {
                    download(url, file);
                }
            } else {
                // There is no exists check here: the content is copied again on every load that
                // misses the memory cache.
                file = new File(cacheDir, "uri_" + url.hashCode());
                try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(url))) {
                    copy(in, file);
                }
            }
            return decode(file, requiredSize);
        } catch (Exception e) {
            Log.e(TAG, "cannot load " + url, e);
            return null;
        }
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read each give up after 30 seconds.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(true);
        try (InputStream in = connection.getInputStream()) {
            copy(in, file);
        } finally {
            connection.disconnect();
        }
    }

    private void copy(InputStream in, File file) throws IOException {
        // Writing to a .part file and then renaming it means a file under the final name is always
        // complete, so the exists check in load never picks up a half-finished download.
        File partial = new File(file.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        if (!partial.renameTo(file)) {
            throw new IOException("cannot write " + file);
        }
    }

    /**
     * Decodes the file, halving the resolution while both sides stay at least requiredSize.
     */
    private Bitmap decode(File file, int requiredSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        // A file that cannot be decoded is deleted, so the next request downloads or copies it
        // again instead of failing on the same bytes.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            file.delete();
            return null;
        }
        int scale = 1;
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        // Example: 2000×1500 with requiredSize 300 halves to 1000×750 (scale 2), then to 500×375
        // (scale 4); 250 is below 300, so the loop stops and the picture decodes at about 500×375.
        while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
            width /= 2;
            height /= 2;
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
