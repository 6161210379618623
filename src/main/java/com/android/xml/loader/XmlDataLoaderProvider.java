/*
 * Hands out a new generic XML data loader for the requested model class on every call.
 */
package com.android.xml.loader;

import com.android.xml.loader.impl.GenericDataLoader;

public class XmlDataLoaderProvider {

    public static <DataModelType> IGenericXmlDataLoader<DataModelType> getLoaderFor(final Class<DataModelType> type) {
        return new GenericDataLoader<DataModelType>(type);
    }
}
