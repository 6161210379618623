/*
 * Stand-in for the droid-fu library's ImageLoader (not served by any registry), written from its
 * callers in this project: it holds the shared ImageCache and loads images over HTTP
 * (java.net.URL) on a small pool of background threads, keeping the downloaded bytes in the cache.
 */
package com.github.droidfu.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.github.droidfu.cachefu.ImageCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageLoader implements Runnable {

    private static final String TAG = ImageLoader.class.getSimpleName();

    private static final int THREADS = 3;

    private static final int CACHE_EXPIRATION_IN_MINUTES = 24 * 60;

    private static final int TIMEOUT_MILLIS = 20000;

    private static ImageCache imageCache;

    private static ExecutorService executor;

    private final String imageUrl;

    private final Handler handler;

    private ImageLoader(final String imageUrl, final Handler handler) {
        this.imageUrl = imageUrl;
        this.handler = handler;
    }

    /**
     * Created on first use, in memory only until the first start() turns its disk side on.
     */
    public static synchronized ImageCache getImageCache() {
        if (imageCache == null) {
            imageCache = new ImageCache(25, CACHE_EXPIRATION_IN_MINUTES, THREADS);
        }
        return imageCache;
    }

    /**
     * Loads the image in the background, from the cache or else over HTTP, and sends the decoded
     * Bitmap (null when it could not be had) to the handler as the message's obj.
     */
    public static synchronized void start(final Context context, final String imageUrl, final Handler handler) {
        if (getImageCache().getDiskCacheDirectory() == null) {
            imageCache.enableDiskCache(context.getApplicationContext(), 0);
        }
        if (executor == null) {
            executor = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
                @Override
                public Thread newThread(final Runnable runnable) {
                    final Thread thread = new Thread(runnable, TAG);
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        executor.execute(new ImageLoader(imageUrl, handler));
    }

    @Override
    public void run() {
        final ImageCache cache = getImageCache();
        Bitmap bitmap = cache.getBitmap(imageUrl);
        if (bitmap == null) {
            try {
                cache.put(imageUrl, download());
                bitmap = cache.getBitmap(imageUrl);
            } catch (final IOException e) {
                Log.w(TAG, "Unable to load image " + imageUrl, e);
            }
        }
        handler.sendMessage(handler.obtainMessage(0, bitmap));
    }

    private byte[] download() throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            final InputStream in = connection.getInputStream();
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
