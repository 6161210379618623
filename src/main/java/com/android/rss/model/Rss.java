/*
 * Root of an RSS document for both XML binders, holding its required channel element; because
 * strict is off, unknown elements are ignored.
 */
package com.android.rss.model;

import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@XmlRootElement
@Root(strict=false)
public class Rss {
	
	@XmlElement
	@Element
    private Channel channel;
    
    public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public Channel getChannel() {
		return channel;
	}	    
    
}
