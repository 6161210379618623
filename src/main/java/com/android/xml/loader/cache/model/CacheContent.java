/*
 * Root object of the cache index file: one wrapped list of item records, annotated for both XML
 * mapping libraries in use.
 */
package com.android.xml.loader.cache.model;

import java.util.List;

import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlElementWrapper;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
@XmlRootElement
public class CacheContent {

    @ElementList
    @XmlElement
    @XmlElementWrapper
    private List<CacheItemInfo> cacheItems;

    /**
     * No-argument constructor that leaves the list null until it is set.
     */
    public CacheContent() {}

    /**
     * Keeps the given list itself, without copying it.
     */
    public CacheContent(final List<CacheItemInfo> cacheItems) {
        this.cacheItems = cacheItems;
    }

    public void setCacheItems(final List<CacheItemInfo> cacheItems) {
        this.cacheItems = cacheItems;
    }

    public List<CacheItemInfo> getCacheItems() {
        return cacheItems;
    }
}
