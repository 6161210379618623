package com.syvotix.api.station.metadata.model;

import net.pelsalio.android.fastdroidxml.accessor.ObjectAccessor;
import net.pelsalio.android.fastdroidxml.annotation.XmlAttribute;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Traffic
 * 
 * Represents the traffic of a station.
 * 
 */
@XmlRootElement(accessor = Traffic.TrafficAccessor.class)
@Root(strict = false)
public class Traffic {

    /**
     * Boxed so that an unset value stays null. Simple still requires the attribute, because
     * required defaults to true.
     */
    @XmlAttribute
    @Attribute
    private Boolean enabled;

    public Traffic() {
    }

    /**
     * Is the traffic enabled.
     * 
     * @return true if traffic is enabled, false otherwise, null if not set
     */
    public Boolean isEnabled() {
        // Can return null, so using the result directly in a condition auto-unboxes it and throws
        // NullPointerException when unset.
        return enabled;
    }

    /**
     * Sets traffic enabled.
     * 
     * @param enabled
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public static class TrafficAccessor extends ObjectAccessor<Traffic> {

        @Override
        protected void internalSetValue(Object value, String fieldName, Traffic model)
                throws Exception {
            // Only "enabled" is recognised. Any other name leaves the model unchanged.
            if ("enabled".equals(fieldName)) {
                model.enabled = (Boolean) value;
            }
        }

        @Override
        protected Traffic getObjectInstance() throws Exception {
            return new Traffic();
        }

    }
}
