/*
 * Atom-namespaced link holding optional href, type and rel attributes in public fields. Image and
 * Item read these fields directly when choosing image, alternate and other links, and an absent
 * attribute stays null.
 */
package com.android.ampml.model;

import java.io.Serializable;

import net.pelsalio.android.fastdroidxml.annotation.XmlAttribute;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@XmlRootElement(namespace = "http://www.w3.org/2005/Atom")
@Root(strict = false)
@Namespace(prefix = "atom", reference = "http://www.w3.org/2005/Atom")
public class Link implements Serializable {

	private static final long serialVersionUID = 1;

	@XmlAttribute
	@Attribute(required = false)
	public String href;

	@XmlAttribute
	@Attribute(required = false)
	public String type;

	@XmlAttribute
	@Attribute(required = false)
	public String rel;

}
