/*
 * Binds the name, url and feedurl child elements of a gallery for both XML libraries and adapts
 * them to ITitledDetail so generic grids can show galleries. The url serves as both identifier and
 * link, and the name as title. Description and HTML text are empty strings, while images and
 * update date are null, so those parts of a grid cell stay empty.
 */
package com.syvotix.share.channellist.model;

import com.syvotix.layout.grid.ITitledDetail;

import java.util.Date;

import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A MyReport gallery: its name, its report category URL (the category tag follows "c=") and the
 * Atom feed of its content. Shown in the grids by name only.
 */
@XmlRootElement
@Root(strict = false)
public class Gallery implements ITitledDetail {

    @XmlElement
    @Element(required = false)
    private String name;

    @XmlElement
    @Element(required = false)
    private String url;

    @XmlElement
    @Element(required = false)
    private String feedurl;

    public String getName() {
        return name;
    }

    public String getFeedurl() {
        return feedurl;
    }

    @Override
    public String getIdentifier() {
        // Two galleries with the same url share an identifier.
        return url;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getDescription() {
        // An empty string rather than null.
        return "";
    }

    @Override
    public String getTextWithHtml() {
        return "";
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getThumbnailImageUrl() {
        return null;
    }

    @Override
    public String getMiddleImageUrl() {
        return null;
    }

    @Override
    public Date getLastUpdated() {
        return null;
    }

    @Override
    public boolean isVideo() {
        // Always false, so a grid never treats a gallery as a video.
        return false;
    }
}
