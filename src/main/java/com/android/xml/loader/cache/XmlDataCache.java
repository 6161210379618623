/*
 * Process-wide cache of parsed XML models, keyed by (URL, model class) pairs and built on
 * droid-fu's AbstractCache with disk caching on. File naming, reading, writing and expiry checks
 * go to a lazily created CachedDataOnDiskAccessor. Each put also records the key's cache time
 * there. Expiry uses a model class's CacheExpiration annotation, otherwise the constructor's
 * minute value, which getCache sets to 3.
 */
package com.android.xml.loader.cache;

import android.util.Pair;

import com.github.droidfu.cachefu.AbstractCache;
import com.syvotix.ApplicationContext;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class XmlDataCache extends AbstractCache<Pair<String, Class<?>>, Object> {

    /**
     * Created on first use with double-checked locking; volatile so other threads see the accessor
     * only after init has finished.
     */
    private volatile CachedDataOnDiskAccessor diskAccessor;

    /**
     * Default expiry in minutes for model classes without a CacheExpiration annotation.
     */
    private final int expirationInMinutes;

    private static volatile XmlDataCache cache;

    private XmlDataCache(final String name,
                         final int initialCapacity,
                         final int expirationInMinutes,
                         final int maxConcurrentThreads) {

        super(name, initialCapacity, expirationInMinutes, maxConcurrentThreads);
        this.expirationInMinutes = expirationInMinutes;

    }

    private CachedDataOnDiskAccessor getDiskAccessor() {
        if (diskAccessor == null) {
            synchronized (this) {
                if (diskAccessor == null) {
                    diskAccessor = new CachedDataOnDiskAccessor().init();
                }
            }
        }
        return diskAccessor;
    }

    @Override
    public String getFileNameForKey(final Pair<String, Class<?>> key) {
        return getDiskAccessor().getFileNameForKey(key);
    }

    public Date getCachedAtForKey(final Pair<String, Class<?>> key) {
        return getDiskAccessor().getCachedAtForKey(key);
    }

    @Override
    protected Object readValueFromDisk(final File file) throws IOException {
        return getDiskAccessor().readValueFromDisk(file);
    }

    /**
     * Checks expiration date of cached object.
     * @param key Key to cached object.
     * @return True - object is expired; False - object did not expire yet
     */
    protected boolean isExpired(final Pair<String, Class<?>> key) {
        return getDiskAccessor().isExpired(key, expirationInMinutes);
    }

    public boolean isExpired(final String url, final Class<?> modelClass) {
        Pair<String, Class<?>> key = new Pair<String, Class<?>>(url, modelClass);

        return isExpired(key);
    }

   /**
    * Returns null when the key is expired, otherwise whatever get finds, which may also be null. A
    * key with no time record is not expired, so it falls through to get.
    */
   public Object getNotExpired(final String url, final Class<?> modelClass) {
       Pair<String, Class<?>> key = new Pair<String, Class<?>>(url, modelClass);

       return isExpired(key) ? null : get(key);

    }

    public Object get(final String url, final Class<?> modelClass) {
        return get(new Pair<String, Class<?>>(url, modelClass));
    }

    /**
     * Synchronized so the stored value and its recorded time change together with respect to other
     * puts. Putting the same key again refreshes its time.
     */
    @Override
    public synchronized Object put(final Pair<String, Class<?>> key, final Object value) {

        final Object previous = super.put(key, value);

        getDiskAccessor().trackCached(key);

        return previous;
    }

    @Override
    protected void writeValueToDisk(final File file, final Object value) throws IOException {
        getDiskAccessor().writeValueToDisk(file, value);

    }

    /**
     * Lazily builds the singleton with capacity 25, a 3-minute default expiry and 3 threads, then
     * enables its disk cache on the current application context.
     */
    public static XmlDataCache getCache() {
        if (cache == null) {
            synchronized (XmlDataCache.class) {
                if (cache == null) {

                    cache = new XmlDataCache("XmlDataCache", 25, 3, 3);
                    cache.enableDiskCache(ApplicationContext.getCurrentContext(), 1);

                }
            }
        }
        return cache;
    }
}
