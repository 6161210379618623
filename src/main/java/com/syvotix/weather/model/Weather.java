/*
 * Top-level type wrapping a single Forecast for both XML libraries, annotated with a one-minute
 * CacheExpiration.
 */
package com.syvotix.weather.model;

import com.android.xml.loader.cache.annotation.CacheExpiration;

import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@CacheExpiration(minutes=1)
@XmlRootElement
@Root(strict = false)
public class Weather {

	@XmlElement
	@Element
	public Forecast forecast;
	
}
