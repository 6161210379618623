/*
 * Binds the forecast element: a required provider attribute and a required Cities wrapper holding
 * City entries.
 */
package com.syvotix.weather.model;

import java.util.List;

import net.pelsalio.android.fastdroidxml.annotation.XmlAttribute;
import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlElementWrapper;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@XmlRootElement
@Root(strict = false)
public class Forecast {
	
	/**
	 * With required=true, Simple XML rejects a document that lacks provider instead of leaving the
	 * field null.
	 */
	@XmlAttribute
	@Attribute(required=true)
    public String provider;
	
	@XmlElement
	@XmlElementWrapper(name="Cities")
	@ElementList(name="Cities",required=true)
	public List<City> cities;
	
}
