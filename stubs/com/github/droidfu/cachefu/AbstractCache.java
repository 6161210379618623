/*
 * Stand-in for the droid-fu library's AbstractCache (not served by any registry), written from
 * its callers in this project: a two-level cache. Values live in memory, where an entry is dropped
 * after expirationInMinutes, and, once enableDiskCache has been called, in one file per key under
 * the app's cache directory. A memory miss is answered from that file when it exists.
 */
package com.github.droidfu.cachefu;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unlike droid-fu's AbstractCache, which implements java.util.Map, this class implements no
 * interface and offers only get, put and containsKey of the map operations.
 */
public abstract class AbstractCache<KeyT, ValT> {

    private final String name;

    private final long expirationMillis;

    private final Map<KeyT, CachedValue<ValT>> memory;

    private volatile String diskCacheDirectory;

    public AbstractCache(final String name, final int initialCapacity, final int expirationInMinutes,
                         final int maxConcurrentThreads) {
        this.name = name;
        this.expirationMillis = expirationInMinutes * 60L * 1000L;
        this.memory = new ConcurrentHashMap<KeyT, CachedValue<ValT>>(initialCapacity, 0.75f, maxConcurrentThreads);
    }

    /**
     * Turns on the disk side: the files go to a directory named after this cache inside the app's
     * cache directory. This stand-in knows one storage device only, so storageDevice is not read.
     */
    public void enableDiskCache(final Context context, final int storageDevice) {
        final File directory = new File(context.getCacheDir(), "droidfu" + File.separator + name);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            Log.e(name, "Unable to create disk cache directory " + directory);
            return;
        }
        diskCacheDirectory = directory.getAbsolutePath();
    }

    /**
     * Null until enableDiskCache has succeeded.
     */
    public String getDiskCacheDirectory() {
        return diskCacheDirectory;
    }

    public abstract String getFileNameForKey(KeyT key);

    protected abstract ValT readValueFromDisk(File file) throws IOException;

    protected abstract void writeValueToDisk(File file, ValT value) throws IOException;

    /**
     * Keeps the value in memory and, with the disk cache on, writes it to the key's file. Returns
     * the value held in memory before, if it had not expired.
     */
    public synchronized ValT put(final KeyT key, final ValT value) {
        final CachedValue<ValT> previous = memory.put(key, new CachedValue<ValT>(value));
        if (diskCacheDirectory != null) {
            final File file = new File(diskCacheDirectory, getFileNameForKey(key));
            try {
                writeValueToDisk(file, value);
            } catch (final IOException e) {
                Log.e(name, "Unable to write cache file " + file, e);
            }
        }
        return previous != null && !isOutdated(previous) ? previous.value : null;
    }

    /**
     * Memory first; on a miss or an expired memory entry, the key's file when there is one. A value
     * read from disk is kept in memory again. Null when neither has it or the file cannot be read.
     */
    @SuppressWarnings("unchecked")
    public ValT get(final Object key) {
        final CachedValue<ValT> cached = memory.get(key);
        if (cached != null) {
            if (!isOutdated(cached)) {
                return cached.value;
            }
            memory.remove(key);
        }
        final File file = getFile((KeyT) key);
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            final ValT value = readValueFromDisk(file);
            if (value != null) {
                memory.put((KeyT) key, new CachedValue<ValT>(value));
            }
            return value;
        } catch (final IOException e) {
            Log.e(name, "Unable to read cache file " + file, e);
            return null;
        }
    }

    /**
     * True when memory holds an unexpired value for the key or the disk cache has its file.
     */
    @SuppressWarnings("unchecked")
    public boolean containsKey(final Object key) {
        final CachedValue<ValT> cached = memory.get(key);
        if (cached != null && !isOutdated(cached)) {
            return true;
        }
        final File file = getFile((KeyT) key);
        return file != null && file.exists();
    }

    private File getFile(final KeyT key) {
        return diskCacheDirectory != null ? new File(diskCacheDirectory, getFileNameForKey(key)) : null;
    }

    private boolean isOutdated(final CachedValue<ValT> cached) {
        return System.currentTimeMillis() - cached.storedAt > expirationMillis;
    }

    private static final class CachedValue<ValT> {

        private final ValT value;

        private final long storedAt = System.currentTimeMillis();

        private CachedValue(final ValT value) {
            this.value = value;
        }
    }
}
