/*
 * Binds the list element for both XML libraries. Items and sections are inline lists, so each item
 * or section element is read directly under list, with no wrapper element around them.
 */
package com.android.ampml.model;

import java.util.List;

import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The "list" element of an AmpML document: items, or sections of items, each directly under it.
 */
@XmlRootElement(name = "list")
@Root(name = "list", strict = false)
public class ItemsList {

    /**
     * Stays null, not empty, when the list has no item elements, so callers check for null first,
     * as VideoActivity does.
     */
    @XmlElement
    @ElementList(inline = true, entry = "item", required = false)
    private List<Item> items;

    @XmlElement
    @ElementList(inline = true, entry = "section", required = false)
    private List<Section> sections;

    public List<Item> getItems() {
        return items;
    }

    public List<Section> getSections() {
        return sections;
    }
}
