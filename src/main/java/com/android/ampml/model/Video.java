/*
 * Binds the inline mediaContent children of a video element for both XML libraries, one
 * MediaContent per encoding. With no mediaContent elements the list stays null.
 */
package com.android.ampml.model;

import java.io.Serializable;
import java.util.List;

import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A video of an item, with one media content per encoding.
 */
@XmlRootElement
@Root(strict = false)
public class Video implements Serializable {

    /**
     * Serialized form version, fixed at 1 so stored videos keep reading back.
     */
    private static final long serialVersionUID = 1;

    @XmlElement
    @ElementList(inline = true, entry = "mediaContent", required = false)
    private List<MediaContent> mediaContents;

    public List<MediaContent> getMediaContents() {
        return mediaContents;
    }
}
