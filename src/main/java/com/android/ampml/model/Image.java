/*
 * Maps an image element that has optional width, height and rel attributes and any number of
 * inline Atom link children. It can pick one of those links by rel, which Item uses when choosing
 * a picture URL.
 */
package com.android.ampml.model;

import com.syvotix.utils.IterableHelper;

import java.io.Serializable;
import java.util.List;

import net.pelsalio.android.fastdroidxml.annotation.XmlAttribute;
import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@XmlRootElement
@Root(name = "image", strict = false)
public class Image implements Serializable {

	private static final long serialVersionUID = 1;

	/**
	 * If the width or height attribute is absent, the field keeps its int default of 0.
	 */
	@XmlAttribute
	@Attribute(required = false)
	private int width;

	@XmlAttribute
	@Attribute(required = false)
	private int height;

	/**
	 * Inline mapping means the link elements sit directly inside image with no wrapper element;
	 * the list stays null when none appear.
	 */
	@XmlElement
	@ElementList(name = "link", inline=true, required = false)
	private List<Link> links;

	@XmlAttribute
	@Attribute(required = false)
	private String rel;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public List<Link> getLinks() {
		return links;
	}

	public void setLinks(List<Link> links) {
		this.links = links;
	}

	public void setRel(String rel) {
		this.rel = rel;
	}

	public String getRel() {
		return rel;
	}

	/**
	 * Returns first Link from list that matches condition (Link has such rel)
	 * @param rel - rel we want to find in links of this image
	 * @return Found Link object, or null
	 */
	public Link getLinkOfRel(final String rel) {
		// A null rel, a null list or an empty list all return null before any scan starts.
		if (rel == null || getLinks() == null || getLinks().isEmpty()) {
			return null;
		} else {
			return IterableHelper.findItem(getLinks(), new IterableHelper.ItemSearchCondition<Link>() {
				@Override
				public Boolean match(Link item) {
					// rel was checked for null above, so a link whose own rel is null simply fails
					// to match instead of throwing.
					return rel.equals(item.rel);
				}
			});
		}
	}

}
