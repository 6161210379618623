/*
 * Binds the name and value attributes of a param element for both XML libraries. Ad holds a list
 * of these, and a missing attribute leaves its field null.
 */
package com.android.ampml.model;

import java.io.Serializable;

import net.pelsalio.android.fastdroidxml.annotation.XmlAttribute;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A name/value pair of an ad.
 */
@XmlRootElement
@Root(strict = false)
public class Param implements Serializable {

    /**
     * Serialized form version, kept fixed so serialized ads holding params still read back.
     */
    private static final long serialVersionUID = 1;

    @XmlAttribute
    @Attribute(required = false)
    private String name;

    @XmlAttribute
    @Attribute(required = false)
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
