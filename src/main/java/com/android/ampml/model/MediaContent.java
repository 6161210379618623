/*
 * Binds the three attributes of one mediaContent element for both XML libraries. Each attribute is
 * optional and stays null when absent.
 */
package com.android.ampml.model;

import java.io.Serializable;

import net.pelsalio.android.fastdroidxml.annotation.XmlAttribute;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One encoding of a video: its type (e.g. "video/mp4"), rel (e.g. "low") and URL.
 */
@XmlRootElement
@Root(name = "mediaContent", strict = false)
public class MediaContent implements Serializable {

    /**
     * Serialized form version; changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1;

    @XmlAttribute
    @Attribute(required = false)
    private String type;

    @XmlAttribute
    @Attribute(required = false)
    private String rel;

    @XmlAttribute
    @Attribute(required = false)
    private String url;

    public String getType() {
        return type;
    }

    public String getRel() {
        return rel;
    }

    /**
     * Null when the url attribute is missing, so a caller checks it before using it.
     */
    public String getUrl() {
        return url;
    }
}
