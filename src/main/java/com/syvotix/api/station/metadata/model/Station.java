package com.syvotix.api.station.metadata.model;

import com.android.xml.loader.cache.annotation.CacheExpiration;

import java.util.ArrayList;
import java.util.List;

import net.pelsalio.android.fastdroidxml.accessor.ObjectAccessor;
import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlElementWrapper;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Station
 * 
 * Represents a station.
 * 
 */
@CacheExpiration(minutes = 7 * 24 * 60)
@XmlRootElement(accessor = Station.StationAccessor.class)
@Root(strict = false)
public class Station {

    /**
     * Each field carries annotations for two XML binders, fastdroidxml and Simple. A rename or a
     * new field has to be made under both, and also in StationAccessor below. For Simple, a plain
     * Element is required by default, so a missing element fails that parse.
     */
    @XmlElement
    @Element
    private String orgId;

    @XmlElement
    @Element
    private String stationId;

    @XmlElement
    @Element
    private String name;

    @XmlElement
    @Element
    private String url;

    /**
     * The XML element is "tos", but StationAccessor keys this field by its Java name,
     * "termsOfServicesUrl".
     */
    @XmlElement(name = "tos")
    @Element(name = "tos")
    private String termsOfServicesUrl;

    /**
     * Same split as above: the element is "privacy", but the accessor key is "privacyPolicyUrl".
     */
    @XmlElement(name = "privacy")
    @Element(name = "privacy")
    private String privacyPolicyUrl;

    @XmlElement
    @Element
    private String market;

    @XmlElement
    @Element
    private Traffic traffic;

    /**
     * StationAccessor fills this one icon at a time. It stays null, not empty, when no icon
     * arrives.
     */
    @XmlElement
    @XmlElementWrapper(name = "icons")
    @ElementList(name = "icons")
    private List<StationIcon> stationIcons;

    @XmlElement
    @Element
    private UserGeneratedContent userGeneratedContent;

    @XmlElement
    @Element(name = "weather")
    private WeatherMetadata weatherMetadata;

    public Station() {
    }

    /**
     * Gets the orgId of the station.
     * 
     * @return orgId
     */
    public String getOrgId() {
        return orgId;
    }

    /**
     * Sets the orgId of the station.
     * 
     * @param orgId
     */
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * Gets the station id of the station.
     * 
     * @return stationId
     */
    public String getStationId() {
        return this.stationId;
    }

    /**
     * Sets the station id of the station.
     * 
     * @param stationId
     */
    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    /**
     * Gets the name of the station.
     * 
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the station.
     * 
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the url of the station.
     * 
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the url of the station.
     * 
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Gets the market of the station.
     * 
     * @return market
     */
    public String getMarket() {
        return market;
    }

    /**
     * Sets the market of the station.
     * 
     * @param market
     */
    public void setMarket(String market) {
        this.market = market;
    }

    /**
     * Sets the traffic of the station.
     * 
     * @param traffic
     */
    public void setTraffic(Traffic traffic) {
        this.traffic = traffic;
    }

    /**
     * Gets the traffic of the station.
     * 
     * @return traffic
     */
    public Traffic getTraffic() {
        return traffic;
    }

    /**
     * Sets the station icons of the station.
     * 
     * @param stationIcons
     */
    public void setStationIcons(List<StationIcon> stationIcons) {
        // Replaces the whole list. StationAccessor then appends to whatever list was set here.
        this.stationIcons = stationIcons;
    }

    /**
     * Gets the station icons of the station.
     * 
     * @return station icons.
     */
    public List<StationIcon> getStationIcons() {
        // May return null when the station had no icons. The list is returned as held, so changes
        // made to it change this station.
        return stationIcons;
    }

    /**
     * Sets the user generated content of the station.
     * 
     * @param userGeneratedContent
     */
    public void setUserGeneratedContent(UserGeneratedContent userGeneratedContent) {
        this.userGeneratedContent = userGeneratedContent;
    }

    /**
     * Gets the user generated content of the station.
     * 
     * @return user generated content
     */
    public UserGeneratedContent getUserGeneratedContent() {
        return userGeneratedContent;
    }

    /**
     * Sets the weather metadata of the station.
     * 
     * @param weatherMetadata
     */
    public void setWeatherMetadata(WeatherMetadata weatherMetadata) {
        this.weatherMetadata = weatherMetadata;
    }

    /**
     * Gets the weather metadata of the station.
     * 
     * @return weather metadata
     */
    public WeatherMetadata getWeatherMetadata() {
        return weatherMetadata;
    }

    /**
     * Sets the url of the terms of services for the station.
     * @param url
     */
    public void setTermsOfServicesUrl(String url) {
        this.termsOfServicesUrl = url;
    }

    /**
     * Gets the url of the terms of services for the station.
     * @return url
     */
    public String getTermsOfServicesUrl() {
        return termsOfServicesUrl;
    }

    /**
     * Sets the url of the privacy policy.
     * @param url
     */
    public void setPrivacyPolicyUrl(String url) {
        this.privacyPolicyUrl = url;
    }

    /**
     * Gets the url of the privacy policy.
     * @return url
     */
    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    /**
     * Assigns parsed values straight into the private fields, keyed by each field's Java name. A
     * name that is not listed is ignored without error. A value of the wrong type throws
     * ClassCastException.
     */
    public static class StationAccessor extends ObjectAccessor<Station> {

        @Override
        protected void internalSetValue(Object value, String fieldName, Station model)
                throws Exception {
            if ("orgId".equals(fieldName)) {
                model.orgId = (String) value;
            } else if ("stationId".equals(fieldName)) {
                model.stationId = (String) value;
            } else if ("name".equals(fieldName)) {
                model.name = (String) value;
            } else if ("url".equals(fieldName)) {
                model.url = (String) value;
            } else if ("termsOfServicesUrl".equals(fieldName)) {
                model.termsOfServicesUrl = (String) value;
            } else if ("privacyPolicyUrl".equals(fieldName)) {
                model.privacyPolicyUrl = (String) value;
            } else if ("market".equals(fieldName)) {
                model.market = (String) value;
            } else if ("traffic".equals(fieldName)) {
                model.traffic = (Traffic) value;
            } else if ("stationIcons".equals(fieldName)) {
                // Created on the first icon so that each later call adds to the same list. A list
                // already set through setStationIcons is appended to, not replaced.
                if (model.stationIcons == null) {
                    model.stationIcons = new ArrayList<StationIcon>();
                }
                model.stationIcons.add((StationIcon) value);
            } else if ("weatherMetadata".equals(fieldName)) {
                model.weatherMetadata = (WeatherMetadata) value;
            } else if ("userGeneratedContent".equals(fieldName)) {
                model.userGeneratedContent = (UserGeneratedContent) value;
            }
        }

        @Override
        protected Station getObjectInstance() throws Exception {
            // Supplies a fresh Station with every field null, which internalSetValue then fills.
            return new Station();
        }

    }
}
