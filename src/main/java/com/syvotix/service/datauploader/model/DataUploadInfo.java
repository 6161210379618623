/*
 * Fields are set only through the nested builder, which writes into one private instance and hands
 * out that same instance. Setters called after getDataUploadInfo therefore still change the object
 * already returned. A field never set stays null, including type.
 */
package com.syvotix.service.datauploader.model;

/**
 * What the user sends from the upload form: the texts, the category tags and the path of the
 * photo or video file (none for a text-only upload). Built with DataUploadInfoBuilder.
 */
public class DataUploadInfo {

    public enum UploadType {
        PHOTO, VIDEO, TEXT
    }

    private String title;
    private String description;
    private String tags;
    private String email;
    private String path;
    private UploadType type;

    /**
     * Private, so outside code can only get an instance through the builder.
     */
    private DataUploadInfo() {
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTags() {
        return tags;
    }

    public String getEmail() {
        return email;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        // The type comes first, e.g. PHOTO [title=Beach, description=null, tags=news, email=null,
        // path=/sdcard/a.jpg]; unset fields print as null.
        return type + " [title=" + title + ", description=" + description + ", tags=" + tags
               + ", email=" + email + ", path=" + path + "]";
    }

    /**
     * Each setter returns the builder so calls can chain; setting a field twice keeps the last
     * value.
     */
    public static class DataUploadInfoBuilder {

        private final DataUploadInfo dataUploadInfo = new DataUploadInfo();

        public DataUploadInfoBuilder setTitle(String title) {
            dataUploadInfo.title = title;
            return this;
        }

        public DataUploadInfoBuilder setDescription(String description) {
            dataUploadInfo.description = description;
            return this;
        }

        public DataUploadInfoBuilder setTags(String tags) {
            dataUploadInfo.tags = tags;
            return this;
        }

        public DataUploadInfoBuilder setEmail(String email) {
            dataUploadInfo.email = email;
            return this;
        }

        public DataUploadInfoBuilder setPath(String path) {
            dataUploadInfo.path = path;
            return this;
        }

        public DataUploadInfoBuilder setType(UploadType type) {
            dataUploadInfo.type = type;
            return this;
        }

        public DataUploadInfo getDataUploadInfo() {
            return dataUploadInfo;
        }
    }
}
