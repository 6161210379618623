/*
 * Binds the Atom feed root for both XML libraries and collects every entry element directly under
 * it into entries. The namespace is given to fastdroidxml on its root annotation and to Simple
 * through the Namespace annotation.
 */
package com.android.feed.model;

import java.util.List;

import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Atom feed root. The Atom namespace is the default one, so the copy Simple XML writes to disk
 * has its entries in that namespace as well and reads back the same way.
 */
@XmlRootElement(namespace = "http://www.w3.org/2005/Atom")
@Root(strict = false)
@Namespace(reference = "http://www.w3.org/2005/Atom")
public class Feed {

    /**
     * Null, not empty, when the feed has no entry element.
     */
    @XmlElement
    @ElementList(inline = true, entry = "entry", required = false)
    private List<Entry> entries;

    public List<Entry> getEntries() {
        return entries;
    }
}
