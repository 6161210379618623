package com.android.xml.loader;

public interface IGenericXmlDataLoader<DataModelType> {

    /**
     * Loads data model by given url.
     * @param url data URL
     * @return Loaded data.
     * @throws LoadingException loading of data failed
     */
    DataModelType loadData(String url) throws LoadingException;

    /**
     * Forcefully loads data model by given url.
     * @param url data URL
     * @return Loaded data.
     * @throws LoadingException loading of data failed
     */
    DataModelType forceLoadData(String url) throws LoadingException;

    /**
     * Checked exception for a failed load. Its message names both the data type and the URL.
     */
    static class LoadingException extends Exception {

        private static final long serialVersionUID = 1L;

        /**
         * type must not be null, because its name goes into the message.
         */
        public LoadingException(final String url, final Class<?> type, final Throwable cause) {
            super("Loading of data failed. Data type: " + type.getName() + " URL: " + url, cause);
        }
    }
}
