/*
 * Binds an RSS channel element for both XML libraries. Only its item elements are read, into
 * RssItem objects; strict false lets Simple skip the channel's other children.
 */
package com.android.rss.model;

import java.util.List;

import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The channel of an RSS document; its item elements sit directly under it.
 */
@XmlRootElement
@Root(strict = false)
public class Channel {

    /**
     * Null when the channel holds no item.
     */
    @XmlElement
    @ElementList(inline = true, entry = "item", required = false)
    private List<RssItem> items;

    public List<RssItem> getItems() {
        return items;
    }
}
