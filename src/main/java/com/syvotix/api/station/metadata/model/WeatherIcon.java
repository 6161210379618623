package com.syvotix.api.station.metadata.model;

import net.pelsalio.android.fastdroidxml.accessor.ObjectAccessor;
import net.pelsalio.android.fastdroidxml.annotation.XmlAttribute;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlValue;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * Weather Icon
 * 
 * A weather metadata icon.
 * 
 */
@XmlRootElement(name = "icon", accessor = WeatherIcon.WeatherIconAccessor.class)
@Root(name = "icon", strict = false)
public class WeatherIcon {

    /**
     * Required under Simple. This is the value that WeatherMetadata.getIconUrlForCode compares
     * against. Before parsing it holds the int default of 0.
     */
    @XmlAttribute
    @Attribute
    private int code;

    @XmlAttribute
    @Attribute
    private String type;

    /**
     * The icon URL is the element's text content, not an attribute.
     */
    @XmlValue
    @Text
    private String url;

    public WeatherIcon() {
    }

    /**
     * Sets the weather icon code.
     * 
     * @param code
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Gets the weather icon code.
     * 
     * @return code
     */
    public int getCode() {
        return code;
    }

    /**
     * Sets the type of the weather icon.
     * 
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Gets the type of the weather icon.
     * 
     * @return type
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the url of the weather icon.
     * 
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Gets the url of the weather icon.
     * 
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Assigns parsed values by Java field name. Names that are not listed are ignored.
     */
    public static class WeatherIconAccessor extends ObjectAccessor<WeatherIcon> {

        @Override
        protected void internalSetValue(Object value, String fieldName, WeatherIcon model)
                throws Exception {
            if ("code".equals(fieldName)) {
                // Unboxes an Integer. A null value throws NullPointerException, and any other type
                // throws ClassCastException.
                model.code = ((Integer) value).intValue();
            } else if ("type".equals(fieldName)) {
                model.type = (String) value;
            } else if ("url".equals(fieldName)) {
                model.url = (String) value;
            }
        }

        @Override
        protected WeatherIcon getObjectInstance() throws Exception {
            return new WeatherIcon();
        }

    }

}
