/*
 * Binds a person element with an optional name child, read as its text, for both XML libraries.
 * Byline nests it, and a missing name stays null.
 */
package com.android.ampml.model;

import java.io.Serializable;

import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The person named in a byline.
 */
@XmlRootElement
@Root(strict = false)
public class Person implements Serializable {

    private static final long serialVersionUID = 1;

    @XmlElement
    @Element(required = false)
    private String name;

    public String getName() {
        return name;
    }
}
