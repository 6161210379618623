/*
 * One index record: the (URL, model class) cache key, when the value was cached and the name of
 * the file holding it. The key has no XML mapping of its own. It is written as a URL string and a
 * class name through getUrl and getModelClass, and rebuilt through setUrl and setModelClass.
 */
package com.android.xml.loader.cache.model;

import android.util.Pair;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import net.pelsalio.android.fastdroidxml.annotation.DatePattern;
import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
@XmlRootElement
public class CacheItemInfo {

    private Pair<String, Class<?>> cacheKey;

    @DatePattern({"yyyy'-'MM'-'dd'T'HH':'mm':'ssz", "yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'Sz",
            "yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'S'Z'", "EEE, dd MMM yyyy HH:mm:ss Z", "MM/dd/yyyy hh:mm:ss a"})
    @Element
    @XmlElement
    private Date cachedAt;

    /**
     * Every new record gets a random UUID-based name ending in .xml, so separate records get
     * separate files. setFileName can replace it with a stored name.
     */
    @Element
    @XmlElement
    private String fileName = UUID.randomUUID().toString() + ".xml";

    /**
     * Leaves the key and cached time null for the setters to fill in.
     */
    public CacheItemInfo() {

    }

    public CacheItemInfo(final Pair<String, Class<?>> cacheKey) {
        this.cacheKey = cacheKey;
        this.cachedAt = Calendar.getInstance().getTime();
    }


    public Pair<String, Class<?>> getCacheKey() {
        return cacheKey;
    }

    /**
     * Pair fields cannot be reassigned, so each setter builds a new pair that keeps the other
     * half. This lets the URL and model class arrive in either order.
     */
    @Element
    @XmlElement
    public synchronized void setUrl(final String url) {

        if (cacheKey == null) {
            cacheKey = new Pair<String, Class<?>>(url, null);
        } else {
            cacheKey = new Pair<String, Class<?>>(url, cacheKey.second);
        }
    }

    @Element
    @XmlElement
    public synchronized void setModelClass(final String modelClassName) {
        Class<?> modelClass = null;

        if (modelClassName != null) {
            try {
                modelClass = Class.forName(modelClassName);
            } catch (final ClassNotFoundException e) {
                // unknown class leaves the model class unset
            }
        }

        if (cacheKey == null) {
            cacheKey = new Pair<String, Class<?>>(null, modelClass);
        } else {
            cacheKey = new Pair<String, Class<?>>(cacheKey.first, modelClass);
        }
    }

    @Element
    public String getUrl() {
        return cacheKey != null ? cacheKey.first : null;
    }

    @Element
    public String getModelClass() {
        // Null when the key or its class is missing, otherwise the fully qualified name that
        // setModelClass loads back with Class.forName.
        return cacheKey != null && cacheKey.second != null ? cacheKey.second.getName() : null;
    }

    public void setCacheKey(final Pair<String, Class<?>> cacheKey) {
        this.cacheKey = cacheKey;
    }

    public Date getCachedAt() {
        return cachedAt;
    }

    public void setCachedAt(final Date cachedAt) {
        this.cachedAt = cachedAt;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
