package com.syvotix.api.station.metadata.model;

import net.pelsalio.android.fastdroidxml.accessor.ObjectAccessor;
import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <pre>
 * Represents user generated content for a station.
 * </pre>
 */
@XmlRootElement(accessor = UserGeneratedContent.UserGeneratedContentAccessor.class)
@Root(strict = false)
public class UserGeneratedContent {

    /**
     * Every element here is required under Simple, since none sets required = false. fastdroidxml
     * fills them through UserGeneratedContentAccessor instead.
     */
    @XmlElement
    @Element
    private String uploadURL;

    @XmlElement
    @Element
    private String downloadURL;

    @XmlElement
    @Element
    private String vendorId;

    @XmlElement
    @Element
    private String partitionId;

    @XmlElement
    @Element
    private String tipsEmail;

    public UserGeneratedContent() {
    }

    /**
     * Sets the upload url for a station.
     *
     * @param uploadURL
     */
    public void setUploadURL(String uploadURL) {
        this.uploadURL = uploadURL;
    }

    /**
     * Gets the upload url for a station.
     *
     * @return uploadURL
     */
    public String getUploadURL() {
        return uploadURL;
    }

    /**
     * Sets the download url for a station.
     *
     * @param downloadURL
     */
    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    /**
     * Gets the download url for a station.
     *
     * @return downloadURL
     */
    public String getDownloadURL() {
        return downloadURL;
    }

    /**
     * Sets the vendor id for a station.
     *
     * @param vendorId
     */
    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    /**
     * Gets the vendor id for a station.
     *
     * @return vendorId
     */
    public String getVendorId() {
        return vendorId;
    }
    
    /**
     * Like the other fields, partitionId and tipsEmail stay null until set by the accessor or by
     * their setters.
     */
    public String getPartitionId() {
        return partitionId;
    }

    public void setPartitionId(String partitionId) {
        this.partitionId = partitionId;
    }
    
    public String getTipsEmail() {
        return tipsEmail;
    }

    public void setTipsEmail(String tipsEmail) {
        this.tipsEmail = tipsEmail;
    }

    public static class UserGeneratedContentAccessor extends
            ObjectAccessor<UserGeneratedContent> {

        @Override
        protected void internalSetValue(Object value, String fieldName,
                UserGeneratedContent model) throws Exception {
            // Keys must match the Java field names exactly, case included: "uploadURL" and
            // "downloadURL", not "uploadUrl". Unmatched names fall through and nothing is set.
            if ("uploadURL".equals(fieldName)) {
                model.uploadURL = (String) value;
            } else if ("downloadURL".equals(fieldName)) {
                model.downloadURL = (String) value;
            } else if ("vendorId".equals(fieldName)) {
                model.vendorId = (String) value;
            } else if ("partitionId".equals(fieldName)) {
                model.partitionId = (String) value;
            } else if ("tipsEmail".equals(fieldName)) {
                model.tipsEmail = (String) value;
            }
        }

        @Override
        protected UserGeneratedContent getObjectInstance() throws Exception {
            // Returns an empty instance with all five fields null.
            return new UserGeneratedContent();
        }

    }
}
