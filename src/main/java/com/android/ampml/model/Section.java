/*
 * Binds a section element for both XML libraries: its name attribute, and the item elements listed
 * inline directly under it.
 */
package com.android.ampml.model;

import java.util.List;

import net.pelsalio.android.fastdroidxml.annotation.XmlAttribute;
import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A named group of items; the name is the header shown above them.
 */
@XmlRootElement
@Root(strict = false)
public class Section {

    /**
     * The field name differs from the attribute, so both annotations map the XML name attribute
     * onto this field explicitly.
     */
    @XmlAttribute(name = "name")
    @Attribute(name = "name", required = false)
    private String sectionName;

    /**
     * Null, not empty, when the section holds no item elements.
     */
    @XmlElement
    @ElementList(inline = true, entry = "item", required = false)
    private List<Item> items;

    public String getSectionName() {
        return sectionName;
    }

    public List<Item> getItems() {
        return items;
    }
}
