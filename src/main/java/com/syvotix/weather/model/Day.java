/*
 * Holds one entry of a City's daily forecast for fastdroidxml and Simple XML, with each field
 * named after its XML attribute. Most fields are optional strings, often in day and night pairs
 * such as PrecipChanceDay and PrecipChanceNight, or WndSpdMph and WndSpdMphNight. IconCode is an
 * int and the two ValidDate fields are parsed into Date objects. These three are the only fields
 * that go through type conversion.
 */
package com.syvotix.weather.model;

import java.util.Date;

import net.pelsalio.android.fastdroidxml.annotation.DatePattern;
import net.pelsalio.android.fastdroidxml.annotation.XmlAttribute;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@XmlRootElement(name = "Day")
@Root(name = "Day", strict = false)
public class Day {
	
	@XmlAttribute
	@Attribute(required=false)
	public String CloudCoverage;
	
	@XmlAttribute
	@Attribute(required=false)
	public String DayNum;
	
	@XmlAttribute
	@Attribute(required=false)
	public String DayOfWk;
	
	@XmlAttribute
	@Attribute(required=false)
	public String HiTempC;
	
	@XmlAttribute
	@Attribute(required=false)
	public String HiTempF;
	
	/**
	 * An absent IconCode leaves 0, the int default. Text that is present but not numeric cannot be
	 * converted into this field.
	 */
	@XmlAttribute
	@Attribute(required=false)
	public int IconCode;
	
	@XmlAttribute
	@Attribute(required=false)
	public String IconCodeDay;
	
	@XmlAttribute
	@Attribute(required=false)
	public String IconCodeNight;

	@XmlAttribute
	@Attribute(required=false)
	public String LoTempC;
	
	@XmlAttribute
	@Attribute(required=false)
	public String LoTempF;
	
	@XmlAttribute
	@Attribute(required=false)
	public String MoonPhase;
	
	@XmlAttribute
	@Attribute(required=false)
	public String MoonPhaseText;
	
	@XmlAttribute
	@Attribute(required=false)
	public String Moonrise;
	
	@XmlAttribute
	@Attribute(required=false)
	public String Moonset;
	
	@XmlAttribute
	@Attribute(required=false)
	public String PhraseDay;
	
	@XmlAttribute
	@Attribute(required=false)
	public String PhraseDayC;
	
	@XmlAttribute
	@Attribute(required=false)
	public String PhraseNight;
	
	@XmlAttribute
	@Attribute(required=false)
	public String PhraseNightC;
	
	@XmlAttribute
	@Attribute(required=false)
	public String PrecipChance;
	
	@XmlAttribute
	@Attribute(required=false)
	public String PrecipChanceDay;
	
	@XmlAttribute
	@Attribute(required=false)
	public String PrecipChanceNight;
	
	@XmlAttribute
	@Attribute(required=false)
	public String RelHumidity;
	
	@XmlAttribute
	@Attribute(required=false)
	public String RelHumidityNight;
	
	@XmlAttribute
	@Attribute(required=false)
	public String ShortPhrase;

	@XmlAttribute
	@Attribute(required=false)
	public String SkyCode;
	
	@XmlAttribute
	@Attribute(required=false)
	public String SkyCodeDay;
	
	@XmlAttribute
	@Attribute(required=false)
	public String SkyCodeNight;
	
	@XmlAttribute
	@Attribute(required=false)
	public String SkyText;
	
	@XmlAttribute
	@Attribute(required=false)
	public String SkyTextDay;
	
	@XmlAttribute
	@Attribute(required=false)
	public String SkyTextNight;
	
	@XmlAttribute
	@Attribute(required=false)
	public String SnowChance;
	
	@XmlAttribute
	@Attribute(required=false)
	public String Sunrise;
	
	@XmlAttribute
	@Attribute(required=false)
	public String Sunset;
	
	@XmlAttribute
	@Attribute(required=false)
	public String UvDescr;
	
	@XmlAttribute
	@Attribute(required=false)
	public String UvIdx;
	
	@XmlAttribute
	@Attribute(required=false)
	public String UvWarn;
	
	/**
	 * fastdroidxml is given five formats: a timestamp with a zone after the seconds; the same with
	 * fractional seconds; fractional seconds followed by a quoted literal Z; a day-name style with
	 * a numeric offset; and a month/day/year form with a 12-hour clock and an AM/PM marker. In the
	 * third format 'Z' is literal text, so no offset is read from it. The fourth and fifth depend
	 * on locale-specific day, month and AM/PM names.
	 */
	@DatePattern({
		"yyyy'-'MM'-'dd'T'HH':'mm':'ssz",
		"yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'Sz",
		"yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'S'Z'",
		"EEE, dd MMM yyyy HH:mm:ss Z",
		"MM/dd/yyyy hh:mm:ss a"
	})
	@XmlAttribute
	@Attribute(required=false)
	public Date ValidDateLocal;
	
	/**
	 * This list repeats the one on ValidDateLocal. A format added to one must also be added to the
	 * other for both fields to accept it.
	 */
	@DatePattern({
		"yyyy'-'MM'-'dd'T'HH':'mm':'ssz",
		"yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'Sz",
		"yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'S'Z'",
		"EEE, dd MMM yyyy HH:mm:ss Z",
		"MM/dd/yyyy hh:mm:ss a"
	})
	@XmlAttribute
	@Attribute(required=false)
	public Date ValidDateUtc;
	
	@XmlAttribute
	@Attribute(required=false)
	public String WndDirCardinal;
	
	@XmlAttribute
	@Attribute(required=false)
	public String WndDirCardinalNight;
	
	@XmlAttribute
	@Attribute(required=false)
	public String WndDirDegr;
	
	@XmlAttribute
	@Attribute(required=false)
	public String WndDirDegrNight;
	
	@XmlAttribute
	@Attribute(required=false)
	public String WndSpdKm;
	
	@XmlAttribute
	@Attribute(required=false)
	public String WndSpdKmNight;
	
	@XmlAttribute
	@Attribute(required=false)
	public String WndSpdKn;
	
	@XmlAttribute
	@Attribute(required=false)
	public String WndSpdKnNight;
	
	@XmlAttribute
	@Attribute(required=false)
	public String WndSpdMph;
	
	@XmlAttribute
	@Attribute(required=false)
	public String WndSpdMphNight;

}
