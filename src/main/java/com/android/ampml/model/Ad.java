/*
 * Binds an ad element for two XML libraries at once. The fastdroidxml and Simple XML annotations
 * on each field describe the same attributes and wrapped param list, so either parser fills the
 * same fields. With strict set to false, Simple skips unknown content. Every part is optional, so
 * a missing one stays null.
 */
package com.android.ampml.model;

import java.io.Serializable;
import java.util.List;

import net.pelsalio.android.fastdroidxml.annotation.XmlAttribute;
import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlElementWrapper;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * An ad slot. target is "featured" (carousel) or "list" (grid); position is the 1-based slot
 * number; params describe the ad request (site, zone, sz as "WxH", ...).
 */
@XmlRootElement
@Root(strict = false)
public class Ad implements Serializable {

    /**
     * Fixed at 1; changing it makes ads serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1;

    @XmlAttribute
    @Attribute(required = false)
    private String target;

    @XmlAttribute
    @Attribute(required = false)
    private String position;

    @XmlElement
    @XmlElementWrapper
    @ElementList(required = false)
    private List<Param> params;

    public String getTarget() {
        return target;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public List<Param> getParams() {
        return params;
    }
}
