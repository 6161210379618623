package com.syvotix.api.station.metadata.model;

import net.pelsalio.android.fastdroidxml.accessor.ObjectAccessor;
import net.pelsalio.android.fastdroidxml.annotation.XmlAttribute;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlValue;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@XmlRootElement(name = "icon", accessor = StationIcon.StationIconAccessor.class)
@Root(name = "icon", strict = false)
public class StationIcon {

    /**
     * Each constant holds the string form of an icon id. SPLASH_2X maps to "splash@2x", which
     * cannot be written as a Java constant name.
     */
    public enum StationIconIdentifier {
        SMALL("small"),
        MEDIUM("medium"),
        LARGE("large"),
        ICON("icon"),
        SPLASH("splash"),
        SPLASH_2X("splash@2x"),
        OVERLAY("overlay");

        private final String value;

        private StationIconIdentifier(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    @XmlAttribute
    @Attribute
    private String id;

    /**
     * Optional for Simple. When the attribute is absent, height keeps the int default of 0, so 0
     * also stands for "not given". The same holds for width.
     */
    @XmlAttribute
    @Attribute(required = false)
    private int height;

    @XmlAttribute
    @Attribute(required = false)
    private int width;

    /**
     * The icon URL is the element's text content, not an attribute.
     */
    @XmlValue
    @Text
    private String url;

    public StationIcon() {
    }

    /**
     * Sets the id of the station icon.
     *
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets the id of the station icon.
     *
     * @return id
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the height of the station icon.
     * 
     * @param height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Gets the height of the station icon.
     * 
     * @return height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Sets the width of the station icon.
     * 
     * @param width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Gets the width of the station icon.
     * 
     * @return width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets the url of the station icon.
     * 
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Gets the url of the station icon.
     * 
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Assigns parsed values by Java field name. Names that are not listed are ignored.
     */
    public static class StationIconAccessor extends ObjectAccessor<StationIcon> {

        @Override
        protected void internalSetValue(Object value, String fieldName, StationIcon model)
                throws Exception {
            if ("id".equals(fieldName)) {
                model.id = (String) value;
            } else if ("height".equals(fieldName)) {
                // Expects a boxed Integer. A null value throws NullPointerException on unboxing,
                // and a String throws ClassCastException.
                model.height = ((Integer) value).intValue();
            } else if ("width".equals(fieldName)) {
                model.width = ((Integer) value).intValue();
            } else if ("url".equals(fieldName)) {
                model.url = (String) value;
            }
        }

        @Override
        protected StationIcon getObjectInstance() throws Exception {
            return new StationIcon();
        }

    }

}
