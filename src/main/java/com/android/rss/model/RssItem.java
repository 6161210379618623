/*
 * Binds an RSS item element to the ITitledDetail contract. Title, publication date and guid are
 * required, link is optional, and the description, HTML text and image URLs are fixed empty or
 * null values. The guid serves as the identifier and the publication date as the last-updated
 * time.
 */
package com.android.rss.model;

import android.text.format.DateFormat;

import com.syvotix.ApplicationContext;
import com.syvotix.layout.grid.ITitledDetail;

import java.util.Date;

import net.pelsalio.android.fastdroidxml.annotation.DatePattern;
import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@XmlRootElement(name="item")
@Root(strict=false, name="item")
public class RssItem implements ITitledDetail {
	
    @XmlElement
    @Element
    private String title;
    
    /**
     * Accepts the same date patterns as the Atom entry except the one with three-digit
     * milliseconds. This value also feeds the date prefix built in getTitle.
     */
    @DatePattern(value = {
    		"yyyy'-'MM'-'dd'T'HH':'mm':'ssz",
			"yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'Sz",
			"yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'S'Z'",
			"EEE, dd MMM yyyy HH:mm:ss Z",
    		"MM/dd/yyyy hh:mm:ss a"
    		})
    @XmlElement
    @Element
    private Date pubDate;
    
    @XmlElement
    @Element
    private String guid;
    
    @XmlElement(required = false)
    @Element(required = false)
    private String link;

    @Override
    public String getTitle() {
    	// Prefixes the raw title with the publication date and time, each formatted in the
    	// device's locale formats taken from the current application context. For example, a title
    	// Storm becomes the date, a space, the time, a space, then Storm.
    	return DateFormat.getDateFormat(ApplicationContext.getCurrentContext()).format(getLastUpdated()) + " " + DateFormat.getTimeFormat(ApplicationContext.getCurrentContext()).format(getLastUpdated()) + " " + title;
    }

    @Override
    public String getTextWithHtml() {
        return "";
    }
    
    @Override
	public String getDescription() {
		return "";
	}

    @Override
    public String getThumbnailImageUrl() {
        return null;
    }
    
    @Override
	public String getMiddleImageUrl() {
		return null;
	}

	public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getIdentifier() {
        // The guid doubles as the identifier, so items without a distinct guid cannot be told
        // apart.
        return getGuid();
    }
    
    @Override
    public Date getLastUpdated() {
        return pubDate;
    }

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getGuid() {
		return guid;
	}

	@Override
	public String getUrl() {
		return link;
	}
	
	@Override
	public boolean isVideo() {
		return false;
	}

}
