/*
 * Holds the current-conditions attributes of a City for both fastdroidxml and Simple XML. No
 * annotation gives a name, so each field's own name is the attribute it reads, and renaming a
 * field changes which attribute fills it. Every value except IconCode is kept as text.
 */
package com.syvotix.weather.model;

import net.pelsalio.android.fastdroidxml.annotation.XmlAttribute;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@XmlRootElement(name = "CurrentObservation")
@Root(strict = false)
public class CurrentObservation {
	
	@XmlAttribute
	@Attribute(required=false)
	public String Ceiling;
	
	@XmlAttribute
	@Attribute(required=false)
	public String CodedWeather;
	
	@XmlAttribute
	@Attribute(required=false)
	public String DayNight;
	
	/**
	 * Paired fields such as DewPtC and DewPtF are read as two separate attributes; neither is
	 * derived from the other here.
	 */
	@XmlAttribute
	@Attribute(required=false)
	public String DewPtC;
	
	@XmlAttribute
	@Attribute(required=false)
	public String DewPtF;
	
	@XmlAttribute
	@Attribute(required=false)
	public String EnhancedWeather;
	
	@XmlAttribute
	@Attribute(required=false)
	public String FeelsLikeC;
	
	@XmlAttribute
	@Attribute(required=false)
	public String FeelsLikeF;
	
	@XmlAttribute
	@Attribute(required=false)
	public String HeatIdxC;
	
	@XmlAttribute
	@Attribute(required=false)
	public String HeatIdxF;
	
	/**
	 * As a primitive int, IconCode keeps 0 when the attribute is absent, so 0 cannot be told apart
	 * from a missing code. Every other field stays null instead.
	 */
	@XmlAttribute
	@Attribute(required=false)
	public int IconCode;
	
	@XmlAttribute
	@Attribute(required=false)
	public String Pressure;
	
	@XmlAttribute
	@Attribute(required=false)
	public String RelHumidity;
	
	@XmlAttribute
	@Attribute(required=false)
	public String ReportText;
	
	/**
	 * ReportTime stays raw text here, unlike the Date fields of Day.
	 */
	@XmlAttribute
	@Attribute(required=false)
	public String ReportTime;
	
	@XmlAttribute
	@Attribute(required=false)
	public String SixHrMax;
	
	@XmlAttribute
	@Attribute(required=false)
	public String SixHrMin;
	
	@XmlAttribute
	@Attribute(required=false)
	public String SixHrPrecip;
	
	@XmlAttribute
	@Attribute(required=false)
	public String Sky;
	
	@XmlAttribute
	@Attribute(required=false)
	public String SnowDepth;
	
	@XmlAttribute
	@Attribute(required=false)
	public String StnIcao;
	
	@XmlAttribute
	@Attribute(required=false)
	public String TempC;
	
	@XmlAttribute
	@Attribute(required=false)
	public String TempF;
	
	@XmlAttribute
	@Attribute(required=false)
	public String ThreeHrPrecip;
	
	@XmlAttribute
	@Attribute(required=false)
	public String TwentyFourHrMax;
	
	@XmlAttribute
	@Attribute(required=false)
	public String TwentyFourHrMin;
	
	@XmlAttribute
	@Attribute(required=false)
	public String TwentyFourHrPrecip;
	
	@XmlAttribute
	@Attribute(required=false)
	public String Visibility;
	
	@XmlAttribute
	@Attribute(required=false)
	public String Weather;
	
	@XmlAttribute
	@Attribute(required=false)
	public String WndChillC;
	
	@XmlAttribute
	@Attribute(required=false)
	public String WndChillF;
	
	@XmlAttribute
	@Attribute(required=false)
	public String WndDirCardinal;
	
	@XmlAttribute
	@Attribute(required=false)
	public String WndDirDegr;
	
	@XmlAttribute
	@Attribute(required=false)
	public String WndGustMph;
	
	@XmlAttribute
	@Attribute(required=false)
	public String WndSpdMph;
	
}
