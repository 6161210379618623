/*
 * Stand-in for the droid-fu library's ImageCache (not served by any registry), written from its
 * callers in this project: an AbstractCache of image bytes keyed by URL. Each URL's bytes go to a
 * file named after the SHA-1 of the URL; getBitmap decodes them.
 */
package com.github.droidfu.cachefu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageCache extends AbstractCache<String, byte[]> {

    public ImageCache(final int initialCapacity, final int expirationInMinutes, final int maxConcurrentThreads) {
        super("ImageCache", initialCapacity, expirationInMinutes, maxConcurrentThreads);
    }

    /**
     * Null when the cache has no bytes for the URL or they are not an image.
     */
    public Bitmap getBitmap(final String imageUrl) {
        final byte[] bytes = get(imageUrl);
        return bytes != null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
    }

    @Override
    public String getFileNameForKey(final String imageUrl) {
        try {
            final StringBuilder name = new StringBuilder();
            for (final byte b : MessageDigest.getInstance("SHA-1").digest(imageUrl.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return name.toString();
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (final IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected byte[] readValueFromDisk(final File file) throws IOException {
        final InputStream in = new FileInputStream(file);
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    @Override
    protected void writeValueToDisk(final File file, final byte[] value) throws IOException {
        final OutputStream out = new FileOutputStream(file);
        try {
            out.write(value);
        } finally {
            out.close();
        }
    }
}
