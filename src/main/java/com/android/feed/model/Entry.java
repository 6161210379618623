/*
 * Maps an Atom feed entry onto the ITitledDetail contract, annotated for both the fastdroidxml and
 * Simple XML binders. Image, video and page URLs all come from the entry's link list, chosen by
 * the link's type attribute or by its position. The HTML text is always empty, and the identifier
 * is the Atom id.
 */
package com.android.feed.model;

import com.android.ampml.model.Link;
import com.syvotix.layout.grid.ITitledDetail;

import java.util.Date;
import java.util.List;

import net.pelsalio.android.fastdroidxml.annotation.DatePattern;
import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@XmlRootElement(namespace = "http://www.w3.org/2005/Atom")
@Root(strict = false)
public class Entry implements ITitledDetail {

	@XmlElement
    @Element(required = false)
    private String description;
    
    @XmlElement(namespace = "http://www.w3.org/2005/Atom")
    @Element
    private String title;
    
	/**
	 * The updated value is tried against several date patterns. These cover timestamps with or
	 * without fractional seconds and a trailing zone, RFC-style day-name dates, and a month-first
	 * form with AM/PM.
	 */
	@DatePattern(value = {
			"yyyy'-'MM'-'dd'T'HH':'mm':'ssz",
			"yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'Sz",
			"yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'S'Z'",
			"EEE, dd MMM yyyy HH:mm:ss Z",
			"MM/dd/yyyy hh:mm:ss a",
			"yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSSZ"
			})
    @XmlElement(namespace = "http://www.w3.org/2005/Atom")
    @Element
    private Date updated;    

    @XmlElement(namespace = "http://www.w3.org/2005/Atom")
    @Element
    private String id;
    
    /**
     * Links arrive as repeated inline link elements and may be missing entirely, which is why the
     * readers below check for null first.
     */
    @XmlElement(name="link", namespace = "http://www.w3.org/2005/Atom")
    @ElementList(inline = true, name = "link", required = false)
    private List<Link> links;

    @Override
    public String getIdentifier() {
        return getId();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getTextWithHtml() {
        return "";
    }

    @Override
    public String getThumbnailImageUrl() {
        return getLinkHrefOfType("thumbnail");
    }

    /**
     * Returns the href of the first link whose type equals the given value. It returns null when
     * no link matches or when there are no links.
     */
    private String getLinkHrefOfType(String type) {
    	String result = null;
    	if(getLinks() != null && !getLinks().isEmpty()) {
    		for (Link link : getLinks()) {
				
    			if(type.equals(link.type)) {
    				result = link.href;
    				break;
    			}
				
			}
    	}
    	
		return result;
	}
    
    public String getVideoUrl() {
    	// Unlike getLinkHrefOfType, this method falls back to an empty string rather than null
    	// when no suitable video link exists.
    	String url = "";
    	if(getLinks() != null && !getLinks().isEmpty()) {
    		for (Link link : getLinks()) {
				
    			// For example, a video link ending in m3u8 is passed over, while a later video
    			// link ending in mp4 is returned.
    			if("video".equals(link.type) && link.href.endsWith("mp4")) {
    				url = link.href;
    				break;
    			}
    			
			}
    	}
    	
		return url;
	}

	public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public Date getUpdated() {
        return updated;
    }

	@Override
	public Date getLastUpdated() {
		return getUpdated();
	}

	public void setLinks(List<Link> links) {
		this.links = links;
	}

	public List<Link> getLinks() {
		return links;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	@Override
	public String getMiddleImageUrl() {
		return getLinkHrefOfType("primaryimage");
	}

	@Override
	public String getUrl() {
		// The first link of any type is taken as the entry's page URL.
		return links != null && !links.isEmpty() ? links.get(0).href : null;
	}
	
	@Override
	public boolean isVideo() {
		// Any link typed video counts here, even one that getVideoUrl would reject for not ending
		// in mp4.
		boolean result = false;
		
		if(getLinks() != null) {
			
			for (Link link : getLinks()) {
				if("video".equals(link.type)) {
					result = true;
					break;
				}
			}
		}
		
		return result;
	}

}
