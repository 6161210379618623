/*
 * Holds the parsed root ampml element of the station API namespace. It has three optional
 * children: a single list element mapped to ItemsList, Item entries wrapped in a featured element,
 * and Ad entries inside a wrapper element. Each field carries both fastdroidxml and Simple XML
 * annotations, so either parser can fill it. With strict = false, Simple skips unknown content,
 * and any absent child leaves its field null.
 */
package com.android.ampml.model;

import java.util.List;

import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlElementWrapper;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Root element for the AmpML
 */
@XmlRootElement(name = "ampml", namespace = "http://amp.media-provider.example/station/api")
@Root(name = "ampml", strict = false)
@Namespace(prefix = "amp", reference = "http://amp.media-provider.example/station/api")
public class Document {

    @XmlElement(name = "list")
    @Element(name = "list", required = false)
    private ItemsList itemsList;

    @XmlElementWrapper(name = "featured")
    @XmlElement
    @ElementList(name = "featured", required = false)
    private List<Item> featuredItems;

    @ElementList(required = false)
    @XmlElementWrapper
    @XmlElement
    private List<Ad> ads;

    public void setItemsList(ItemsList itemsList) {
        this.itemsList = itemsList;
    }

    public ItemsList getItemsList() {
        return itemsList;
    }

    public void setFeaturedItems(List<Item> featuredItems) {
        this.featuredItems = featuredItems;
    }

    public List<Item> getFeaturedItems() {
        return featuredItems;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }

    public List<Ad> getAds() {
        return ads;
    }
}
