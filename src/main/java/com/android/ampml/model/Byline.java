/*
 * Binds a byline element and its optional nested person for both XML libraries. A byline without a
 * person element keeps a null person, so callers check getPerson before reading the name.
 */
package com.android.ampml.model;

import java.io.Serializable;

import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The author credit of an item.
 */
@XmlRootElement
@Root(strict = false)
public class Byline implements Serializable {

    private static final long serialVersionUID = 1;

    @XmlElement
    @Element(required = false)
    private Person person;

    public Person getPerson() {
        return person;
    }
}
