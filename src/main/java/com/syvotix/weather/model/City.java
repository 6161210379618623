/*
 * Maps one City element of the weather feed for two XML binders at once; each field carries
 * matching fastdroidxml and Simple XML annotations. Every attribute is optional and kept as raw
 * text, so a missing attribute leaves its field null and callers parse numbers themselves. The
 * daily and hourly lists hold Day and Hour entries inside DailyForecast and HourlyForecast wrapper
 * elements. currentObservation holds a nested CurrentObservation.
 */
package com.syvotix.weather.model;

import java.util.List;

import net.pelsalio.android.fastdroidxml.annotation.XmlAttribute;
import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlElementWrapper;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = false lets Simple XML skip any attribute or element not mapped here instead of failing.
 */
@XmlRootElement(name = "City")
@Root(name = "City", strict = false)
public class City {
	

	@XmlAttribute(name="ClimateStn")
	@Attribute(name="ClimateStn",required=false)
	public String climateStn;
	
	@XmlAttribute(name="CountryFips")
	@Attribute(name="CountryFips",required=false)
	public String countryFips;
	
	@XmlAttribute(name="CountryName")
	@Attribute(name="CountryName",required=false)
	public String countryName;

	@XmlAttribute(name="CountyFips")
	@Attribute(name="CountyFips",required=false)
	public String countyFips;
	
	@XmlAttribute(name="CountyName")
	@Attribute(name="CountyName",required=false)
	public String countyName;

	/**
	 * Simple XML reads this from a child named CurrentObservation; when that child is absent the
	 * field stays null.
	 */
	@XmlElement
	@Element(name="CurrentObservation",required=false)
	public CurrentObservation currentObservation;
	
	/**
	 * Both binders are given the wrapper name. Because the list is optional, a City without the
	 * wrapper leaves it null rather than empty.
	 */
	@XmlElement
	@XmlElementWrapper(name="DailyForecast")
	@ElementList(name="DailyForecast",required=false)
	public List<Day> dailyForecast;

	@XmlElement
	@XmlElementWrapper(name="HourlyForecast")
	@ElementList(name="HourlyForecast",required=false)
	public List<Hour> hourlyForecast;

	/**
	 * XML names here differ from field names, for example Id becomes identifier and StateAbbr
	 * becomes stateAbbreviation. The annotation name, not the field name, decides the mapping, so
	 * keep it when renaming a field.
	 */
	@XmlAttribute(name="Id")
	@Attribute(name="Id",required=false)
	public String identifier;
	
	@XmlAttribute(name="IsDaylightSavings")
	@Attribute(name="IsDaylightSavings",required=false)
	public String isDaylightSavings;

	/**
	 * Latitude and longitude stay strings; nothing here converts them to numbers.
	 */
	@XmlAttribute(name="Latitude")
	@Attribute(name="Latitude",required=false)
	public String latitude;
	
	@XmlAttribute(name="Longitude")
	@Attribute(name="Longitude",required=false)
	public String longitude;

	@XmlAttribute(name="Name")
	@Attribute(name="Name",required=false)
	public String name;

	@XmlAttribute(name="ObservesDaylightSavings")
	@Attribute(name="ObservesDaylightSavings",required=false)
	public String observesDaylightSavings;
	
	@XmlAttribute(name="PreferredAirport")
	@Attribute(name="PreferredAirport",required=false)
	public String preferredAirport;
	
	@XmlAttribute(name="PreferredBuoy")
	@Attribute(name="PreferredBuoy",required=false)
	public String preferredBuoy;
	
	@XmlAttribute(name="PreferredSkiResort")
	@Attribute(name="PreferredSkiResort",required=false)
	public String preferredSkiResort;
	
	@XmlAttribute(name="PreferredTide")
	@Attribute(name="PreferredTide",required=false)
	public String preferredTide;
	
	@XmlAttribute(name="PreferredZipCode")
	@Attribute(name="PreferredZipCode",required=false)
	public String preferredZipCode;

	@XmlAttribute(name="StateAbbr")
	@Attribute(name="StateAbbr",required=false)
	public String stateAbbreviation;
	
	@XmlAttribute(name="StateName")
	@Attribute(name="StateName",required=false)
	public String stateName;
	
	@XmlAttribute(name="StnIcao")
	@Attribute(name="StnIcao",required=false)
	public String stnIcao;
	
	@XmlAttribute(name="TimeZone")
	@Attribute(name="TimeZone",required=false)
	public String timeZone;

}
