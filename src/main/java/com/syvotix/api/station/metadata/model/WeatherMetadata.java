/*
 * Models a weather element with an optional blog link and a list of icons, annotated for two XML
 * libraries. The nested accessor fills fields by name, creating the icon list on the first icon
 * and appending each later one, so icons keep document order. getIconUrlForCode then scans that
 * list to map a numeric code to an icon URL.
 */
package com.syvotix.api.station.metadata.model;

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
 * Weather
 * 
 * Holds Weather metadata.
 * 
 */
@XmlRootElement(name = "weather", accessor = WeatherMetadata.WeatherMetadataAccessor.class)
@Root(name = "weather", strict = false)
public class WeatherMetadata {

    /**
     * Only the Simple binding marks blog as optional (required = false); the icons list carries no
     * such flag.
     */
    @XmlElement(name = "blog")
    @Element(name = "blog", required = false)
    private String blogUrl;

    @XmlElement
    @XmlElementWrapper(name = "icons")
    @ElementList(name = "icons")
    private List<WeatherIcon> weatherIcons;

    public WeatherMetadata() {
    }

    /**
     * Sets the weather blog url.
     * 
     * @param url
     */
    public void setBlogUrl(String url) {
        blogUrl = url;
    }

    /**
     * Gets the weather blog url.
     * 
     * @return blogUrl
     */
    public String getBlogUrl() {
        return blogUrl;
    }

    /**
     * Sets the weather icons.
     * 
     * @param weatherIcons
     */
    public void setWeatherIcons(List<WeatherIcon> weatherIcons) {
        this.weatherIcons = weatherIcons;
    }

    /**
     * Gets the weather icons.
     * 
     * @return weatherIcons
     */
    public List<WeatherIcon> getWeatherIcons() {
        return weatherIcons;
    }

    /**
     * Gets an icon URL from weather metadata that matches the supplied code.
     * 
     * @param code
     * @return URL or null
     */
    public String getIconUrlForCode(int code) {
        // Returns the URL of the first icon whose code matches, so icons coded 3, 7, 7 with code 7
        // yield the second icon's URL; null if the list is null, empty or has no match.
        String ret = null;

        List<WeatherIcon> weatherIcons = getWeatherIcons();
        if (weatherIcons != null && !weatherIcons.isEmpty()) {
            for (WeatherIcon weatherIcon : weatherIcons) {
                if (weatherIcon.getCode() == code) {
                    ret = weatherIcon.getUrl();
                    break;
                }
            }
        }

        return ret;
    }

    public static class WeatherMetadataAccessor extends ObjectAccessor<WeatherMetadata> {

        @Override
        protected void internalSetValue(Object value, String fieldName, WeatherMetadata model)
                throws Exception {
            // Matches the Java field names, not XML names, so blogUrl rather than blog; any other
            // name is ignored.
            if ("blogUrl".equals(fieldName)) {
                model.blogUrl = (String) value;
            } else if ("weatherIcons".equals(fieldName)) {
                // Created lazily, so metadata with no icons keeps weatherIcons null, a case
                // getIconUrlForCode handles.
                if (model.weatherIcons == null) {
                    model.weatherIcons = new ArrayList<WeatherIcon>();
                }
                model.weatherIcons.add((WeatherIcon) value);
            }
        }

        @Override
        protected WeatherMetadata getObjectInstance() throws Exception {
            return new WeatherMetadata();
        }

    }

}
