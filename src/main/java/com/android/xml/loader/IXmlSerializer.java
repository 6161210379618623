package com.android.xml.loader;

import java.io.OutputStream;

/**
 * Xml serializer for {@code DataModelType}
 */
public interface IXmlSerializer<DataModelType> {

    /**
     * Serializes given object as XML to the stream.
     * @param serializableObject object to be serialized
     * @param stream output stream to serialize data to
     */
    void write(Object serializableObject, OutputStream stream) throws Exception;
}
