/*
 * Keeps the on-disk side of the XML cache. It holds an index from each (URL, model class) key to a
 * record with its file name and cached time, plus a reverse map from file name back to key. init
 * loads the index from an XML file in the cache directory and must run before the other methods.
 * Values are written to their files on background threads, which then rewrite the index file.
 * Reads parse a file back into the model class found through the reverse map.
 */
package com.android.xml.loader.cache;

import android.util.Log;
import android.util.Pair;

import com.android.xml.loader.IXmlSerializer;
import com.android.xml.loader.cache.annotation.CacheExpiration;
import com.android.xml.loader.cache.model.CacheContent;
import com.android.xml.loader.cache.model.CacheItemInfo;
import com.android.xml.parser.IXmlParser;
import com.syvotix.ApplicationContext;
import com.syvotix.service.ServicesProvider;
import com.syvotix.utils.ExceptionHelper;
import com.syvotix.utils.TraceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CachedDataOnDiskAccessor {

    /**
     * TraceHelper key that times one file read: it is reset when readValueFromDisk starts and read
     * back when it ends.
     */
    private static final String TRACE_KEY_READ_VALUE_FROM_DISK = "readValueFromDisk";

    /**
     * Index file name, resolved inside the cache's disk directory for both reading and writing.
     */
    private static final String INDEX_FILE_NAME = "CacheContentIndex.xml";

    /**
     * Key-to-record map. It is volatile because init replaces it. It is a synchronized map, so
     * single calls are atomic but iterating it still needs a lock on the map.
     */
    private volatile Map<Pair<String, Class<?>>, CacheItemInfo> index;
    /**
     * Reverse lookup from a cache file's name to its key, used when reading a file to pick the
     * model class and log the URL.
     */
    private final Map<String, Pair<String, Class<?>>> fileNameIndex = Collections.synchronizedMap(new HashMap<String, Pair<String,Class<?>>>());

    /**
     * Builds a fresh empty index and fills both maps from the stored file. A missing or unreadable
     * file leaves them empty. Returns this so it can be chained after construction.
     */
    public CachedDataOnDiskAccessor init() {
        this.index = Collections.synchronizedMap(new HashMap<Pair<String,Class<?>>, CacheItemInfo>());
        final List<CacheItemInfo> indexItems  = readIndexItems();
        if (indexItems != null && !indexItems.isEmpty()) {
            for (final CacheItemInfo cacheItemInfo : indexItems) {
                this.index.put(cacheItemInfo.getCacheKey(), cacheItemInfo);
                fileNameIndex.put(cacheItemInfo.getFileName(), cacheItemInfo.getCacheKey());
            }
        }
        return this;
    }

    /**
     * Returns null when the file is absent, fails to parse or yields no content. Exceptions are
     * logged rather than thrown, so startup continues with an empty index.
     */
    private List<CacheItemInfo> readIndexItems() {
        List<CacheItemInfo> items = null;
        final File indexFile = new File(XmlDataCache.getCache().getDiskCacheDirectory() + File.separator + INDEX_FILE_NAME);

        if (indexFile.exists()) {
            try {
                final FileInputStream stream = new FileInputStream(indexFile);
                final CacheContent cacheContent;
                try {
                    cacheContent = (CacheContent) ServicesProvider
                            .getService(IXmlParser.class)
                            .read(CacheContent.class, stream);
                } finally {
                    stream.close();
                }
                if (cacheContent != null) {
                    items = cacheContent.getCacheItems();
                    Log.d(
                            getClass().getSimpleName(),
                            "cache index loaded. Items count: " + ((items != null) ? items.size() : 0));
                }
            } catch (final Exception e) {
                ExceptionHelper.logException("Unable to read cache index file. New index file will be created", e);
            }
        }

        return items;
    }

    /**
     * Copies the values while holding the map's lock, because iterating a synchronized map can
     * race with concurrent puts. The file is then written from the copy, and failures are only
     * logged.
     */
    private void writeIndexItems() {
        final List<CacheItemInfo> itemsToWrite = new ArrayList<CacheItemInfo>();
        synchronized (index) {
            itemsToWrite.addAll(index.values());
        }

        try {
            final FileOutputStream stream = new FileOutputStream(
                    new File(XmlDataCache.getCache().getDiskCacheDirectory() +
                             File.separator +
                             INDEX_FILE_NAME));
            try {
                ServicesProvider
                        .getService(IXmlSerializer.class)
                        .write(new CacheContent(itemsToWrite), stream);
            } finally {
                stream.close();
            }
        } catch (final Exception e) {
            ExceptionHelper.logException("Unable to write cache content index file", e);
        }

    }

    /**
     * An existing record keeps its file name and gets its time moved to now. An unknown key gets a
     * new record stamped now.
     */
    public void trackCached(final Pair<String, Class<?>> key) {
        final CacheItemInfo existingInfo = index.get(key);

        if (existingInfo != null) {
            existingInfo.setCachedAt(Calendar.getInstance().getTime());
        } else {
            index.put(key, new CacheItemInfo(key));
        }
    }

    //NOTE: this method creates only those key-file associations that are missing
    public String getFileNameForKey(final Pair<String, Class<?>> key) {
        // The second lookup inside the lock stops two threads from both creating a record, which
        // would give one key two random file names. The new name also goes into the reverse map so
        // the file can be read back.
        if (index.get(key) == null) {
            synchronized (this) {
                if (index.get(key) == null) {
                    final CacheItemInfo cacheItemInfo = new CacheItemInfo(key);
                    index.put(key, cacheItemInfo);
                    fileNameIndex.put(cacheItemInfo.getFileName(), key);
                }
            }
        }
        return index.get(key).getFileName();
    }

    /**
     * Returns null for keys that have no record.
     */
    public Date getCachedAtForKey(final Pair<String, Class<?>> key) {
        return index.containsKey(key) ? index.get(key).getCachedAt() : null;
    }

    /**
     * Uses the class's CacheExpiration minutes, or the given default when there is none. Example:
     * with a 30-minute limit and a value cached at 10:00, a check at 10:31 puts the cutoff at
     * 10:01, which is after 10:00, so the value is expired. A limit of zero or less, or a key with
     * no record or time, counts as not expired.
     */
    public boolean isExpired(final Pair<String, Class<?>> key, int defaultExpirationMinutes) {
        final Class<?> objectClass = key.second;
        boolean result = false;
        final CacheExpiration expirationTime = objectClass.getAnnotation(CacheExpiration.class);
        final int expirationMinutes = expirationTime != null ? expirationTime.minutes() : defaultExpirationMinutes;

        final Date cachedAt = index.get(key) != null ? index.get(key).getCachedAt() : null;

        final Calendar expiration = Calendar.getInstance();
        if (expirationMinutes > 0 && cachedAt != null) {
            expiration.add(Calendar.MINUTE, expirationMinutes * -1);
            result = expiration.getTime().after(cachedAt);
        }

        Log.v(getClass().getSimpleName(), "Is object expired? Feed URL: " + key.first);
        Log.v(getClass().getSimpleName(), "Object is " + (result ? "" : "not ") + "expired");

        return result;
    }

    /**
     * Serializes specified object to file.
     * @param file File to write.
     * @param value Object to write.
     * @throws IOException IO error occurred.
     */
    public void writeValueToDisk(final File file, final Object value) throws IOException {

        // Returns at once. A new thread serializes the value and then rewrites the whole index
        // file. Errors on that thread are logged and reported, not passed to the caller.
        new Thread(
            new Runnable() {
                @Override
                public void run() {
                        try {
                            FileOutputStream stream = new FileOutputStream(file);
                            try {
                                ServicesProvider
                                        .getService(IXmlSerializer.class)
                                        .write(value, stream);
                            } finally {
                                stream.close();
                            }

                            saveIndex();

                        } catch (Exception e) {
                            Log.e(getClass().getSimpleName(), "Fail to complete writeValueToDisk()", e);
                            ExceptionHelper.handleNotCriticalException(
                                e,
                                "Unable to write file: " + file.getPath(),
                                ApplicationContext.getCurrentContext());
                        }
                    }
            })
            .start();

    }

    /**
     * Synchronized so background writers that finish together do not write the index file at the
     * same time.
     */
    public synchronized void saveIndex() {
        writeIndexItems();
    }

    /**
     * Deserializes specified object from file.
     * @param file File to read.
     * @throws IOException IO error occurred.
     */
    public Object readValueFromDisk(final File file) throws IOException {
        // IOException goes to the caller. Other parse errors are reported and leave the result
        // null. The file name must already be in the reverse map, since the model class and the
        // logged URL come from it.
        Object value = null;
        TraceHelper.reset(TRACE_KEY_READ_VALUE_FROM_DISK);
        Log.d(getClass().getSimpleName(), "Reading of file " + file.getName() +  " started." + " URL: " + fileNameIndex.get(file.getName()).first);

        try {
            final FileInputStream stream = new FileInputStream(file);
            try {
                value = ServicesProvider
                        .getService(IXmlParser.class)
                        .read(getObjectClassFromFileName(file.getName()), stream);
            } finally {
                stream.close();
            }
        } catch (final IOException e) {
            throw e;
        } catch (final Exception e) {
            ExceptionHelper.handleNotCriticalException(e, "Unable to read file " + file.getName(), ApplicationContext.getCurrentContext());
        }

        Log.d(getClass().getSimpleName(),
              "Reading of file " + file.getName() + (value == null ? " failed " : " complete in " + TraceHelper.getDelta(TRACE_KEY_READ_VALUE_FROM_DISK) + "ms") + ". URL: " + fileNameIndex.get(file.getName()).first);

        return value;
    }

    /**
     * Model class recorded in the reverse map for the given cache file name.
     */
    public Class<?> getObjectClassFromFileName(final String fileName) {
        return fileNameIndex.get(fileName).second;
    }

}
