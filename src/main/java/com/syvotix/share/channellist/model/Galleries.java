/*
 * Binds the inline gallery elements of the station's gallery list for both XML libraries. Because
 * the field starts as an empty list, a document with no gallery element gives callers an empty
 * list they can loop over without a null check.
 */
package com.syvotix.share.channellist.model;

import java.util.ArrayList;
import java.util.List;

import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The station's MyReport galleries. The list is empty, never null, when none is given.
 */
@XmlRootElement
@Root(strict = false)
public class Galleries {

    @XmlElement
    @ElementList(inline = true, entry = "gallery", required = false)
    private List<Gallery> galleries = new ArrayList<Gallery>();

    public List<Gallery> getGalleries() {
        return galleries;
    }
}
